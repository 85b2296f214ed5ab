/*
 * Holds the whole home page response as parsed by Gson: banners, function cards, the full module
 * list, a notice, version info, message counts, upcoming schedule entries and an action list.
 * Fields without a SerializedName annotation take their JSON key from the field name. downLoad,
 * versionInfoBean, homepageNewsCountBean, scheduleList and actionList are mapped to the keys named
 * in their annotations. String getters and setters turn null into an empty string, but list and
 * bean getters return the stored reference as is, so callers must expect null when the server
 * omits a key.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页数据结构
 */
public class HomepageBean implements Serializable {

    @SerializedName("download")
    private String downLoad;//App下载地址
	private String andVer;//App版本信息

    private ArrayList<HomepageBannerBean> bannerList; //展示数据，banner-轮播图，cardList分组数据
    private ArrayList<HomepageCardBean> cardList;

    private ArrayList<HomepageCardBean> moreList;//其他功能列表

    /**
     * Typed as Object, so Gson fills it with whatever generic structure the JSON holds, and
     * callers must inspect or cast it.
     */
    private Object user;//用户信息

    private Object newsList;//新闻列表

    private HomepageNoticeBean notice;//公告

    private ArrayList<HomepageModuleBean> moduleList;//全部功能列表

    @SerializedName("versionInfo")
    private VersionInfoBean versionInfoBean;

    public HomepageNewsCountBean getHomepageNewsCountBean() {
        return homepageNewsCountBean;
    }

    public void setHomepageNewsCountBean(HomepageNewsCountBean homepageNewsCountBean) {
        this.homepageNewsCountBean = homepageNewsCountBean;
    }

    @SerializedName("count")
    private HomepageNewsCountBean homepageNewsCountBean;//消息通知数量

    @SerializedName("scheduleList")
    private List<HomepageScheduleBean> scheduleList;//下一个课程

    @SerializedName("actionList")
    private List<HomepageActionBean> actionList;

    /**
     * Returns an empty string instead of null, so the result may be a String or whatever Gson
     * built for the key; callers cannot assume one type.
     */
    public Object getNewsList() {
        return newsList == null ? "" : newsList;
    }

    public void setNewsList(Object newsList) {
        this.newsList = newsList == null ? "" : newsList;
    }

    public HomepageNoticeBean getNotice() {
        return notice;
    }

    public void setNotice(HomepageNoticeBean notice) {
        this.notice = notice;
    }

    public String getAndVer() {
        return andVer == null ? "" : andVer;
    }

    public void setAndVer(String andVer) {
        this.andVer = andVer == null ? "" : andVer;
    }

    public String getDownLoad() {
        return downLoad == null ? "" : downLoad;
    }

    public void setDownLoad(String downLoad) {
        this.downLoad = downLoad == null ? "" : downLoad;
    }

    /**
     * Extra function cards kept apart from cardList, both using the same HomepageCardBean shape.
     */
    public ArrayList<HomepageCardBean> getMoreList() {
        return moreList;
    }

    public void setMoreList(ArrayList<HomepageCardBean> moreList) {
        this.moreList = moreList;
    }

    public ArrayList<HomepageBannerBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(ArrayList<HomepageBannerBean> bannerList) {
        this.bannerList = bannerList;
    }

    public ArrayList<HomepageCardBean> getCardList() {
        return cardList;
    }

    public void setCardList(ArrayList<HomepageCardBean> cardList) {
        this.cardList = cardList;
    }

    public ArrayList<HomepageModuleBean> getModuleList() {
        return moduleList;
    }

    public void setModuleList(ArrayList<HomepageModuleBean> moduleList) {
        this.moduleList = moduleList;
    }

    public Object getUser() {
        return user;
    }

    public void setUser(Object user) {
        this.user = user;
    }

    public VersionInfoBean getVersionInfoBean() {
        return versionInfoBean;
    }

    public void setVersionInfoBean(VersionInfoBean versionInfoBean) {
        this.versionInfoBean = versionInfoBean;
    }

    public List<HomepageScheduleBean> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<HomepageScheduleBean> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public List<HomepageActionBean> getActionList() {
        return actionList;
    }

    public void setActionList(List<HomepageActionBean> actionList) {
        this.actionList = actionList;
    }
}
