/*
 * Wraps a received message as a response and records success when the first data byte is zero.
 */
package com.brabevex.sdk.command;

public class SimpleResponse extends LockMessage
{
	private boolean success;

	public SimpleResponse(LockMessage message)
	{
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		super.setData(message.getData());

		success = (getData()[0] == 0);
	}

	public boolean isSuccess()
	{
		return success;
	}
}
