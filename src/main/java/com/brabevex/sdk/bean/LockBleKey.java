/*
 * Holds the fields of one Bluetooth key: user attribute, key id, start and end seconds,
 * userDateInfo and an enable flag. Each field is a plain property whose setter accepts any value.
 */
package com.brabevex.sdk.bean;

/**
 * 蓝牙钥匙（解密后的内容）
 */
public class LockBleKey {
  private int userAttribute;
  private int keyId;
  /**
   * Stored as long, so values beyond the int range fit.
   */
  private long startTimeSeconds;
  private long endTimeSeconds;
  private int userDateInfo;
  /**
   * false until setEnable(true) is called.
   */
  private boolean enable;

  public int getUserAttribute() {
    return userAttribute;
  }

  public void setUserAttribute(int userAttribute) {
    this.userAttribute = userAttribute;
  }

  public int getKeyId() {
    return keyId;
  }

  public void setKeyId(int keyId) {
    this.keyId = keyId;
  }

  public long getStartTimeSeconds() {
    return startTimeSeconds;
  }

  public void setStartTimeSeconds(long startTimeSeconds) {
    this.startTimeSeconds = startTimeSeconds;
  }

  public long getEndTimeSeconds() {
    return endTimeSeconds;
  }

  public void setEndTimeSeconds(long endTimeSeconds) {
    this.endTimeSeconds = endTimeSeconds;
  }

  public int getUserDateInfo() {
    return userDateInfo;
  }

  public void setUserDateInfo(int userDateInfo) {
    this.userDateInfo = userDateInfo;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }
}
