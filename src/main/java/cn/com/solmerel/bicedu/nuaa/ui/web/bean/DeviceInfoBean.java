/*
 * Packages the tokens and platform details handed to an H5 page as JSON. The constructor fills the
 * platform fields once, and toString serializes every field through Gson.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web.bean;

import android.os.Build;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * @Description: Web传输给H5页面的一些设备信息
 */

public class DeviceInfoBean implements Serializable {

    private String accessToken;//Token
    private String refreshToken;//RefreshToken
    private String deviceType;//设备类型,IOS还是Android
    private int device;//设备具体版本

    public DeviceInfoBean(String accessToken, String refreshToken){
        // Stored raw: unlike the setters, this leaves a null token null. Gson omits null fields by
        // default.
        this.accessToken = accessToken;
        this.refreshToken = refreshToken;
        // Copied into fields so that Gson, which reads fields rather than getters, includes them
        // in the JSON. getDevice itself reads SDK_INT live instead of this field.
        this.deviceType = getDeviceType();
        this.device = getDevice();
    }

    public String getAccessToken() {
        return accessToken == null? "" : accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken == null? "" : accessToken;
    }

    public String getRefreshToken() {
        return refreshToken == null? "" : refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken == null? "" : refreshToken;
    }

    public int getDevice() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public String toString() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public String getDeviceType() {
        return "Android";
    }
}
