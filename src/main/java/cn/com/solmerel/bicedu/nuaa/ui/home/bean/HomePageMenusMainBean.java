/*
 * The main menu entry read from JSON by Gson; string getters and setters map null to "", and the
 * pull flag is a plain boolean.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomePageMenusMainBean implements Serializable{
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("url")
    private String url;
    /**
     * Gson builds this class through its implicit no-arg constructor, so the false initializer
     * holds when is_pull is absent.
     */
    @SerializedName("is_pull")
    private boolean isPull = false;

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

    public boolean isPull() {
        return isPull;
    }

    public void setPull(boolean pull) {
        isPull = pull;
    }
}
