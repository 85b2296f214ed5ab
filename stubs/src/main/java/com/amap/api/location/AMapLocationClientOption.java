// Stand-in for AMap location (com.amap.api.location): how to locate.
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Battery_Saving,
        Device_Sensors,
        Hight_Accuracy
    }

    public enum AMapLocationPurpose {
        SignIn,
        Transport,
        Sport
    }

    private long mInterval = 2000;
    private boolean mOnceLocation = false;
    private boolean mLocationCacheEnable = true;
    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private AMapLocationPurpose mLocationPurpose;

    public AMapLocationClientOption setInterval(long interval) {
        mInterval = Math.max(1000, interval);
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        mOnceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }

    /** 允许时先回报系统缓存的最近位置 */
    public AMapLocationClientOption setLocationCacheEnable(boolean enable) {
        mLocationCacheEnable = enable;
        return this;
    }

    public boolean isLocationCacheEnable() {
        return mLocationCacheEnable;
    }

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mLocationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return mLocationMode;
    }

    /** 签到：只定位一次 */
    public AMapLocationClientOption setLocationPurpose(AMapLocationPurpose purpose) {
        mLocationPurpose = purpose;
        if (purpose == AMapLocationPurpose.SignIn) {
            mOnceLocation = true;
        }
        return this;
    }

    public AMapLocationPurpose getLocationPurpose() {
        return mLocationPurpose;
    }
}
