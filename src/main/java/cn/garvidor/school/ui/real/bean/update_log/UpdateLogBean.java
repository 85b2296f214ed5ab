/*
 * Gson-mapped update log entry read from "time", "versionName" and "log"; each getter returns ""
 * for a missing key, and toString renders the entry as JSON.
 */
package cn.garvidor.school.ui.real.bean.update_log;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * 一次版本更新：时间、版本名和更新内容
 */
public class UpdateLogBean {

    @SerializedName("time")
    private String time;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("log")
    private String log;

    public UpdateLogBean() {
    }

    /**
     * time is the raw string from the JSON; no date parsing happens here.
     */
    public String getTime() {
        return time == null ? "" : time;
    }

    public String getVersionName() {
        return versionName == null ? "" : versionName;
    }

    public String getLog() {
        return log == null ? "" : log;
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
