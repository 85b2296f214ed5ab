/*
 * Records one page visit for upload as JSON under the keys view_time, loading_time, stay_time and
 * xgh. setStartTimeTemp takes a millisecond start stamp, keeps it, and derives startTime in
 * seconds. setFinishTime and setExitTime then measure from that stamp and store the durations as
 * "seconds.millis" strings. setStartTimeTemp must therefore be called first; otherwise both
 * durations are measured from zero. Transient fields are left out of the Gson JSON, and
 * startTimeTemp is also left out of the Parcel.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Locale;

public class UploadAccessApplicationLogBean implements Parcelable {

    private String name;
    private String url;
    @SerializedName("view_time")
    private long startTime;//时间戳，s
    @SerializedName("loading_time")
    private String loadingTime = "0.0";//时长，s
    private transient long finishTime;//时间戳，ms
    @SerializedName("stay_time")
    private String stayTime = "0.0";//时长，s
    private transient long exitTime;//时间戳，s
    @SerializedName("xgh")
    private String account;
    /**
     * Start stamp in milliseconds, kept only in memory. Because it is not parcelled, a copy read
     * from a Parcel holds zero here.
     */
    private transient long startTimeTemp;//时间戳，ms

    public UploadAccessApplicationLogBean() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them, and assigns them directly
     * rather than through the setters.
     */
    protected UploadAccessApplicationLogBean(Parcel in) {
        name = in.readString();
        url = in.readString();
        startTime = in.readLong();
        loadingTime = in.readString();
        finishTime = in.readLong();
        stayTime = in.readString();
        exitTime = in.readLong();
        account = in.readString();
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        if (name == null) {
            name = "";
        }
        this.name = name;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url) && url.startsWith("file:///android_asset/vue/index.html#/")) {
            url = url.replace("file:///android_asset/vue/index.html#/", "");
        }
        if (url == null) {
            url = "";
        }
        this.url = url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getLoadingTime() {
        return loadingTime == null ? "" : loadingTime;
    }

    public void setLoadingTime(String loadingTime) {
        if (loadingTime == null) {
            loadingTime = "";
        }
        this.loadingTime = loadingTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(long finishTime) {
        // Builds a duration string from the millisecond difference, with the remainder padded to
        // three digits. For example, a difference of 2345 ms gives "2.345", and a difference of 50
        // ms gives "0.050".
        setLoadingTime((finishTime - getStartTimeTemp()) / 1000 + "." + String.format(Locale.ROOT, "%03d", (finishTime - getStartTimeTemp()) % 1000));
        this.finishTime = finishTime;
    }

    public long getExitTime() {
        return exitTime;
    }

    public void setExitTime(long exitTime) {
        // Uses the same "seconds.millis" format as the loading time, measured from the same start
        // stamp.
        setStayTime((exitTime - getStartTimeTemp()) / 1000 + "." + String.format(Locale.ROOT, "%03d", (exitTime - getStartTimeTemp()) % 1000));
        // Unlike finishTime, which stays in milliseconds, exitTime is stored in seconds, for
        // example 1700000123456 becomes 1700000123.
        this.exitTime = exitTime / 1000;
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

    public long getStartTimeTemp() {
        return startTimeTemp;
    }

    public void setStartTimeTemp(long startTimeTemp) {
        // Integer division gives whole seconds for view_time, for example 1700000123456 ms becomes
        // 1700000123.
        setStartTime(startTimeTemp / 1000);
        this.startTimeTemp = startTimeTemp;
    }

    public String getStayTime() {
        return stayTime == null ? "" : stayTime;
    }

    public void setStayTime(String stayTime) {
        if (stayTime == null) {
            stayTime = "";
        }
        this.stayTime = stayTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UploadAccessApplicationLogBean)) return false;

        UploadAccessApplicationLogBean bean = (UploadAccessApplicationLogBean) o;

        if (getStartTime() != bean.getStartTime()) return false;
        if (getName() != null ? !getName().equals(bean.getName()) : bean.getName() != null)
            return false;
        return getUrl().equals(bean.getUrl());
    }

    @Override
    public int hashCode() {
        int result = getName() != null ? getName().hashCode() : 0;
        result = 31 * result + getUrl().hashCode();
        result = 31 * result + (int) (getStartTime() ^ (getStartTime() >>> 32));
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeLong(startTime);
        dest.writeString(loadingTime);
        dest.writeLong(finishTime);
        dest.writeString(stayTime);
        dest.writeLong(exitTime);
        dest.writeString(account);
    }

    public static final Creator<UploadAccessApplicationLogBean> CREATOR = new Creator<UploadAccessApplicationLogBean>() {
        @Override
        public UploadAccessApplicationLogBean createFromParcel(Parcel in) {
            return new UploadAccessApplicationLogBean(in);
        }

        @Override
        public UploadAccessApplicationLogBean[] newArray(int size) {
            return new UploadAccessApplicationLogBean[size];
        }
    };
}
