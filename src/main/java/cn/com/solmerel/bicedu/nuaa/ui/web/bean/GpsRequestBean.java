/*
 * Carries a web request for location updates: the mode ("continuous" or "once"), a minimum
 * interval and a minimum distance. The setters replace null or negative input with defaults.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web.bean;

import java.io.Serializable;

/**
 * @Description: Web传来的获取GPS所需的字段
 */

public class GpsRequestBean implements Serializable {

    //用于指示GPS信息获取的方式，值为"continuous"时，为实时获取，值为"once"时为一次性获取
    public static final String CONTINUOUS = "continuous";
    public static final String ONCE = "once";

    private String locationType;
    private long minTime;
    private float minDistance;

    public String getLocationType() {
        return locationType == null? "" : locationType;
    }

    public void setLocationType(String locationType) {
        // Null becomes an empty string, which matches neither mode constant.
        this.locationType = locationType == null? "" : locationType;
    }

    public long getMinTime() {
        return minTime;
    }

    public void setMinTime(long minTime) {
        // Negative intervals fall back to 1000, so setMinTime(-1) stores 1000. Zero is kept.
        this.minTime = minTime < 0? 1000 : minTime;
    }

    public float getMinDistance() {
        return minDistance;
    }

    public void setMinDistance(float minDistance) {
        this.minDistance = minDistance < 0? 5 : minDistance; //若为负数默认为5米
    }
}
