/*
 * Wraps a received message whose first data byte, read on each call, is 0 on success and 11 when
 * rejected.
 */
package com.brabevex.sdk.command;

public class RejectResponse extends LockMessage
{
	public RejectResponse(LockMessage message)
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

	public boolean isRejected() {
		return getData()[0] == 11;
	}
}
