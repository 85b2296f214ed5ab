/*
 * Copies a parsed message and reads success once from its status byte; isRecordType tests the same
 * byte for 0x17 instead.
 */
package com.brabevex.sdk.command;

public class AuthResponse extends LockMessage {

    private static final String TAG = BaseResponse.class.getName();

    private boolean success;

    public AuthResponse(LockMessage msg) {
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
    }

    public boolean isSuccess() {
        return success;
    }

    /**
     * Reads data[0] like the success test, so the two can never both be true.
     */
    public boolean isRecordType() {
        return getData()[0] == 0x17;
    }
}
