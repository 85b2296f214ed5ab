/*
 * Wraps schedule items that Gson reads from the data key together with a url, and passes them
 * between components as a Parcelable. Getters return an empty list or empty string when a value is
 * missing, and toString renders the bean as JSON through the shared GsonUtil instance.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeV2ScheduleBean implements Parcelable {

    @SerializedName("data")
    private List<HomeV2ScheduleItemBean> scheduleItemList;
    @SerializedName("url")
    private String url;

    public HomeV2ScheduleBean() {
    }

    public List<HomeV2ScheduleItemBean> getScheduleItemList() {
        // The fallback list is new on each call and is not stored, so additions to it are lost.
        return scheduleItemList == null ? new ArrayList<>() : scheduleItemList;
    }

    public void setScheduleItemList(List<HomeV2ScheduleItemBean> scheduleItemList) {
        this.scheduleItemList = scheduleItemList;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public void setUrl(String url) {
        this.url = url == null ? "" : url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list goes first and the url second; the parcel constructor reads them in that same
        // order.
        dest.writeTypedList(this.scheduleItemList);
        dest.writeString(this.url);
    }

    protected HomeV2ScheduleBean(Parcel in) {
        this.scheduleItemList = in.createTypedArrayList(HomeV2ScheduleItemBean.CREATOR);
        // This is read straight into the field, so url can be null here; getUrl still returns an
        // empty string.
        this.url = in.readString();
    }

    public static final Parcelable.Creator<HomeV2ScheduleBean> CREATOR = new Parcelable.Creator<HomeV2ScheduleBean>() {
        @Override
        public HomeV2ScheduleBean createFromParcel(Parcel source) {
            return new HomeV2ScheduleBean(source);
        }

        @Override
        public HomeV2ScheduleBean[] newArray(int size) {
            return new HomeV2ScheduleBean[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
