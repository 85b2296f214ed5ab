/*
 * Gson-mapped item with eleven fields read from the keys named in their annotations, such as
 * "cNode", "is_done" and "task_type". Every string getter turns a missing value into an empty
 * string, while the nested module object is returned as parsed. toString serializes the item back
 * using the same key names.
 */
package cn.garvidor.school.ui.real.bean;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * 一网通办的一条事项（待办、已办）
 */
public class HomeV2YWTBItemBean {

    @SerializedName("title")
    private String title;
    @SerializedName("rate")
    private String rate;
    @SerializedName("useTime")
    private String useTime;
    @SerializedName("cNode")
    private String cNode;
    @SerializedName("creator")
    private String creator;
    @SerializedName("icon")
    private String icon;
    @SerializedName("is_done")
    private String isDone;
    @SerializedName("task_type")
    private String taskType;
    @SerializedName("time")
    private String time;
    @SerializedName("url")
    private String url;
    @SerializedName("module")
    private ModuleBean moduleBean;

    public HomeV2YWTBItemBean() {
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getRate() {
        return rate == null ? "" : rate;
    }

    public String getUseTime() {
        return useTime == null ? "" : useTime;
    }

    /**
     * The getter is spelled getcNode with a lower-case c, and callers must use that exact
     * spelling.
     */
    public String getcNode() {
        return cNode == null ? "" : cNode;
    }

    public String getCreator() {
        return creator == null ? "" : creator;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    /**
     * is_done is held as a string, not a boolean, so callers compare text; a missing key reads as
     * the empty string.
     */
    public String getIsDone() {
        return isDone == null ? "" : isDone;
    }

    public String getTaskType() {
        return taskType == null ? "" : taskType;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    /**
     * Unlike the string getters, this returns null when "module" is absent, so callers must check
     * it before dereferencing.
     */
    public ModuleBean getModuleBean() {
        return moduleBean;
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
