/*
 * Represents one news column with an id, a display name and a sort number kept as a string.
 * Instances are ordered by that number through compareTo and count as equal when id and title
 * match, so sorting and equality look at different fields. It is Parcelable for Android and also
 * Serializable.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeV2NewsBean implements Parcelable, Comparable<HomeV2NewsBean>, Serializable {

    @SerializedName("portal_column_id")
    private String newsId;
    @SerializedName("portal_displayname")
    private String newsTitle;
    @SerializedName("sortnumber")
    private String newsSort;

    public String getNewsId() {
        return newsId == null ? "" : newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId == null ? "" : newsId;
    }

    public String getNewsTitle() {
        return newsTitle == null ? "" : newsTitle;
    }

    public void setNewsTitle(String newsTitle) {
        this.newsTitle = newsTitle == null ? "" : newsTitle;
    }

    public String getNewsSort() {
        return newsSort == null ? "" : newsSort;
    }

    public void setNewsSort(String newsSort) {
        this.newsSort = newsSort == null ? "" : newsSort;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.newsId);
        dest.writeString(this.newsTitle);
        dest.writeString(this.newsSort);
    }

    public HomeV2NewsBean() {
    }

    protected HomeV2NewsBean(Parcel in) {
        this.newsId = in.readString();
        this.newsTitle = in.readString();
        this.newsSort = in.readString();
    }

    public static final Parcelable.Creator<HomeV2NewsBean> CREATOR = new Parcelable.Creator<HomeV2NewsBean>() {
        @Override
        public HomeV2NewsBean createFromParcel(Parcel source) {
            return new HomeV2NewsBean(source);
        }

        @Override
        public HomeV2NewsBean[] newArray(int size) {
            return new HomeV2NewsBean[size];
        }
    };

    @Override
    public int compareTo(HomeV2NewsBean o) {
        // Compares numeric sort values; an empty or non-numeric sort becomes Integer.MAX_VALUE and
        // so sorts last. For example, "3" against "" compares 3 with MAX_VALUE and puts "3" first,
        // and two unparsable values compare as equal.
        return Integer.compare(parseSort(getNewsSort()), parseSort(o.getNewsSort()));
    }

    private static int parseSort(String sort) {
        try {
            // Integer.parseInt does not trim, so " 4" fails and falls back to MAX_VALUE, while
            // "-2" parses and sorts before "0".
            return Integer.parseInt(sort);
        } catch (NumberFormatException e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HomeV2NewsBean)) return false;

        HomeV2NewsBean bean = (HomeV2NewsBean) o;

        // The getters never return null, so a null field and an empty string compare as equal
        // here.
        if (getNewsId() != null ? !getNewsId().equals(bean.getNewsId()) : bean.getNewsId() != null)
            return false;
        return getNewsTitle() != null ? getNewsTitle().equals(bean.getNewsTitle()) : bean.getNewsTitle() == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals and leaves out newsSort, so equal beans hash alike;
        // an empty id hashes to 0.
        int result = getNewsId() != null ? getNewsId().hashCode() : 0;
        result = 31 * result + (getNewsTitle() != null ? getNewsTitle().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
