/*
 * A news item read from JSON by Gson, with title, description, color, link, time, source, image
 * and rate all kept as text. Every getter and setter swaps null for "", so list code can bind any
 * field without null checks.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomePageNewsMoreMineItemBean implements Serializable{
    @SerializedName("title")
    private String title;
    @SerializedName("desc")
    private String desc;
    /**
     * Kept as the raw JSON string; nothing here checks that it is a valid color.
     */
    @SerializedName("color")
    private String color;
    @SerializedName("url")
    private String url;
    /**
     * Stored as sent; no date parsing or formatting happens here.
     */
    @SerializedName("time")
    private String time;
    @SerializedName("source")
    private String source;
    @SerializedName("image")
    private String image;
    /**
     * Also raw text; no number parsing happens in this class.
     */
    @SerializedName("rate")
    private String rate;

    public String getTitle() {
        return null == title ? "" : title;
    }

    public void setTitle(String title) {
        this.title = null == title ? "" : title;
    }

    public String getDesc() {
        return null == desc ? "" : desc;
    }

    public void setDesc(String desc) {
        this.desc = null == desc ? "" : desc;
    }

    public String getUrl() {
        return null == url ? "" : url;
    }

    public void setUrl(String url) {
        this.url = null == url ? "" : url;
    }

    public String getTime() {
        return null == time ? "" : time;
    }

    public void setTime(String time) {
        this.time = null == time ? "" : time;
    }

    public String getSource() {
        return null == source ? "" : source;
    }

    public void setSource(String source) {
        this.source = null == source ? "" : source;
    }

    public String getColor() {
        return  null == color ? "" : color;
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

    public String getRate() {
        return null == rate ? "" : rate;
    }

    public void setRate(String rate) {
        this.rate = null == rate ? "" : rate;
    }
}
