/*
 * Maps lock user kinds to the int codes 1 to 4 and back.
 */
package com.brabevex.sdk.bean;

/**
 * 锁内用户类型
 */
public enum LockUserType {
  Passowrd(1), // 密码
  Card(2), // 卡
  FingerPrint(3), // 指纹
  TempPassword(4); // 临时密码

  private int value;

  LockUserType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * Linear search over values(). An unknown code such as 0 or 5 returns Passowrd rather than null
   * or an exception.
   */
  public static LockUserType fromValue(int value) {
    for (LockUserType type : values()) {
      if (type.value == value) {
        return type;
      }
    }
    return Passowrd;
  }
}
