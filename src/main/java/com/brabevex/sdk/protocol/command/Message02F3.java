/*
 * Takes no arguments and fixes category, command and empty payload in the constructor, so every
 * instance encodes exactly the same message.
 */
package com.brabevex.sdk.protocol.command;

import com.brabevex.sdk.command.LockMessage;

/**
 * 类别 2、命令 0xF3 的报文（无数据）
 */
public class Message02F3 extends LockMessage {

    public Message02F3() {
        setCategory((byte) 2);
        setCommand((byte) 0xF3);
        setPayload(null);
    }
}
