/*
 * Presenter for home-menu startup data, backed by a SystemInfoModel created in init. Menu, theme
 * and splash-banner results are written into the system setting held by the inherited
 * mDataManager. Ad data goes only to the view. getHomeMenu saves before notifying the view.
 * getAppTheme and getSplashBannerService save only while a view is attached and notify the view of
 * nothing.
 */
package cn.garvidor.school.ui.real.controller.impl;

import cn.garvidor.school.common.AbsObserver;
import cn.garvidor.school.common.AbsPresenter;
import cn.garvidor.school.ui.real.bean.AppThemeBean;
import cn.garvidor.school.ui.real.bean.HomeTabMenuBean;
import cn.garvidor.school.ui.real.bean.SplashBannerBean;
import cn.garvidor.school.ui.real.beanv2.AdDataBean;
import cn.garvidor.school.ui.real.controller.IHomeMenuContract;
import cn.garvidor.school.ui.real.model.SystemInfoModel;

public class HomeMenuContractImpl extends AbsPresenter<IHomeMenuContract.IView> implements IHomeMenuContract.Presenter {


    private SystemInfoModel mSystemInfoModel;


    @Override
    protected void init() {
        mSystemInfoModel = new SystemInfoModel();
    }

    @Override
    public void getHomeMenu() {
        mSystemInfoModel.getHomeMenu(new AbsObserver<HomeTabMenuBean>(getView()) {
            @Override
            protected void onSuccess(HomeTabMenuBean bean) {
                super.onSuccess(bean);
                // The value returned by setHomeMenuBeanList is what gets stored back through
                // setSystemSetting. This save happens even when no view is attached.
                mDataManager.setSystemSetting(mDataManager.getSystemSetting().setHomeMenuBeanList(bean.getMenuList()));
                if (HomeMenuContractImpl.this.getView() != null) {

                    // The callback carries no data, so the view can reach the new menu only
                    // through the setting saved just above.
                    HomeMenuContractImpl.this.getView().getHomeMenuSuccess();
                }
            }

        });
    }

    @Override
    public void getAppTheme() {
        mSystemInfoModel.getAppTheme(new AbsObserver<AppThemeBean>(getView()) {
            @Override
            protected void onSuccess(AppThemeBean bean) {
                super.onSuccess(bean);
                // Unlike getHomeMenu, the theme is stored only when a view is attached; with no
                // view the fetched theme is dropped.
                if (HomeMenuContractImpl.this.getView() != null) {
                    mDataManager.setSystemSetting(mDataManager.getSystemSetting().setAppThemeBean(bean));
                }
            }

        });
    }

    @Override
    public void getAdData() {
        mSystemInfoModel.getAdData(new AbsObserver<AdDataBean>(getView()) {
            @Override
            protected void onSuccess(AdDataBean bean) {
                super.onSuccess(bean);
                // Ad data is not saved into the setting; it reaches an attached view and nothing
                // else.
                if (HomeMenuContractImpl.this.getView() != null) {
                    HomeMenuContractImpl.this.getView().getAdDataSuccess(bean);
                }
            }

        });
    }

    @Override
    public void getSplashBannerService() {
        mSystemInfoModel.getStartBanner(new AbsObserver<SplashBannerBean>(getView()) {
            @Override
            protected void onSuccess(SplashBannerBean bean) {
                super.onSuccess(bean);
                // Same view-gated save as getAppTheme. ISplashContract.Presenter.getSplashBanner
                // later reads this banner back from the system setting.
                if (HomeMenuContractImpl.this.getView() != null) {
                    mDataManager.setSystemSetting(mDataManager.getSystemSetting().setSplashBannerBean(bean));
                }
            }
        });
    }
}
