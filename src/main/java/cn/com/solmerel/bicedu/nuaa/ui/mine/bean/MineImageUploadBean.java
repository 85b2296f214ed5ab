/*
 * Carries the fields of an image upload result, all as strings, including size, width and height.
 * Gson maps the JSON key image_url to imageUrl and every other key to the field of the same name.
 * Each getter and setter turns null into an empty string, so callers never see null but cannot
 * tell a missing key from an empty value.
 */
package cn.com.solmerel.bicedu.nuaa.ui.mine.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Des:设置模块-意见反馈使用-上传图片
 */
public class MineImageUploadBean implements Serializable {

    private String url;
    private String size;
    private String title;
    private String original;
    private String width;
    private String height;
    private String state;
    /**
     * image_url is a separate key from url, and both are kept.
     */
    @SerializedName("image_url")
    private String imageUrl;

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    /**
     * The size stays as text; callers that need a number must parse it and handle the empty
     * string.
     */
    public String getSize() {
        return size == null ? "" : size;
    }

    public void setSize(String size) {
        this.size = size == null ? "" : size;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title == null ? "" : title;
    }

    public String getOriginal() {
        return original == null ? "" : original;
    }

    public void setOriginal(String original) {
        this.original = original == null ? "" : original;
    }

    /**
     * Width and height are text as well, and are empty when absent, so parsing them needs a guard.
     */
    public String getWidth() {
        return width == null ? "" : width;
    }

    public void setWidth(String width) {
        this.width = width == null ? "" : width;
    }

    public String getHeight() {
        return height == null ? "" : height;
    }

    public void setHeight(String height) {
        this.height = height == null ? "" : height;
    }

    /**
     * The upload status is text, empty when the key is absent.
     */
    public String getState() {
        return state == null ? "" : state;
    }

    public void setState(String state) {
        this.state = state == null ? "" : state;
    }

    public String getImageUrl() {
        return imageUrl == null ? "" : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl == null ? "" : imageUrl;
    }
}
