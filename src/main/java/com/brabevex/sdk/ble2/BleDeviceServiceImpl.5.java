package com.brabevex.sdk.ble2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.bean.LockUserRole;
import com.brabevex.sdk.bean.LockUserType;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.BleKeyCommand;
import com.brabevex.sdk.command.AckStatusResponse;
import com.brabevex.sdk.command.AddUserCommand;
import com.brabevex.sdk.command.ModeResponse;
import com.brabevex.sdk.command.StatusFlagsResponse;
import com.brabevex.sdk.command.SetModeCommand;
import com.brabevex.sdk.command.StringResponse;
import com.brabevex.sdk.command.ConfigCommand2;
import com.brabevex.sdk.command.LockUsersResponse;
import com.brabevex.sdk.command.SetServerCommand;
import com.brabevex.sdk.command.SuccessResponse2;
import com.brabevex.sdk.command.SetAesKeyCommand;
import com.brabevex.sdk.command.TextResponse;
import com.brabevex.sdk.command.SetMacCommand;
import com.brabevex.sdk.command.FlagResponse;
import com.brabevex.sdk.command.AddUserCommand2;
import com.brabevex.sdk.command.CodeFiveResponse;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.command.AddUserCommand3;
import com.brabevex.sdk.command.QueryResponse;
import com.brabevex.sdk.command.ClearCommand;
import com.brabevex.sdk.command.CancelResponse;
import com.brabevex.sdk.protocol.AesCipher;
import com.brabevex.sdk.callback.IAddLockCallback;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import java.util.ArrayList;
import java.util.List;

public class BleDeviceServiceImpl implements IFCBleDeviceService {
	private static final String TAG;
	private Context context;

	private LockBluetoothService bleConnection;

	private LockMessage currentCommand;

	private String deviceAddress;
	private int errorCode = 0;
	
	@Override
	public void bindPmsLock(final String mac, final String lockKey,
			final String encryptionKey,
			final String randomkey, final int model, final int bindMode,
			final String passageModeStr, final int nbBtnType,
			final int timeZone, final String adminName, final String startTime,
			final String endTime, final String gatewayId, String sign, final IAddLockCallback callback) {

		if(null == this.bleConnection){
			this.errorCode = 1113;
			callback.onFailed(1113, "please init sdk first");
			LogUtil.d(TAG, "errCode : " + this.errorCode);
			return;
		}

		if (TextUtils.isEmpty(mac) || mac.length() != 32 || !MatchUtil.isHexStrValid(mac)) {
			this.errorCode = 1103;
			callback.onFailed(1103, "param error");
			LogUtil.d(TAG, "errCode : " + this.errorCode);
			return;
		}
		if (TextUtils.isEmpty(sign) || !sign.equals(EncryptUtil.md5("YOUR_PARTNER_ID")) ) {
			this.errorCode = 1103;
			callback.onFailed(1103, "param error");
			LogUtil.d(TAG, "errCode : " + this.errorCode);
			return;
		}
		callback.onProcess(0, 9);

		//设置加密密钥
		if(!TextUtils.isEmpty(lockKey)){
			this.bleConnection.setAesKey(ByteUtil.hexStringToBytes(lockKey));
		}else{
			this.bleConnection.setAesKey(AesCipher.DEFAULT_KEY);
		}

		this.bleConnection
				.setListener(new BleEventListener() {

					private String imeiMd5;
					private List<LockUser> users = new ArrayList<LockUser>();

					private String imei;

					private String lockName;
					private String lockVersion;
					private String dynamicKey;
					private String bleKey;
					private String bleWifiMac;
					private String lockSecret;
					@Override
					public void onConnecting() {
						callback.onProcess(10, 39);
					}

					@Override
					public void onScanFailed() {
						callback.onFailed(242, "");
					}

					@Override
					public void onConnected(String deviceAddress) {
						callback.onProcess(39, 39);

						BleDeviceServiceImpl.this.deviceAddress = deviceAddress;

						try {
							//绑定
							BleDeviceServiceImpl.this.currentCommand = new SetAdminNameCommand(
									mac);
							BleDeviceServiceImpl.this.bleConnection
									.send(BleDeviceServiceImpl.this.currentCommand);

						} catch (Exception e) {
							// send data failed
							Log.e("Exception", "send data failed of -> "
									+ e.getMessage());
							callback.onFailed(0, "");
						}

					}

					@Override
					public void onConnectFailed() {
						callback.onFailed(243, "");
					}
					/**
					 * 绑定成功后统一处理
					 */
					public void completeBind(String mac){
						String bindAddress = mac.replaceAll(":", "").toUpperCase();
						String bleWifiMacTemp = "";
						if(!TextUtils.isEmpty(this.bleWifiMac)){
							bleWifiMacTemp = this.bleWifiMac.replaceAll(":", "").toUpperCase();
						}
						callback.onSuccess(bindAddress, bleWifiMacTemp,this.imei,null,this.bleKey,
								this.dynamicKey,this.lockName,this.lockVersion,this.lockSecret);
					}
					@Override
					public void onDeviceNotFound() {
						callback.onFailed(244, "");
					}

					@Override
					public void onStateChanged(int state) {
						if(state == 0){
							callback.onFailed(0, "");
						}
					}

					@Override
					public void onDisconnected() {
						callback.onFailed(245, "");
					}

					/**
					 * 接收到数据
					 */
					@Override
					public void onReceiveData(LockMessage message) {
						LogUtil.d(
								TAG,
								"onReceiveData cmd category:" + (int) message.getCategory()
										+ "cmd:" + (int) message.getCmd());

						if (BleDeviceServiceImpl.this.currentCommand != null) {

							// 设置管理员返回数据处理
							if (BleDeviceServiceImpl.this.currentCommand instanceof SetAdminNameCommand
									&& message instanceof ModeResponse) {


								ModeResponse infoResponse = (ModeResponse) message;
								// 绑定成功
								if (infoResponse.isSuccess()) {

									BleDeviceServiceImpl.this.currentCommand = new SetNameTimeZoneCommand(
											mac);
									BleDeviceServiceImpl.this.bleConnection
											.send(BleDeviceServiceImpl.this.currentCommand);

								} else if (infoResponse.isSuccessWithWifiMac()) {
									//绑定成功，信息带Wifi Mac

									this.bleWifiMac = infoResponse.getWifiMac();
									LogUtil.d("successWithWifiMac", "bleWifiMac -> " + this.bleWifiMac);

									BleDeviceServiceImpl.this.currentCommand = new SetNameTimeZoneCommand(mac);
									BleDeviceServiceImpl.this.bleConnection.send(BleDeviceServiceImpl.this.currentCommand);
								}
								else if (infoResponse.isBindFailed()) {

									BleDeviceServiceImpl.this.errorCode = 1117;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "绑定失败");
									return;
								} else if (infoResponse.isBound()) {

									LogUtil.e("Exception", "bind failed of -> isBinded");
									BleDeviceServiceImpl.this.errorCode = 1001;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);

									if(TextUtils.isEmpty(infoResponse.getLockName())){
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "绑定失败");
									}else{
										String lockName = infoResponse.getLockName();
										String lockMac = BleDeviceServiceImpl.this.deviceAddress.replaceAll(":", "").toUpperCase();
										callback.onLockAlreadyBind(lockName,lockMac);
									}
									return;

								} else {

									LogUtil.e("Exception",
											"bind failed of -> cannot happen");
									BleDeviceServiceImpl.this.errorCode = 1108;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "绑定失败");
									return;
								}
							}
							else if (BleDeviceServiceImpl.this.currentCommand instanceof SetNameTimeZoneCommand
									&& message instanceof LoginInfoResponse) {
								LoginInfoResponse loginInfoResponse = (LoginInfoResponse) message;
								// 成功
								if (loginInfoResponse.isSuccess()) {
									this.lockName = loginInfoResponse.getLockName();
									this.lockVersion = loginInfoResponse.getLockVersion();

									callback.onProcess(40, 59);
									//设置动态密钥
									BleDeviceServiceImpl.this.currentCommand = new SetAesKeyCommand(
											randomkey.getBytes());
									BleDeviceServiceImpl.this.bleConnection
											.send(BleDeviceServiceImpl.this.currentCommand);

								} else {
									callback.onFailed(17, "");
									return;
								}
							}
							// 设置动态密钥返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof SetAesKeyCommand
									&& message instanceof TextResponse) {
								TextResponse textResponse = (TextResponse) message;

								if (textResponse.isSuccess()
										|| textResponse.isAlreadySet()) {

									this.dynamicKey = textResponse.isAlreadySet() ? null : randomkey;
									this.lockSecret = textResponse.getLockSecret();
									//设置开锁密钥
									BleDeviceServiceImpl.this.currentCommand = new BleKeyCommand(
											ByteUtil.hexStringToBytes(encryptionKey));
									BleDeviceServiceImpl.this.bleConnection
											.send(BleDeviceServiceImpl.this.currentCommand);

								} else {

									BleDeviceServiceImpl.this.errorCode = 1115;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "set dynamic key fail");
									return;
								}
							}
							// 开锁密钥写入返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof BleKeyCommand
									&& message instanceof AckStatusResponse) {

								AckStatusResponse ackResponse = (AckStatusResponse) message;
								if (ackResponse.isSuccess() || ackResponse.isAlreadySet()) {
									this.bleKey = ackResponse.isAlreadySet() ? null : encryptionKey;

									LogUtil.d(TAG, "testssss" + "newKey:" + encryptionKey);
									if (model == 3|| model == 5) {

										//设置绑定模式
										BleDeviceServiceImpl.this.currentCommand = new SetModeCommand(
												bindMode);
										BleDeviceServiceImpl.this.bleConnection
												.send(BleDeviceServiceImpl.this.currentCommand);

									} else {

										// 查询用户列表
										BleDeviceServiceImpl.this.currentCommand = new ConfigCommand2();
										((ConfigCommand2) BleDeviceServiceImpl.this.currentCommand).setStartIndex((byte) 0);

										BleDeviceServiceImpl.this.bleConnection
												.send(BleDeviceServiceImpl.this.currentCommand);
									}

								} else {

									BleDeviceServiceImpl.this.errorCode = 1116;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "set ble key fail");
									disconnectDevice();
									return;
								}

							}
							// 设置模式返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof SetModeCommand
									&& message instanceof StringResponse) {

								StringResponse stringResponse = (StringResponse) message;

								if (stringResponse.isSuccess()) {
									if (bindMode == 0) {
										imei = stringResponse.getValue();
										LogUtil.d(TAG, "imei : " + imei);
									} else if (bindMode == 1) {
										imei = stringResponse.getValue();
										LogUtil.d(TAG, "imsi : " + imei);
									}

									imeiMd5 = EncryptUtil.md5(imei);

									// 查询用户列表
									BleDeviceServiceImpl.this.currentCommand = new ConfigCommand2();
									((ConfigCommand2) BleDeviceServiceImpl.this.currentCommand).setStartIndex((byte) 0);

									BleDeviceServiceImpl.this.bleConnection
											.send(BleDeviceServiceImpl.this.currentCommand);
								} else {

									BleDeviceServiceImpl.this.errorCode = 1120;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "");
									return;
								}

							}
							// 查询用户列表返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof ConfigCommand2
									&& message instanceof LockUsersResponse) {

								LockUsersResponse forPasswordResponse = (LockUsersResponse) message;
								if (forPasswordResponse.isSuccess()) {

									this.users.addAll(forPasswordResponse.getUsers());

									if (forPasswordResponse.getNextIndex() == 0) {
										boolean flag = false;
										// 有初始密码
										for (LockUser user : this.users) {
											if (user.getUserId() != 1)
												continue;
											flag = true;
											user.setUsertype(LockUserType.Passowrd
													.getValue());
											user.setUsername("初始密码");
											BleDeviceServiceImpl.this.currentCommand = new AddUserCommand(
													user.getUserId(),
													adminName.getBytes(), 0, 0,
													(byte) 0xFF);
											BleDeviceServiceImpl.this.bleConnection
													.send(BleDeviceServiceImpl.this.currentCommand);
											break;
										}

										// 无初始密码，直接存管理员用户
										if (!flag) {
											BleDeviceServiceImpl.this.currentCommand = new AddUserCommand3(
													LockUserRole.Manager,
													adminName);
											BleDeviceServiceImpl.this.bleConnection
													.send(BleDeviceServiceImpl.this.currentCommand);
										}

									} else {

										// 继续查询下一页用户
										BleDeviceServiceImpl.this.currentCommand = new ConfigCommand2();
										((ConfigCommand2) BleDeviceServiceImpl.this.currentCommand)
												.setStartIndex(forPasswordResponse
														.getNextIndex());
										BleDeviceServiceImpl.this.bleConnection
												.send(BleDeviceServiceImpl.this.currentCommand);
									}

								} else {

									BleDeviceServiceImpl.this.errorCode = 1122;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "QueryUserMessage fail");
									return;
								}

							}

							// 修改初始密码返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof AddUserCommand
									&& message instanceof StatusFlagsResponse) {

								StatusFlagsResponse statusResponse = (StatusFlagsResponse) message;
								if (statusResponse.isSuccess()) {

									for (LockUser user : this.users) {

										if (user.getUserId() == 1) {
											user.setUsertype(LockUserType.Passowrd
													.getValue());
											user.setUsername("初始密码");
										}
									}


									if (model == 1) {
										if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(passageModeStr)) {
											callback.onProcess(60, 89);
											if (!passageModeStr.matches("[0-9\\.]+")) {
												BleDeviceServiceImpl.this.currentCommand = new AddUserCommand2(startTime, endTime, passageModeStr, "", nbBtnType);
											}else {
												BleDeviceServiceImpl.this.currentCommand = new AddUserCommand2(startTime, endTime, "", passageModeStr, nbBtnType);
											}
											BleDeviceServiceImpl.this.bleConnection.send(BleDeviceServiceImpl.this.currentCommand);
										}else{
											BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
											BleDeviceServiceImpl.this.bleConnection
													.send(BleDeviceServiceImpl.this.currentCommand);
										}
									}
									else if (model == 3) {
										if (!passageModeStr.matches("[0-9\\.]+")) {
											BleDeviceServiceImpl.this.currentCommand = new SetServerCommand(passageModeStr, "", timeZone);
										} else {
											BleDeviceServiceImpl.this.currentCommand = new SetServerCommand("", passageModeStr, timeZone);
										}
										BleDeviceServiceImpl.this.bleConnection.send(BleDeviceServiceImpl.this.currentCommand);
									}
									else{
										//设置网关ID
										if(!TextUtils.isEmpty(gatewayId) && (model == 4 || model == 6)){
											BleDeviceServiceImpl.this.currentCommand = new SetMacCommand(gatewayId);
											BleDeviceServiceImpl.this.bleConnection.send(BleDeviceServiceImpl.this.currentCommand);
										}else{//完成
											BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
											BleDeviceServiceImpl.this.bleConnection
													.send(BleDeviceServiceImpl.this.currentCommand);
										}
									}
								} else {
									if (statusResponse.isPasswordExists()) {// 密码已存在

										BleDeviceServiceImpl.this.errorCode = 4;
										onStateChanged(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "密码已存在");
										return;
									} else if (statusResponse.isParamError()) {

										BleDeviceServiceImpl.this.errorCode = 1104;
										onStateChanged(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "参数错误");
										return;
									} else if (statusResponse.isUserNotExist()) {

										BleDeviceServiceImpl.this.errorCode = 10;
										onStateChanged(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "用户id不存在");
										return;
									} else if (statusResponse.isUserTypeMismatch()) {

										BleDeviceServiceImpl.this.errorCode = 14;
										onStateChanged(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "用户类型不匹配");
										return;
									} else if (statusResponse.isPasswordTooSimple()) {

										BleDeviceServiceImpl.this.errorCode = 1102;
										onStateChanged(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "密码过于简单");
										return;
									} else {
										LogUtil.d(TAG,
												"modifyPasswordResponseMessage fail");

										BleDeviceServiceImpl.this.errorCode = 1123;
										onStateChanged(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "");
										return;
									}
								}
							}
							// 添加管理员用户返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof AddUserCommand3
									&& message instanceof QueryResponse) {

								QueryResponse queryResponse = (QueryResponse) message;

								// 存入本地
								if (queryResponse.isSuccess()) {

									LockUser user = new LockUser();
									user.setUsertype(LockUserType.Passowrd
											.getValue());
									user.setUserId(queryResponse.getUserId());
									user.setUsername("初始密码");
									user.setIsmanager(true);

									this.users.add(user);

									if (model == 1) {
										if (!TextUtils.isEmpty(startTime)
												&& !TextUtils.isEmpty(passageModeStr)) {
											callback.onProcess(60, 89);

											if (!passageModeStr.matches("[0-9\\.]+")) {
												BleDeviceServiceImpl.this.currentCommand = new AddUserCommand2(startTime, endTime, passageModeStr, "", nbBtnType);
											}else {
												BleDeviceServiceImpl.this.currentCommand = new AddUserCommand2(startTime, endTime, "", passageModeStr, nbBtnType);
											}
											BleDeviceServiceImpl.this.bleConnection.send(BleDeviceServiceImpl.this.currentCommand);
										} else {
											BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
											BleDeviceServiceImpl.this.bleConnection
													.send(BleDeviceServiceImpl.this.currentCommand);
										}

									}
									else if (model == 3) {
										if (!passageModeStr.matches("[0-9\\.]+")) {
											BleDeviceServiceImpl.this.currentCommand = new SetServerCommand(passageModeStr, "", timeZone);
										} else {
											BleDeviceServiceImpl.this.currentCommand = new SetServerCommand("", passageModeStr, timeZone);
										}
										BleDeviceServiceImpl.this.bleConnection.send(BleDeviceServiceImpl.this.currentCommand);
									}
									else{
										//设置网关ID
										if(!TextUtils.isEmpty(gatewayId) && (model == 4 || model == 6)){
											BleDeviceServiceImpl.this.currentCommand = new SetMacCommand(gatewayId);
											BleDeviceServiceImpl.this.bleConnection.send(BleDeviceServiceImpl.this.currentCommand);
										}else{//完成
											BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
											BleDeviceServiceImpl.this.bleConnection
													.send(BleDeviceServiceImpl.this.currentCommand);
										}
									}
								} else {

									if (queryResponse.isFull()
											|| queryResponse.isAddedBefore()) {

										LogUtil.e("Exception",
												"send data failed of -> onFinish of Full or AddBefore");

										if (queryResponse.isFull()) {
											BleDeviceServiceImpl.this.errorCode = 3;
										} else {
											BleDeviceServiceImpl.this.errorCode = 4;
										}
										onStateChanged(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "添加密码失败");
										return;
									} else if (queryResponse.isParamError()) {

										BleDeviceServiceImpl.this.errorCode = 1105;
										onStateChanged(BleDeviceServiceImpl.this.errorCode);

										LogUtil.e("Exception",
												"send data failed of -> onFinish of Full or AddBefore");
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "添加密码失败：参数错误");
										return;
									}

									BleDeviceServiceImpl.this.errorCode = 1124;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "添加密码失败");
									return;
								}

							}

							// 设置网关返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof SetMacCommand
									&& message instanceof FlagResponse) {
								FlagResponse flagResponse = (FlagResponse) message;
								if (flagResponse.isSuccess()
										|| flagResponse.isAlreadySet()) {
									BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
									BleDeviceServiceImpl.this.bleConnection.send(BleDeviceServiceImpl.this.currentCommand);

								} else {
									BleDeviceServiceImpl.this.errorCode = 1119;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "set gateway id fail");
									return;
								}
							}
							// 设置服务器返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof SetServerCommand
									&& message instanceof SuccessResponse2) {
								SuccessResponse2 forPasswordResponse = (SuccessResponse2) message;
								if (forPasswordResponse.isSuccess()) {

									//完成
									BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
									BleDeviceServiceImpl.this.bleConnection
											.send(BleDeviceServiceImpl.this.currentCommand);

								} else {
									callback.onFailed(0, "");
									return;
								}
							}
							// 绑定用户返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof AddUserCommand2
									&& message instanceof CodeFiveResponse) {
								CodeFiveResponse forPasswordResponse = (CodeFiveResponse) message;

								if (forPasswordResponse.isSuccess()) {

									// 完成
									completeBind(BleDeviceServiceImpl.this.deviceAddress);

									disconnectDevice();

								} else {
									if (forPasswordResponse.isParamError()) {

										BleDeviceServiceImpl.this.errorCode = 1106;
										onStateChanged(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "参数错误");
										return;
									}

									BleDeviceServiceImpl.this.errorCode = 1126;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "");
									return;
								}
							}
							// 取消命令返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof ClearCommand
									&& message instanceof CancelResponse) {

								CancelResponse cancelResponse = (CancelResponse) message;
								// 取消命令返回的处理
								if (cancelResponse.isSuccess()) {

									// 完成
									completeBind(BleDeviceServiceImpl.this.deviceAddress);
									// 断开连接
									disconnectDevice();

								} else {
									if (cancelResponse.isUnauthenticated()) {

										BleDeviceServiceImpl.this.errorCode = 20;
										onStateChanged(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "未认证身份");
										return;
									}

									BleDeviceServiceImpl.this.errorCode = 1127;
									onStateChanged(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "");
									return;
								}
							} else {
								callback.onFailed(0, "绑定失败");
							}

						}
					}
				});
		this.bleConnection.connect();
	}




}
