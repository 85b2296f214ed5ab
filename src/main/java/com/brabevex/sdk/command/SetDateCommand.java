/*
 * Builds a category 2, command 2 message whose payload is the current date encoded by
 * ByteUtil.getByteArrayOfDate.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

import java.util.Calendar;

public class SetDateCommand extends LockMessage
{
	public SetDateCommand()
	{
		super.setCategory((byte)2);
		super.setCommand((byte)2);

		super.setPayload(ByteUtil.getByteArrayOfDate(Calendar.getInstance()));
	}
}
