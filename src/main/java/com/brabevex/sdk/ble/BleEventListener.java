package com.brabevex.sdk.ble;

import com.brabevex.sdk.command.LockMessage;

/**
 * Callbacks for one BLE exchange with a lock; no call order is fixed by this interface.
 */
public interface BleEventListener {
	
	void onStart();
	
	void onError(int code);
	
	void onResponse(LockMessage message);
	
	void onMessage(String message);
	
	void onStop();
	
	void onTimeout();
	
	void onFinish();
	
	void onCancel();
}
