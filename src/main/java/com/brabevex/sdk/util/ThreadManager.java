/*
 * Lazily creates one process-wide cached pool on first request. The synchronized getter makes
 * concurrent first calls share that pool; idle threads are reused and new ones are made on demand.
 */
package com.brabevex.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * SDK 的后台线程池（蓝牙写入和重发循环）
 */
public class ThreadManager {

    private static ExecutorService threadPool;

    public static synchronized ExecutorService getThreadPool() {
        if (threadPool == null) {
            threadPool = Executors.newCachedThreadPool();
        }
        return threadPool;
    }
}
