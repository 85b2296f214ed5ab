/*
 * Parcelable holder for one Bluetooth-state string, which toString also turns into JSON.
 */
package cn.garvidor.school.ui.real.view.web.btle;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * 蓝牙状态："0" 已开启，"1" 未开启，"2" 不支持
 */
public class IsBtleOpenBean implements Parcelable {

    private String isOpen;

    public IsBtleOpenBean(String isOpen) {
        this.isOpen = isOpen;
    }

    /**
     * Reads the single string that writeToParcel writes. A field added later must be written and
     * read in the same order in both methods.
     */
    protected IsBtleOpenBean(Parcel in) {
        isOpen = in.readString();
    }

    public String getIsOpen() {
        return isOpen;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(isOpen);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild the object from a Parcel; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<IsBtleOpenBean> CREATOR = new Creator<IsBtleOpenBean>() {
        @Override
        public IsBtleOpenBean createFromParcel(Parcel in) {
            return new IsBtleOpenBean(in);
        }

        @Override
        public IsBtleOpenBean[] newArray(int size) {
            return new IsBtleOpenBean[size];
        }
    };

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
