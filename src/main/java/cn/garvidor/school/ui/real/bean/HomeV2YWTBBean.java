/*
 * Gson-mapped wrapper for the "list" array of item beans; toString renders the bean back as JSON.
 */
package cn.garvidor.school.ui.real.bean;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 一网通办数据：事项列表
 */
public class HomeV2YWTBBean {

    @SerializedName("list")
    private List<HomeV2YWTBItemBean> itemList;

    public HomeV2YWTBBean() {
    }

    /**
     * When "list" was absent, each call returns a new empty list, so additions to it are not kept.
     */
    public List<HomeV2YWTBItemBean> getItemList() {
        return itemList == null ? new ArrayList<>() : itemList;
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
