/*
 * Holds one page of news items and whether the server marked it as the last page, read by Gson
 * from IsLastPage and list, and passed between components as a Parcelable.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeV2NewsListBean implements Parcelable {

    /**
     * This is a primitive, so a response without IsLastPage leaves it false, which reads as more
     * pages to come.
     */
    @SerializedName("IsLastPage")
    private boolean isLastPage;
    @SerializedName("list")
    private List<HomeV2NewsItemBean> newsList;

    public boolean isLastPage() {
        return isLastPage;
    }

    public void setLastPage(boolean lastPage) {
        isLastPage = lastPage;
    }

    public List<HomeV2NewsItemBean> getNewsList() {
        // Returns a fresh empty list on each call when unset; the list is not stored.
        return newsList == null ? new ArrayList<>() : newsList;
    }

    public void setNewsList(List<HomeV2NewsItemBean> newsList) {
        this.newsList = newsList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag goes out as one byte, 1 or 0, and the constructor turns any nonzero byte back
        // into true. It must stay ahead of the list on both sides.
        dest.writeByte(this.isLastPage ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.newsList);
    }

    public HomeV2NewsListBean() {
    }

    protected HomeV2NewsListBean(Parcel in) {
        this.isLastPage = in.readByte() != 0;
        this.newsList = in.createTypedArrayList(HomeV2NewsItemBean.CREATOR);
    }

    public static final Parcelable.Creator<HomeV2NewsListBean> CREATOR = new Parcelable.Creator<HomeV2NewsListBean>() {
        @Override
        public HomeV2NewsListBean createFromParcel(Parcel source) {
            return new HomeV2NewsListBean(source);
        }

        @Override
        public HomeV2NewsListBean[] newArray(int size) {
            return new HomeV2NewsListBean[size];
        }
    };
}
