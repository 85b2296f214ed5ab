// Stand-in for AMap location (com.amap.api.location): reports the device's location from
// android.location.LocationManager; contacts no map service.
package com.amap.api.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final String TAG = "AMapStandIn";

    private final Context mContext;
    private final LocationManager mLocationManager;
    private AMapLocationListener mListener;
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private boolean mStarted;

    private final LocationListener mSystemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    /**
     * Only a null context is checked here; the AMap SDK's constructor also throws unless
     * updatePrivacyShow and updatePrivacyAgree were called with consent first. In this stub those
     * two calls are only logged.
     */
    public AMapLocationClient(Context context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static void updatePrivacyShow(Context context, boolean isContains, boolean isShow) {
        Log.i(TAG, "updatePrivacyShow " + isContains + " " + isShow);
    }

    public static void updatePrivacyAgree(Context context, boolean isAgree) {
        Log.i(TAG, "updatePrivacyAgree " + isAgree);
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (mListener == listener) {
            mListener = null;
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option != null ? option : new AMapLocationClientOption();
        if (mStarted) {
            stopLocation();
            startLocation();
        }
    }

    /** 没有定位权限或没有可用来源时回报错误码 12 / 13 */
    @SuppressLint("MissingPermission")
    public void startLocation() {
        if (!hasPermission()) {
            deliverError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "缺少定位权限");
            return;
        }
        List<String> providers = providers();
        if (mLocationManager == null || providers.isEmpty()) {
            deliverError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "没有可用的定位来源");
            return;
        }
        mStarted = true;
        if (mOption.isLocationCacheEnable()) {
            Location last = lastKnown(providers);
            if (last != null) {
                deliver(last);
                if (!mStarted) {
                    return;
                }
            }
        }
        for (String provider : providers) {
            mLocationManager.requestLocationUpdates(provider, mOption.getInterval(), 0, mSystemListener, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        mStarted = false;
        if (mLocationManager != null) {
            mLocationManager.removeUpdates(mSystemListener);
        }
    }

    public boolean isStarted() {
        return mStarted;
    }

    /** 网页定位由 WebView 自己的定位完成，这里只记录 */
    public void startAssistantLocation(WebView webView) {
        Log.i(TAG, "startAssistantLocation");
    }

    public void stopAssistantLocation() {
        Log.i(TAG, "stopAssistantLocation");
    }

    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    private boolean hasPermission() {
        return mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private List<String> providers() {
        List<String> result = new ArrayList<>();
        if (mLocationManager == null) {
            return result;
        }
        AMapLocationClientOption.AMapLocationMode mode = mOption.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            result.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors && mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            result.add(LocationManager.NETWORK_PROVIDER);
        }
        return result;
    }

    @SuppressLint("MissingPermission")
    private Location lastKnown(List<String> providers) {
        Location best = null;
        for (String provider : providers) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * Only the system fix is passed on, with error code 0; the AMap SDK's result can also carry
     * fields such as the address and the location type.
     */
    private void deliver(Location location) {
        if (mOption.isOnceLocation()) {
            stopLocation();
        }
        AMapLocationListener listener = mListener;
        if (listener != null) {
            listener.onLocationChanged(new AMapLocation(location));
        }
    }

    private void deliverError(int code, String info) {
        AMapLocation location = new AMapLocation("lbs");
        location.setErrorCode(code);
        location.setErrorInfo(info);
        AMapLocationListener listener = mListener;
        if (listener != null) {
            listener.onLocationChanged(location);
        }
    }
}
