/*
 * Declares an empty LockMessage subclass with no members of its own.
 */
package com.brabevex.sdk.command;

public class PlaceholderCommand extends LockMessage
{
}
