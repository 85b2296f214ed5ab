/*
 * Gson-mapped splash banner settings that can also travel as a Parcelable. status and delay are
 * primitives, so missing keys read as false and 0, while a missing banner address reads as "".
 * writeToParcel and the Parcel constructor must keep the same order: boolean, then string, then
 * int.
 */
package cn.garvidor.school.ui.real.beanv2;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * 启动图设置：是否显示、图片地址和倒计时（秒）
 */
public class AppSettingBannerBean implements Parcelable {

    @SerializedName("status")
    private boolean status;
    @SerializedName("banner")
    private String banner;
    @SerializedName("delay")
    private int delay;

    public AppSettingBannerBean() {
    }

    public boolean isStatus() {
        return status;
    }

    public String getBanner() {
        return banner == null ? "" : banner;
    }

    public int getDelay() {
        return delay;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no boolean writer used here, so the flag is written as a byte: 1 for true and
        // 0 for false.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeString(this.banner);
        dest.writeInt(this.delay);
    }

    protected AppSettingBannerBean(Parcel in) {
        // Any non-zero byte reads as true. The read order mirrors writeToParcel; reordering only
        // one side would read the banner string from the int's position.
        this.status = in.readByte() != 0;
        this.banner = in.readString();
        this.delay = in.readInt();
    }

    /**
     * Rebuilds the bean from a Parcel when it is passed through Intents or Bundles.
     */
    public static final Parcelable.Creator<AppSettingBannerBean> CREATOR = new Parcelable.Creator<AppSettingBannerBean>() {
        @Override
        public AppSettingBannerBean createFromParcel(Parcel source) {
            return new AppSettingBannerBean(source);
        }

        @Override
        public AppSettingBannerBean[] newArray(int size) {
            return new AppSettingBannerBean[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
