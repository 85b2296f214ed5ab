/*
 * Lists the user attribute codes 1 to 6 as stored in LockUser.userattribute; isOldTempPassword
 * treats TimeBased, OneTime and Period as limited credentials.
 */
package com.brabevex.sdk.bean;

public enum LockUserAttribute {
  Manager(1),Normal(2),Other(3),
  TimeBased(4),
  OneTime(5),    // 一次性
  Period(6),     //   周期性
  ;
  private int value;

  public int getValue() {
    return value;
  }

  LockUserAttribute(int value) {
    this.value = value;
  }

  /**
   * Unknown codes give null, unlike LockUserRole.fromValue.
   */
  public static LockUserAttribute fromValue(int value) {
    switch (value) {
      case 1:
        return LockUserAttribute.Manager;
      case 2:
        return LockUserAttribute.Normal;
      case 3:
        return LockUserAttribute.Other;
      case 4:
        return LockUserAttribute.TimeBased;
      case 5:
        return LockUserAttribute.OneTime;
      case 6:
        return LockUserAttribute.Period;

      default:
        return null;
    }

  }
}
