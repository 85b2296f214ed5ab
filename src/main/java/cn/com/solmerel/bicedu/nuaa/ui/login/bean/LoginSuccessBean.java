package cn.com.solmerel.bicedu.nuaa.ui.login.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 登录（a_app/api/login/index）成功的应答：令牌、刷新令牌、姓名、头像
 */
public class LoginSuccessBean {

    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    private String name;
    private String avatar;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
