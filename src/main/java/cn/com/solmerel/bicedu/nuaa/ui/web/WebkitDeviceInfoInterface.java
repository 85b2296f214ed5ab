/*
 * Lets page script ask for the device position from the GPS provider and returns each result as
 * JSON to the page's callbackLocation function. getLocation parses the request and stores it and
 * the LocationManager in fields. It then does one of three things: opens location settings (code
 * 1315), requests permission (code 100), or calls locate. In the first two cases nothing is sent
 * to the page on that call. locate either reads the cached fix once or registers mListener for
 * continuous updates. send builds the response and posts the callJs call to the UI thread, and
 * removeUpdateListener stops the updates.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.solmerel.bicedu.common.utils.GsonUtils;
import cn.com.solmerel.bicedu.common.utils.ToastUtils;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.GpsRequestBean;
import cn.com.solmerel.bicedu.nuaa.ui.web.bean.GpsResponseBean;

/**
 * WebkitActivity 的 JS 对象 "DeviceInfo"：getLocation 按 {locationType once|continuous, minTime, minDistance}
 * 定位（GPS 未开时打开设置，请求码 1315；无权限时请求，请求码 100），结果交给页面的 callbackLocation；
 * removeUpdateListener 停止持续定位。
 */
public class WebkitDeviceInfoInterface {

    /**
     * Both coarse and fine location are requested together under code 100.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private final WebView mWebView;
    private final WebkitActivity mActivity;
    private LocationManager mLocationManager;
    private GpsRequestBean mRequest;

    public WebkitDeviceInfoInterface(WebView webView, WebkitActivity activity) {
        this.mWebView = webView;
        this.mActivity = activity;
    }

    @JavascriptInterface
    public void getLocation(String gpsRequestStr) {
        // When the string is null or GsonUtils yields null, a one-shot request with default
        // minTime and minDistance is used.
        GpsRequestBean request = gpsRequestStr == null ? null : GsonUtils.getBean(gpsRequestStr, GpsRequestBean.class);
        if (request == null) {
            request = new GpsRequestBean();
            request.setLocationType("once");
        }
        // Stored because locate takes no parameters; a later getLocation call replaces it.
        mRequest = request;
        mLocationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        // GPS being off is checked before permission, so when both are missing only the settings
        // screen opens.
        if (!mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            ToastUtils.showToast("系统检测到未开启GPS定位服务,请开启");
            mActivity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 1315);
        } else if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(mActivity, LOCATION, 100);
        } else {
            locate();
        }
    }

    @SuppressLint("MissingPermission")
    private void locate() {
        // Only the exact string continuous registers updates; any other type, including null,
        // reads a single cached fix.
        if ("continuous".equals(mRequest.getLocationType())) {
            // Each update reaches send through mListener until removeUpdateListener is called.
            mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mRequest.getMinTime(), mRequest.getMinDistance(), mListener);
        } else {
            // getLastKnownLocation returns null when the provider has no cached fix, and send then
            // reports an error instead of waiting for one.
            send(mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        }
    }

    private void send(Location location) {
        GpsResponseBean response = new GpsResponseBean();
        // The success branch passes "0" and the location to the response; the null branch passes
        // "-3" and a message.
        if (location != null) {
            response.setE("0");
            response.setD(mActivity, location);
        } else {
            response.setE("-3");
            response.setMessage("无法获取位置信息！");
        }
        final String json = response.toString();
        // Posted to the WebView because page script must run on the UI thread, while this code may
        // run on the bridge thread.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                mActivity.callJs("callbackLocation", json);
            }
        });
    }

    /** 停止持续定位 */
    @JavascriptInterface
    public void removeUpdateListener() {
        // Null until getLocation has run at least once.
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mListener);
        }
    }

    /**
     * A single listener instance lets removeUpdates unregister exactly what requestLocationUpdates
     * registered; only new fixes are forwarded, and status and provider events are ignored.
     */
    private final LocationListener mListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            send(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}
