/*
 * Version response split into a native part under "android_info" and a web bundle part under
 * "web_info". Gson fills it from JSON and writes it back out for toString. The Parcel methods pass
 * each part as a nested Parcelable, so the object can cross Android component boundaries.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

public class VersionInfoBean implements Parcelable {

    @SerializedName("android_info")
    private AndroidInfoBean androidInfoBean;
    @SerializedName("web_info")
    private WebInfoBean webInfoBean;

    /**
     * Returns a new empty AndroidInfoBean when the field is null, so callers need no null check.
     * getWebInfoBean has no such fallback and can return null.
     */
    public AndroidInfoBean getAndroidInfoBean() {
        return androidInfoBean == null ? new AndroidInfoBean() : androidInfoBean;
    }

    public void setAndroidInfoBean(AndroidInfoBean androidInfoBean) {
        this.androidInfoBean = androidInfoBean;
    }

    public WebInfoBean getWebInfoBean() {
        return webInfoBean;
    }

    public void setWebInfoBean(WebInfoBean webInfoBean) {
        this.webInfoBean = webInfoBean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records each part's class together with its content, and a null part
        // round-trips as null. The Parcel constructor must read the parts in the same order, using
        // each type's class loader.
        dest.writeParcelable(this.androidInfoBean, flags);
        dest.writeParcelable(this.webInfoBean, flags);
    }

    public VersionInfoBean() {
    }

    protected VersionInfoBean(Parcel in) {
        this.androidInfoBean = in.readParcelable(AndroidInfoBean.class.getClassLoader());
        this.webInfoBean = in.readParcelable(WebInfoBean.class.getClassLoader());
    }

    public static final Creator<VersionInfoBean> CREATOR = new Creator<VersionInfoBean>() {
        @Override
        public VersionInfoBean createFromParcel(Parcel source) {
            return new VersionInfoBean(source);
        }

        @Override
        public VersionInfoBean[] newArray(int size) {
            return new VersionInfoBean[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
