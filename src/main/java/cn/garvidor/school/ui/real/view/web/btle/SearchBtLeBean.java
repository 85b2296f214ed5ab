/*
 * Describes one Bluetooth device with name and address strings plus the BluetoothDevice found by a
 * scan. The device field is transient, which Gson skips by default, so JSON built from this bean
 * carries only name and address, while Parcel copies carry all three. The BluetoothDevice
 * constructor sets only device, so name and address stay null until they are set.
 */
package cn.garvidor.school.ui.real.view.web.btle;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 蓝牙设备：H5 传入 {name} 筛选扫描或 {address} 连接；扫描结果回传 name 和 address
 */
public class SearchBtLeBean implements Parcelable {

    private String name;
    private String address;
    /**
     * 扫描到的设备，不回传给 H5
     */
    private transient BluetoothDevice device;

    public SearchBtLeBean() {
    }

    public SearchBtLeBean(BluetoothDevice device) {
        this.device = device;
    }

    /**
     * The read order must match writeToParcel: name, address, then device. readParcelable gives
     * null when null was written, as happens for beans built without a device.
     */
    protected SearchBtLeBean(Parcel in) {
        name = in.readString();
        address = in.readString();
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(address);
        dest.writeParcelable(device, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SearchBtLeBean> CREATOR = new Creator<SearchBtLeBean>() {
        @Override
        public SearchBtLeBean createFromParcel(Parcel in) {
            return new SearchBtLeBean(in);
        }

        @Override
        public SearchBtLeBean[] newArray(int size) {
            return new SearchBtLeBean[size];
        }
    };
}
