/*
 * Two String constants, implicitly public static final as interface fields.
 */
package com.brabevex.sdk.bean;

public interface LockFlag {

	// BLE设备名称前缀标记
	String ZXLock = "ZhixinLock";
	String ProductionTest = "fcproductiontest";
	
	
}
