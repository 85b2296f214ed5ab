/*
 * Holds a single mutable static value, 0xE0, on a LockMessage subclass.
 */
package com.brabevex.sdk.command;

/**
 *
 * 指令常量
 */

public class ProtocolConstants extends LockMessage {

    public static int DEFAULT_FLAG = 0xE0;
}
