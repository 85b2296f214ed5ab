/*
 * Copies a parsed message, caches success from its status byte, and decodes the bytes after it as
 * text.
 */
package com.brabevex.sdk.command;

public class StringResponse extends LockMessage {

    private static final String TAG = BaseResponse.class.getName();

    private boolean success;

    public StringResponse(LockMessage msg) {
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

    public String getText() {
        String text;

        if (getData() == null || getData().length < 16) {
            text = "";
        }
        else {
            // index is the header size plus the status byte, 9 plain or 10 encrypted, so the text
            // is all data after data[0]: encrypted length 30 gives 21 data bytes and 20 text
            // bytes.
            int index = withCheckOffset(9);
            byte[] bytes = new byte[(getLength() & 0xFF) - index];
            System.arraycopy(getData(), 1, bytes, 0, (getLength() & 0xFF) - index);
            // Decoded with the platform default charset.
            text = new String(bytes);
        }

        return text;
    }
}
