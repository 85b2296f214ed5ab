/*
 * Carries a url and two optional text values, fzr and contact, and moves them between components
 * as a Parcelable. Setters and getters map null to "", and the parcel constructor reads the fields
 * back in the order writeToParcel wrote them.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppContactBean implements Parcelable {

    private String url;
    private String fzr;
    private String contact;

    public AppContactBean(String url, String fzr, String contact) {
        setUrl(url);
        setFzr(fzr);
        setContact(contact);
    }

    /**
     * Leaves fzr and contact null, but their getters still return "".
     */
    public AppContactBean(String url) {
        setUrl(url);
    }

    public String getUrl() {
        return null == url ? "" : url;
    }

    public void setUrl(String url) {
        this.url = null == url ? "" : url;
    }

    public String getFzr() {
        return null == fzr ? "" : fzr;
    }

    public void setFzr(String fzr) {
        this.fzr = null == fzr ? "" : fzr;
    }

    public String getContact() {
        return null == contact ? "" : contact;
    }

    public void setContact(String contact) {
        this.contact = null == contact ? "" : contact;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(url);
        parcel.writeString(fzr);
        parcel.writeString(contact);
    }

    public AppContactBean() {
    }

    /**
     * Assigns the fields directly and skips the setters, so nulls from the parcel are kept until a
     * getter maps them to "".
     */
    protected AppContactBean(Parcel in) {
        url = in.readString();
        fzr = in.readString();
        contact = in.readString();
    }

    public static final Creator<AppContactBean> CREATOR = new Creator<AppContactBean>() {
        @Override
        public AppContactBean createFromParcel(Parcel source) {
            return new AppContactBean(source);
        }

        @Override
        public AppContactBean[] newArray(int size) {
            return new AppContactBean[size];
        }
    };
}
