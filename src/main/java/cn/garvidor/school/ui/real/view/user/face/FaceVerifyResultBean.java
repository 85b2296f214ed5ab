/*
 * Carries a verification result code and its tip text, and flattens both into a Parcel so they can
 * be passed between components. writeToParcel writes code then tips; the Parcel constructor and
 * readFromParcel read them back in that same order, and CREATOR lets the framework rebuild
 * instances and arrays.
 */
package cn.garvidor.school.ui.real.view.user.face;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceVerifyResultBean implements Parcelable {
    private int code;
    private String tips;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the bean holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.tips);
    }

    public void readFromParcel(Parcel source) {
        this.code = source.readInt();
        this.tips = source.readString();
    }

    public FaceVerifyResultBean() {
    }

    /**
     * Reads must mirror writeToParcel: the int first, then the string. Swapping them would misread
     * the stream.
     */
    protected FaceVerifyResultBean(Parcel in) {
        this.code = in.readInt();
        this.tips = in.readString();
    }

    public static final Creator<FaceVerifyResultBean> CREATOR = new Creator<FaceVerifyResultBean>() {
        @Override
        public FaceVerifyResultBean createFromParcel(Parcel source) {
            return new FaceVerifyResultBean(source);
        }

        @Override
        public FaceVerifyResultBean[] newArray(int size) {
            return new FaceVerifyResultBean[size];
        }
    };
}
