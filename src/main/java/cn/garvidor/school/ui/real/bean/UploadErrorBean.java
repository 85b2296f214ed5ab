/*
 * Error report for upload, carrying app, device and account context plus an MD5 sign computed over
 * the concatenated field values. Each constructor fills the fields through setters, which turn
 * null into "". Each also converts the error time from milliseconds to seconds and computes sign
 * only after every signed field is set. The two shorter constructors take the app version, system
 * version, device id and account from AppConfig and DataManager. toString renders the report as
 * Gson JSON, and equals and hashCode depend only on error type, module url and error time.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.garvidor.school.http.gson.GsonUtil;
import cn.garvidor.school.other.AppConfig;
import cn.garvidor.school.utils.NuaaStringUtils;

public class UploadErrorBean implements Parcelable {

    private String appVersion;//应用的版本号
    private String deviceId;// 获取到的设备id
    private String deviceType;//android
    private String errorInfo;
    private String errorType;//错误类型
    private String sysVersion;//系统版本
    private String moduleName;
    private String moduleUrl;
    private long errorTime;//秒
    private String account;
    /**
     * Hex MD5 digest over the concatenated values; any change to a signed field after construction
     * leaves it stale.
     */
    private String sign;//MD5

    public UploadErrorBean() {
    }

    public UploadErrorBean(String appVersion, String deviceId, String deviceType, String errorInfo, String errorType, String sysVersion, String moduleName, String moduleUrl, long errorTime, String account) {
        setAppVersion(appVersion);
        setDeviceId(deviceId);
        setDeviceType(deviceType);
        setErrorInfo(errorInfo);
        setErrorType(errorType);
        setSysVersion(sysVersion);
        // An empty module name falls back to the url. For example, name "" with url "pay/index"
        // stores "pay/index" in both fields.
        setModuleName((TextUtils.isEmpty(moduleName) ? moduleUrl : moduleName));
        setModuleUrl(moduleUrl);
        // Converts milliseconds to whole seconds, for example 1700000000999 becomes 1700000000.
        setErrorTime(errorTime / 1000);
        setAccount(account);
        // The concatenation order is appVersion, deviceId, deviceType, errorInfo, errorType,
        // moduleName, sysVersion, moduleUrl, errorTime, account. This differs from the field
        // order, and changing it changes the digest. It reads the getters, so nulls contribute "".
        setSign(NuaaStringUtils.getMd5String(getAppVersion() + getDeviceId() + getDeviceType() + getErrorInfo() + getErrorType() + getModuleName() + getSysVersion() + getModuleUrl() + getErrorTime() + getAccount()));
    }

    public UploadErrorBean(String errorInfo, String errorType, String moduleName, String moduleUrl, long errorTime) {
        setAppVersion(AppConfig.getVersionName());
        setDeviceId(DataManager.getInstance().getDeviceId());
        setDeviceType("android");
        setErrorInfo(errorInfo);
        setErrorType(errorType);
        setSysVersion(AppConfig.DEVICE_RELEASE);
        setModuleName((TextUtils.isEmpty(moduleName) ? moduleUrl : moduleName));
        setModuleUrl(moduleUrl);
        setErrorTime(errorTime / 1000);
        // If no login data is stored, UserInfoBean.getLoginBean returns an empty LoginSuccessBean,
        // so the account comes from that empty object.
        setAccount(DataManager.getInstance().getUserInfo().getLoginBean().getAccount());
        setSign(NuaaStringUtils.getMd5String(getAppVersion() + getDeviceId() + getDeviceType() + getErrorInfo() + getErrorType() + getModuleName() + getSysVersion() + getModuleUrl() + getErrorTime() + getAccount()));
    }

    /**
     * Module fields are never set here, so both getters return "". The conditional in the sign
     * then picks the empty url, and both module segments add nothing to the signed string.
     */
    public UploadErrorBean(String errorInfo, String errorType, long errorTime) {
        setAppVersion(AppConfig.getVersionName());
        setDeviceId(DataManager.getInstance().getDeviceId());
        setDeviceType("android");
        setErrorInfo(errorInfo);
        setErrorType(errorType);
        setSysVersion(AppConfig.DEVICE_RELEASE);
        setErrorTime(errorTime / 1000);
        setAccount(DataManager.getInstance().getUserInfo().getLoginBean().getAccount());
        setSign(NuaaStringUtils.getMd5String(getAppVersion() + getDeviceId() + getDeviceType() + getErrorInfo() + getErrorType() + (TextUtils.isEmpty(getModuleName()) ? getModuleUrl() : getModuleName()) + getSysVersion() + getModuleUrl() + getErrorTime() + getAccount()));
    }

    @Override
    public String toString() {
        // Serializes every field, including sign, through the shared Gson instance.
        return GsonUtil.getGson().toJson(this);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadErrorBean)) return false;

        UploadErrorBean bean = (UploadErrorBean) o;

        if (getErrorTime() != bean.getErrorTime()) return false;
        if (!getErrorType().equals(bean.getErrorType())) return false;
        return getModuleUrl().equals(bean.getModuleUrl());
    }

    @Override
    public int hashCode() {
        int result = getErrorType().hashCode();
        result = 31 * result + getModuleUrl().hashCode();
        result = 31 * result + (int) (getErrorTime() ^ (getErrorTime() >>> 32));
        return result;
    }

    public String getSysVersion() {
        return sysVersion == null ? "" : sysVersion;
    }

    public void setSysVersion(String sysVersion) {
        if (sysVersion == null) {
            sysVersion = "";
        }
        this.sysVersion = sysVersion;
    }

    public String getErrorInfo() {
        return errorInfo == null ? "" : errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        if (errorInfo == null) {
            errorInfo = "";
        }
        this.errorInfo = errorInfo;
    }

    public String getErrorType() {
        return errorType == null ? "" : errorType;
    }

    public void setErrorType(String errorType) {
        if (errorType == null) {
            errorType = "";
        }
        this.errorType = errorType;
    }

    public String getModuleName() {
        return moduleName == null ? "" : moduleName;
    }

    public void setModuleName(String moduleName) {
        if (moduleName == null) {
            moduleName = "";
        }
        this.moduleName = moduleName;
    }

    public String getModuleUrl() {
        return moduleUrl == null ? "" : moduleUrl;
    }

    public void setModuleUrl(String moduleUrl) {
        if (moduleUrl == null) {
            moduleUrl = "";
        }
        this.moduleUrl = moduleUrl;
    }

    public long getErrorTime() {
        return errorTime;
    }

    public void setErrorTime(long errorTime) {
        this.errorTime = errorTime;
    }

    public String getAppVersion() {
        return appVersion == null ? "" : appVersion;
    }

    public void setAppVersion(String appVersion) {
        if (appVersion == null) {
            appVersion = "";
        }
        this.appVersion = appVersion;
    }

    public String getDeviceId() {
        return deviceId == null ? "" : deviceId;
    }

    public void setDeviceId(String deviceId) {
        if (deviceId == null) {
            deviceId = "";
        }
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType == null ? "" : deviceType;
    }

    public void setDeviceType(String deviceType) {
        if (deviceType == null) {
            deviceType = "";
        }
        this.deviceType = deviceType;
    }

    public String getAccount() {
        return account == null ? "" : account;
    }

    public void setAccount(String account) {
        if (account == null) {
            account = "";
        }
        this.account = account;
    }

    public String getSign() {
        return sign == null ? "" : sign;
    }

    public void setSign(String sign) {
        if (sign == null) {
            sign = "";
        }
        this.sign = sign;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order must mirror the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appVersion);
        dest.writeString(deviceId);
        dest.writeString(deviceType);
        dest.writeString(errorInfo);
        dest.writeString(errorType);
        dest.writeString(sysVersion);
        dest.writeString(moduleName);
        dest.writeString(moduleUrl);
        dest.writeLong(errorTime);
        dest.writeString(account);
        dest.writeString(sign);
    }

    /**
     * Assigns the fields directly, bypassing the setters, so a null written to the Parcel stays
     * null in the field. The getters still return "" for such a field.
     */
    protected UploadErrorBean(Parcel in) {
        appVersion = in.readString();
        deviceId = in.readString();
        deviceType = in.readString();
        errorInfo = in.readString();
        errorType = in.readString();
        sysVersion = in.readString();
        moduleName = in.readString();
        moduleUrl = in.readString();
        errorTime = in.readLong();
        account = in.readString();
        sign = in.readString();
    }

    public static final Creator<UploadErrorBean> CREATOR = new Creator<UploadErrorBean>() {
        @Override
        public UploadErrorBean createFromParcel(Parcel in) {
            return new UploadErrorBean(in);
        }

        @Override
        public UploadErrorBean[] newArray(int size) {
            return new UploadErrorBean[size];
        }
    };
}
