/*
 * Wraps a received LockMessage as a response that copies its length, category, command and data,
 * and treats a zero first data byte as success.
 */
package com.brabevex.sdk.command;

public class AckResponse2 extends LockMessage
{
	private boolean success;

	public AckResponse2(LockMessage message)
	{
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		super.setData(message.getData());

		this.success = (getData()[0] == 0);
	}

	public boolean isSuccess()
	{
		return success;
	}
}
