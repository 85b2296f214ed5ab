package com.brabevex.sdk.protocol.command;

import com.brabevex.sdk.command.LockMessage;

/**
 * 应答较慢的报文的基类：LockBluetoothService 对它等 10 秒才重发
 */
public class ExtendedTimeoutMessage extends LockMessage {
}
