/*
 * Holds the result of a feedback upload as Gson-mapped strings, with the JSON field image_url
 * bound to imageUrl and the others matched by field name. Every getter and setter turns null into
 * an empty string, so callers can use the values directly.
 */
package cn.garvidor.school.ui.real.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Feedback upload result Bean
 */
public class FeedbackUploadBean implements Serializable {

    /**
     * Only this field needs SerializedName, because its JSON name differs from the Java field
     * name.
     */
    @SerializedName("image_url")
    private String imageUrl;
    private String url;
    private String size;
    private String title;
    private String original;
    private String width;
    private String height;
    private String state;

    /**
     * The read-side null check also covers values that Gson set straight on the field by
     * reflection, which bypass the setter.
     */
    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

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
