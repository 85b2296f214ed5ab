/*
 * Gson wrapper for the android and web keys. The web part is an untyped Object, so Gson fills it
 * with maps, lists or primitives.
 */
package cn.com.solmerel.bicedu.nuaa.ui.welcome.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 升级信息（install-stat/stat）：安卓端和网页端各一份
 */
public class UpdateBean {

    @SerializedName("android")
    private UpdateAndroidBean androidBean;
    @SerializedName("web")
    private Object webBean;

    public UpdateAndroidBean getAndroidBean() {
        return androidBean;
    }

    public Object getWebBean() {
        return webBean;
    }
}
