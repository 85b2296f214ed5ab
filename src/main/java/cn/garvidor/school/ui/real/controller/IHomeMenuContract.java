/*
 * Contract for loading the home menu, app theme, ad data and splash banner. Only menu and ad
 * results have view callbacks. Theme and banner loads report nothing to the view. All methods
 * default to no-ops.
 */
package cn.garvidor.school.ui.real.controller;

import cn.garvidor.school.common.IBasePresenter;
import cn.garvidor.school.common.IBaseView;
import cn.garvidor.school.ui.real.beanv2.AdDataBean;

public interface IHomeMenuContract {
    interface IView extends IBaseView {
        default void getHomeMenuSuccess() {
        }

        default void getAdDataSuccess(AdDataBean bean) {
        }

        default void getHomeMenuError() {

        }
    }


    interface Presenter extends IBasePresenter<IView> {
        default void getHomeMenu() {
        }

        default void getAppTheme() {
        }

        default void getAdData() {
        }

        default void getSplashBannerService() {

        }
    }
}
