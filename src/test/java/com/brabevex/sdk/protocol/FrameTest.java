package com.brabevex.sdk.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.SetAdminNameCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The frame rules: head by protocol version, whole-frame length, AES over the zero-padded message,
 * and a check byte that rejects a frame changed on the way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameTest {

    private static final byte[] KEY = "0123456789abcdef".getBytes();

    @Test
    public void version2Frame_roundTripsAndRejectsAChangedByte() {
        Frame.isVersion2 = true;
        LockMessage sent = new SetAdminNameCommand("0123456789abcdef0123456789abcdef");
        byte[] bytes = new Frame(sent, "2.0").encode(KEY);

        assertEquals((byte) 0xFD, bytes[0]);
        assertEquals(bytes.length, bytes[2] & 0xFF);
        assertEquals((byte) 0xFE, bytes[bytes.length - 1]);
        assertEquals(0, (bytes.length - 6) % 16);
        LockMessage received = Frame.decode(bytes, KEY).getPayload();
        assertEquals(2, received.getCategory());
        assertEquals(7, received.getCommand());
        assertArrayEquals(sent.getData(), received.getData());

        bytes[5] ^= 0x01;
        assertNull(Frame.decode(bytes, KEY));
        // a short frame whose length field is below the 6 bytes of head and tail
        assertNull(Frame.decode(new byte[]{(byte) 0xFD, 0x01, 0x04, 0x00, (byte) 0xFE}, KEY));
    }

    @Test
    public void versionBelow2_usesTheOldHeadWithoutCheckByte() {
        Frame.isVersion2 = false;
        LockMessage sent = new SetAdminNameCommand("0123456789abcdef0123456789abcdef");
        byte[] bytes = new Frame(sent, "1.9").encode(KEY);

        assertEquals((byte) 0xFC, bytes[0]);
        assertEquals(8 + 32, sent.getLength());
        assertArrayEquals(sent.getData(), Frame.decode(bytes, KEY).getPayload().getData());
    }
}
