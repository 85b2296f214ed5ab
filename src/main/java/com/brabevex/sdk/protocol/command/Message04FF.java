/*
 * Takes no arguments and fixes category, command and empty payload in the constructor, so every
 * instance encodes exactly the same message.
 */
package com.brabevex.sdk.protocol.command;

import com.brabevex.sdk.command.LockMessage;

/**
 * 类别 4、命令 0xFF 的报文（无数据）
 */
public class Message04FF extends LockMessage {

    public Message04FF() {
        setCategory((byte) 4);
        setCommand((byte) 0xFF);
        setPayload(null);
    }
}
