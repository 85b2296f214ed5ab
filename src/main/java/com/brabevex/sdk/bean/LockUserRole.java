/*
 * Maps user role codes 1 to 4; LockUser.fromBytes compares the decoded role with Manager to set
 * the manager flag.
 */
package com.brabevex.sdk.bean;

public enum LockUserRole {
  Manager(1),
  NomalUser(2),
  ForcedUser(3), // 胁迫
  TimeBasedUser(4); // 限时
  private int value;

  public int getValue() {
    return value;
  }

  LockUserRole(int value) {
    this.value = value;
  }

  public static LockUserRole fromValue(int value) {
    switch (value) {
      case 1:
        return LockUserRole.Manager;
      case 2:
        return LockUserRole.NomalUser;
      case 3:
        return LockUserRole.ForcedUser;
      case 4:
        return LockUserRole.TimeBasedUser;

      // Any unknown code, including 0, falls back to NomalUser rather than null.
      default:
        return LockUserRole.NomalUser;
    }

  }
}
