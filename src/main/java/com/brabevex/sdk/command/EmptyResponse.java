/*
 * Declares a LockMessage subtype with no members of its own, so it keeps every inherited
 * behaviour.
 */
package com.brabevex.sdk.command;

public class EmptyResponse extends LockMessage {
}
