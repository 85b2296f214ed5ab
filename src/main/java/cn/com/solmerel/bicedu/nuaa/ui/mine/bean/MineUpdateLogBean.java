/*
 * Wraps the list of update log entries returned for the version history screen.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Des:版本更新日志接口返回bean
 */
public class MineUpdateLogBean {

    List<MineUpdateLogItemBean> updateLog;

    /**
     * Replaces a null list with a new empty ArrayList and keeps it. Repeated calls therefore
     * return the same list, and additions made to it persist.
     */
    public List<MineUpdateLogItemBean> getUpdateLog() {
        updateLog = updateLog == null ? new ArrayList<MineUpdateLogItemBean>() : updateLog;
        return updateLog;
    }

    public void setUpdateLog(List<MineUpdateLogItemBean> updateLog) {
        this.updateLog = updateLog;
    }
}
