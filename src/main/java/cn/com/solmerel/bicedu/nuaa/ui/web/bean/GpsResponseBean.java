/*
 * Builds the location reply sent back to the web page: an e status code, an optional d block of
 * location data and a message. setD turns an Android Location into the inner Data object, copying
 * its readings and reverse-geocoding the coordinates into an address. toString assembles the outer
 * JSON by hand, while Data serializes itself through GsonUtils. Fields start as empty strings with
 * a null d, set by reset.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web.bean;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;

import cn.com.solmerel.bicedu.common.utils.GsonUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * @Description:Web获取GPS时返回的值
 */

public class GpsResponseBean implements Serializable {

    /** e的值和含义
     1代表可以获取手机信息
     2代表客户端获取手机信息异常
     3代表客户端没有权限，提示用户授权
     4代表客户端没有打开GPS，提示用户打开
     */
    private String e;
    /**
     * Stays null until setD is called, and while it is null toString leaves the d key out
     * entirely.
     */
    private Data d;
    private String message;

    public GpsResponseBean() {
        reset();
    }

    private void reset() {
        this.e = "";
        this.d = null;
        this.message = "";
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("{");
        stringBuffer.append("\"e\":").append(getE()).append(",");

        //d为空时去掉d项
        if(d != null){
            // Data's toString supplies the nested JSON object. It is followed by a comma because
            // message always comes last.
            stringBuffer.append("\"d\":").append(getD().toString()).append(",");
        }
        // The message text is placed inside quotes as is. For example, e "1" with message "ok" and
        // no d yields {"e":1,"message":"ok"}.
        stringBuffer.append("\"message\":\"").append(getMessage()).append("\"}");
        return stringBuffer.toString();
    }

    public String getE() {
        return e == null? "" : e;
    }

    public void setE(String e) {
        this.e = e == null? "" : e;
    }

    public Data getD() {
        return this.d;
    }

    /**
     * Builds the Data immediately, so this call runs the synchronous geocoder lookup on the
     * calling thread. The location must be non-null because setParameter dereferences it.
     */
    public void setD(Context context, Location location) {
        this.d = new Data(context, location);
    }

    public String getMessage() {
        return message == null? "" : message;
    }

    public void setMessage(String message) {
        this.message = message == null? "" : message;
    }


    /**
     * d字段的子数据类
     */
    private class Data implements Serializable{

        private String type;
        private long time;
        private long elapsedRealtimeNanos;
        private double latitude;
        private double longitude;
        private double altitude;
        private float speed;
        private float bearing;
        private float verticalAccuracyMeters;
        private float speedAccuracyMetersPerSecond;
        private float bearingAccuracyDegrees;
        private String address;


        public Data(Context context, Location location) {
            this.time = 0;
            this.elapsedRealtimeNanos = 0;
            this.latitude = 0;
            this.longitude = 0;
            this.altitude = 0;
            this.speed = 0;
            this.bearing = 0;
            this.verticalAccuracyMeters = 0;
            this.speedAccuracyMetersPerSecond = 0;
            this.bearingAccuracyDegrees = 0;
            // reset repeats the zeroing above and also sets type and address to empty strings.
            reset();
            setParameter(location);
            // Must follow setParameter, because the lookup reads the latitude and longitude that
            // setParameter fills in.
            setAddress(context);
        }

        /**
         * 重置
         */
        private void reset() {
            this.type = "";
            this.time = 0;
            this.elapsedRealtimeNanos = 0;
            this.latitude = 0;
            this.longitude = 0;
            this.altitude = 0;
            this.speed = 0;
            this.bearing = 0;
            this.verticalAccuracyMeters = 0;
            this.speedAccuracyMetersPerSecond = 0;
            this.bearingAccuracyDegrees = 0;
            this.address = "";
        }

        /**
         * 对各参数赋值
         * @param location
         */
        private void setParameter(Location location){
            this.type = location.getProvider();
            this.time = location.getTime();
            this.elapsedRealtimeNanos = location.getElapsedRealtimeNanos();
            this.latitude = location.getLatitude();
            this.longitude = location.getLongitude();
            this.altitude = location.getAltitude();
            this.speed = location.getSpeed();
            this.bearing = location.getBearing();
            // The vertical, speed and bearing accuracy getters exist only from API 26. On older
            // devices these three fields stay at 0 from reset.
            if (Build.VERSION.SDK_INT >= 26) {
                this.verticalAccuracyMeters = location.getVerticalAccuracyMeters();
            }
            if (Build.VERSION.SDK_INT >= 26) {
                this.speedAccuracyMetersPerSecond = location.getSpeedAccuracyMetersPerSecond();
            }
            if(Build.VERSION.SDK_INT >= 26){
                this.bearingAccuracyDegrees = location.getBearingAccuracyDegrees();
            }
        }

        /**
         * @Description: 对根据经纬度获取到的解析地址进行设置
         * @param context
         * @return
         */
        public String setAddress(Context context){
            // Uses the device's default locale, so country and city names come back in that
            // language.
            Geocoder gc = new Geocoder(context, Locale.getDefault());
            List<Address> locationList = null;
            try {
                /**
                 参数一是纬度，参数二是经度，参数三是最多返回的结果数。
                 */
                locationList = gc.getFromLocation(this.latitude, this.longitude, 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only the first result is used, and at most one is requested. An IOException or an
            // empty list leaves the address as an empty string.
            if (locationList != null && locationList.size() > 0) {
                Address address = locationList.get(0);
                String place = "";
                place = address.getCountryName(); // 国家
                place += address.getLocality(); // 城市
                for (int i = 0; address.getAddressLine(i) != null; i++){
                    address.getAddressLine(i);
                }
                // The address string is the country name, then the locality, then the first
                // address line, concatenated without separators.
                place += address.getAddressLine(0);
                this.address = place;
            } else {
                this.address = "";
            }
            return this.address;
        }

        @Override
        public String toString() {
            // The nested JSON comes from GsonUtils.beanToJson rather than the hand-built format
            // used by the outer class.
            return GsonUtils.beanToJson(this);
        }
    }



}
