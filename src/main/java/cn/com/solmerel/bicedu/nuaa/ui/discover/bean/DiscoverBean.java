/*
 * Gson target for the discover page response: the "app", "mid" and "third" keys fill the top list,
 * the middle news and notice block, and the bottom list. Any absent key leaves its field null, so
 * each getter's result must be checked.
 */
package cn.com.solmerel.bicedu.nuaa.ui.discover.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 发现页数据（app/wap/find/index）：顶部应用 app、中间新闻/公告 mid、底部第三方应用 third
 */
public class DiscoverBean {

    @SerializedName("app")
    private List<DiscoverTopBean> topBeans;

    @SerializedName("mid")
    private DiscoverMiddleBean discoverMiddleBean;

    @SerializedName("third")
    private List<DiscoverBottomBean> bottomBeans;

    public List<DiscoverTopBean> getTopBeans() {
        return topBeans;
    }

    public DiscoverMiddleBean getDiscoverMiddleBean() {
        return discoverMiddleBean;
    }

    public List<DiscoverBottomBean> getBottomBeans() {
        return bottomBeans;
    }
}
