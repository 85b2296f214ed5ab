/*
 * Takes no arguments and fixes category, command and empty payload in the constructor, so every
 * instance encodes exactly the same message.
 */
package com.brabevex.sdk.protocol.command;

import com.brabevex.sdk.command.LockMessage;

/**
 * 类别 4、命令 0x0D 的报文（无数据）
 */
public class Message040D extends LockMessage {

    public Message040D() {
        setCategory((byte) 4);
        setCommand((byte) 0x0D);
        setPayload(null);
    }
}
