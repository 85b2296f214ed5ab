/*
 * A news list item read from JSON by Gson, with every field a string; getters and setters replace
 * null with "". Two fields use names other than their JSON keys, so the Java names can change
 * without affecting parsing.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomePageNewsMoreNewsItemBean implements Serializable{
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    /**
     * Filled from the JSON key time.
     */
    @SerializedName("time")
    private String sendTime;
    /**
     * Filled from the JSON key desc.
     */
    @SerializedName("desc")
    private String content;
    @SerializedName("source")
    private String source;
    @SerializedName("url")
    private String url;
    @SerializedName("image")
    private String image;
    /**
     * Raw color string, not validated here.
     */
    @SerializedName("color")
    private String color;

    public String getId() {
        return null == id ? "" : id;
    }

    public void setId(String id) {
        this.id = null == id ? "" : id;
    }

    public String getTitle() {
        return null == title ? "" : title;
    }

    public void setTitle(String title) {
        this.title = null == title ? "" : title;
    }

    public String getSendTime() {
        return null == sendTime ? "" : sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = null == sendTime ? "" : sendTime;
    }

    public String getContent() {
        return null == content ? "" : content;
    }

    public void setContent(String content) {
        this.content = null == content ? "" : content;
    }

    public String getSource() {
        return null == source ? "" : source;
    }

    public void setSource(String source) {
        this.source = null == source ? "" : source;
    }

    public String getUrl() {
        return null == url ? "" : url;
    }

    public void setUrl(String url) {
        this.url = null == url ? "" : url;
    }

    public String getColor() {
        return null == color ? "" : color;
    }

    public void setColor(String color) {
        this.color = null == color ? "" : color;
    }

    public String getImage() {
        return null == image ? "" : image;
    }

    public void setImage(String image) {
        this.image = null == image ? "" : image;
    }
}
