/*
 * Holds a news count as a string and an integer action value, which Gson fills from the news and
 * action keys, and passes them between components as a Parcelable.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class CountBean implements Parcelable {

    @SerializedName("news")
    private String news;

    @SerializedName("action")
    private int action;

    public String getNews() {
        // Defaults to "0" instead of the "" used by the other beans, so a missing news key reads
        // as a zero count.
        return null == news ? "0" : news;
    }

    public void setNews(String news) {
        this.news = null == news ? "0" : news;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Writes the raw field, so a null news stays null in the parcel until getNews maps it to
        // "0"; the order matches the constructor.
        parcel.writeString(this.news);
        parcel.writeInt(this.action);
    }

    public CountBean() {
    }

    protected CountBean(Parcel in) {
        this.news = in.readString();
        this.action = in.readInt();
    }

    public static final Creator<CountBean> CREATOR = new Creator<CountBean>() {
        @Override
        public CountBean createFromParcel(Parcel source) {
            return new CountBean(source);
        }

        @Override
        public CountBean[] newArray(int size) {
            return new CountBean[size];
        }
    };
}
