/*
 * Fetches message-page data through MessageModel and passes the unwrapped result to the attached
 * view, skipping the view call when no view is attached.
 */
package cn.garvidor.school.ui.real.controller.impl;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.AbsPresenter;
import cn.garvidor.school.ui.real.bean.HomeV2YWTBBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.controller.IMessageContract;
import cn.garvidor.school.ui.real.model.MessageModel;

import java.util.List;
import java.util.Map;

public class MessageContractImpl extends AbsPresenter<IMessageContract.IView> implements IMessageContract.Presenter {

    private MessageModel mMessageModel;

    @Override
    protected void init() {
        mMessageModel = new MessageModel();
    }

    @Override
    public void getMessageBlockData(String appName, String orderField, String sortType, String filterField, String moduleId) {
        // The order, sort and filter arguments go to the model unchanged; the view receives only
        // the response's item list, not the whole bean.
        mMessageModel.getMessageBlockData(appName, orderField, sortType, filterField, moduleId, new AbsObserver<HomeV2YWTBBean>(getView()) {
            @Override
            protected void onSuccess(HomeV2YWTBBean response) {
                super.onSuccess(response);
                if (getView() != null) {
                    getView().getMessageBlockDataSuccess(response.getItemList());
                }
            }
        });
    }

    @Override
    public void getMessageOtherData(String moduleId) {
        mMessageModel.getMessageOtherData(moduleId, new AbsObserver<Map<String,List<ModuleBean>>>(getView()) {
            @Override
            protected void onSuccess(Map<String,List<ModuleBean>> bean) {
                super.onSuccess(bean);
                if (getView() !=null) {
                    // The response is a map of lists and only its "data" entry is used; if that
                    // key is missing, Map.get yields null and the view receives null.
                    getView().getMessageOtherDataSuccess(bean.get("data"));
                }
            }
        });
    }
}
