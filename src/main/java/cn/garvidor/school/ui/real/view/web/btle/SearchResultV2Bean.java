/*
 * Parcelable list of scanned devices; each entry is written and read through SearchBtLeBean's own
 * Parcel methods.
 */
package cn.garvidor.school.ui.real.view.web.btle;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 一次扫描找到的设备列表
 */
public class SearchResultV2Bean implements Parcelable {

    private List<SearchBtLeBean> list;

    public SearchResultV2Bean(List<SearchBtLeBean> list) {
        // A null list becomes an empty ArrayList, so getList() on a bean built this way is never
        // null and can be iterated directly.
        this.list = list == null ? new ArrayList<>() : list;
    }

    protected SearchResultV2Bean(Parcel in) {
        // createTypedArrayList rebuilds each element with SearchBtLeBean.CREATOR, matching the
        // writeTypedList call in writeToParcel.
        list = in.createTypedArrayList(SearchBtLeBean.CREATOR);
    }

    public List<SearchBtLeBean> getList() {
        return list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchResultV2Bean> CREATOR = new Creator<SearchResultV2Bean>() {
        @Override
        public SearchResultV2Bean createFromParcel(Parcel in) {
            return new SearchResultV2Bean(in);
        }

        @Override
        public SearchResultV2Bean[] newArray(int size) {
            return new SearchResultV2Bean[size];
        }
    };
}
