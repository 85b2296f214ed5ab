/*
 * One bottom navigation entry, either read by Gson or built in code. The string getters turn null
 * into an empty string, so callers need no null checks.
 */
package cn.com.solmerel.bicedu.nuaa.ui.welcome.bean;

import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;

import com.google.gson.annotations.SerializedName;

/**
 * 底部导航的一个条目：名称、图标、链接、是否免登录打开、菜单
 */
public class HomepageFootItemBean {

    private String name;
    private String icon;
    private String redirect;
    /**
     * The JSON keys is_open and has_menus map onto these fields through SerializedName.
     */
    @SerializedName("is_open")
    private boolean isOpen;
    @SerializedName("has_menus")
    private boolean hasMenus;
    private HomePageMenusBean menus;

    /**
     * The constructor leaves icon unset, so getIcon returns an empty string for entries built in
     * code.
     */
    public HomepageFootItemBean(String name, String redirect, boolean isOpen, boolean hasMenus, HomePageMenusBean menus) {
        this.name = name;
        this.redirect = redirect;
        this.isOpen = isOpen;
        this.hasMenus = hasMenus;
        this.menus = menus;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public String getRedirect() {
        return redirect == null ? "" : redirect;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public HomePageMenusBean getMenus() {
        return menus;
    }

}
