/*
 * Builds a category 4, command 25 request that carries no payload.
 */
package com.brabevex.sdk.command;

public class GetLogCommand extends LockMessage
{
	public GetLogCommand() {
		super.setCategory((byte)4);
		super.setCommand((byte)25);
		setPayload(null);
	}
}
