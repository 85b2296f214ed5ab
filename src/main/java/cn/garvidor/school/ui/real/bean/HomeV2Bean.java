/*
 * Aggregates the home screen payload that Gson builds from one JSON object: module, more, banner,
 * hot and common lists, an action group, yqfk data, news columns, version info, the user's login
 * data and app contacts. List getters and getVersionInfo substitute fresh empty values when a key
 * was missing, but getYqfkBean, getActionList and getLoginSuccessBean return null in that case.
 * The whole tree can be passed as a Parcelable; writeToParcel and the parcel constructor must list
 * the eleven fields in the same order with matching element creators.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeV2Bean implements Parcelable {
    @SerializedName("moduleList")
    private List<ModuleBean> moduleList;
    @SerializedName("moreList")
    private List<MoreBean> moreList;
    @SerializedName("bannerList")
    private List<BannerBean> bannerList;
    /**
     * Despite its name, this holds a single HomeV2ActionBean object; the actual list of items sits
     * inside it.
     */
    @SerializedName("actionList")
    private HomeV2ActionBean actionList;
    @SerializedName("hotList")
    private List<ModuleBean> hotList;
    @SerializedName("yqfkData")
    private HomeV2YQFKBean yqfkBean;
    @SerializedName("commonList")
    private List<ModuleBean> commonList;
    @SerializedName("newsColumns")
    private List<HomeV2NewsBean> newsList;
    @SerializedName("versionInfo")
    private VersionInfoBean versionInfo;
    @SerializedName("user")
    private LoginSuccessBean loginSuccessBean;
    @SerializedName("appContact")
    private List<AppContactBean> appContactList;

    public List<ModuleBean> getModuleList() {
        return moduleList == null ? new ArrayList<>() : moduleList;
    }

    /**
     * Returns this so calls can be chained; the other setters return void.
     */
    public HomeV2Bean setModuleList(List<ModuleBean> moduleList) {
        this.moduleList = moduleList;
        return this;
    }

    public List<BannerBean> getBannerList() {
        return bannerList == null ? new ArrayList<>() : bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public List<ModuleBean> getHotList() {
        return hotList == null ? new ArrayList<>() : hotList;
    }

    public void setHotList(List<ModuleBean> hotList) {
        this.hotList = hotList;
    }

    /**
     * May return null when yqfkData was absent, unlike the list getters.
     */
    public HomeV2YQFKBean getYqfkBean() {
        return yqfkBean;
    }

    public void setYqfkBean(HomeV2YQFKBean yqfkBean) {
        this.yqfkBean = yqfkBean;
    }

    public List<ModuleBean> getCommonList() {
        return commonList == null ? new ArrayList<>() : commonList;
    }

    public void setCommonList(List<ModuleBean> commonList) {
        this.commonList = commonList;
    }

    public List<HomeV2NewsBean> getNewsList() {
        return newsList == null ? new ArrayList<>() : newsList;
    }

    public void setNewsList(List<HomeV2NewsBean> newsList) {
        this.newsList = newsList;
    }

    /**
     * A missing versionInfo yields a new empty VersionInfoBean on each call; it is not stored, so
     * changes made to it are lost.
     */
    public VersionInfoBean getVersionInfo() {
        return versionInfo == null ? new VersionInfoBean() : versionInfo;
    }

    public void setVersionInfo(VersionInfoBean versionInfo) {
        this.versionInfo = versionInfo;
    }

    public LoginSuccessBean getLoginSuccessBean() {
        return loginSuccessBean;
    }

    public void setLoginSuccessBean(LoginSuccessBean loginSuccessBean) {
        this.loginSuccessBean = loginSuccessBean;
    }

    public List<MoreBean> getMoreList() {
        return moreList == null ? new ArrayList<>() : moreList;
    }

    public void setMoreList(List<MoreBean> moreList) {
        this.moreList = moreList;
    }

    /**
     * Returns null when the actionList key was absent.
     */
    public HomeV2ActionBean getActionList() {
        return actionList;
    }

    public void setActionList(HomeV2ActionBean actionList) {
        this.actionList = actionList;
    }

    public List<AppContactBean> getAppContactList() {
        return appContactList == null ? new ArrayList<>() : appContactList;
    }

    public void setAppContactList(List<AppContactBean> appContactList) {
        this.appContactList = appContactList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here is the wire format: lists go through writeTypedList and single objects
     * through writeParcelable with the same flags. Inserting or moving a field requires the same
     * change in the parcel constructor, or every later read picks up the wrong data.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.moduleList);
        dest.writeTypedList(this.moreList);
        dest.writeTypedList(this.bannerList);
        dest.writeParcelable(this.actionList, flags);
        dest.writeTypedList(this.hotList);
        dest.writeParcelable(this.yqfkBean, flags);
        dest.writeTypedList(this.commonList);
        dest.writeTypedList(this.newsList);
        dest.writeParcelable(this.versionInfo, flags);
        dest.writeParcelable(this.loginSuccessBean, flags);
        dest.writeTypedList(this.appContactList);
    }

    public HomeV2Bean() {
    }

    protected HomeV2Bean(Parcel in) {
        // Reads mirror writeToParcel one to one. moduleList, hotList and commonList all use
        // ModuleBean.CREATOR because they share the element type.
        this.moduleList = in.createTypedArrayList(ModuleBean.CREATOR);
        this.moreList = in.createTypedArrayList(MoreBean.CREATOR);
        this.bannerList = in.createTypedArrayList(BannerBean.CREATOR);
        // The class loader of the expected type resolves the class name that writeParcelable
        // stored; a null written there reads back as null.
        this.actionList = in.readParcelable(HomeV2ActionBean.class.getClassLoader());
        this.hotList = in.createTypedArrayList(ModuleBean.CREATOR);
        this.yqfkBean = in.readParcelable(HomeV2YQFKBean.class.getClassLoader());
        this.commonList = in.createTypedArrayList(ModuleBean.CREATOR);
        this.newsList = in.createTypedArrayList(HomeV2NewsBean.CREATOR);
        this.versionInfo = in.readParcelable(VersionInfoBean.class.getClassLoader());
        this.loginSuccessBean = in.readParcelable(LoginSuccessBean.class.getClassLoader());
        this.appContactList = in.createTypedArrayList(AppContactBean.CREATOR);
    }

    public static final Parcelable.Creator<HomeV2Bean> CREATOR = new Parcelable.Creator<HomeV2Bean>() {
        @Override
        public HomeV2Bean createFromParcel(Parcel source) {
            return new HomeV2Bean(source);
        }

        @Override
        public HomeV2Bean[] newArray(int size) {
            return new HomeV2Bean[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
