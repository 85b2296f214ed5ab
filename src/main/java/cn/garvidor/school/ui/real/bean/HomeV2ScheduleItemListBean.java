/*
 * Gson and Parcelable model for one schedule entry, holding a time and a content string. Getters
 * return an empty string for missing values. The parcel form writes time, then content, and the
 * Parcel constructor reads them in the same order; both must change together when fields are
 * added.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

/**
 * 课表某一天中的一节：时间和内容
 */
public class HomeV2ScheduleItemListBean implements Parcelable {

    @SerializedName("time")
    private String time;
    @SerializedName("content")
    private String content;

    public HomeV2ScheduleItemListBean() {
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public String getContent() {
        return content == null ? "" : content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.time);
        dest.writeString(this.content);
    }

    protected HomeV2ScheduleItemListBean(Parcel in) {
        this.time = in.readString();
        this.content = in.readString();
    }

    public static final Parcelable.Creator<HomeV2ScheduleItemListBean> CREATOR = new Parcelable.Creator<HomeV2ScheduleItemListBean>() {
        @Override
        public HomeV2ScheduleItemListBean createFromParcel(Parcel source) {
            // Used by HomeV2ScheduleItemBean to rebuild each entry of its list from a parcel.
            return new HomeV2ScheduleItemListBean(source);
        }

        @Override
        public HomeV2ScheduleItemListBean[] newArray(int size) {
            return new HomeV2ScheduleItemListBean[size];
        }
    };

    @Override
    public String toString() {
        // Renders the entry as JSON through GsonUtil's Gson.
        return GsonUtil.getGson().toJson(this);
    }
}
