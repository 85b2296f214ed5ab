package com.brabevex.sdk.ble;

import com.brabevex.sdk.bean.DeviceNetworkType;

/**
 * 按广播中的锁类别判断锁的型号特性
 */
public class LockModelChecker {

    /**
     * 是否带 433 模块（功能检测时先查询 433 模块距离）：类别即锁的联网方式，433 为
     * {@link DeviceNetworkType#RF433}。
     */
    public static boolean isBleOnlyModel(int category) {
        // True only when the category equals DeviceNetworkType.RF433.
        return category == DeviceNetworkType.RF433;
    }
}
