/*
 * Maps each batch user password model to one byte code, which getValue returns for that constant.
 */
package com.brabevex.sdk.bean;

public enum BatchUserModelType {
	Normal((byte)0x01),  //通用密码
	ActiveDynamicPassword((byte)0x03), // 动态密码-3
	DynamicPasswordLen12((byte)0x04), // 动态密码-12
	DynamicPasswordLen10((byte)0x05); // 动态密码-10
	BatchUserModelType(byte value){
		this.value = value;
	}
	private byte value;
	
	public byte getValue(){
		return value;
	}
}
