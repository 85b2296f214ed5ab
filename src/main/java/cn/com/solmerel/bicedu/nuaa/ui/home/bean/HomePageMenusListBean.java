/*
 * One menu entry read from JSON by Gson; each string getter and setter turns null into "", so
 * callers never receive a null name, icon or url.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomePageMenusListBean implements Serializable{
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("url")
    private String url;
    /**
     * A primitive, so a missing order key leaves it at 0.
     */
    @SerializedName("order")
    private int order;

    public String getName() {
        return null == name ? "" : name;
    }

    public void setName(String name) {
        this.name = null == name ? "" : name;
    }

    public String getIcon() {
        return null == icon ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = null == icon ? "" : icon;
    }

    public String getUrl() {
        return null == url ? "" : url;
    }

    public void setUrl(String url) {
        this.url = null == url ? "" : url;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
