/*
 * Wraps a received message and reads a status from the first data byte: 0 means success, and 27,
 * 28 and 34 each have a check. It also reads an event value from the two bytes after the status
 * byte.
 */
package com.brabevex.sdk.command;

import com.brabevex.sdk.util.ByteUtil;

public class EventResponse extends LockMessage
{
	public EventResponse(LockMessage message)
	{
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		super.setData(message.getData());
	}

	public boolean isSuccess()
	{
		return getData()[0] == 0;
	}

	public boolean isCodeTwentySeven() {
		return getData()[0] == 27;
	}

	public boolean isCodeTwentyEight() {
		return getData()[0] == 28;
	}

	public boolean isCodeThirtyFour() {
		return getData()[0] == 34;
	}

	public int getEventValue() {
		return ByteUtil.getInt2(getData(), 1);
	}
}
