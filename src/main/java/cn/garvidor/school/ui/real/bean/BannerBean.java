/*
 * Describes one banner entry that Gson parses from JSON and that is handed between components as a
 * Parcelable. String fields map null to "" through the getters and setters, while the parcel path
 * copies the raw fields in a fixed order. Identity rests on id, img and url only, so equals and
 * hashCode treat two entries that differ just in dsc, sort or isOpen as the same banner. That
 * matters wherever banners sit in hash-based collections or are compared for changes.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class BannerBean implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("img")
    private String img;

    @SerializedName("dsc")
    private String dsc;

    @SerializedName("url")
    private String url;

    @SerializedName("sort")
    private String sort;

    /**
     * Filled from is_open, or from no_login when the JSON uses that key instead; with neither key
     * it stays false.
     */
    @SerializedName(value = "is_open", alternate = "no_login")
    private boolean isOpen;

    public String getId() {
        return null == id ? "" : id;
    }

    public void setId(String id) {
        this.id = null == id ? "" : id;
    }

    public String getImg() {
        return null == img ? "" : img;
    }

    public void setImg(String img) {
        this.img = null == img ? "" : img;
    }

    public String getDsc() {
        return null == dsc ? "" : dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = null == dsc ? "" : dsc;
    }

    public String getUrl() {
        return null == url ? "" : url;
    }

    public void setUrl(String url) {
        this.url = null == url ? "" : url;
    }

    public String getSort() {
        return null == sort ? "" : sort;
    }

    public void setSort(String sort) {
        this.sort = null == sort ? "" : sort;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public BannerBean() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof BannerBean)) {
            return false;
        }

        BannerBean bannerBean = (BannerBean) obj;

        // Compares through the getters, so a null field and "" count as equal: a banner with a
        // null id and one with id "" give true when their img and url match.
        return Objects.equals(this.getId(), bannerBean.getId()) && Objects.equals(this.getImg(), bannerBean.getImg()) && Objects.equals(this.getUrl(), bannerBean.getUrl());
    }

    @Override
    public int hashCode() {
        // Hashes the same three getter values that equals compares, so equal banners always share
        // a hash code.
        return Objects.hash(this.getId(), this.getImg(), this.getUrl());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.id);
        parcel.writeString(this.img);
        parcel.writeString(this.dsc);
        parcel.writeString(this.url);
        parcel.writeString(this.sort);
        parcel.writeByte((byte) (this.isOpen ? 1 : 0));
    }

    protected BannerBean(Parcel in) {
        this.id = in.readString();
        this.img = in.readString();
        this.dsc = in.readString();
        this.url = in.readString();
        this.sort = in.readString();
        this.isOpen = in.readByte() != 0;
    }

    public static final Creator<BannerBean> CREATOR = new Creator<BannerBean>() {
        @Override
        public BannerBean createFromParcel(Parcel source) {
            return new BannerBean(source);
        }

        @Override
        public BannerBean[] newArray(int size) {
            return new BannerBean[size];
        }
    };

    /**
     * Prints the JSON form using the serialized key names.
     */
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
