/*
 * Gson target for a JSON object whose access_token key fills one field; the accessors turn null
 * into "".
 */
package cn.garvidor.school.ui.real.bean;

import com.google.gson.annotations.SerializedName;

public class AvatarAccessTokenBean {

    @SerializedName("access_token")
    private String accessToken;

    public String getAccessToken() {
        return null == accessToken ? "" : accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = null == accessToken ? "" : accessToken;
    }
}
