/*
 * Write-only record of one lock user: every field has a setter and none has a getter, so the data
 * leaves the bean only as JSON through toString.
 */
package cn.garvidor.school.ui.real.view.web.fcble;

import com.google.gson.Gson;

/**
 * 门锁用户，绑定成功后以 JSON 回传给 H5（时间为毫秒，缺失时为 0）
 */
public class FCBleLockUserV2Bean {

    private String id;
    private String userName;
    private int userType;
    private int userId;
    private String temporaryPassword;
    private String password;
    private boolean manager;
    /**
     * The createTime, useTime, startTime and endTime fields are long because millisecond
     * timestamps exceed the int range.
     */
    private long createTime;
    private long useTime;
    private int activeMinute;
    private String lockId;
    private boolean enable;
    private int status;
    private int useTimes;
    private int userAttribute;
    private int userDateInfo;
    private String credentialsId;
    private long startTime;
    private long endTime;

    public void setId(String id) {
        this.id = id;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setTemporaryPassword(String temporaryPassword) {
        this.temporaryPassword = temporaryPassword;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setManager(boolean manager) {
        this.manager = manager;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setUseTime(long useTime) {
        this.useTime = useTime;
    }

    public void setActiveMinute(int activeMinute) {
        this.activeMinute = activeMinute;
    }

    public void setLockId(String lockId) {
        this.lockId = lockId;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public void setUserAttribute(int userAttribute) {
        this.userAttribute = userAttribute;
    }

    public void setUserDateInfo(int userDateInfo) {
        this.userDateInfo = userDateInfo;
    }

    public void setCredentialsId(String credentialsId) {
        this.credentialsId = credentialsId;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    @Override
    public String toString() {
        // Gson writes every field under its own name. It leaves out Strings that are still null
        // but keeps unset numbers as 0 and unset booleans as false, so a bean with only
        // setUserName("a") becomes {"userName":"a","userType":0,"userId":0,"manager":false,...}.
        // Renaming a field therefore changes the JSON key the page receives.
        return new Gson().toJson(this);
    }
}
