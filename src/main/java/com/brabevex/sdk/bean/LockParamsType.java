/*
 * Maps each lock parameter kind to the integer code used for it, and fromValue turns a received
 * code back into a constant. Codes run from 0 to 19 with no gaps, so every code in that range has
 * exactly one constant.
 */
package com.brabevex.sdk.bean;

public enum LockParamsType {
  LockType(0),
  VerifyType(1),
  Volume(2),
  Language(3),
  WetherEnableCardEncrpt(4),
  MotorTurningTime(5),
  KeyboardSensitivity(6),
  WetherEnableDynamicPassword(7),
  WetherEnableNFC(8),
  IsEnableLocal(9),
  FingerType(10),
  /**
   * LockAutoWake is declared before WetherEnableAutoWake even though its code is 12 and the
   * other's is 11, so for these two ordinal() does not match getValue(); use getValue() or
   * fromValue when working with codes.
   */
  LockAutoWake(12),
  WetherEnableAutoWake(11),
  WetherOpenRemoteLock(13),
  WetherEnableUserOpen(14),
  FingerErrMaxNum(15),
  MaxUserNum(16),
  SetLockNoAlarm(17),
  ProtocolVersion(18),
  DynamicVersion(19);

  private int value;

  public int getValue() {
    return value;
  }

  LockParamsType(int value) {
    this.value = value;
  }

  /**
   * Returns null for any code outside 0 to 19, so callers must check for null before switching on
   * the result.
   */
  public static LockParamsType fromValue(int value) {
    switch (value) {
      case 0:
        return LockParamsType.LockType;
      case 1:
        return LockParamsType.VerifyType;
      case 2:
        return LockParamsType.Volume;
      case 3:
        return LockParamsType.Language;
      case 4:
        return LockParamsType.WetherEnableCardEncrpt;
      case 5:
        return LockParamsType.MotorTurningTime;
      case 6:
        return LockParamsType.KeyboardSensitivity;
      case 7:
        return LockParamsType.WetherEnableDynamicPassword;
      case 8:
        return LockParamsType.WetherEnableNFC;
      case 9:
        return LockParamsType.IsEnableLocal;
      case 10:
        return LockParamsType.FingerType;
      case 11:
        return LockParamsType.WetherEnableAutoWake;
      case 12:
        return LockParamsType.LockAutoWake;
      case 13:
        return LockParamsType.WetherOpenRemoteLock;
      case 14:
        return LockParamsType.WetherEnableUserOpen;
      case 15:
        return LockParamsType.FingerErrMaxNum;
      case 16:
        return LockParamsType.MaxUserNum;
      case 17:
        return LockParamsType.SetLockNoAlarm;
      case 18:
        return LockParamsType.ProtocolVersion;
      case 19:
        return LockParamsType.DynamicVersion;
      default:
        return null;
    }

  }
}
