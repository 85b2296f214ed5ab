/*
 * Wraps a received message. A first data byte of 0 means success, and 2 has its own check; both
 * are read on each call.
 */
package com.brabevex.sdk.command;

public class PairResponse extends LockMessage
{
	public PairResponse(LockMessage message)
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

	public boolean isCodeTwo() {
		return getData()[0] == 2;
	}
}
