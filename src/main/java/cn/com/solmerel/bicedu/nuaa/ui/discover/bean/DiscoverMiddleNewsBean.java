/*
 * Gson model of the mid-page news item. The JSON "date" key fills pubDate, the string getters
 * return an empty string instead of null, and "is_open" maps to isOpen, which is false when
 * absent.
 */
package cn.com.solmerel.bicedu.nuaa.ui.discover.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 发现页中间的新闻：标题、发布日期（date）、链接
 */
public class DiscoverMiddleNewsBean {

    private String title;

    @SerializedName("date")
    private String pubDate;

    private String url;

    @SerializedName("is_open")
    private boolean isOpen;

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getPubDate() {
        return pubDate == null ? "" : pubDate;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public boolean isOpen() {
        return isOpen;
    }
}
