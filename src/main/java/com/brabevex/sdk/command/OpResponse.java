/*
 * Wraps a received message as a response and records success when its first data byte is zero.
 */
package com.brabevex.sdk.command;

public class OpResponse extends LockMessage
{
	private boolean success;

	public OpResponse(LockMessage message)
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
