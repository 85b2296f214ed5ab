/*
 * Represents one function module that Gson reads from JSON and the xUtils database stores in the
 * table HomepageModuleBeanData, with each Column field mapped to its named column. Besides display
 * data and a redirect link, it holds a pinyin search key built from the name and description, plus
 * two fields for list grouping and edit mode that carry no Column annotation. String getters turn
 * null into an empty string, except getIsSort, which yields "-1".
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "HomepageModuleBeanData")
public class HomepageModuleBean implements Serializable {

    @Column(name = "dsc")
    public String dsc;//模块描述

    @Column(name = "icon")
    public String icon;//模块图标

    /**
     * The server-supplied id is the primary key and is not generated, so it must be set before the
     * row is saved, and two modules with the same id share one key.
     */
    @Column(autoGen = false, isId = true, name = "_id")
    public String id;//模块id

    @Column(name = "img")
    public String img;//模块对应图片

    @Column(name = "name")
    public String name;//模块名字

    @Column(name = "redirect")
    public String redirect;//模块的跳转链接

    /**
     * Not filled from a setter argument: setSearchPY rebuilds it from the current name and
     * description, so it goes stale if either changes afterwards without another call.
     */
    @Column(name = "search_py")//模块的拼音搜索
    public String searchPY;

    @Column(name = "is_open")
    @SerializedName("is_open")
    public boolean isOpen = false;

    @Column(name = "has_menus")
    @SerializedName("has_menus")
    public boolean hasMenus = false;//是否有子目录

    @Column(name = "tag")
    public String tag;//是否有NEW等标签

    @Column(name = "tag_color")
    @SerializedName("tag_color")
    public String tagColor;//标签颜色

    @Column(name = "menus")
    @SerializedName("menus")
    public HomePageMenusBean menus;//子目录

    private String isSort;//按拼音分类的区头标记

    private boolean isCompile = false;//用于编辑是否隐藏，显示和删除标记

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getDsc() {
        return dsc == null ? "" : dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc == null ? "" : dsc;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon == null ? "" : icon;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public void setImg(String img) {
        this.img = img == null ? "" : img;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getRedirect() {
        return redirect == null ? "" : redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect == null ? "" : redirect;
    }

    /**
     * Returns "-1" when no group header mark has been set.
     */
    public String getIsSort() {
        return isSort == null ? "-1" : isSort;
    }

    public void setIsSort(String isSort) {
        this.isSort = isSort;
    }

    public boolean isCompile() {
        return isCompile;
    }

    public void setCompile(boolean compile) {
        isCompile = compile;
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

    public String getSearchPY() {
        return searchPY == null ? "" : searchPY;
    }

    /**
     * Returns "" when name and description are both empty; otherwise each is converted character
     * by character and the results are joined, name first. For example, name "课表" with an empty
     * description gives "KEBIAO": uppercase pinyin with no separator between syllables.
     */
    public void setSearchPY() {
        searchPY = "".equals(getName() + getDsc()) ? "" : searchConvertToPY(getName()) + searchConvertToPY(getDsc());
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public String getTagColor() {
        return tagColor == null ? "" : tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor == null ? "" : tagColor;
    }

    /**
     * 简体中文转拼音
     */
    private String searchConvertToPY(String searchStr) {
        if (TextUtils.isEmpty(searchStr)) {
            return "";
        }

        // Each character is converted on its own and upper-cased, so syllables run together, and
        // characters that are not Chinese appear as the Pinyin library returns them.
        StringBuffer pinyinName = new StringBuffer();
        for (int i = 0; i < searchStr.length(); i++) {
            String pinyin = Pinyin.toPinyin(searchStr.charAt(i)).toUpperCase();
            pinyinName.append(pinyin);
        }
        return pinyinName.toString();
    }
}
