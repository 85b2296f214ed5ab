/*
 * Gson-mapped app settings wrapper whose only content is the nested "bannerInfo" object, made
 * Parcelable by delegating to AppSettingBannerBean. Missing banner info is replaced on read by an
 * empty banner bean, so callers see status false, an empty image address and delay 0.
 */
package cn.garvidor.school.ui.real.beanv2;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * app 配置（/nuaaappv2/wap/default/setting 的 data）
 */
public class AppSettingBean implements Parcelable {

    @SerializedName("bannerInfo")
    private AppSettingBannerBean bannerInfo;

    public AppSettingBean() {
    }

    public AppSettingBannerBean getBannerInfo() {
        return bannerInfo == null ? new AppSettingBannerBean() : bannerInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the nested object's class before its fields, and a null
        // bannerInfo is written as null.
        dest.writeParcelable(this.bannerInfo, flags);
    }

    protected AppSettingBean(Parcel in) {
        // The banner class's own class loader is passed so the recorded class can be resolved; a
        // null written earlier comes back as null and is covered by getBannerInfo.
        this.bannerInfo = in.readParcelable(AppSettingBannerBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<AppSettingBean> CREATOR = new Parcelable.Creator<AppSettingBean>() {
        @Override
        public AppSettingBean createFromParcel(Parcel source) {
            return new AppSettingBean(source);
        }

        @Override
        public AppSettingBean[] newArray(int size) {
            return new AppSettingBean[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
