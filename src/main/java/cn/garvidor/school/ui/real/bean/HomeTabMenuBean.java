/*
 * Wraps the list of home tab menu modules that arrives under the JSON key list, and parcels it as
 * a single typed list of ModuleBean so it can pass between Android components.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * home tab menu bean
 */
public class HomeTabMenuBean implements Parcelable {
    @SerializedName("list")
    private List<ModuleBean> menuList;

    /**
     * Returns the list as stored, which is null when the JSON lacked the key.
     */
    public List<ModuleBean> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<ModuleBean> menuList) {
        this.menuList = menuList;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The only field in the parcel. A null list is written as such and read back as null by
        // the constructor.
        dest.writeTypedList(this.menuList);
    }

    public HomeTabMenuBean() {
    }

    protected HomeTabMenuBean(Parcel in) {
        this.menuList = in.createTypedArrayList(ModuleBean.CREATOR);
    }

    public static final Parcelable.Creator<HomeTabMenuBean> CREATOR = new Parcelable.Creator<HomeTabMenuBean>() {
        @Override
        public HomeTabMenuBean createFromParcel(Parcel source) {
            return new HomeTabMenuBean(source);
        }

        @Override
        public HomeTabMenuBean[] newArray(int size) {
            return new HomeTabMenuBean[size];
        }
    };
}
