/*
 * Gson-mapped name/value pair read from the "name" and "value" keys; both getters return "" when a
 * key is missing, and toString renders the pair as JSON.
 */
package cn.garvidor.school.ui.real.bean.block;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * 消息的一行明细：名称和值
 */
public class NewsBlockMessageItemExtraDetailsBean {

    @SerializedName("name")
    private String name;
    @SerializedName("value")
    private String value;

    public NewsBlockMessageItemExtraDetailsBean() {
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public String getValue() {
        return value == null ? "" : value;
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
