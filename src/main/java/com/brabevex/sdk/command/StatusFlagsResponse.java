/*
 * Copies a parsed message, caches success from its status byte, and offers predicates testing that
 * byte for 0x04, 0x05, 0x0A, 0x0E and 0x12.
 */
package com.brabevex.sdk.command;

public class StatusFlagsResponse extends LockMessage {

    private boolean success;

    public StatusFlagsResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());

        success = getData()[0] == 0x00;
    }

    /**
     * 是否成功
     *
     * @return true表示成功
     */
    public boolean isSuccess() {
        return success;
    }

    /**
     * These reread data[0], so at most one of them, or success, can hold for a given reply.
     */
    public boolean isCodeFour() {
        return getData()[0] == 0x04;
    }

    public boolean isCodeFive() {
        return getData()[0] == 0x05;
    }

    public boolean isCodeTen() {
        return getData()[0] == 0x0a;
    }

    public boolean isCodeFourteen() {
        return getData()[0] == 0x0e;
    }

    public boolean isCodeEighteen() {
        return getData()[0] == 0x12;
    }
}
