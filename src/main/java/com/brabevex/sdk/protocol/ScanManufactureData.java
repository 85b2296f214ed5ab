/*
 * Decodes the manufacturer data from a scan record into a MAC text, a device category, a bind
 * state and a version. Only parse sets the fields, and each field is filled only when the record
 * is long enough. Records shorter than 18 bytes get an empty version, and an empty record gives
 * null.
 */
package com.brabevex.sdk.protocol;

import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.LogUtil;

/**
 * 厂商数据信息，包括蓝牙mac地址
 */
public class ScanManufactureData {

  String mac;
  int category;
  BindState state;
  String version;

  public String getMac() {
    return mac;
  }

  public int getCategory() {
    return category;
  }

  public BindState getState() {
    return state;
  }

  public String getVersion() {
    return version;
  }

  @Override
  public String toString() {
    return "ScanManufactureData{" +
            "mac='" + mac + '\'' +
            ", category=" + category +
            ", state=" + state +
            ", version='" + version + '\'' +
            '}';
  }

  public enum BindState {
    NotBind(0),
    Binded(1),
    Binding(2),
    ;

    private int value;

    public int getValue() {
      return value;
    }

    BindState(int value) {
      this.value = value;
    }
  }

  public static ScanManufactureData parse(byte[] bytes) {
    int len = bytes.length;
    if (len <= 0) {
      return null;
    }
    LogUtil.d("LockBluetoothService", "================================== len == " + len);
    LogUtil.d("LockBluetoothService", "scan leCallback ManufactureData: " + EncryptUtil.bytes2HexString(bytes));
    ScanManufactureData data = new ScanManufactureData();
    if (len >= 12) {
      byte temp[] = new byte[12];
      System.arraycopy(bytes, 0, temp, 0, 12);
      data.mac = new String(temp);

    }
    if (len >= 14) {
      byte tempCategory[] = new byte[2];
      System.arraycopy(bytes, 12, tempCategory, 0, 2);
      // The two bytes are read big-endian: 0x01 0x02 give category 258.
      data.category = ((tempCategory[0] & 0xff) << 8) + (tempCategory[1] & 0xff);
    }

    // For records shorter than 18 bytes the bind state is the last byte. Longer records take it
    // from four bytes before the end and read the version as the 3 bytes at positions 15-17.
    byte isBind = bytes[len - 1];
    data.version = "";
    if (len >= 18) {
      isBind = bytes[len - 4];
      byte temp[] = new byte[3];
      System.arraycopy(bytes, 15, temp, 0, 3);
      data.version = new String(temp);
    }

    switch (isBind) {
      case 0:
        data.state = BindState.NotBind;
        break;

      case 1:
        data.state = BindState.Binded;
        break;
      case 2:
        data.state = BindState.Binding;
        break;
      // Any unknown state byte is treated as NotBind.
      default:
        data.state = BindState.NotBind;
        break;
    }
    return data;
  }
}
