/*
 * Holds two message counts, news and action, as strings; both getters and setters replace null
 * with an empty string, so callers never receive null.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import java.io.Serializable;

public class HomepageNewsCountBean implements Serializable {
    String news;
    String action;

    public String getNews() {
        return news == null?"":news;
    }

    public void setNews(String news) {
        this.news = news == null?"":news;
    }

    public String getAction() {
        return action == null? "": action;
    }

    public void setAction(String action) {
        this.action = action == null? "":action;
    }
}
