/*
 * Collects device, network, screen and location details into one parameter map. Each value is
 * taken from Ex.Device(context), plus the GPS values the caller passes in.
 */
package com.dalbero.app.net;

import android.content.Context;

import com.dalbero.app.base.KLBaseNet;
import com.torsano.lib.core.utils.Ex;

import java.util.HashMap;

/**
 * 设备接口返回参数封装——
 */
public class DeviceNet extends KLBaseNet {

    /**
     * 设备信息
     */
    public HashMap<String, String> buildDeviceParams(
            Context context, double gpsX, double gpsY, String gpsName) {
        // Starts from an empty HashMap rather than getBaseParams, so only the keys put below are
        // sent.
        HashMap<String, String> params = new HashMap<>();
        params.put("device_id", Ex.Device(context).getDeviceId()); /* 设备编号 */
        params.put("mobile_no", Ex.Device(context).getPhoneNumber()); /* 手机号 */
        params.put("mobile_model", Ex.Device(context).getProductModel()); /* 手机型号 */
        params.put("ip", "" + Ex.Device(context).getIpAddress()); /* IP地址 */
        params.put("imei", Ex.Device(context).getIMEI()); /* 系统IMEI */
        params.put("imsi", Ex.Device(context).getIMSI()); /* 系统IMSI */
        params.put("net_provider", Ex.Device(context).getNetProvider()); /* 网络运营商 */
        params.put("net_type", Ex.Device(context).getNetWorkType()); /* 网络类型 */
        params.put("osv", Ex.Device(context).getOSVersion()); /* 系统版本号 */
        params.put("gps_x", "" + gpsX); /* GPS坐标：X */
        params.put("gps_y", "" + gpsY); /* GPS坐标：Y */
        // Concatenating with "" turns a null gpsName into the text "null" rather than a null
        // value. The doubles above go through Double.toString, so 116.4 becomes "116.4".
        params.put("gps_name", "" + gpsName); /* GPS名称 */
        params.put("width", "" + Ex.Device(context).getResolutionWidth()); /* 屏幕宽度 */
        params.put("height", "" + Ex.Device(context).getResolutionHeight()); /* 屏幕高度 */
        params.put("sim_no", Ex.Device(context).getSIM()); /* sim卡编号 */
        params.put("mac", Ex.Device(context).getMacAddress()); /* MAC地址 */
        params.put("app_version_no", "" + Ex.Device(context).getVersionCode()); /* APP版本号 */
        return params;
    }
}
