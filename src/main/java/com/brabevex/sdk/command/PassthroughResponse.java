/*
 * Copies a parsed message's length, codes and data without reading the payload.
 */
package com.brabevex.sdk.command;

public class PassthroughResponse extends LockMessage {

    public PassthroughResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());
    }

}
