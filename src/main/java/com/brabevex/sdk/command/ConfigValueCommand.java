/*
 * Builds a category 0x04, command 0x12 request, either with one config byte as payload or
 * header-only from the no-argument constructor.
 */
package com.brabevex.sdk.command;

public class ConfigValueCommand extends LockMessage {

    public ConfigValueCommand(byte config) {
        setCategory((byte) 0x04);
        setCommand((byte) 0x12);

        byte[] bytes = {config};
        setPayload(bytes);
    }

    public ConfigValueCommand() {
        setCategory((byte) 0x04);
        setCommand((byte) 0x12);
        setPayload(null);
    }

    @Override
    public void setFlags(byte flags) {
        super.setFlags(flags);
    }
}
