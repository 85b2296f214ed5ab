/*
 * Builds query maps for the message screen's to-do list and other list, sends them through the
 * user API service and delivers results to the caller's observer.
 */
package cn.garvidor.school.ui.real.model;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.BaseModel;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.HomeV2YWTBBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * MVP Message Model
 */
public class MessageModel extends BaseModel {

    /**
     * 获取消息待办数据
     * @param observer
     */
    public void getMessageBlockData(String isDone,
                                    String taskType,
                                    String sortImportance,
                                    String sortTime,
                                    String page,
                                    AbsObserver<HomeV2YWTBBean> observer) {
        Map<String, Object> params = new HashMap<>(7);

        // The account is read from the stored login bean with no null check, so a login must have
        // been stored before this runs.
        params.put("xgh", DataManager.getInstance().getUserInfo().getLoginBean().getAccount());
        params.put("is_done", isDone);
        params.put("task_type", taskType);
        params.put("sort_importance", sortImportance);
        params.put("sort_time", sortTime);
        params.put("page", page);
        // Page size is fixed at ten; callers choose only the page, which they pass as a string.
        params.put("pagesize", "10");
        requestData(mApiUserServer.getMessageBlockData(params)).subscribe(observer);
    }

    /**
     * 获取消息其他数据
     * @param observer
     */
    public void getMessageOtherData(
            String page,
            AbsObserver<Map<String, List<ModuleBean>>> observer) {
        Map<String, Object> params = new HashMap<>(7);

        // Uses the same account and the same fixed page size of ten as the to-do list, but sends
        // no filter or sort keys.
        params.put("xgh", DataManager.getInstance().getUserInfo().getLoginBean().getAccount());
        params.put("page", page);
        params.put("pagesize", "10");
        requestData(mApiUserServer.getMessageOtherData(params)).subscribe(observer);
    }




}
