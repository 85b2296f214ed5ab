/*
 * Minimal contract: getAppSetting requests the app setting and the view receives it as an
 * AppSettingBean through getAppSettingSuccess. Both are optional no-op defaults.
 */
package cn.garvidor.school.ui.real.controller;

import cn.garvidor.school.common.IBasePresenter;
import cn.garvidor.school.common.IBaseView;
import cn.garvidor.school.ui.real.beanv2.AppSettingBean;

public interface ISystemInfoContract {
    interface IView extends IBaseView {
        default void getAppSettingSuccess(AppSettingBean bean) {
        }
    }


    interface Presenter extends IBasePresenter<IView> {
        default void getAppSetting() {
        }
    }
}
