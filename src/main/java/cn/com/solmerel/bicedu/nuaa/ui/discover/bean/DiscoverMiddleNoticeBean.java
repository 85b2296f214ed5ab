/*
 * Gson model of the mid-page notice with title, date and link. Each string getter swaps null for
 * an empty string, and "is_open" defaults to false when missing.
 */
package cn.com.solmerel.bicedu.nuaa.ui.discover.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 发现页中间的公告：标题、日期、链接
 */
public class DiscoverMiddleNoticeBean {

    private String title;

    private String date;

    private String url;

    @SerializedName("is_open")
    private boolean isOpen;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
