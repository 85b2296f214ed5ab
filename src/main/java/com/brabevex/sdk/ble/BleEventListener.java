package com.brabevex.sdk.ble;

import com.brabevex.sdk.command.LockMessage;

/**
 * Callbacks for one BLE exchange with a lock, as LockBluetoothService raises them; no call order is
 * fixed by this interface.
 */
public interface BleEventListener {
	
	void onConnecting();
	
	void onScanStopped();
	
	void onConnected(String address);
	
	void onConnectFailed();
	
	void onSendFailed();
	
	void onError(int code);
	
	void onResponse(LockMessage message);
	
	void onUnknownResponse();
}
