/*
 * Node of a web menu tree read from JSON. Each node has a name, url, order, icon and pull flag. A
 * node can also hold one "mainmenu" node and a "menulist" of child nodes of the same type, so Gson
 * builds the whole nested tree in one pass. toString walks that tree back into JSON.
 */
package cn.garvidor.school.ui.real.bean;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebMenuBean implements Serializable {
    @SerializedName("mainmenu")
    private WebMenuBean main;
    @SerializedName("is_pull")
    private boolean isPull = false;
    @SerializedName("menulist")
    private List<WebMenuBean> menusList;
    @SerializedName("order")
    private int order;
    @SerializedName("name")
    private String name;
    /**
     * Typed as Object, so Gson fills it with whatever shape the JSON holds: string, number, object
     * or array.
     */
    @SerializedName("icon")
    private Object icon;
    @SerializedName("url")
    private String url;

    public WebMenuBean getMain() {
        // When the field is null this returns a new empty node without storing it, so edits made
        // to the returned node are lost.
        return main == null ? new WebMenuBean() : main;
    }

    public void setMain(WebMenuBean main) {
        if (main == null) {
            main = new WebMenuBean();
        }
        this.main = main;
    }

    public List<WebMenuBean> getMenusList() {
        // Same fallback as getMain: a new empty list that is not stored unless it is passed to
        // setMenusList.
        return menusList == null ? new ArrayList<>() : menusList;
    }

    public void setMenusList(List<WebMenuBean> menusList) {
        if (menusList == null) {
            menusList = new ArrayList<>();
        }
        this.menusList = menusList;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        if (url == null) {
            url = "";
        }
        this.url = url;
    }

    public boolean isPull() {
        return isPull;
    }

    public void setPull(boolean pull) {
        isPull = pull;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        // Serializes the node along with its main node and children recursively through the shared
        // Gson instance.
        return GsonUtil.getGson().toJson(this);
    }
}
