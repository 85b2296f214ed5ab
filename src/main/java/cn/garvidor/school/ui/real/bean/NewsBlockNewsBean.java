/*
 * Holds one page of ModuleBean items together with the paging numbers page, pageSize and count.
 * Gson reads the items from the JSON key data. As a Parcelable, the bean writes the three ints
 * first and the list last, and reads them back in that same order.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NewsBlockNewsBean implements Parcelable {
    /**
     * The fields are package-private and have no null handling. The three ints stay 0 when the
     * JSON leaves them out.
     */
    int page;
    int pageSize;
    int count;
    @SerializedName("data")
    List<ModuleBean> contentList;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * When contentList is null this returns a new empty list that is not stored, so items added to
     * it are lost; use setContentList instead.
     */
    public List<ModuleBean> getContentList() {
        return contentList == null ? new ArrayList<>(0) : contentList;
    }

    public void setContentList(List<ModuleBean> contentList) {
        this.contentList = contentList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.page);
        dest.writeInt(this.pageSize);
        dest.writeInt(this.count);
        // A null list is written as a null marker and comes back as null through
        // createTypedArrayList.
        dest.writeTypedList(this.contentList);
    }

    public NewsBlockNewsBean() {
    }

    protected NewsBlockNewsBean(Parcel in) {
        this.page = in.readInt();
        this.pageSize = in.readInt();
        this.count = in.readInt();
        this.contentList = in.createTypedArrayList(ModuleBean.CREATOR);
    }

    public static final Parcelable.Creator<NewsBlockNewsBean> CREATOR = new Parcelable.Creator<NewsBlockNewsBean>() {
        @Override
        public NewsBlockNewsBean createFromParcel(Parcel source) {
            return new NewsBlockNewsBean(source);
        }

        @Override
        public NewsBlockNewsBean[] newArray(int size) {
            return new NewsBlockNewsBean[size];
        }
    };
}
