/*
 * Shares one static counter, locked on the class, so nextSequence returns 1, 2, 3 and so on until
 * resetSequence.
 */
package com.brabevex.sdk.ble;

public class SequenceGenerator {
	
	static int sequence = 0;
	
	public static int nextSequence() {
		synchronized (SequenceGenerator.class) {
			return ++sequence;
		}
	}
	
	public static void resetSequence() {
		synchronized (SequenceGenerator.class) {
			sequence = 0;
		}
	}

}
