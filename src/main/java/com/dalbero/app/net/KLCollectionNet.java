/*
 * Gathers device, network, screen, location and app version details into one parameter map. Unlike
 * the other builders it starts from an empty HashMap instead of generateParam, so none of the base
 * parameters are included.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;

/**
 * 收集用户信息
 * 设备唯一识别码，电话号，手机型号，互联网地址，IMEI ，IMSI，运营商，网络类型
 */
public class KLCollectionNet extends KLBaseNet {

    /**
     * 获取GPS参数
     * @param context
     * @param gX GPS_X
     * @param gY GPS_Y
     * @param gName 区域名字
     * @return
     */
    public HashMap<String,String> doDevice(Context context,double gX,double gY,String gName){
        HashMap<String,String> params = new HashMap<String,String>();
        params.put("device_id", Ex.Device(context).getDeviceId());
        params.put("mobile_no", Ex.Device(context).getPhoneNumber());
        params.put("mobile_model", Ex.Device(context).getProductModel());
        params.put("ip", Ex.Device(context).getIpAddress() + "");
        params.put("imei", Ex.Device(context).getIMEI());
        params.put("imsi", Ex.Device(context).getIMSI());
        params.put("net_provider", Ex.Device(context).getNetProvider());
        params.put("net_type", Ex.Device(context).getNetWorkType());
        params.put("osv", Ex.Device(context).getOSVersion());
        // The coordinates use Java's default double formatting, so 116.4 becomes "116.4".
        params.put("gps_x",gX+"");
        params.put("gps_y",gY+"");
        // Appending an empty string turns a null area name into the text "null" rather than a null
        // map value.
        params.put("gps_name",gName+"");
        params.put("width",Ex.Device(context).getResolutionWidth()+"");
        params.put("height",Ex.Device(context).getResolutionHeight()+"");
        params.put("sim_no",Ex.Device(context).getSIM());
        params.put("mac",Ex.Device(context).getMacAddress());
        params.put("app_version_no",Ex.Device(context).getVersionCode()+"");
        return params;
    }

}
