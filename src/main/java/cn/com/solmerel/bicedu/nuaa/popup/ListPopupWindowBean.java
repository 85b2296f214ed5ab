/*
 * Holds one popup list entry with an image URL, text, a red-dot flag and an intent string, which
 * Gson reads and writes under the same JSON keys. The getters and setters turn null into an empty
 * string, so callers never get null through them.
 */
package cn.com.solmerel.bicedu.nuaa.popup;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ListPopupWindowBean implements Serializable {
    @SerializedName("imgUrl")
    private String imgUrl;
    @SerializedName("content")
    private String content;
    @SerializedName("isDot")
    private boolean isDot = false;//是否显示小红点
    @SerializedName("intent")
    private String intent;//类名

    public String getImgUrl() {
        return imgUrl == null ? "" : imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl == null ? "" : imgUrl;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
    }

    public boolean isDot() {
        return isDot;
    }

    public void setDot(boolean dot) {
        isDot = dot;
    }

    public String getIntent() {
        return intent == null ? "" : intent;
    }

    public void setIntent(String intent) {
        this.intent = intent == null ? "" : intent;
    }

    /**
     * Prints the raw fields, so a value that is still null, such as one Gson left unset, shows as
     * null here, unlike in the getters.
     */
    @Override
    public String toString() {
        return "{" +
                "imgUrl='" + imgUrl + '\'' +
                ", content='" + content + '\'' +
                ", isDot=" + isDot +
                ", intent='" + intent + '\'' +
                '}';
    }
}
