/*
 * Carries splash screen settings: a countdown delay, a banner image address and a show flag. The
 * bean can be built with defaults or explicit values and passed as a Parcelable, with fields in
 * the order delay, banner, status.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashBannerBean implements Parcelable {

    private int delay;//倒计时时间(s)
    private String banner;//banner的url
    private boolean status;//status==1就显示,status==0,就不显示

    /**
     * The no-argument defaults are a delay of 0, an empty banner and status true, so a bean that
     * was never filled still counts as shown.
     */
    public SplashBannerBean() {
        setDelay(0);
        setBanner("");
        setStatus(true);
    }

    public SplashBannerBean(int delay, String banner, boolean status) {
        setDelay(delay);
        setBanner(banner);
        setStatus(status);
    }

    /**
     * Reads the fields directly, so banner can be null here; getBanner still returns an empty
     * string. Any nonzero byte reads as true.
     */
    protected SplashBannerBean(Parcel in) {
        this.delay = in.readInt();
        this.banner = in.readString();
        this.status = in.readByte() != 0;
    }

    public int getDelay() {
        return delay;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public String getBanner() {
        return banner == null ? "" : banner;
    }

    /**
     * Stores an empty string in place of null, so the constructors never leave banner null.
     */
    public void setBanner(String banner) {
        this.banner = banner == null ? "" : banner;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.delay);
        dest.writeString(this.banner);
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
    }

    public static final Parcelable.Creator<SplashBannerBean> CREATOR = new Parcelable.Creator<SplashBannerBean>() {
        @Override
        public SplashBannerBean createFromParcel(Parcel source) {
            return new SplashBannerBean(source);
        }

        @Override
        public SplashBannerBean[] newArray(int size) {
            return new SplashBannerBean[size];
        }
    };
}
