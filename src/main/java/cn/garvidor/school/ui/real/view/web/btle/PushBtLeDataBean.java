/*
 * Parcelable holder for one write request to a Bluetooth device: a target address, a payload and
 * three UUID strings. There are no setters, so values come only from the Parcel constructor or
 * from reflection-based parsing such as Gson. Fields that are not filled stay null.
 */
package cn.garvidor.school.ui.real.view.web.btle;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * H5 推送给设备的数据：data 为 base64；UUID 未给出时使用默认值
 */
public class PushBtLeDataBean implements Parcelable {

    private String address;
    private String data;
    private String serviceUUID;
    private String writeCharacterUUID;
    private String notifyCharacterUUID;

    public PushBtLeDataBean() {
    }

    /**
     * Reads the five strings in exactly the order that writeToParcel writes them. Swapping any two
     * lines would silently move values between fields, for example putting the address into data.
     */
    protected PushBtLeDataBean(Parcel in) {
        address = in.readString();
        data = in.readString();
        serviceUUID = in.readString();
        writeCharacterUUID = in.readString();
        notifyCharacterUUID = in.readString();
    }

    public String getAddress() {
        return address;
    }

    public String getData() {
        return data;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public String getWriteCharacterUUID() {
        return writeCharacterUUID;
    }

    public String getNotifyCharacterUUID() {
        return notifyCharacterUUID;
    }

    /**
     * A null field is written as a null string and read back as null, so missing UUIDs survive the
     * Parcel round trip unchanged.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        dest.writeString(data);
        dest.writeString(serviceUUID);
        dest.writeString(writeCharacterUUID);
        dest.writeString(notifyCharacterUUID);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushBtLeDataBean> CREATOR = new Creator<PushBtLeDataBean>() {
        @Override
        public PushBtLeDataBean createFromParcel(Parcel in) {
            return new PushBtLeDataBean(in);
        }

        @Override
        public PushBtLeDataBean[] newArray(int size) {
            return new PushBtLeDataBean[size];
        }
    };
}
