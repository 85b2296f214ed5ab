/*
 * Holds which source the web page picked for a new card avatar, read from the JSON key
 * "replaceCardAvatarType". "1" means album and "2" means camera, and null becomes an empty string.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReplaceCardAvatarBean implements Serializable {

    public static final String REPLACE_CARD_AVATAR_TYPE_ALBUM = "1";
    public static final String REPLACE_CARD_AVATAR_TYPE_CAMERA = "2";

    @SerializedName("replaceCardAvatarType")
    private String type;

    public String getType() {
        return type == null? "" : type;
    }

    public void setType(String type) {
        this.type = type == null? "" : type;
    }
}
