/*
 * Builds a category-2, command-14 one-byte payload, which is 0 when enable is true and 1 when it
 * is false.
 */
package com.brabevex.sdk.command;

public class SetEnabledCommand2 extends LockMessage {
    public SetEnabledCommand2(boolean enable) {
        setCategory((byte)2);
        setCommand((byte)14);
        if (enable)
            setPayload(new byte[]{0});
        else
            setPayload(new byte[]{1});
    }
}
