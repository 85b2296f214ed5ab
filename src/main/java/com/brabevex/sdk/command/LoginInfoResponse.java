/*
 * Parses a login reply once, at construction. A status byte of 0 marks the reply valid and
 * triggers field extraction, and any other status leaves every field null. After the status come a
 * 16-byte key and a 12-byte serial. Version, code, name and sequence follow, and each is read only
 * when the data reaches its end.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class LoginInfoResponse extends LockMessage {
    private byte[] key;
    private String version;
    private String name;
    private String serial;
    private String code;
    private String sequence;
    private boolean valid;

    public LoginInfoResponse(LockMessage message) {
        setLength(message.getLength());
        setCategory(message.getCategory());
        setCommand(message.getCommand());
        setData(message.getData());
        // A valid reply must hold at least 29 bytes for the key and serial, or arraycopy throws.
        if (getData()[0] == 0) {
            valid = true;
            key = new byte[16];
            System.arraycopy(message.getData(), 1, key, 0, 16);

            byte[] serialNumber = new byte[12];
            System.arraycopy(message.getData(), 17, serialNumber, 0, 12);
            serial = new String(serialNumber);

            // Example: 40 bytes of data fill the version (bytes 29 to 31) and the code (32 to 39)
            // but leave the name and sequence null.
            if (message.getData().length >= 32) {
                byte[] verBtys = new byte[3];
                System.arraycopy(message.getData(), 29, verBtys, 0, 3);
                version = new String(verBtys);
            }

            if (message.getData().length >= 40) {
                byte[] codeBtys = new byte[8];
                System.arraycopy(message.getData(), 32, codeBtys, 0, 8);
                code = new String(codeBtys);
            }

            if (message.getData().length >= 55) {
                byte[] nameBtys = new byte[15];
                System.arraycopy(message.getData(), 40, nameBtys, 0, 15);
                // Trimming removes the spaces or control characters that pad the 15-byte name.
                name = new String(nameBtys).trim();
            }

            if (message.getData().length >= 57) {
                byte[] sequenceBtys = new byte[2];
                System.arraycopy(message.getData(), 55, sequenceBtys, 0, 2);
                // The two stored bytes are swapped before the hex conversion, so stored 0x34, 0x12
                // become the hex of 0x12 then 0x34.
                byte[] wordId = new byte[]{sequenceBtys[1], sequenceBtys[0]};
                sequence = ByteUtil.bytesToHex(wordId);
            }


        } else {
            valid = false;
        }
    }

    public boolean isSuccess() {
        return valid;
    }

    /**
     * isDenied and isAuthorized read the raw status byte, independent of valid.
     */
    public boolean isDenied() {
        return getData()[0] == 5;
    }

    public boolean isAuthorized() {
        return getData()[0] == 17;
    }

    public byte[] getKey() {
        return key;
    }

    public String getVersion() {
        return version;
    }

    public String getName() {
        return name;
    }
}
