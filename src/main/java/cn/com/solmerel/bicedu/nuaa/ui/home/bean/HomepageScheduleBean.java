/*
 * Describes one upcoming schedule entry parsed by Gson, with content, start and end times,
 * address, link and menu flags. Several fields take their JSON keys from SerializedName
 * annotations, such as title from "content" and the times from "stimeStr" and "etimeStr". The
 * displayed time is built from the start and end strings rather than from the time field.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

public class HomepageScheduleBean implements Serializable {
    @SerializedName("content")
    private String title;//标题

    @SerializedName("id")
    private String id;//id

    @SerializedName("etimeStr")
    private String endTimeStr;//结束时间

    @SerializedName("stimeStr")
    private String startTimeStr;//开始时间

    private String time;//时间


    private String type;//种类

    @SerializedName("address")
    private String address;//地址

    /**
     * Sets title, time, type, address, url and the two flags but not the start or end strings, so
     * getTime on such an object returns an empty string.
     */
    public HomepageScheduleBean(String title, String time, String type, String address, String url, boolean isOpen, boolean hasMenus) {
        this.title = title;
        this.time = time;
        this.type = type;
        this.address = address;
        this.url = url;
        this.isOpen = isOpen;
        this.hasMenus = hasMenus;
    }

    private String url;//跳转链接

    public HomepageScheduleBean() {

    }

    @Column(name = "is_open")
    @SerializedName("is_open")
    public boolean isOpen = false;

    @Column(name = "has_menus")
    @SerializedName("has_menus")
    public boolean hasMenus = false;//是否有子目录

    @Column(name = "menus")
    @SerializedName("menus")
    public HomePageMenusBean menus;//子目录

    public String getTitle() {
        return title == null ?"" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ?"" : title;
    }

    public String getTime() {
        // Joins the start string and, if present, two spaces plus the end string: "08:00" and
        // "09:40" give "08:00  09:40", an end alone gives "  09:40", and neither gives "".
        return (startTimeStr == null ? "" : startTimeStr) + (endTimeStr == null? "" : "  " + endTimeStr);
    }

    /**
     * Stores into time, which getTime does not read.
     */
    public void setTime(String time) {
        this.time = time == null ?"" : time;
    }

    public String getType() {
        return type == null ?"" : type;
    }

    public void setType(String type) {
        this.type = type == null ?"" : type;
    }

    public String getAddress() {
        return address == null ?"" : address;
    }

    public void setAddress(String address) {
        this.address = address == null ?"" : address;
    }

    public String getUrl() {
        return url == null ?"" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ?"" : url;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public boolean isHasMenus() {
        return hasMenus;
    }

    public void setHasMenus(boolean hasMenus) {
        this.hasMenus = hasMenus;
    }

    public HomePageMenusBean getMenus() {
        return menus;
    }

    public void setMenus(HomePageMenusBean menus) {
        this.menus = menus;
    }
}
