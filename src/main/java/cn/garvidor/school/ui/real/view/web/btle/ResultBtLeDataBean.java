/*
 * Parcelable holder for raw bytes received from a device, set through the setter and passed on
 * inside a Parcel.
 */
package cn.garvidor.school.ui.real.view.web.btle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 设备通知回来的数据
 */
public class ResultBtLeDataBean implements Parcelable {

    private byte[] resultBtLeData;

    public ResultBtLeDataBean() {
    }

    protected ResultBtLeDataBean(Parcel in) {
        // createByteArray returns null when a null array was written, so a bean that never had
        // data set comes back with null rather than an empty array.
        resultBtLeData = in.createByteArray();
    }

    public byte[] getResultBtLeData() {
        return resultBtLeData;
    }

    /**
     * Stores the caller's array by reference, so later changes to that array show through this
     * bean.
     */
    public void setResultBtLeData(byte[] resultBtLeData) {
        this.resultBtLeData = resultBtLeData;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(resultBtLeData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultBtLeDataBean> CREATOR = new Creator<ResultBtLeDataBean>() {
        @Override
        public ResultBtLeDataBean createFromParcel(Parcel in) {
            return new ResultBtLeDataBean(in);
        }

        @Override
        public ResultBtLeDataBean[] newArray(int size) {
            return new ResultBtLeDataBean[size];
        }
    };
}
