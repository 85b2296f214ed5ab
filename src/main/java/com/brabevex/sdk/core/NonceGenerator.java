/*
 * Hands out each message's number by delegating every call to SequenceGenerator, so callers of
 * either class draw from one source.
 */
package com.brabevex.sdk.core;

import com.brabevex.sdk.ble.SequenceGenerator;

/**
 * 每条报文的 4 字节随机序号，取自进程内的序号计数器
 */
public class NonceGenerator {

    public static int next() {
        return SequenceGenerator.nextSequence();
    }
}
