/*
 * Carries a logged-in user's tokens and profile, filled by Gson from snake_case keys such as
 * "access_token" and "role_type", and passed between Android components as a Parcelable. String
 * getters map null to "", so a field that is absent, or that came back from a parcel as null,
 * reads as empty text. isRealTeacher combines the role and the jzgrylb value into one check.
 * Writing and reading the parcel must keep the same field order, because a Parcel stores values by
 * position.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * 登录成功返回的用户信息（登录接口的 data，首页数据的 user）
 */
public class LoginSuccessBean implements Parcelable {

    //教师角色
    public static final String ROLE_TEACHER = "teacher";

    @SerializedName("account")
    private String account;
    @SerializedName("access_token")
    private String accessToken;
    @SerializedName("refresh_token")
    private String refreshToken;
    @SerializedName("expires_in")
    private String expiresIn;
    @SerializedName("scope")
    private String scope;
    @SerializedName("name")
    private String name;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("role_type")
    private String roleType;
    @SerializedName("jzgrylb")
    private String jzgrylb;
    @SerializedName("identity")
    private String identity;
    @SerializedName("sid")
    private String sid;
    @SerializedName("allow_urls")
    private String allowUrls;
    @SerializedName("valid_str")
    private String validStr;

    public LoginSuccessBean() {
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAccessToken() {
        return accessToken == null ? "" : accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken == null ? "" : refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getExpiresIn() {
        return expiresIn == null ? "" : expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getScope() {
        return scope == null ? "" : scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar == null ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRoleType() {
        return roleType == null ? "" : roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getJzgrylb() {
        return jzgrylb == null ? "" : jzgrylb;
    }

    public void setJzgrylb(String jzgrylb) {
        this.jzgrylb = jzgrylb;
    }

    /**
     * identity and validStr have no setters, so they change only through Gson parsing or parcel
     * reading.
     */
    public String getIdentity() {
        return identity == null ? "" : identity;
    }

    public String getSid() {
        return sid == null ? "" : sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getAllowUrls() {
        return allowUrls == null ? "" : allowUrls;
    }

    public void setAllowUrls(String allowUrls) {
        this.allowUrls = allowUrls;
    }

    public String getValidStr() {
        return validStr == null ? "" : validStr;
    }

    /**
     * 是否为在编教职工（教师角色且有教职工人员类别），教职工首页第二页为 OA 办公
     */
    public boolean isRealTeacher() {
        // The role match ignores case, so "Teacher" or "TEACHER" with a non-empty jzgrylb gives
        // true. "teacher" with jzgrylb null or "" gives false, because getJzgrylb maps null to ""
        // and isEmpty then holds.
        return ROLE_TEACHER.equalsIgnoreCase(getRoleType()) && !TextUtils.isEmpty(getJzgrylb());
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Thirteen strings are written in a fixed order that the Parcel constructor reads back one
        // for one. A new field must go in at the same position in both places, or every later
        // field shifts. writeString accepts null, and the reader gets it back as null.
        dest.writeString(this.account);
        dest.writeString(this.accessToken);
        dest.writeString(this.refreshToken);
        dest.writeString(this.expiresIn);
        dest.writeString(this.scope);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.roleType);
        dest.writeString(this.jzgrylb);
        dest.writeString(this.identity);
        dest.writeString(this.sid);
        dest.writeString(this.allowUrls);
        dest.writeString(this.validStr);
    }

    /**
     * Used by CREATOR; reads the strings in exactly the order writeToParcel wrote them.
     */
    protected LoginSuccessBean(Parcel in) {
        this.account = in.readString();
        this.accessToken = in.readString();
        this.refreshToken = in.readString();
        this.expiresIn = in.readString();
        this.scope = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.roleType = in.readString();
        this.jzgrylb = in.readString();
        this.identity = in.readString();
        this.sid = in.readString();
        this.allowUrls = in.readString();
        this.validStr = in.readString();
    }

    /**
     * Lets Android rebuild the bean from a Parcel, for example when it travels in an Intent extra
     * or a Bundle.
     */
    public static final Parcelable.Creator<LoginSuccessBean> CREATOR = new Parcelable.Creator<LoginSuccessBean>() {
        @Override
        public LoginSuccessBean createFromParcel(Parcel source) {
            return new LoginSuccessBean(source);
        }

        @Override
        public LoginSuccessBean[] newArray(int size) {
            return new LoginSuccessBean[size];
        }
    };

    @Override
    public String toString() {
        // Serializes with the SerializedName keys, so the output uses names like "access_token"
        // rather than the Java field names.
        return GsonUtil.getGson().toJson(this);
    }
}
