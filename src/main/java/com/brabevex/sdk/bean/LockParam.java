/*
 * Pairs a type code with an int value; both are plain fields that default to 0.
 */
package com.brabevex.sdk.bean;

/**
 * 锁参数，type 见 {@link LockParamsType}
 */
public class LockParam {
  private int type;
  private int value;

  public int getType() {
    return type;
  }

  public void setType(int type) {
    this.type = type;
  }

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }
}
