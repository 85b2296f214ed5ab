/*
 * Holds the responses of the face-login requests: the open flag, a nested comparison result, a
 * candidate list, and the same login fields as LoginSuccessBean when login succeeds directly.
 * isOpen, result and list carry no SerializedName, so Gson matches them by field name. The login
 * fields accept either snake_case or camelCase keys through their alternate names. result and list
 * are replaced by empty objects when absent, but the login getters return null for missing keys.
 */
package cn.garvidor.school.ui.real.view.user.face;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 人脸登录接口（get-status / open / close / check）的返回：开关状态、比对结果、候选人列表，
 * 以及直接登录成功时的登录信息（字段同 LoginSuccessBean）。
 */
public class FaceLoginStatusBean {

    /** 1 表示已开启人脸登录 */
    private int isOpen;
    /** 比对结果：code -1 通过，1 未通过，其他为提示 */
    private FaceVerifyResultBean result;
    /** 相似的候选人；为空表示已直接登录 */
    private List<FaceVerifyFaceBean> list;

    @SerializedName("account")
    private String account;
    /**
     * Gson takes the value from "access_token" or "accessToken", whichever appears; if both
     * appear, the last one read wins.
     */
    @SerializedName(value = "access_token", alternate = {"accessToken"})
    private String accessToken;
    @SerializedName(value = "refresh_token", alternate = {"refreshToken"})
    private String refreshToken;
    @SerializedName(value = "expires_in", alternate = {"expiresIn"})
    private String expiresIn;
    @SerializedName("scope")
    private String scope;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName(value = "role_type", alternate = {"roleType"})
    private String roleType;
    @SerializedName("jzgrylb")
    private String jzgrylb;
    @SerializedName("sid")
    private String sid;
    @SerializedName(value = "allow_urls", alternate = {"allowUrls"})
    private String allowUrls;

    /**
     * Returns the int itself, not a boolean, so callers compare the value; a missing key reads as
     * 0.
     */
    public int isOpen() {
        return isOpen;
    }

    public FaceVerifyResultBean getResult() {
        return result == null ? new FaceVerifyResultBean() : result;
    }

    public List<FaceVerifyFaceBean> getList() {
        return list == null ? new ArrayList<>() : list;
    }

    /**
     * These getters return null for missing keys, unlike the empty-string getters of
     * LoginSuccessBean, so callers must handle null.
     */
    public String getAccount() {
        return account;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getScope() {
        return scope;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getRoleType() {
        return roleType;
    }

    public String getJzgrylb() {
        return jzgrylb;
    }

    public String getSid() {
        return sid;
    }

    public String getAllowUrls() {
        return allowUrls;
    }
}
