/*
 * Describes one settings module cell: an image, a title, a link, an open flag and an optional set
 * of nested menus. Gson fills has_menus, is_open and menus from their snake-case keys. Equality
 * and hashing use only img, cellTitle and url, read through the getters that turn null into empty.
 * Two items that differ only in their flags or menus therefore count as duplicates in sets and
 * maps.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine.bean;

import cn.com.solmerel.bicedu.nuaa.ui.home.bean.HomePageMenusBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

/**
 * Des:设置模块化使用的模块bean
 */
public class MineModuleItemBean implements Serializable {

    private String img;
    private String cellTitle;
    private String url;
    /**
     * Stays false when the key is absent.
     */
    @SerializedName("has_menus")
    private boolean hasMenus;

    @SerializedName("is_open")
    private boolean isOpen;

    @SerializedName("menus")
    private HomePageMenusBean menus;

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public void setImg(String img) {
        this.img = img == null ? "" : img;
    }

    public String getCellTitle() {
        return cellTitle == null ? "" : cellTitle;
    }

    public void setCellTitle(String cellTitle) {
        this.cellTitle = cellTitle == null ? "" : cellTitle;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public boolean isHasMenus() {
        return hasMenus;
    }

    public void setHasMenus(boolean hasMenus) {
        this.hasMenus = hasMenus;
    }

    /**
     * May return null when the menus key is absent.
     */
    public HomePageMenusBean getMenus() {
        return menus;
    }

    public void setMenus(HomePageMenusBean menus) {
        this.menus = menus;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MineModuleItemBean)) return false;
        MineModuleItemBean that = (MineModuleItemBean) o;
        // Compares through the getters, so a null field equals an empty one. An item with
        // cellTitle null and another with cellTitle "" are equal when their img and url match.
        return  Objects.equals(getImg(), that.getImg()) &&
                Objects.equals(getCellTitle(), that.getCellTitle()) &&
                Objects.equals(getUrl(), that.getUrl());
    }

    @Override
    public int hashCode() {
        // Hashes the same three getter values that equals compares, so equal items always produce
        // the same hash.
        return Objects.hash(getImg(), getCellTitle(), getUrl());
    }
}
