/*
 * Copies a reply whose status byte is 0 for success, which is stored once as valid. A status of 2
 * means pending, and that check reads the data again on each call.
 */
package com.brabevex.sdk.command;

public class ValidFlagResponse extends LockMessage {
    private boolean valid;

    public ValidFlagResponse(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());

        if (getData()[0] == 0) {
            valid = true;
        } else {
            valid = false;
        }
    }

    public boolean isSuccess() {
        return valid;
    }

    public boolean isPending() {
        return getData()[0] == 2;
    }
}
