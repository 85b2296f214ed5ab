/*
 * Gson-mapped page of messages holding the page number, the "count" value and the list of
 * NewsBlockMessageItemBean entries; toString renders it back as JSON.
 */
package cn.garvidor.school.ui.real.bean.block;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的一页：页码、总数和列表
 */
public class NewsBlockMessageBean {

    @SerializedName("page")
    private int page;
    @SerializedName("count")
    private int count;
    @SerializedName("list")
    private List<NewsBlockMessageItemBean> contentList;

    public NewsBlockMessageBean() {
    }

    /**
     * page and count are primitive ints, so a response missing either key reads as 0 rather than
     * null.
     */
    public int getPage() {
        return page;
    }

    public int getCount() {
        return count;
    }

    /**
     * An absent list becomes a fresh empty list on each call.
     */
    public List<NewsBlockMessageItemBean> getContentList() {
        return contentList == null ? new ArrayList<>() : contentList;
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
