/*
 * Builds a category 4, command 4 message with a type byte at 0, a start time at 1 and an end time
 * at 5, all in seconds. The trailer depends on isEncrypted(): a 10-byte payload ends in -1, and a
 * 12-byte one puts a two-byte zero before the final -1.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

import java.util.Calendar;

public class ScheduleCommand extends LockMessage
{
	public ScheduleCommand(byte type, long startTime, long endTime)
	{
		super.setCategory((byte)4);
		super.setCommand((byte)4);

		byte[] startByte;
		byte[] endByte;
		int size = 12;

		if (isEncrypted())
			size = 10;
		byte[] payload = new byte[size];

		payload[0] = type;

		// A start of 0 means now. Given times are milliseconds cut to whole seconds, so 1500
		// becomes 1.
		if (startTime == 0L)
			startByte = ByteUtil.getByteArrayOfInt((int)(Calendar.getInstance().getTimeInMillis() / 1000L));
		else
			startByte = ByteUtil.getByteArrayOfInt((int)(startTime / 1000L));
		System.arraycopy(startByte, 0, payload, 1, startByte.length);

		// An end of 0 is sent as four 0xFF bytes.
		if (endTime == 0L)
			endByte = new byte[] { -1, -1, -1, -1 };
		else {
			endByte = ByteUtil.getByteArrayOfInt((int)(endTime / 1000L));
		}
		System.arraycopy(endByte, 0, payload, 5, endByte.length);

		if (isEncrypted()) {
			payload[9] = -1;
		} else {
			byte[] array = ByteUtil.getByteArrayOfInt2(0);
			System.arraycopy(array, 0, payload, 9, array.length);
			payload[11] = -1;
		}

		setPayload(payload);
	}
}
