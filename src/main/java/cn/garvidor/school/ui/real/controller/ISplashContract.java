/*
 * Contract for the splash screen. The presenter records first install, reports whether this is a
 * new install and loads the app theme. The splash banner is read directly from the system setting
 * in DataManager instead of being fetched.
 */
package cn.garvidor.school.ui.real.controller;

import cn.garvidor.school.common.IBasePresenter;
import cn.garvidor.school.common.IBaseView;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.SplashBannerBean;

public interface ISplashContract {
    interface IView extends IBaseView {

        default void getAppThemeSuccess() {
        }

        default void setFirstInstallSuccess() {
        }
    }

    interface Presenter extends IBasePresenter<IView> {
        default void setFirstInstall() {
        }

        /**
         * Without an override every launch counts as not a new install.
         */
        default boolean isNewInstall() {
            return false;
        }

        default void getAppTheme() {
        }

        /**
         * Makes no network call. It returns the banner held in the system setting, which
         * HomeMenuContractImpl.getSplashBannerService writes on success.
         */
        default SplashBannerBean getSplashBanner() {
            return DataManager.getInstance().getSystemSetting().getSplashBannerBean();
        }
    }
}
