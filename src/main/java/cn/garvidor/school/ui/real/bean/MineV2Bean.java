/*
 * Holds two lists of ModuleBean entries, myTool and appList, and passes them between Android
 * components as a Parcelable. toString renders the bean as JSON through the shared Gson instance.
 * The Parcel constructor reads the two lists in the same order that writeToParcel writes them, so
 * both must change together.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class MineV2Bean implements Parcelable {

    private List<ModuleBean> myTool;
    private List<ModuleBean> appList;

    /**
     * When myTool is null this returns a new empty list that is not stored, so anything added to
     * it is lost; call setMyTool to keep a list.
     */
    public List<ModuleBean> getMyTool() {
        return myTool == null ? new ArrayList<>() : myTool;
    }

    public void setMyTool(List<ModuleBean> myTool) {
        this.myTool = myTool;
    }

    public List<ModuleBean> getAppList() {
        return appList == null ? new ArrayList<>() : appList;
    }

    public void setAppList(List<ModuleBean> appList) {
        this.appList = appList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a null marker, and createTypedArrayList turns it back into
        // null, so the getters still supply empty lists after unparcelling.
        dest.writeTypedList(this.myTool);
        dest.writeTypedList(this.appList);
    }

    public MineV2Bean() {
    }

    protected MineV2Bean(Parcel in) {
        this.myTool = in.createTypedArrayList(ModuleBean.CREATOR);
        this.appList = in.createTypedArrayList(ModuleBean.CREATOR);
    }

    public static final Parcelable.Creator<MineV2Bean> CREATOR = new Parcelable.Creator<MineV2Bean>() {
        @Override
        public MineV2Bean createFromParcel(Parcel source) {
            return new MineV2Bean(source);
        }

        @Override
        public MineV2Bean[] newArray(int size) {
            return new MineV2Bean[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
