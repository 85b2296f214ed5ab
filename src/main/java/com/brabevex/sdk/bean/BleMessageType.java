/*
 * Names each kind of lock message with an int code from 0x0000 to 0x000E, and turns a received int
 * back into its constant through fromValue.
 */
package com.brabevex.sdk.bean;

/**
 * BLE设备消息类型 <br/>
 *
 */
public enum BleMessageType {
    Unknown(0x0000), // 未知
    OpenLock(0x0001), // 开门
    AddUser(0x0002), // 添加用户
    DelUser(0x0003), // 删除用户
    TypeDelUser(0x0004), // 按类型删除用户
    DelAllUser(0x0005), // 清空所有用户
    DelOfflinePwd(0x0006), // 删除离线密码
    DelAllOfflinePwd(0x0007), // 清空所有离线密码
    PwdTryErr(0x0008), // 密码错误
    CardTryErr(0x0009), // 卡未注册
    FingerTryErr(0x000A), // 指纹采集错误
    LowPowerAlarm(0x000B), // 电量低
    TamperAlarm(0x000C), // 防拆报警
    Reset(0x000D), // 清空所有
    Restart(0x000E); // 重启


    /**
     * Set once by the constructor. getValue returns it, and fromValue maps it back to the constant
     * that carries it.
     */
    private int value;

    private BleMessageType(int value){
        this.value = value;
    }

    public int getValue(){
        return value;
    }

    /**
     * Any code outside 0x0000 to 0x000E maps to Unknown.
     */
    public static BleMessageType fromValue(int value) {
        // Each case repeats a constant's code by hand rather than reading the value field. A new
        // constant therefore needs its own case here, or fromValue reports its code as Unknown.
        // For example, fromValue(0x000B) gives LowPowerAlarm, and fromValue(0x000E) gives Restart.
        switch (value) {
            case 0x0000:
                return Unknown;
            case 0x0001:
                return OpenLock;
            case 0x0002:
                return AddUser;
            case 0x0003:
                return DelUser;
            case 0x0004:
                return TypeDelUser;
            case 0x0005:
                return DelAllUser;
            case 0x0006:
                return DelOfflinePwd;
            case 0x0007:
                return DelAllOfflinePwd;
            case 0x0008:
                return PwdTryErr;
            case 0x0009:
                return CardTryErr;
            case 0x000A:
                return FingerTryErr;
            case 0x000B:
                return LowPowerAlarm;
            case 0x000C:
                return TamperAlarm;
            case 0x000D:
                return Reset;

            case 0x000E:
                return Restart;
            // Negative codes also end up here, so a caller can never get null from fromValue.
            default:
                return Unknown;
        }
    }
}
