/*
 * Plain holder for one user in a batch operation: a BatchUserModelType, a password string and an
 * int userId, each with a getter and setter and no checks.
 */
package com.brabevex.sdk.bean;

/**
 * 批量操作中的一个用户
 */
public class BatchUserModel {
  private BatchUserModelType batchUserModelType;
  /**
   * 密码，十六进制
   */
  private String password;
  /**
   * Defaults to 0 until set.
   */
  private int userId;

  public BatchUserModelType getBatchUserModelType() {
    return batchUserModelType;
  }

  public void setBatchUserModelType(BatchUserModelType batchUserModelType) {
    this.batchUserModelType = batchUserModelType;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }
}
