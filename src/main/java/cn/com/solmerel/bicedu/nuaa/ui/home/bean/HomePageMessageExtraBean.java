/*
 * Extra data of a message: an amount kept as text and a list of name-value details.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HomePageMessageExtraBean implements Serializable{
    @SerializedName("money")
    private String money;
    @SerializedName("details")
    private List<HomePageMessageExtraDetailsBean> details;

    public String getMoney() {
        return null == money ? "" : money;
    }

    public void setMoney(String money) {
        this.money = null == money ? "" : money;
    }

    /**
     * Unlike money, the list is returned as stored and is null when the JSON had no details.
     */
    public List<HomePageMessageExtraDetailsBean> getDetails() {
        return details;
    }

    public void setDetails(List<HomePageMessageExtraDetailsBean> details) {
        this.details = details;
    }
}
