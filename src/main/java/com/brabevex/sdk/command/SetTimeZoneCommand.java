/*
 * Sends the current date bytes from ByteUtil.getByteArrayOfDate followed by one time zone byte,
 * under category 0x02, command 0x01.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

import java.util.Calendar;
import java.util.TimeZone;

public class SetTimeZoneCommand extends LockMessage {
    public SetTimeZoneCommand() {
        setCategory((byte) 0x02);
        setCommand((byte) 0x01);

        TimeZone timeZone = TimeZone.getDefault();
        int offset =timeZone.getOffset(Calendar.getInstance().getTimeInMillis());
        // getAvailableIDs matches raw offsets while offset includes any daylight saving now in
        // effect; the first matching ID supplies the calendar.
        timeZone = TimeZone.getTimeZone(TimeZone.getAvailableIDs(offset)[0]);
        byte[] dateData = ByteUtil.getByteArrayOfDate(Calendar.getInstance(timeZone));
        byte timezoneData;
        // Whole hours with the sign in the top bit: -5 h gives 128 + 5 = 133, +8 h gives 8, and
        // +5:30 truncates to 5.
        if(offset<0) {
            timezoneData= (byte) (128+(Math.abs(offset)/(3600*1000)));
        }else {
            timezoneData=(byte)(offset/(3600*1000));
        }
        byte[] temp=new byte[dateData.length+1];
        System.arraycopy(dateData,0,temp,0,dateData.length);
        temp[temp.length-1]=timezoneData;
        setPayload(temp);
    }
}
