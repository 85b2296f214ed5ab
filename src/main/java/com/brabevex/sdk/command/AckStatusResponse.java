/*
 * Copies a parsed message and fixes two flags once in the constructor, from its status byte and
 * from its category and command codes.
 */
package com.brabevex.sdk.command;

public class AckStatusResponse  extends LockMessage {

    private boolean success;
    private boolean ackStatus;

    public AckStatusResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());

        if (getData()[0] == 0x00) {
            success = true;
        }
        else {
            success = false;
        }

        // ackStatus holds for status 0xF0, or for category 0xF0 with command 0xF1 whatever the
        // status, so both flags can be true together.
        if ((getData()[0] == (byte) 0xF0 || (msg.getCategory() == (byte) 0xF0 && msg.getCommand() == (byte) 0xF1))) {
            ackStatus = true;
        } else {
            ackStatus = false;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isAckStatus(){
        return ackStatus;
    }
}
