/*
 * Decides whether this is a new install by comparing the stored version code with a fixed value,
 * and reports the first install to the server before storing that value.
 */
package cn.garvidor.school.ui.real.controller.impl;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.AbsPresenter;
import cn.garvidor.school.http.pojo.EmptyBean;
import cn.garvidor.school.ui.real.controller.ISplashContract;
import cn.garvidor.school.ui.real.model.SystemInfoModel;

public class SplashContractImpl extends AbsPresenter<ISplashContract.IView> implements ISplashContract.Presenter {

    private SystemInfoModel mSystemInfoModel;

    @Override
    protected void init() {
        mSystemInfoModel = new SystemInfoModel();
    }

    @Override
    public boolean isNewInstall() {
        // Returns true until setFirstInstall succeeds and stores 250722 as the version code.
        return 250722 != mDataManager.getSystemSetting().getVersionCode();
    }

    @Override
    public void setFirstInstall() {
        mSystemInfoModel.setFirstInstall(new AbsObserver<EmptyBean>(getView(), true, true) {
            @Override
            protected void onSuccess() {
                super.onSuccess();
                if (getView() != null) {
                    // 存储版本
                    mDataManager.setSystemSetting(mDataManager.getSystemSetting().setVersionCode(250722));
                    getView().setFirstInstallSuccess();
                }
            }
        });
    }
}
