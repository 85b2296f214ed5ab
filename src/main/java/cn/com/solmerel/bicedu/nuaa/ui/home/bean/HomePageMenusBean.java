/*
 * Holds the main menu entry and the menu list parsed by Gson; both getters return a fresh empty
 * object or list instead of null.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HomePageMenusBean implements Serializable{
    @SerializedName("mainmenu")
    private HomePageMenusMainBean main;
    @SerializedName("menulist")
    private List<HomePageMenusListBean> menusList;

    public HomePageMenusMainBean getMain() {
        // The substitute is not stored, so changes made to it are lost; call setMain to keep them.
        return null == main ? new HomePageMenusMainBean() : main;
    }

    public void setMain(HomePageMenusMainBean main) {
        this.main = main;
    }

    public List<HomePageMenusListBean> getMenusList() {
        return null == menusList ? new ArrayList<>() : menusList;
    }

    public void setMenusList(List<HomePageMenusListBean> menusList) {
        this.menusList = menusList;
    }
}
