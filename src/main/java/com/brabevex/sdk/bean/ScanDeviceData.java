/*
 * Holds what was read for one scanned lock: category, mac, version, state and the signal strength
 * rssi, each with a getter and setter.
 */
package com.brabevex.sdk.bean;

/**
 * 扫描到的锁（广播中的厂商数据）
 */
public class ScanDeviceData {
  private int category;
  /**
   * String fields stay null until set, and int fields default to 0.
   */
  private String mac;
  private String version;
  private int state;
  private int rssi;

  public int getCategory() {
    return category;
  }

  public void setCategory(int category) {
    this.category = category;
  }

  public String getMac() {
    return mac;
  }

  public void setMac(String mac) {
    this.mac = mac;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public int getRssi() {
    return rssi;
  }

  public void setRssi(int rssi) {
    this.rssi = rssi;
  }
}
