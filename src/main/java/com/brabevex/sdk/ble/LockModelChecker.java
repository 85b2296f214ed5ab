package com.brabevex.sdk.ble;

/**
 * 按广播中的锁类别判断锁的型号特性
 */
public class LockModelChecker {

    /**
     * 是否带 433 模块（功能检测时先查询 433 模块距离）。
     * 已知类别中没有带 433 模块的，一律返回 false。
     */
    public static boolean isBleOnlyModel(int category) {
        return false;
    }
}
