/*
 * Int result codes 0 to 9. From 2 upward, each fail code is directly followed by its success code.
 */
package com.brabevex.sdk.bean;

public interface BluListenerErrCode {
	int Common = 0;
	int IsBinded = 1;
	int BindFail = 2;
	int BindSuccess = 3;
	int VerifyFail = 4;
	int VerifySuccess = 5;
	int CancelFail=6;
	int CancelSuccess=7;
	int FactoryFail=8;
	int FactorySuccess = 9;
}
