/*
 * Carries one home page notice with its image, link, title and id, read by Gson from JSON. String
 * getters and setters replace null with an empty string, so a missing notice field shows up as ""
 * rather than null.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 公告
 */
public class HomepageNoticeBean implements Serializable {
    private String image;//公告图片

    private String url;//公告地址

    private String title;//公告标题

    private String id;//公告id

    /**
     * Filled from the JSON key "is_open" and false when that key is absent.
     */
    @SerializedName("is_open")
    private boolean isOpen = false;

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image == null ? "" : image;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }
}
