/*
 * Gathers app-wide settings into one Parcelable bean: the theme, the home menu list, the splash
 * banner, the version code, app settings and the ad display date. Setters return this so calls can
 * be chained, and most of them replace null with an empty default. Getters return a fresh default
 * object while a field is still null, without storing it.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.ui.real.beanv2.AppSettingBean;

import java.util.ArrayList;
import java.util.List;

public class SystemInfoBean implements Parcelable {
    //app主题配色
    private AppThemeBean appThemeBean;
    //首页列表数据
    private List<ModuleBean> homeMenuBeanList;

    private SplashBannerBean splashBannerBean;//开屏图片
    //版本号
    private int versionCode;
    //app设置
    private AppSettingBean appSetting;
    //首页广告的展示日期
    private String showAdDate;

    /**
     * versionCode starts at 1 rather than 0; every other field stays null until it is set or
     * unparcelled.
     */
    public SystemInfoBean() {
        setVersionCode(1);
    }

    /**
     * The default AppThemeBean returned here is not stored, so changes made to it are lost; store
     * it through setAppThemeBean.
     */
    public AppThemeBean getAppThemeBean() {
        return appThemeBean == null ? new AppThemeBean() : appThemeBean;
    }

    public SystemInfoBean setAppThemeBean(AppThemeBean appTheme) {
        this.appThemeBean = appTheme == null ? new AppThemeBean() : appTheme;
        return this;
    }

    public List<ModuleBean> getHomeMenuBeanList() {
        return homeMenuBeanList == null ? new ArrayList<>(0) : homeMenuBeanList;
    }

    public SystemInfoBean setHomeMenuBeanList(List<ModuleBean> homeMenuBeanList) {
        this.homeMenuBeanList = homeMenuBeanList == null ? new ArrayList<>(0) : homeMenuBeanList;
        return this;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public SystemInfoBean setVersionCode(int versionCode) {
        this.versionCode = versionCode;
        return this;
    }

    public SplashBannerBean getSplashBannerBean() {
        return splashBannerBean == null ? new SplashBannerBean() : splashBannerBean;
    }

    public SystemInfoBean setSplashBannerBean(SplashBannerBean splashBannerBean) {
        this.splashBannerBean = splashBannerBean == null ? new SplashBannerBean() : splashBannerBean;
        return this;
    }

    public AppSettingBean getAppSetting() {
        return appSetting == null ? new AppSettingBean() : appSetting;
    }

    /**
     * Unlike the other setters, this stores null as given, and getAppSetting then builds a new
     * AppSettingBean on every call.
     */
    public SystemInfoBean setAppSetting(AppSettingBean appSetting) {
        this.appSetting = appSetting;
        return this;
    }

    public String getShowAdDate() {
        return showAdDate == null ? "" : showAdDate;
    }

    public SystemInfoBean setShowAdDate(String showAdDate) {
        this.showAdDate = showAdDate == null ? "" : showAdDate;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.appThemeBean, flags);
        dest.writeTypedList(this.homeMenuBeanList);
        dest.writeParcelable(this.splashBannerBean, flags);
        dest.writeInt(this.versionCode);
        dest.writeParcelable(this.appSetting, flags);
        dest.writeString(this.showAdDate);
    }

    protected SystemInfoBean(Parcel in) {
        // Each nested bean is read with its own class's loader so that its CREATOR can be found.
        this.appThemeBean = in.readParcelable(AppThemeBean.class.getClassLoader());
        this.homeMenuBeanList = in.createTypedArrayList(ModuleBean.CREATOR);
        this.splashBannerBean = in.readParcelable(SplashBannerBean.class.getClassLoader());
        this.versionCode = in.readInt();
        this.appSetting = in.readParcelable(AppSettingBean.class.getClassLoader());
        this.showAdDate = in.readString();
    }

    public static final Parcelable.Creator<SystemInfoBean> CREATOR = new Parcelable.Creator<SystemInfoBean>() {
        @Override
        public SystemInfoBean createFromParcel(Parcel source) {
            return new SystemInfoBean(source);
        }

        @Override
        public SystemInfoBean[] newArray(int size) {
            return new SystemInfoBean[size];
        }
    };
}
