/*
 * Presenter that fetches the app setting through SystemInfoModel, stores it in the system setting
 * held by mDataManager, and then passes it to the view if a view is still attached.
 */
package cn.garvidor.school.ui.real.controller.impl;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.AbsPresenter;
import cn.garvidor.school.ui.real.beanv2.AppSettingBean;
import cn.garvidor.school.ui.real.controller.ISystemInfoContract;
import cn.garvidor.school.ui.real.model.SystemInfoModel;

public class SystemInfoContractImpl extends AbsPresenter<ISystemInfoContract.IView>
        implements ISystemInfoContract.Presenter {
    private SystemInfoModel mSystemInfoModel;

    @Override
    protected void init() {
        mSystemInfoModel = new SystemInfoModel();
    }

    @Override
    public void getAppSetting() {
        mSystemInfoModel.getAppSetting(new AbsObserver<AppSettingBean>(getView()) {
            @Override
            protected void onSuccess(AppSettingBean appSettingBean) {
                super.onSuccess(appSettingBean);
                // The current system setting is read, given the new app setting, and written back.
                // This happens before the view check, so the stored setting is updated even when
                // no view is attached.
                mDataManager.setSystemSetting(mDataManager.getSystemSetting().setAppSetting(appSettingBean));
                if (getView() != null) {
                    getView().getAppSettingSuccess(appSettingBean);
                }
            }
        });
    }
}
