/*
 * Web bundle update descriptor holding a version name, an integer version code, a download value,
 * an update config string and a forced flag. Gson maps it from JSON keys with the same names, and
 * toString writes it back as JSON. It travels through a Parcel on its own or nested inside
 * VersionInfoBean.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

public class WebInfoBean implements Parcelable {

    /**
     * The explicit keys keep the JSON names fixed even if a field is renamed.
     */
    @SerializedName("webVersionName")
    private String webVersionName;
    @SerializedName("webVersionCode")
    private int webVersionCode;
    @SerializedName("download")
    private String download;
    @SerializedName("webUpdateConfig")
    private String webUpdateConfig;
    /**
     * The JSON key "isForced" maps to this field, whose accessors are isForced() and setForced().
     */
    @SerializedName("isForced")
    private boolean isForced;

    public String getWebVersionName() {
        return webVersionName == null ? "" : webVersionName;
    }

    public void setWebVersionName(String webVersionName) {
        if (webVersionName == null) {
            webVersionName = "";
        }
        this.webVersionName = webVersionName;
    }

    public int getWebVersionCode() {
        return webVersionCode;
    }

    public void setWebVersionCode(int webVersionCode) {
        this.webVersionCode = webVersionCode;
    }

    public String getDownload() {
        return download == null ? "" : download;
    }

    public void setDownload(String download) {
        if (download == null) {
            download = "";
        }
        this.download = download;
    }

    public String getWebUpdateConfig() {
        return webUpdateConfig == null ? "" : webUpdateConfig;
    }

    public void setWebUpdateConfig(String webUpdateConfig) {
        if (webUpdateConfig == null) {
            webUpdateConfig = "";
        }
        this.webUpdateConfig = webUpdateConfig;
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.webVersionName);
        dest.writeInt(this.webVersionCode);
        dest.writeString(this.download);
        dest.writeString(this.webUpdateConfig);
        // The boolean is written as a single byte, 1 for true and 0 for false. When reading, any
        // nonzero byte counts as true.
        dest.writeByte(this.isForced ? (byte) 1 : (byte) 0);
    }

    public WebInfoBean() {
    }

    /**
     * Reads in the same order writeToParcel writes: string, int, string, string, byte. The values
     * go straight into the fields, so a null string stays null there, although the getters return
     * "".
     */
    protected WebInfoBean(Parcel in) {
        this.webVersionName = in.readString();
        this.webVersionCode = in.readInt();
        this.download = in.readString();
        this.webUpdateConfig = in.readString();
        this.isForced = in.readByte() != 0;
    }

    public static final Creator<WebInfoBean> CREATOR = new Creator<WebInfoBean>() {
        @Override
        public WebInfoBean createFromParcel(Parcel source) {
            return new WebInfoBean(source);
        }

        @Override
        public WebInfoBean[] newArray(int size) {
            return new WebInfoBean[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
