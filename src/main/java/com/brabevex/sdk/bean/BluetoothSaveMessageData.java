/*
 * Mutable holder for one record read from a lock: a long lockTime and five int fields. Setters
 * store values as given, with no validation or conversion.
 */
package com.brabevex.sdk.bean;

/**
 * 锁内的一条开门/操作记录
 */
public class BluetoothSaveMessageData {
  /**
   * The only field wider than int.
   */
  private long lockTime;
  private int userId;
  private int userType;
  private int userType2;
  private int type;
  private int force;

  public long getLockTime() {
    return lockTime;
  }

  public void setLockTime(long lockTime) {
    this.lockTime = lockTime;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public int getUserType() {
    return userType;
  }

  public void setUserType(int userType) {
    this.userType = userType;
  }

  public int getUserType2() {
    return userType2;
  }

  public void setUserType2(int userType2) {
    this.userType2 = userType2;
  }

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getForce() {
    return force;
  }

  public void setForce(int force) {
    this.force = force;
  }
}
