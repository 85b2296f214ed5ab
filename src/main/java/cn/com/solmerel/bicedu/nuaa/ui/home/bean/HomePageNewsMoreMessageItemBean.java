package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

/**
 * 消息中心"消息"列表的一条：标题、时间、类型（1 有内容）、内容、链接、附加信息（金额、明细）
 */
public class HomePageNewsMoreMessageItemBean {

    /**
     * Unlike the discover beans, these getters return null for missing strings; callers must
     * check.
     */
    private String title;
    private String time;
    /**
     * Stays 0 when the key is missing.
     */
    private int type;
    private String content;
    private String url;
    private HomePageMessageExtraBean extra;

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public HomePageMessageExtraBean getExtra() {
        return extra;
    }
}
