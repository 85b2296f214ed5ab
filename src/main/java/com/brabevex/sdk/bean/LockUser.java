/*
 * Holds one lock user, either filled through setters or decoded from a lock's user record by
 * fromBytes. fromBytes picks one of two byte layouts based on its flag. It fills only the fields
 * the record is long enough to hold and leaves the rest at their defaults. isOldTempPassword reads
 * the decoded type, attribute and end time to tell whether the user is a temporary or limited
 * credential that has no end time.
 */
package com.brabevex.sdk.bean;

import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.EncryptUtil;

import java.io.Serializable;
import java.sql.Timestamp;

public class LockUser implements Serializable {
  /**
   * 用户ID
   */
  private String id;

  /**
   * 用户名称
   */
  private String username;

  /**
   * 用户类型
   */
  private int usertype;
  /**
   * 锁内编号
   */
  private int userId;

  /**
   * fromBytes fills this with the raw 8 password bytes read as text, while password gets the same
   * bytes as hex.
   */
  private String temporaryPassword;

  /**
   * 锁内密码
   */
  private String password;

  /**
   * 是否管理员
   */
  private boolean ismanager;

  /**
   * 创建时间
   */
  private Timestamp createtime;

  private Timestamp usetime;

  private int activeminute;

  /**
   * 锁Id
   */
  private String lockId;

  private boolean enable;

  private int status;

  /**
   * 使用次数
   */
  private int usetimes;

  /**
   * 用户属性，见 {@link LockUserAttribute}
   */
  private int userattribute;

  /**
   * 用户日期信息
   */
  private int userdateinfo;

  /**
   * 凭证ID
   */
  private String credentialsId;

  /**
   * Start and end are decoded from seconds in the record and stored as milliseconds;
   * isOldTempPassword treats an end of null or of time 0 as no end.
   */
  private Timestamp starttime;

  private Timestamp endtime;

  public int getUserattribute() {
    return userattribute;
  }

  public void setUserattribute(int userattribute) {
    this.userattribute = userattribute;
  }

  public int getUserdateinfo() {
    return userdateinfo;
  }

  public void setUserdateinfo(int userdateinfo) {
    this.userdateinfo = userdateinfo;
  }

  /**
   * Returns the same field as getIsmanager.
   */
  public boolean isIsmanager() {
    return ismanager;
  }

  public Timestamp getStarttime() {
    return starttime;
  }

  public void setStarttime(Timestamp starttime) {
    this.starttime = starttime;
  }

  public Timestamp getEndtime() {
    return endtime;
  }

  public void setEndtime(Timestamp endtime) {
    this.endtime = endtime;
  }

  public int getUsetimes() {
    return usetimes;
  }

  public void setUsetimes(int usetimes) {
    this.usetimes = usetimes;
  }

  public int getActiveminute() {
    return activeminute;
  }

  public void setActiveminute(int activeminute){
    this.activeminute = activeminute;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getUsername() {
    return username;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public int getUsertype() {
    return usertype;
  }

  public void setUsertype(int usertype) {
    this.usertype = usertype;
  }

  public int getUserId() {
    return userId;
  }

  public void setUserId(int userId) {
    this.userId = userId;
  }

  public String getTemporaryPassword() {
    return temporaryPassword;
  }

  public void setTemporaryPassword(String temporaryPassword) {
    this.temporaryPassword = temporaryPassword;
  }

  public String getPassword() {
    return password;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public boolean getIsmanager() {
    return ismanager;
  }

  public void setIsmanager(boolean ismanager) {
    this.ismanager = ismanager;
  }

  public Timestamp getCreatetime() {
    return createtime;
  }

  public void setCreatetime(Timestamp createtime) {
    this.createtime = createtime;
  }

  public Timestamp getUsetime() {
    return usetime;
  }

  public void setUsetime(Timestamp usetime) {
    this.usetime = usetime;
  }

  public String getLockId() {
    return lockId;
  }

  public void setLockId(String lockId) {
    this.lockId = lockId;
  }

  public boolean isEnable() {
    return enable;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }

  public String getCredentialsId() {
    return credentialsId;
  }

  public void setCredentialsId(String credentialsId) {
    this.credentialsId = credentialsId;
  }

  /**
   * True when the user is of the temporary-password type or has attribute OneTime (5), TimeBased
   * (4) or Period (6), and also has no end time. For example, attribute 5 with end time 0 gives
   * true, while the same user with a set end time gives false.
   */
  public boolean isOldTempPassword() {
    if ((getUsertype() == LockUserType.TempPassword.getValue() || getUserattribute() == LockUserAttribute.OneTime.getValue()
            || getUserattribute() == LockUserAttribute.TimeBased.getValue() || getUserattribute() == LockUserAttribute.Period.getValue())
            && (getEndtime() == null || getEndtime().getTime() == 0)) {
      return true;
    }

    return false;
  }

  /**
   * With isLockType4 the layout is: bytes 0-1 lock user number, 2 enabled when exactly 1, 3 type,
   * 4 attribute, 5-8 start seconds, 9-12 end seconds, 13 date info, 14-21 password. Otherwise it
   * is: bytes 0-1 number, 2 type plus disable bit, 3 role, 4-7 start, 8-11 end, 12-13 use count,
   * 14-15 date info. A null array throws, and an empty one yields a user with all defaults.
   */
  public static LockUser fromBytes(byte[] bytes, boolean isLockType4) {
    int len = bytes.length;
    LockUser user = new LockUser();
    if (len >= 2) user.setUserId(ByteUtil.getInt2(bytes, 0));
    if (isLockType4) {
      if (len >= 3) user.setEnable((bytes[2] & 0xff) == 1);
      if (len >= 4) user.setUsertype(bytes[3] & 0xff);
      if (len >= 5) {
        user.setUserattribute(bytes[4] & 0xff);
        // Only the value 1 maps to Manager; LockUserRole.fromValue turns any unknown value into
        // NomalUser, so this comparison never sees null.
        if (LockUserRole.fromValue(bytes[4] & 0xff) == LockUserRole.Manager)
          user.setIsmanager(true);
        else
          user.setIsmanager(false);
      }
      // Multiplying by 1000L converts seconds to milliseconds in long arithmetic, so large second
      // counts do not overflow int.
      if (len >= 9) user.setStarttime(new Timestamp(ByteUtil.getInt(bytes, 5) * 1000L));
      if (len >= 13) user.setEndtime(new Timestamp(ByteUtil.getInt(bytes, 9) * 1000L));
      if (len >= 14) user.setUserdateinfo(bytes[13] & 0xff);
      if (len >= 22) {
        // The 8 password bytes are kept only for users of the password type; other types leave
        // both password fields null even when 22 bytes are present.
        if(LockUserType.fromValue(user.getUsertype()) == LockUserType.Passowrd){
          byte[] pwd = new byte[8];
          System.arraycopy(bytes, 14, pwd, 0, 8);
          user.setPassword(EncryptUtil.bytes2HexString(pwd));
          user.setTemporaryPassword(new String(pwd));
        }
      }

    } else {
      if (len >= 3) {
        // The low 7 bits hold the type and the top bit is a disable flag: 0x03 gives type 3,
        // enabled, while 0x83 gives type 3, disabled.
        user.setUsertype(bytes[2] & 0x7f);
        user.setEnable(((bytes[2] & 0xff) >> 7) == 0);
      }
      if (len >= 4) {
        if (LockUserRole.fromValue(bytes[3] & 0xff) == LockUserRole.Manager)
          user.setIsmanager(true);
        else
          user.setIsmanager(false);
      }
      if (len >= 8) user.setStarttime(new Timestamp(ByteUtil.getInt(bytes, 4) * 1000L));
      if (len >= 12) user.setEndtime(new Timestamp(ByteUtil.getInt(bytes, 8) * 1000L));
      if (len >= 14) user.setUsetimes(ByteUtil.getInt2(bytes, 12));
      if (len >= 16) user.setUserdateinfo(ByteUtil.getInt2(bytes, 14));
    }

    return user;
  }

  @Override
  public String toString() {
    return "LockUser{" +
            "id='" + id + '\'' +
            ", username='" + username + '\'' +
            ", usertype=" + usertype +
            ", userId=" + userId +
            ", temporaryPassword='" + temporaryPassword + '\'' +
            ", password='" + password + '\'' +
            ", ismanager=" + ismanager +
            ", createtime=" + createtime +
            ", usetime=" + usetime +
            ", activeminute=" + activeminute +
            ", lockId='" + lockId + '\'' +
            ", enable=" + enable +
            ", status=" + status +
            ", usetimes=" + usetimes +
            ", userattribute=" + userattribute +
            ", userdateinfo=" + userdateinfo +
            ", credentialsId='" + credentialsId + '\'' +
            ", starttime=" + starttime +
            ", endtime=" + endtime +
            '}';
  }
}
