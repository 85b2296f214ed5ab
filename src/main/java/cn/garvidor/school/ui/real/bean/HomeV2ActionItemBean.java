/*
 * Describes one action entry that Gson parses from name, url, tip and created_str, and can derive
 * a ModuleBean from its name and url. Getters and setters map null strings to empty ones. The
 * moduleBean field has no serialized key annotation. setModuleBean stores a snapshot of name and
 * url in it, while getModuleBean builds a fresh object from the current values, so the two can
 * differ after a name or url change.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

public class HomeV2ActionItemBean implements Parcelable {

    @SerializedName("name")
    private String actionName;
    @SerializedName("url")
    private String actionUrl;
    @SerializedName("tip")
    private String actionTip;
    @SerializedName("created_str")
    private String actionCreatedTime;
    private ModuleBean moduleBean;

    public HomeV2ActionItemBean() {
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

    public String getActionTip() {
        return actionTip == null ? "" : actionTip;
    }

    public void setActionTip(String actionTip) {
        this.actionTip = actionTip == null ? "" : actionTip;
    }

    public String getActionCreatedTime() {
        return actionCreatedTime == null ? "" : actionCreatedTime;
    }

    public void setActionCreatedTime(String actionCreatedTime) {
        this.actionCreatedTime = actionCreatedTime == null ? "" : actionCreatedTime;
    }

    /**
     * Ignores the stored moduleBean. Each call returns a new ModuleBean from the null-safe name
     * and url, so it reflects setters called after setModuleBean.
     */
    public ModuleBean getModuleBean() {
        return new ModuleBean(getActionName(), getActionUrl());
    }

    public void setModuleBean() {
        this.moduleBean = new ModuleBean(getActionName(), getActionUrl());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.actionName);
        dest.writeString(this.actionUrl);
        dest.writeString(this.actionTip);
        dest.writeString(this.actionCreatedTime);
        // Written as a nullable Parcelable together with its class name, so the reading side must
        // call readParcelable at the same position, fifth after the four strings.
        dest.writeParcelable(this.moduleBean, flags);
    }

    /**
     * Strings read here bypass the setters, so fields may hold null; the getters still return
     * empty strings for them.
     */
    protected HomeV2ActionItemBean(Parcel in) {
        this.actionName = in.readString();
        this.actionUrl = in.readString();
        this.actionTip = in.readString();
        this.actionCreatedTime = in.readString();
        this.moduleBean = in.readParcelable(ModuleBean.class.getClassLoader());
    }

    public static final Parcelable.Creator<HomeV2ActionItemBean> CREATOR = new Parcelable.Creator<HomeV2ActionItemBean>() {
        @Override
        public HomeV2ActionItemBean createFromParcel(Parcel source) {
            return new HomeV2ActionItemBean(source);
        }

        @Override
        public HomeV2ActionItemBean[] newArray(int size) {
            return new HomeV2ActionItemBean[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
