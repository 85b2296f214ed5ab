/*
 * Gson and Parcelable model for one schedule day: a date, a title and that day's entries as
 * HomeV2ScheduleItemListBean. Getters turn missing values into empty strings or lists. The parcel
 * form writes and reads the fields in the same order.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 课表中的一天：日期、标题和当天的课程
 */
public class HomeV2ScheduleItemBean implements Parcelable {

    @SerializedName("date")
    private String date;
    @SerializedName("title")
    private String title;
    @SerializedName("list")
    private List<HomeV2ScheduleItemListBean> scheduleItemListList;

    public HomeV2ScheduleItemBean() {
    }

    public String getDate() {
        return date == null ? "" : date;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public List<HomeV2ScheduleItemListBean> getScheduleItemListList() {
        // An absent list yields a new empty list on each call, so items added to it are not kept
        // in the bean.
        return scheduleItemListList == null ? new ArrayList<>() : scheduleItemListList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order (date, title, list) must match the reading constructor below.
        dest.writeString(this.date);
        dest.writeString(this.title);
        dest.writeTypedList(this.scheduleItemListList);
    }

    protected HomeV2ScheduleItemBean(Parcel in) {
        this.date = in.readString();
        this.title = in.readString();
        // A list written as null reads back as null, and the getter then supplies an empty list.
        this.scheduleItemListList = in.createTypedArrayList(HomeV2ScheduleItemListBean.CREATOR);
    }

    public static final Parcelable.Creator<HomeV2ScheduleItemBean> CREATOR = new Parcelable.Creator<HomeV2ScheduleItemBean>() {
        @Override
        public HomeV2ScheduleItemBean createFromParcel(Parcel source) {
            return new HomeV2ScheduleItemBean(source);
        }

        @Override
        public HomeV2ScheduleItemBean[] newArray(int size) {
            return new HomeV2ScheduleItemBean[size];
        }
    };

    @Override
    public String toString() {
        // Prints the bean as JSON through the shared Gson from GsonUtil.
        return GsonUtil.getGson().toJson(this);
    }
}
