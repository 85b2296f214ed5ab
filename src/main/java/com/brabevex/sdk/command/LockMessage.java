/*
 * Holds one protocol message and converts it to and from a byte frame: a 2-byte length, a nonce
 * from offset 2, category at 6, command at 7, payload from 8, and in encrypted mode a trailing XOR
 * checksum byte. Commands set category and command, then call setPayload, which fixes the length
 * that toBytes relies on; received bytes go through parse, whose result the response classes copy
 * and read. The mode is the static Frame.isVersion2 flag, read afresh on every call, so build and
 * serialize a message under the same mode.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.core.NonceGenerator;
import com.brabevex.sdk.protocol.Frame;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.LogUtil;

import java.io.Serializable;

public class LockMessage implements Serializable {

    private static final String TAG = "com.brabevex.sdk.c.a.au";

    /**
     * Whole frame size, header plus payload, set by setPayload or read from the first two bytes by
     * parse.
     */
    private int length;
    private byte category;
    private byte command;
    private byte flags = 0;

    private byte[] nonce;


    /**
     * Null for header-only commands and for received frames that failed the length or checksum
     * test.
     */
    private byte[] data;

    public LockMessage() {

    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public byte getCategory() {
        return category;
    }

    public void setCategory(byte category) {
        this.category = category;
    }

    public byte getCommand() {
        return command;
    }

    public void setCommand(byte command) {
        this.command = command;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isEncrypted() {
        if (Frame.isVersion2) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Example: offset 9 becomes 10 in encrypted mode, stepping over the checksum byte.
     */
    public int withCheckOffset(int offset) {
        if (isEncrypted()) {
            return offset + 1;
        }
        else {
            return offset;
        }
    }

    /**
     * Example: a 3-byte payload gives length 11 in plain mode or 12 in encrypted mode; a null or
     * empty payload gives the header size alone.
     */
    public void setPayload(byte[] data) {
        this.data = data;
        length = headerSize();
        if (data != null && data.length != 0) {
            length += data.length;
        }
    }

    public byte[] toBytes() {
        byte[] lengthData = ByteUtil.getByteArrayOfInt2(length);

        // When length is below the header size, e.g. setPayload was never called, the array is
        // returned zero-filled.
        byte[] bytes = new byte[length];

        if (length >= headerSize()) {
            //length
            System.arraycopy(lengthData, 0, bytes, 0, lengthData.length);

            //nonce
            nonce = ByteUtil.getByteArrayOfInt(NonceGenerator.next());
            // A fresh nonce per call means serializing the same message twice gives different
            // bytes.
            System.arraycopy(nonce, 0, bytes, 2, nonce.length);

            //category
            bytes[6] = category;

            //command
            bytes[7] = command;

            //payload
            if (data != null && data.length > 0) {
                System.arraycopy(data, 0, bytes, 8, data.length);
            }

            if (isEncrypted()) {
                // Example: SetByteFlagCommand(0x01) in encrypted mode has length 10 and checksum
                // 0x0A^0x06^0x04^0x01 = 0x09; a null payload gives 0xFF.
                byte check = computeChecksum(data);
                bytes[length - 1] = check;
            }
        }

        return bytes;
    }

    private int headerSize() {
        if(isEncrypted()) {
            return 9;
        }
        else {
            return 8;
        }
    }

    /**
     * The input must hold at least 8 bytes, since category and command are read without a bound
     * check; the nonce bytes are not read back.
     */
    public static LockMessage parse(byte[] bytes) {
        LogUtil.d(TAG, "data decrypt res: " + ByteUtil.bytesToHex(bytes));

        LockMessage msg = new LockMessage();
        byte[] lengthData = new byte[2];
        System.arraycopy(bytes, 0, lengthData, 0, 2);
        // Length, category and command must be set before the checksum below, which folds in all
        // three.
        msg.setLength(ByteUtil.getInt2(lengthData, 0));
        msg.setCategory(bytes[6]);
        msg.setCommand(bytes[7]);

        if (msg.isEncrypted()) {
            // Data stays null if the frame is header-only, claims more bytes than were received,
            // or fails the checksum held at index length-1.
            if ((msg.getLength() & 0xFF) <= 9 || msg.getLength() > bytes.length) {
                msg.setData(null);
            } else {
                // Example: length 12 gives 3 payload bytes from offsets 8-10, checked against
                // bytes[11].
                byte[] data = new byte[msg.getLength() - 9];
                System.arraycopy(bytes, 8, data, 0, msg.getLength() - 9);
                byte check = msg.computeChecksum(data);
                if (check != bytes[msg.getLength() - 1]) {
                    msg.setData(null);
                } else {
                    msg.setData(data);
                }
            }
        }
        else {
            if ((msg.getLength() & 0xFF) <= 8 || msg.getLength() > bytes.length) {
                msg.setData(null);
            } else {
                byte[] data = new byte[msg.getLength() - 8];
                System.arraycopy(bytes, 8, data, 0, msg.getLength() - 8);
                msg.setData(data);
            }
        }

        return msg;
    }

    /**
     * Since the low byte of the length field is folded in, call this only once length holds the
     * frame size.
     */
    public byte computeChecksum(byte[] datas) {
        if (datas == null) {
            return (byte)0xFF;
        }

        byte check = (byte) (length ^ command ^ category);
        for (int index = 0; index < (datas.length & 0xFF); ++index) {
            check = (byte) (check ^ datas[index]);
        }

        LogUtil.d(TAG, "check: " + check);

        return check;
    }
}
