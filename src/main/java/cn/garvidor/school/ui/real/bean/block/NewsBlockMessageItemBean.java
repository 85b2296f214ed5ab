/*
 * Gson-mapped message entry whose string getters turn missing keys into "". Its nested Extra holds
 * a money string and a list of NewsBlockMessageItemExtraDetailsBean rows. toString renders the
 * entry back as JSON.
 */
package cn.garvidor.school.ui.real.bean.block;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息列表的一条：标题、时间、类型（1 有正文，2、3 无正文）、链接、正文和附加信息
 */
public class NewsBlockMessageItemBean {

    @SerializedName("title")
    private String title;
    @SerializedName("time")
    private String time;
    @SerializedName("type")
    private String type;
    @SerializedName("url")
    private String url;
    @SerializedName("content")
    private String content;
    @SerializedName("extra")
    private Extra extra;

    public NewsBlockMessageItemBean() {
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    /**
     * type stays a string, so callers compare it as text.
     */
    public String getType() {
        return type == null ? "" : type;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    /**
     * A missing "extra" object yields a new empty Extra, whose getMoney returns "" and getDetails
     * an empty list, so callers can chain calls without null checks. The substitute is not stored,
     * so every later call returns another new instance.
     */
    public Extra getExtra() {
        return extra == null ? new Extra() : extra;
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }

    /**
     * 消息的附加信息：金额和明细
     */
    public static class Extra {

        @SerializedName("money")
        private String money;
        @SerializedName("details")
        private List<NewsBlockMessageItemExtraDetailsBean> details;

        public Extra() {
        }

        public String getMoney() {
            return money == null ? "" : money;
        }

        /**
         * A missing details array becomes an empty list, created anew on each call.
         */
        public List<NewsBlockMessageItemExtraDetailsBean> getDetails() {
            return details == null ? new ArrayList<>() : details;
        }

    }

}
