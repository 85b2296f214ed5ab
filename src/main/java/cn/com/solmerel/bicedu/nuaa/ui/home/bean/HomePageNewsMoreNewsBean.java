package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import java.util.List;

/**
 * 消息中心的一页：当前页、总数、本页条目
 */
public class HomePageNewsMoreNewsBean {

    /**
     * page and count default to 0, and data may be null.
     */
    private int page;
    private int count;
    private List<HomePageNewsMoreNewsItemBean> data;

    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    public List<HomePageNewsMoreNewsItemBean> getData() {
        return data;
    }
}
