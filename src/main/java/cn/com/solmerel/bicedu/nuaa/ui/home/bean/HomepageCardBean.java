/*
 * Describes one home page card parsed by Gson: a layout type, a category name, a title,
 * description and icon, an optional message count and the modules shown inside it. The fields are
 * public, so code that reads them directly can see null where the getters would give "" or "0".
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HomepageCardBean implements Serializable {

    /**
     * Filled from the JSON key "type"; as an int it is 0 when the key is absent.
     */
    @SerializedName("type")
    public int permutationType;

    public String typeName;//自定义的类型，分类名称（轮播有自己自定义的名称）

    public String cardName;//功能卡片名字(已有)

    public String cardDesc;//功能卡片描述

    public String cardIcon;//卡片图标

    private String nums;//动态模版消息条数，可没有

    /**
     * Two separate module lists are kept, filled from the keys "moduleList" and "modules"; their
     * getters return the lists unchanged, possibly null.
     */
    public ArrayList<HomepageModuleBean> moduleList;//功能模块

    public ArrayList<HomepageModuleBean> modules;//功能模块

    public String getCardName() {
        return cardName == null ? "" : cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName == null ? "" : cardName;
    }

    public ArrayList<HomepageModuleBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(ArrayList<HomepageModuleBean> moduleList) {
        this.moduleList = moduleList;
    }

    /**
     * Gives "0" rather than null, so a card without a count still yields a number string.
     */
    public String getNums() {
        return nums == null ? "0" : nums;
    }

    public void setNums(String nums) {
        this.nums = nums == null ? "0" : nums;
    }

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName == null ? "" : typeName;
    }

    public ArrayList<HomepageModuleBean> getModules() {
        return modules;
    }

    public void setModules(ArrayList<HomepageModuleBean> modules) {
        this.modules = modules;
    }

    public int getPermutationType() {
        return permutationType;
    }

    public void setPermutationType(int permutationType) {
        this.permutationType = permutationType;
    }

    public String getCardIcon() {
        return cardIcon == null ? "" : cardIcon;
    }

    public String getCardDesc() {
        return cardDesc == null ? "" : cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc == null ? "" : cardDesc;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon == null ? "" : cardIcon;
    }

}
