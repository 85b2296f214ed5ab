/*
 * Collects the app version, the device id and type, the system version and the account, together
 * with a list of UploadAccessApplicationLogBean entries. toString turns the whole bean, list
 * included, into JSON through the shared Gson instance, and the bean can also move between
 * components as a Parcelable.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import java.util.List;

/**
 * No field carries a SerializedName, so JSON keys come from the field names and the Gson settings,
 * not from the snake_case keys listed in the comment below.
 */
public class UploadAccessApplicationBean implements Parcelable {

    /**
     * 日志访问基本信息
     * app_version :
     * device_id :
     * device_type : android
     * log : []
     * system_version :
     * user_account :
     */

    private String appVersion;
    private String deviceId;
    private String deviceType;
    private List<UploadAccessApplicationLogBean> log;
    private String sysVersion;
    private String account;

    /**
     * Every field starts as null, but the string getters return empty strings until a value is
     * set.
     */
    public UploadAccessApplicationBean() {
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }

    public String getAppVersion() {
        return appVersion == null ? "" : appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion == null ? "" : appVersion;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    public String getDeviceType() {
        return deviceType == null ? "" : deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType == null ? "" : deviceType;
    }

    /**
     * The log list is returned as is, so it is null until setLog is called or the bean is
     * unparcelled with a list; check for null before iterating.
     */
    public List<UploadAccessApplicationLogBean> getLog() {
        return log;
    }

    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * show up here.
     */
    public void setLog(List<UploadAccessApplicationLogBean> log) {
        this.log = log;
    }

    public String getSysVersion() {
        return sysVersion == null ? "" : sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        this.sysVersion = sysVersion == null ? "" : sysVersion;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        this.account = account == null ? "" : account;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.appVersion);
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceType);
        dest.writeTypedList(this.log);
        dest.writeString(this.sysVersion);
        dest.writeString(this.account);
    }

    protected UploadAccessApplicationBean(Parcel in) {
        this.appVersion = in.readString();
        this.deviceId = in.readString();
        this.deviceType = in.readString();
        this.log = in.createTypedArrayList(UploadAccessApplicationLogBean.CREATOR);
        this.sysVersion = in.readString();
        this.account = in.readString();
    }

    public static final Parcelable.Creator<UploadAccessApplicationBean> CREATOR = new Parcelable.Creator<UploadAccessApplicationBean>() {
        @Override
        public UploadAccessApplicationBean createFromParcel(Parcel source) {
            return new UploadAccessApplicationBean(source);
        }

        @Override
        public UploadAccessApplicationBean[] newArray(int size) {
            return new UploadAccessApplicationBean[size];
        }
    };
}
