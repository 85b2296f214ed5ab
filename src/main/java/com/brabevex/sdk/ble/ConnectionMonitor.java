package com.brabevex.sdk.ble;

/**
 * 连接监视；断开时停止。当前没有需要停止的监视任务。
 */
class ConnectionMonitor {

    /**
     * The body is empty, so calling it any number of times changes nothing.
     */
    static void stop() {
    }
}
