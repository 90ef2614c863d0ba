/*
 * Wraps one Baidu LocationClient for the whole app and turns each fix into a province-city label
 * for a TextView and a KLLocation for a callback. getInstance creates the static client from the
 * application context on its first call, init registers mListener and sets the options, and start
 * or request begins the fixes; setTextView and setCallBack choose the targets. With a one-second
 * scan span the listener runs repeatedly until stop is called, and it calls stop itself once the
 * TextView has been filled.
 */
package com.dalbero.app.util;

import android.content.Context;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.dalbero.app.callback.KLLocationCallback;
import com.dalbero.app.core.KLApplication;
import com.dalbero.app.entry.KLLocation;
import com.torsano.lib.core.utils.Ex;

/**
 * 百度定位
 */
public class LocationUtil {

    public static final String TAG = LocationUtil.class.getSimpleName();

    /**
     * Receives every fix; while it is null no KLLocation is built.
     */
    private KLLocationCallback mCallBack;

    public static LocationClient mLocationClient;

    private TextView mTvResult;

    /**
     * Builds the shared static client from the application context on the first call, then returns
     * the single holder instance; init has to follow before fixes arrive.
     */
    public static LocationUtil getInstance(Context context) {
        if (mLocationClient == null) {
            mLocationClient = new LocationClient(KLApplication.getContext());
        }
        return LocationHolder.mgr;
    }

    private static class LocationHolder {
        private static final LocationUtil mgr = new LocationUtil();
    }


    /**
     * Logs a text summary of each fix, adding speed, satellites and direction for GPS fixes and
     * operator details for network fixes.
     */
    public BDLocationListener mListener = new BDLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Ex.Log().e("test ====> location result 0");

            if (location != null) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("time : ");
                sb.append(location.getTime());
                sb.append("\nerror code : ");
                sb.append(location.getLocType());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    sb.append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    sb.append("\naddr : ");
                    sb.append(location.getAddrStr());
                    //运营商信息
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                }

                Ex.Log().e("test ====> location result:" + sb.toString());

                if (mTvResult != null) {
                    // Acts only when both province and city are present. When they match, only the
                    // province is shown, so a province and city that are both "X" give "X";
                    // otherwise the two are joined. A non-empty label stops the client, which ends
                    // the repeated callbacks.
                    if (location.getProvince() != null && location.getCity() != null) {
                        String result = location.getProvince() + location.getCity();

                        if (location.getProvince().equals(location.getCity())) {
                            result = location.getProvince();
                        }

                        if (!Ex.String().isEmpty(result)) {
                            mTvResult.setText(result);

                            stop();
                        }
                    }
                }


                if (mCallBack != null) {
                    // x holds longitude and y latitude in the gcj02 coordinates set in init; the
                    // callback still receives the fix that triggered stop.
                    KLLocation klLocation = new KLLocation();
                    klLocation.x = location.getLongitude();
                    klLocation.y = location.getLatitude();
                    klLocation.name = location.getAddrStr();
                    klLocation.province = location.getProvince();
                    klLocation.city = location.getCity();
                    klLocation.area = location.getDistrict();
                    mCallBack.onLocation(klLocation);
                }

            }
        }


    };


    /**
     * Needs the client built by getInstance, since mLocationClient is null before that; it should
     * run before start so the listener and options are in place.
     */
    public void init() {
        //注册监听函数
        mLocationClient.registerLocationListener(mListener);

        //设置定位参数
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式 Hight_Accuracy 高精度  Battery_Saving  低功耗 Device_Sensors 传感器
        option.setCoorType("gcj02");//返回的定位结果使用 gcj02 坐标系
        option.setScanSpan(1000);//设置定时定位的时间间隔。单位：毫秒  onReceiveLocation  多次回调
        option.setIsNeedAddress(true);//返回的定位结果包含地址信息
        option.setNeedDeviceDirect(true);//返回的定位结果包含手机机头的方向
        mLocationClient.setLocOption(option);
    }

    public void setTextView(TextView tvResult) {
        mTvResult = tvResult;
    }

    public void setCallBack(KLLocationCallback callBack) {
        mCallBack = callBack;
    }

    public void start() {

        mLocationClient.start();
    }

    /**
     * Asks for a fresh fix when the client is running, and otherwise starts it, after which fixes
     * also reach mListener.
     */
    public void request() {
        if (mLocationClient.isStarted()) {
            mLocationClient.requestLocation();
        } else {
            mLocationClient.start();
        }
    }


    /**
     * Stops only a running client, so repeated calls, including the one made from mListener, do
     * nothing more.
     */
    public void stop() {
        if (mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }


}
