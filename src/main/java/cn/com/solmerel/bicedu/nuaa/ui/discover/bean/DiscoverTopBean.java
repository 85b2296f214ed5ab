/*
 * Gson model of one top app. The JSON "name" key fills title, and the string getters return an
 * empty string for missing values. equals and hashCode compare only title, icon, description and
 * link through those getters, so two beans that differ only in isOpen, hasMenus or menus count as
 * equal.
 */
package cn.com.solmerel.bicedu.nuaa.ui.discover.bean;

import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 发现页顶部应用：名称、图标、描述、链接
 */
public class DiscoverTopBean {

    @SerializedName("name")
    private String title;

    private String icon;

    private String dsc;

    private String url;

    @SerializedName("is_open")
    private boolean isOpen;

    /**
     * This field is public, so it is read directly rather than through a getter.
     */
    @SerializedName("has_menus")
    public boolean hasMenus;

    @SerializedName("menus")
    private HomePageMenusBean menus;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getDsc() {
        return dsc == null ? "" : dsc;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * This is null when the response has no "menus" key.
     */
    public HomePageMenusBean getMenus() {
        return menus;
    }

    /** 列表对比（数据无变化不刷新）用：名称、图标、描述、链接相同即同一项 */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DiscoverTopBean)) return false;
        DiscoverTopBean that = (DiscoverTopBean) o;
        return Objects.equals(getTitle(), that.getTitle()) && Objects.equals(getIcon(), that.getIcon())
                && Objects.equals(getDsc(), that.getDsc()) && Objects.equals(getUrl(), that.getUrl());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getTitle(), getIcon(), getDsc(), getUrl());
    }
}
