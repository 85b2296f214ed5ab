/*
 * Holds the six string fields of one face-match record and lets Android pass it between components
 * as a Parcelable. writeToParcel, the Parcel constructor used by CREATOR, and readFromParcel all
 * handle the fields in the same order, dwmc through xm. That order must stay identical in all
 * three, or values end up in the wrong fields.
 */
package cn.garvidor.school.ui.real.view.user.face;

import android.os.Parcel;
import android.os.Parcelable;

public class FaceVerifyFaceBean implements Parcelable{

    public String dwmc;
    public String sfzjh;
    public String similarValue;
    public String sjh;
    public String xgh;
    public String xm;

    public String getDwmc() {
        return dwmc;
    }

    public void setDwmc(String dwmc) {
        this.dwmc = dwmc;
    }

    public String getSfzjh() {
        return sfzjh;
    }

    public void setSfzjh(String sfzjh) {
        this.sfzjh = sfzjh;
    }

    public String getSimilarValue() {
        return similarValue;
    }

    public void setSimilarValue(String similarValue) {
        this.similarValue = similarValue;
    }

    public String getSjh() {
        return sjh;
    }

    public void setSjh(String sjh) {
        this.sjh = sjh;
    }

    public String getXgh() {
        return xgh;
    }

    public void setXgh(String xgh) {
        this.xgh = xgh;
    }

    public String getXm() {
        return xm;
    }

    public void setXm(String xm) {
        this.xm = xm;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the wire order for both readers below; a new field must go in at the
        // same position in each.
        dest.writeString(dwmc);
        dest.writeString(sfzjh);
        dest.writeString(similarValue);
        dest.writeString(sjh);
        dest.writeString(xgh);
        dest.writeString(xm);
    }

    public void readFromParcel(Parcel source){
        dwmc = source.readString();
        sfzjh= source.readString();
        similarValue= source.readString();
        sjh= source.readString();
        xgh= source.readString();
        xm= source.readString();
    }

    public FaceVerifyFaceBean(){}


    protected FaceVerifyFaceBean(Parcel in) {
        dwmc = in.readString();
        sfzjh= in.readString();
        similarValue= in.readString();
        sjh= in.readString();
        xgh= in.readString();
        xm= in.readString();
    }

    /**
     * Android's Parcelable mechanism uses CREATOR to rebuild single objects and arrays; newArray
     * returns an array of the given size filled with nulls.
     */
    public static final Creator<FaceVerifyFaceBean> CREATOR = new Creator<FaceVerifyFaceBean>() {
        @Override
        public FaceVerifyFaceBean createFromParcel(Parcel in) {
            return new FaceVerifyFaceBean(in);

        }

        @Override
        public FaceVerifyFaceBean[] newArray(int size) {
            return new FaceVerifyFaceBean[size];
        }
    };
}
