/*
 * Gson model of one bottom-list entry. The string getters turn a missing value into an empty
 * string. equals and hashCode go through those getters, so a null field and an empty one compare
 * equal, and isOpen, hasMenus and menus play no part in the comparison.
 */
package cn.com.solmerel.bicedu.nuaa.ui.discover.bean;

import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * 发现页底部第三方应用：图片、名称、描述、日期、链接
 */
public class DiscoverBottomBean {

    private String img;

    @SerializedName("name")
    private String title;

    private String desc;

    private String date;

    private String url;

    @SerializedName("is_open")
    private boolean isOpen;

    /**
     * This field is public and read directly, while the other fields use getters.
     */
    @SerializedName("has_menus")
    public boolean hasMenus;

    @SerializedName("menus")
    private HomePageMenusBean menus;

    public String getImg() {
        return img == null ? "" : img;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDesc() {
        return desc == null ? "" : desc;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * This is null when the response has no "menus" key, because no empty default is supplied.
     */
    public HomePageMenusBean getMenus() {
        return menus;
    }

    /** 列表对比（数据无变化不刷新）用：图片、名称、描述、日期、链接相同即同一项 */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DiscoverBottomBean)) return false;
        DiscoverBottomBean that = (DiscoverBottomBean) o;
        return Objects.equals(getImg(), that.getImg()) && Objects.equals(getTitle(), that.getTitle())
                && Objects.equals(getDesc(), that.getDesc()) && Objects.equals(getDate(), that.getDate())
                && Objects.equals(getUrl(), that.getUrl());
    }

    @Override
    public int hashCode() {
        // It hashes the same five getter values that equals compares, so beans that are equal also
        // hash alike.
        return Objects.hash(getImg(), getTitle(), getDesc(), getDate(), getUrl());
    }
}
