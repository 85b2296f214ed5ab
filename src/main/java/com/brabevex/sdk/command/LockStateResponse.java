/*
 * Copies a parsed message and exposes predicates on its status byte: 0x00 for success and the
 * decimal values 29 to 34, each tested by its own method.
 */
package com.brabevex.sdk.command;

public class LockStateResponse extends LockMessage {

    public LockStateResponse(LockMessage msg) {
        setLength(msg.getLength());
        setCategory(msg.getCategory());
        setCommand(msg.getCommand());
        setData(msg.getData());
    }

    /**
     * 是否成功
     *
     * @return true表示成功
     */
    public boolean isSuccess() {
        // Every predicate rereads data[0], so at most one is true for a reply, and null data makes
        // each throw.
        return getData()[0] == 0x00;
    }

    public boolean isState29() {
        return getData()[0] == 29;
    }

    public boolean isState30() {
        return getData()[0] == 30;
    }

    public boolean isState31() {
        return getData()[0] == 31;
    }

    public boolean isState32() {
        return getData()[0] == 32;
    }

    public boolean isState33() {
        return getData()[0] == 33;
    }

    public boolean isState34() {
        return getData()[0] == 34;
    }


}
