/*
 * Builds a category 2, command 6 query that carries no payload.
 */
package com.brabevex.sdk.command;

public class QueryCommand2 extends LockMessage
{
	public QueryCommand2()
	{
		super.setCategory((byte)2);
		super.setCommand((byte)6);
		setPayload(null);
	}
}
