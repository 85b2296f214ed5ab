package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import java.io.Serializable;

/**
 * 首页轮播图一项：图片、描述、ID、排序、链接
 */
public class HomepageBannerBean implements Serializable {

    private String img;
    private String dsc;
    private String id;
    private String sort;
    private String url;

    /**
     * Getters return "" for missing values, so the banner image list never holds null.
     */
    public String getImg() {
        return img == null ? "" : img;
    }

    public String getDsc() {
        return dsc == null ? "" : dsc;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }
}
