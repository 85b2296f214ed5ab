/*
 * Copies a received message's length, category, command and data into a response without
 * interpreting them.
 */
package com.brabevex.sdk.command;

public class RawResponse extends LockMessage
{
	public RawResponse(LockMessage message)
	{
		super.setLength(message.getLength());
		super.setCategory(message.getCategory());
		super.setCommand(message.getCommand());
		super.setData(message.getData());
	}
}
