/*
 * Holds an app-update record that Gson fills from JSON, where the @SerializedName keys map server
 * names such as update_time and pack_size onto fields, and passes it between Android components as
 * a Parcelable. String getters and setters turn null into "", so callers never get null through
 * the accessors even when a JSON key is missing. The parcel path writes the raw fields and reads
 * them back in one fixed order. toString prints the object back as JSON through the shared Gson
 * instance.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

public class AndroidInfoBean implements Parcelable {

    @SerializedName("versionName")
    private String versionName;

    @SerializedName("versionCode")
    private int versionCode;

    @SerializedName("download")
    private String download;

    @SerializedName("content")
    private String content;

    @SerializedName("update_time")
    private String updateTime;

    @SerializedName("pack_size")
    private String packSize;

    /**
     * An absent isForced key leaves this false.
     */
    @SerializedName("isForced")
    private boolean isForced;

    public String getVersionName() {
        return null == versionName ? "" : versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = null == versionName ? "" : versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getDownload() {
        return null == download ? "" : download;
    }

    public void setDownload(String download) {
        this.download = null == download ? "" : download;
    }

    public String getContent() {
        return null == content ? "" : content;
    }

    public void setContent(String content) {
        this.content = null == content ? "" : content;
    }

    public String getUpdateTime() {
        return null == updateTime ? "" : updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = null == updateTime ? "" : updateTime;
    }

    public String getPackSize() {
        return null == packSize ? "" : packSize;
    }

    public void setPackSize(String packSize) {
        this.packSize = null == packSize ? "" : packSize;
    }

    public boolean isForced() {
        return isForced;
    }

    public void setForced(boolean forced) {
        isForced = forced;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the raw fields rather than the getters, so a null left by Gson stays null in the
     * parcel; the order here must match the protected constructor exactly, because a Parcel
     * carries no field names.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(versionName);
        parcel.writeInt(versionCode);
        parcel.writeString(download);
        parcel.writeString(content);
        parcel.writeString(updateTime);
        parcel.writeString(packSize);
        // The flag goes into the parcel as a single byte, 1 or 0, and the reader treats any
        // non-zero byte as true.
        parcel.writeByte((byte) (isForced ? 1 : 0));
    }

    public AndroidInfoBean() {
    }

    protected AndroidInfoBean(Parcel in) {
        versionName = in.readString();
        versionCode = in.readInt();
        download = in.readString();
        content = in.readString();
        updateTime = in.readString();
        packSize = in.readString();
        isForced = in.readByte() != 0;
    }

    public static final Creator<AndroidInfoBean> CREATOR = new Creator<AndroidInfoBean>() {
        @Override
        public AndroidInfoBean createFromParcel(Parcel source) {
            return new AndroidInfoBean(source);
        }

        @Override
        public AndroidInfoBean[] newArray(int size) {
            return new AndroidInfoBean[size];
        }
    };

    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
