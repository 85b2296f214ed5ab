/*
 * Holds one news item parsed by Gson from JSON, with each field mapped from its JSON key, and can
 * be written with Java serialization. Every getter and setter turns null into an empty string, so
 * callers always receive a non-null value. Gson fills the fields directly, so a missing key leaves
 * a field null until its getter converts it.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 功能描述：首页资讯Bean
 */
public class HomePageNewsMoreSingleBean implements Serializable {

    @SerializedName("id")
    private String id; // ID
    @SerializedName("title")
    private String title; // 标题
    @SerializedName("source")
    private String source; // 来源
    /**
     * The JSON key "time" fills sendTime.
     */
    @SerializedName("time")
    private String sendTime; // 时间
    /**
     * The JSON key "desc" fills content, which is shown as the item's body text.
     */
    @SerializedName("desc")
    private String content; // 描述
    @SerializedName("url")
    private String url; // 链接
    /**
     * The color string the news adapter passes to Color.parseColor for the source text.
     */
    @SerializedName("color")
    private String color; // 来源颜色
    /**
     * The image URL for the source icon; it is empty when no icon is given.
     */
    @SerializedName("image")
    private String image; // 图片

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getSendTime() {
        return sendTime == null ? "" : sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime == null ? "" : sendTime;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    public String getColor() {
        return color == null ? "" : color;
    }

    public void setColor(String color) {
        this.color = color == null ? "" : color;
    }

    public String getImage() {
        return image == null ? "" : image;
    }

    public void setImage(String image) {
        this.image = image == null ? "" : image;
    }

}
