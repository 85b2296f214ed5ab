/*
 * Wraps a received message whose first data byte, read on each call, is 0 on success and -15
 * (0xF1) for the error check.
 */
package com.brabevex.sdk.command;

public class StatusResponse2 extends LockMessage
{
	public StatusResponse2(LockMessage message)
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

	public boolean isError() {
		return getData()[0] == -15;
	}
}
