/*
 * Carries home-page data. Gson fills it from JSON keys matching the field names, DataManager
 * stores it in Hawk, and Parcelable lets it pass between Android components. Getters treat absent
 * values differently: cardList and moduleList are replaced by an empty list kept in the field,
 * while count, versionInfo and the user bean return a fresh default on each call without keeping
 * it. notice becomes an empty string, and the remaining lists may return null.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据
 */
public class HomeBean implements Parcelable {

    @SerializedName("cardList")
    private List<CardBean> cardList;
    @SerializedName("bannerList")
    private List<BannerBean> bannerList;
    @SerializedName("moduleList")
    private List<ModuleBean> moduleList;
    @SerializedName("moreList")
    private List<MoreBean> moreList;
    @SerializedName("newsList")
    private List<String> newsList;
    @SerializedName("notice")
    private String notice;
    @SerializedName("scheduleList")
    private List<String> scheduleList;
    @SerializedName("actionList")
    private List<String> actionList;
    @SerializedName("count")
    private CountBean count;
    @SerializedName("versionInfo")
    private VersionInfoBean versionInfo;
    /**
     * The JSON key user maps to a field with a different name.
     */
    @SerializedName("user")
    private LoginSuccessBean loginSuccessBean;

    public List<CardBean> getCardList() {
        // The empty list is kept in the field, so items added to the returned list stay in the
        // bean.
        if (cardList == null) {
            cardList = new ArrayList<>();
        }
        return cardList;
    }

    public void setCardList(List<CardBean> cardList) {
        this.cardList = cardList;
    }

    public List<BannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<BannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public List<ModuleBean> getModuleList() {
        if (moduleList == null) {
            moduleList = new ArrayList<>();
        }
        return moduleList;
    }

    /**
     * Returns this so the call can be chained.
     */
    public HomeBean setModuleList(List<ModuleBean> moduleList) {
        this.moduleList = moduleList;
        return this;
    }

    public List<MoreBean> getMoreList() {
        return moreList;
    }

    public void setMoreList(List<MoreBean> moreList) {
        this.moreList = moreList;
    }

    public List<String> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<String> newsList) {
        this.newsList = newsList;
    }

    public String getNotice() {
        return notice == null ? "" : notice;
    }

    public void setNotice(String notice) {
        this.notice = notice == null ? "" : notice;
    }

    public List<String> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<String> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public List<String> getActionList() {
        return actionList;
    }

    public void setActionList(List<String> actionList) {
        this.actionList = actionList;
    }

    public CountBean getCount() {
        // When count is null, a new CountBean is returned on each call and never stored, so
        // changes made to it are lost unless passed back through setCount. versionInfo and the
        // user bean behave the same way.
        return count == null ? new CountBean() : count;
    }

    public void setCount(CountBean count) {
        this.count = count;
    }

    public VersionInfoBean getVersionInfo() {
        return versionInfo == null ? new VersionInfoBean() : versionInfo;
    }

    public void setVersionInfo(VersionInfoBean versionInfo) {
        this.versionInfo = versionInfo;
    }


    public LoginSuccessBean getLoginSuccessBean() {
        return loginSuccessBean == null ? new LoginSuccessBean() : loginSuccessBean;
    }

    public void setLoginSuccessBean(LoginSuccessBean loginSuccessBean) {
        this.loginSuccessBean = loginSuccessBean;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the Parcel constructor exactly, because a Parcel holds no
        // field names. A new field has to go at the same position in both. A null list is written
        // as a marker that createTypedArrayList reads back as null.
        dest.writeTypedList(this.cardList);
        dest.writeTypedList(this.bannerList);
        dest.writeTypedList(this.moduleList);
        dest.writeTypedList(this.moreList);
        dest.writeStringList(this.newsList);
        dest.writeString(this.notice);
        dest.writeStringList(this.scheduleList);
        dest.writeStringList(this.actionList);
        // writeParcelable records the class name, and the constructor rebuilds each object with
        // that class's loader. A null value is written as null and comes back as null.
        dest.writeParcelable(this.count, flags);
        dest.writeParcelable(this.versionInfo, flags);
        dest.writeParcelable(this.loginSuccessBean, flags);
    }

    public HomeBean() {
    }

    /**
     * Reads the fields in the same order that writeToParcel wrote them.
     */
    protected HomeBean(Parcel in) {
        this.cardList = in.createTypedArrayList(CardBean.CREATOR);
        this.bannerList = in.createTypedArrayList(BannerBean.CREATOR);
        this.moduleList = in.createTypedArrayList(ModuleBean.CREATOR);
        this.moreList = in.createTypedArrayList(MoreBean.CREATOR);
        this.newsList = in.createStringArrayList();
        this.notice = in.readString();
        this.scheduleList = in.createStringArrayList();
        this.actionList = in.createStringArrayList();
        this.count = in.readParcelable(CountBean.class.getClassLoader());
        this.versionInfo = in.readParcelable(VersionInfoBean.class.getClassLoader());
        this.loginSuccessBean = in.readParcelable(LoginSuccessBean.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field to rebuild a HomeBean, or an array of them, from
     * a Parcel.
     */
    public static final Parcelable.Creator<HomeBean> CREATOR = new Parcelable.Creator<HomeBean>() {
        @Override
        public HomeBean createFromParcel(Parcel source) {
            return new HomeBean(source);
        }

        @Override
        public HomeBean[] newArray(int size) {
            return new HomeBean[size];
        }
    };
}
