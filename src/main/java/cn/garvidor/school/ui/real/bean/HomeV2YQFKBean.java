/*
 * Gson and Parcelable model with a name, two lists of ModuleBean (appList and moduleList), and a
 * list of Count items, each holding a number and a name as strings. Getters replace missing values
 * with empty strings or new empty lists. Parcelling writes and reads the four fields in one fixed
 * order, and Count is parcelled as its own type.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页疫情防控模块（首页数据的 yqfkData）：名称、应用、全部模块和统计
 */
public class HomeV2YQFKBean implements Parcelable {

    @SerializedName("name")
    private String name;
    @SerializedName("appList")
    private List<ModuleBean> appList;
    @SerializedName("moduleList")
    private List<ModuleBean> moduleList;
    @SerializedName("count")
    private List<Count> count;

    public HomeV2YQFKBean() {
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public List<ModuleBean> getAppList() {
        // A new empty list is returned when the field is absent, so additions to it never reach
        // the bean.
        return appList == null ? new ArrayList<>() : appList;
    }

    public List<ModuleBean> getModuleList() {
        return moduleList == null ? new ArrayList<>() : moduleList;
    }

    public List<Count> getCount() {
        return count == null ? new ArrayList<>() : count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // appList and moduleList share the ModuleBean type, so only their order tells them apart
        // when read back.
        dest.writeTypedList(this.appList);
        dest.writeTypedList(this.moduleList);
        dest.writeTypedList(this.count);
    }

    protected HomeV2YQFKBean(Parcel in) {
        this.name = in.readString();
        // Reads in the write order: name, appList, moduleList, count. A list written as null comes
        // back as null.
        this.appList = in.createTypedArrayList(ModuleBean.CREATOR);
        this.moduleList = in.createTypedArrayList(ModuleBean.CREATOR);
        this.count = in.createTypedArrayList(Count.CREATOR);
    }

    public static final Parcelable.Creator<HomeV2YQFKBean> CREATOR = new Parcelable.Creator<HomeV2YQFKBean>() {
        @Override
        public HomeV2YQFKBean createFromParcel(Parcel source) {
            return new HomeV2YQFKBean(source);
        }

        @Override
        public HomeV2YQFKBean[] newArray(int size) {
            return new HomeV2YQFKBean[size];
        }
    };

    @Override
    public String toString() {
        // Prints the whole object, nested lists included, as JSON via GsonUtil.
        return GsonUtil.getGson().toJson(this);
    }

    /**
     * 疫情防控的统计项：数量和名称
     */
    public static class Count implements Parcelable {

        /**
         * The number is kept and returned as text and is never parsed here.
         */
        @SerializedName("number")
        private String number;
        @SerializedName("name")
        private String name;

        public Count() {
        }

        public String getNumber() {
            return number == null ? "" : number;
        }

        public String getName() {
            return name == null ? "" : name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes number, then name, matching the Count(Parcel) constructor.
            dest.writeString(this.number);
            dest.writeString(this.name);
        }

        protected Count(Parcel in) {
            this.number = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<Count> CREATOR = new Parcelable.Creator<Count>() {
            @Override
            public Count createFromParcel(Parcel source) {
                // Used by createTypedArrayList in the outer constructor to rebuild each Count.
                return new Count(source);
            }

            @Override
            public Count[] newArray(int size) {
                return new Count[size];
            }
        };

    }

}
