/*
 * Gson-mapped root holding the "updateLogList" array of UpdateLogBean entries, with toString
 * giving the JSON form back.
 */
package cn.garvidor.school.ui.real.bean.update_log;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * assets/updateLog.json：更新日志列表
 */
public class UpdateLogListBean {

    @SerializedName("updateLogList")
    private List<UpdateLogBean> updateLogList;

    public UpdateLogListBean() {
    }

    /**
     * Without that key, each call returns a new empty list.
     */
    public List<UpdateLogBean> getUpdateLogList() {
        return updateLogList == null ? new ArrayList<>() : updateLogList;
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
