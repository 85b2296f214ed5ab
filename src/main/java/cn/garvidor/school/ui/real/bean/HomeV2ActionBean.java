/*
 * Holds a named group of action entries that Gson fills from the keys tname, url and list, and
 * carries it between Android components as a Parcelable. String getters and setters turn null into
 * an empty string, and the list getter falls back to an empty list, so callers need no null
 * checks. Parcel writing and the protected parcel constructor must keep the same field order:
 * name, url, then the typed item list.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeV2ActionBean implements Parcelable {

    @SerializedName("tname")
    private String actionName;
    @SerializedName("url")
    private String actionUrl;
    @SerializedName("list")
    private List<HomeV2ActionItemBean> actionList;

    public HomeV2ActionBean() {
    }

    public String getActionName() {
        return actionName == null ? "" : actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName == null ? "" : actionName;
    }

    public String getActionUrl() {
        return actionUrl == null ? "" : actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl == null ? "" : actionUrl;
    }

    /**
     * The fallback list is new on each call and is not stored, so items added to it while the
     * field is null are lost.
     */
    public List<HomeV2ActionItemBean> getActionList() {
        return actionList == null ? new ArrayList<>() : actionList;
    }

    public void setActionList(List<HomeV2ActionItemBean> actionList) {
        this.actionList = actionList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionName);
        dest.writeString(this.actionUrl);
        // Each item is written by its own writeToParcel and rebuilt through
        // HomeV2ActionItemBean.CREATOR; a null list reads back as null.
        dest.writeTypedList(this.actionList);
    }

    protected HomeV2ActionBean(Parcel in) {
        this.actionName = in.readString();
        this.actionUrl = in.readString();
        this.actionList = in.createTypedArrayList(HomeV2ActionItemBean.CREATOR);
    }

    public static final Parcelable.Creator<HomeV2ActionBean> CREATOR = new Parcelable.Creator<HomeV2ActionBean>() {
        @Override
        public HomeV2ActionBean createFromParcel(Parcel source) {
            return new HomeV2ActionBean(source);
        }

        @Override
        public HomeV2ActionBean[] newArray(int size) {
            return new HomeV2ActionBean[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
