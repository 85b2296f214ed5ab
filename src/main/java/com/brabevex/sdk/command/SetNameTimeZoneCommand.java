/*
 * Builds a category-2, command-8 payload with three parts: a 32-byte name field, the current date
 * bytes from ByteUtil and one time-zone byte. The offset is the default zone's offset at this
 * moment, so daylight saving is included. The date is taken in the first zone ID listed for that
 * offset.
 */
package com.brabevex.sdk.command;

import android.text.TextUtils;

import com.brabevex.sdk.util.ByteUtil;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

public class SetNameTimeZoneCommand extends LockMessage {
    public SetNameTimeZoneCommand(String name) {
        setCategory((byte)2);
        setCommand((byte)8);

        int zoneoffset = TimeZone.getDefault().getOffset(Calendar.getInstance().getTimeInMillis());
        String[] ids = TimeZone.getAvailableIDs(zoneoffset);

        byte[] utc = ByteUtil.getByteArrayOfDate(Calendar.getInstance(TimeZone.getTimeZone(ids[0])));
        // Example: -5 hours is -18,000,000 ms, which gives 5 + 128 = 133. +5:30 gives 5, because
        // the division drops the half hour.
        byte timezone;
        // Offset in whole hours; negative offsets carry the high bit
        if (zoneoffset < 0)
            timezone = (byte) ((Math.abs(zoneoffset) / (60 * 60 * 1000)) + 128);
        else
            timezone = (byte) (zoneoffset / (60 * 60 * 1000));

        int length = 32 + utc.length + 1;
        byte[] payload = new byte[length];
        byte[] nameMessage = new byte[32];
        // The name field matches the admin-name command: bytes of 48 as padding, cut at 32 bytes.
        Arrays.fill(nameMessage, (byte)48);
        if(!TextUtils.isEmpty(name) && name.getBytes().length > 0) {
            if (name.getBytes().length < 32)
                System.arraycopy(name.getBytes(), 0, nameMessage, 0, name.getBytes().length);
            else
                System.arraycopy(name.getBytes(), 0, nameMessage, 0, 32);
        }

        System.arraycopy(nameMessage, 0, payload, 0, 32);
        System.arraycopy(utc, 0, payload, 32, utc.length);
        payload[length-1] = timezone;

        setPayload(payload);
    }
}
