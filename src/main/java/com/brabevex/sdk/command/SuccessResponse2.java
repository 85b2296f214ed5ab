/*
 * Wraps a received message as a response and sets success at construction when its first data byte
 * is zero.
 */
package com.brabevex.sdk.command;

public class SuccessResponse2 extends LockMessage
{
	private boolean success;

	public SuccessResponse2(LockMessage message)
	{
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		super.setData(message.getData());

		if (getData()[0] == 0)
			this.success = true;
		else
			this.success = false;
	}

	public boolean isSuccess()
	{
		return success;
	}
}
