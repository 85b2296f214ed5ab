/*
 * Holds the optional news item and notice shown in the middle of the page; either getter returns
 * null when the response omits it.
 */
package cn.com.solmerel.bicedu.nuaa.ui.discover.bean;

/**
 * 发现页中间：一条新闻、一条公告（都可能没有）
 */
public class DiscoverMiddleBean {

    private DiscoverMiddleNewsBean news;

    private DiscoverMiddleNoticeBean notice;

    public DiscoverMiddleNewsBean getNews() {
        return news;
    }

    public DiscoverMiddleNoticeBean getNotice() {
        return notice;
    }
}
