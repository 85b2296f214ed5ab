/*
 * Lets page JavaScript ask for device data and actions. Most methods forward a numeric code and an
 * optional string to the activity's Handler, as the other bridge classes do, but location is
 * handled here. getLocation parses the request and checks that GPS is on and permission is held.
 * getDeviceLocation then picks a provider and either reads the last known fix once or registers
 * mLocationListener for updates. Every location outcome reaches the page through sendLocation, and
 * removeUpdateListener stops continuous updates; the request, provider and LocationManager are
 * fields shared across these steps.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;

import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.GpsRequestBean;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.GpsResponseBean;

import com.just.agentweb.AgentWeb;

import java.util.List;

import org.xutils.common.util.LogUtil;

/**
 * H5与原生的交互接口。
 *
 */

public class DeviceInfoInterface {

    /**
     * Permissions requested when fine location is missing; the request also includes
     * READ_PHONE_STATE.
     */
    final static String [] LOCATION_GPS = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.READ_PHONE_STATE};
    /**
     * Request code passed with that permission request.
     */
    public static final int BAIDU_READ_PHONE_STATE =100;//定位权限请求
    /**
     * Request code for the system location settings screen opened when GPS is off.
     */
    public static final int PRIVATE_CODE =1315;//开启GPS设置页的请求码

    private Handler mHandler;
    private AgentWeb mAgent;
    private OpenWebActivity mActivity;
    private GpsRequestBean gpsRequestBean;
    private GpsResponseBean gpsResponseBean;
    private LocationManager mLocationManager;
    /**
     * getDeviceLocation sets this before any location call reads it; it stays empty until then.
     */
    private String mProvider = "";//位置提供者

    public DeviceInfoInterface(AgentWeb agent, OpenWebActivity activity) {
        this.mAgent = agent;
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void getScan() {
        // Scan requests, like the device queries further down, only post a code; the activity's
        // handler does the work.
        sendMessage(14, null);
    }

    @JavascriptInterface
    public void getScan2() {
        sendMessage(32, null);
    }

    @JavascriptInterface// 接口
    public void getLocation(){
        // The no-argument form behaves like a missing request and asks for a single fix.
        getLocation(null);
    }

    /**
     *  locationType：once(单次定位)/continuous(持续定位)
     *
     * @param gpsRequestStr 定位请求的json
     */
    @JavascriptInterface// 接口
    public void getLocation(String gpsRequestStr){
        // Null input, or JSON that parses to null, falls back to a "once" request; otherwise the
        // parsed type, minTime and minDistance are used as given.
        if (null != gpsRequestStr) {
            gpsRequestBean = GsonUtils.getBean(gpsRequestStr, GpsRequestBean.class);
            if (null == gpsRequestBean) {
                gpsRequestBean = new GpsRequestBean();
                gpsRequestBean.setLocationType("once");
            }
        } else {
            gpsRequestBean = new GpsRequestBean();
            gpsRequestBean.setLocationType("once");
        }
        // 判断是否开启GPS
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is checked here. When it is off, the user is sent to the settings
        // screen and the page gets no location callback from this call.
        boolean ok = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (ok) {
            // GPS已经开启
            if (Build.VERSION.SDK_INT >= 23) {
                int check = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                if (PackageManager.PERMISSION_GRANTED != check) {
                    // When permission is missing, this only asks for it and returns; no location
                    // is read in this call.
                    ActivityCompat.requestPermissions(mActivity, LOCATION_GPS, BAIDU_READ_PHONE_STATE);
                } else {
                    //获取定位
                    getDeviceLocation();
                }
            } else {
                //获取定位
                getDeviceLocation();
            }
        } else {
            // 跳转到开启GPS
            ToastUtils.showToast("系统检测到未开启GPS定位服务,请开启");
            Intent mIntent = new Intent();
            mIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            mActivity.startActivityForResult(mIntent, PRIVATE_CODE);
        }
    }

    /**
     * 获取定位
     */
    private void getDeviceLocation() {
        // 1,获取位置管理器(系统服务)
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // 2,查找可用的位置提供者
        List<String> providers = mLocationManager.getProviders(true);
        // GPS is preferred over network; with neither enabled, the page receives code -2.
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            mProvider = LocationManager.GPS_PROVIDER; // GPS定位
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            mProvider = LocationManager.NETWORK_PROVIDER; // 网络定位
        } else {
            sendLocation("-2", null, "请检查网络或GPS是否打开");
            return;
        }
        // Only "once" and "continuous" are accepted; any other type sends code -1.
        switch (gpsRequestBean.getLocationType()) {
            case "once":
                // 获取一次最近的位置信息
                getOneLocation();
                break;
            case "continuous":
                // 为程序注册一个监听器，（什么时候有位置信息改变，就会回调onLocationChanged方法）
                addUpdateListener();
                break;
            default:
                sendLocation("-1", null, "数据错误!");
                break;
        }
    }

    /**
     * 将定位结果回调给H5
     *
     * @param code  0成功，-1数据错误，-2无可用定位服务，-3无法获取位置信息，-4/-5定位模块状态变化
     * @param location
     * @param msg   message
     */
    private void sendLocation(String code, Location location, String msg) {
        gpsResponseBean = new GpsResponseBean();
        //{"e":"0","d":{"gpsCenter":[经度（double）,维度（double）],"radius":"精确度（半径，单位米）","timeStamp":"时间戳","box":["左上角的x,y;右下角的x,y"],"address":{"country":"国家","province":"省","cityNum":"城市编号","city":"城市","area":"地区","townNum":"乡镇/街道","town":"乡镇/街道(国内乡镇、乡、国外街道)","address":"详细地址","roadName":"道路名","roadDirection":"道路方向","roadDistance":"距离道路的距离（单位米）","postalCode":"邮政编码","gpsInaccurate":"是否来自模糊gps"}}}
        gpsResponseBean.setE(code);
        // Only code "0" fills d with the location, and only "-1" attaches msg; for -2 through -5
        // the page receives just the code. For example, sendLocation("-3", null, "...") yields a
        // response that carries only e set to "-3".
        switch (code) {
            case "0":
                gpsResponseBean.setD(mActivity, location);
                break;
            case "-1":
                gpsResponseBean.setMessage(msg);
                break;
        }
        gpsResponseBean.toString();
        // Delivers the result to the page's callbackLocation function through the activity.
        mActivity.callJS("callbackLocation", gpsResponseBean.toString());
    }

    // 为程序注册一个监听器，（什么时候有位置信息改变，就会回调onLocationChanged方法）
    public void addUpdateListener() {
        if (null != mLocationManager) {
            // Without either location permission it returns without calling back the page.
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // 没有定位权限时直接返回
                return;
            }
            // Updates arrive on mLocationListener, limited by the request's minTime and
            // minDistance, until removeUpdateListener is called.
            mLocationManager.requestLocationUpdates(mProvider,
                    gpsRequestBean.getMinTime(),
                    gpsRequestBean.getMinDistance(),
                    mLocationListener);
        } else {
            // Reached when no manager has been obtained, which means getDeviceLocation has not
            // run.
            sendLocation("-3", null, "无法获取位置信息！");
        }
    }

    /**
     * 移除位置监听
     */
    @JavascriptInterface
    public void removeUpdateListener() {
        // Does nothing if no manager has been obtained yet.
        if (mLocationManager != null)
            mLocationManager.removeUpdates(mLocationListener);
    }

    // 手动定位获取
    public void getOneLocation() {
        // Returns silently without permission, as addUpdateListener does.
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // 没有定位权限时直接返回
            return;
        }
        // Reads the cached fix, which may be null or old; no new fix is requested. A null fix
        // becomes code -3 in updateLocation.
        Location location = mLocationManager.getLastKnownLocation(mProvider);
        updateLocation(location);
    }

    // 位置监听器，监听位置信息的改变
    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            updateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // Status and provider changes report negative codes, and sendLocation passes only the
            // code to the page.
            sendLocation("-5", null, "定位状态改变 - " + provider);
        }

        @Override
        public void onProviderEnabled(String provider) {
            sendLocation("-5", null, "定位模块断开连接 - " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            sendLocation("-4", null, "定位模块断开连接 - " + provider);
        }
    };

    // 更新当前位置
    private void updateLocation(Location location) {
        // A null location means no fix is known and maps to code -3.
        if (location != null) {
            sendLocation("0", location, "");
        } else {
            sendLocation("-3", null, "无法获取位置信息！");
        }
    }

    @JavascriptInterface
    public void getShock() {
        sendMessage(13, null);
    }
    @JavascriptInterface
    public void bluetoothInfo() {
        sendMessage(12, null);
    }

    @JavascriptInterface
    public void deviceLevel() {
        sendMessage(11, null);
    }

    @JavascriptInterface
    public void getConnectionInfo(){
        sendMessage(10, null);
    }

    // 设置屏幕亮度
    @JavascriptInterface
    public void setScreenBright(String data) {
        // Forwards the brightness value as the raw string.
        sendMessage(8, data);
    }

    // 打开第三方应用
    @JavascriptInterface
    public void openThirdApp(String data) {
        LogUtil.e("openThirdAppJsonStr" + data);
        // Logs the raw JSON and then forwards it unchanged.
        sendMessage(9, data);
    }

    /**
     * handler发送消息的方法
     */
    private void sendMessage(int what, String data) {
        if (null == mHandler) {
            mHandler = mActivity.getHandler();
        }
        // The handler is fetched on first use, and the zero-delay post moves the work off the
        // JavaScript bridge thread.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(what, data), 0);
    }

}
