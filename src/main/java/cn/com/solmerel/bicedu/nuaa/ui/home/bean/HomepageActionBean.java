/*
 * An activity item parsed by Gson, with several JSON keys mapped to differently named fields: name
 * to title, cover_pic to imgUrl, organizers to department. String getters and setters turn null
 * into "", while getTime builds its text from startTime and endTime instead of the time field. The
 * open flag, the second-level menu flag and the nested menus are public fields that also carry
 * xUtils column names.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.xutils.db.annotation.Column;

/**
 * 最新活动实体类
 */

public class HomepageActionBean implements Serializable{
    @SerializedName("name")
    private String title;
    @SerializedName("type")
    private String type;
    @SerializedName("cover_pic")
    private String imgUrl;
    @SerializedName("address")
    private String address;
    @SerializedName("start_time")
    private String startTime;
    @SerializedName("end_time")
    private String endTime;
    /**
     * No SerializedName, so Gson fills it from a key named time; only the constructor and setTime
     * write it, and no getter reads it.
     */
    private String time;
    @SerializedName("organizers")
    private String department; // 活动主办方
    @SerializedName("url")
    private String url;

    @SerializedName("is_open")
    @Column(name = "is_open")
    public boolean isOpen = false;

    @SerializedName("has_menus")
    @Column(name = "has_menus")
    public boolean hasMenus = false;// 是否有二级菜单

    @SerializedName("menus")
    @Column(name = "menus")
    public HomePageMenusBean menus;

    @SerializedName("button_name")
    private String buttonName;

    /**
     * A string, not a boolean; getButtonIsShow gives "" when the key is absent.
     */
    @SerializedName("button_is_show")
    private String buttonIsShow;

    public HomepageActionBean() {

    }

    /**
     * Assigns fields directly without the null-to-"" mapping and never sets startTime or endTime,
     * so getTime on such an object returns "" whatever time was passed.
     */
    public HomepageActionBean(String title, String type, String imgUrl, String address, String time, String department, String url, boolean isOpen, boolean hasMenus) {
        this.title = title;
        this.type = type;
        this.imgUrl = imgUrl;
        this.address = address;
        this.time = time;
        this.department = department;
        this.url = url;
        this.isOpen = isOpen;
        this.hasMenus = hasMenus;
    }

    public String getTitle() {
        return null == title ? "" : title;
    }

    public void setTitle(String title) {
        this.title = null == title ? "" : title;
    }

    public String getType() {
        return null == type ? "" : type;
    }

    public void setType(String type) {
        this.type = null == type ? "" : type;
    }

    public String getImgUrl() {
        return null == imgUrl ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = null == imgUrl ? "" : imgUrl;
    }

    public String getAddress() {
        return null == address ? "" : address;
    }

    public void setAddress(String address) {
        this.address = null == address ? "" : address;
    }

    public String getTime() {
        // Start time, then three spaces and the end time when present: 9:00 and 11:00 give "9:00
        // 11:00", only 9:00 gives "9:00", and only 11:00 gives "   11:00".
        return (null == startTime ? "" : startTime) + (null == endTime ? "" : ("   " + endTime));
    }

    public void setTime(String time) {
        this.time = null == time ? "" : time;
    }

    public String getDepartment() {
        return null == department ? "" : department;
    }

    public void setDepartment(String department) {
        this.department = null == department ? "" : department;
    }

    public String getUrl() {
        return null == url ? "" : url;
    }

    public void setUrl(String url) {
        this.url = null == url ? "" : url;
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

    public String getStartTime() {
        return null == startTime ? "" : startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = null == startTime ? "" : startTime;
    }

    public String getEndTime() {
        return null == endTime ? "" : endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = null == endTime ? "" : endTime;
    }

    public String getButtonName() {
        return null == buttonName ? "" : buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = null == buttonName ? "" : buttonName;
    }

    public String getButtonIsShow() {
        return null == buttonIsShow ? "" : buttonIsShow;
    }

    public void setButtonIsShow(String buttonIsShow) {
        this.buttonIsShow = null == buttonIsShow ? "" : buttonIsShow;
    }
}
