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
import com.brabevex.sdk.command.StatusFlagsResponse;
import com.brabevex.sdk.command.SetModeCommand;
import com.brabevex.sdk.command.StringResponse;
import com.brabevex.sdk.command.ConfigCommand2;
import com.brabevex.sdk.command.LockUsersResponse;
import com.brabevex.sdk.command.SetAesKeyCommand;
import com.brabevex.sdk.command.TextResponse;
import com.brabevex.sdk.command.AddUserCommand2;
import com.brabevex.sdk.command.CodeFiveResponse;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.command.AddUserCommand3;
import com.brabevex.sdk.command.QueryResponse;
import com.brabevex.sdk.command.SetAdminNameCommand;
import com.brabevex.sdk.command.LockInfoResponse;
import com.brabevex.sdk.command.ClearCommand;
import com.brabevex.sdk.command.CancelResponse;
import com.brabevex.sdk.protocol.AesCipher;
import com.brabevex.sdk.callback.IAddLockCallback;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the bind flow against one lock as a chain of request/response steps driven by a single BLE
 * event listener. Only one command is in flight at a time, and currentCommand records which step a
 * received message belongs to.
 */
public class BleDeviceServiceImpl implements
        IFCBleDeviceService {

    private static final String TAG = BleDeviceServiceImpl.class.getSimpleName();
    private Context context;
    private LockMessage currentCommand;
    private String deviceAddress;
    private LockBluetoothService bleConnection;
    private int errorCode = 0;

    @Override
    public void bindNBDevice(
            final String adminPassWord,
            String phone,
            String aesKey,
            String bleKey,
            String dynamicKey,
            String hardwareIdStr,
            String softwareIdStr,
            String productKey,
            final int port,
            final int imeiOrImsi,
            final IAddLockCallback callback) {
        // Validation failures report through the callback and return before any listener is
        // installed or any connection is attempted.
        if (bleConnection == null) {
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // phone must be exactly 32 hex characters. Null, empty, wrong-length and non-hex values
        // are all rejected with 1103 before anything reaches the lock.
        if (TextUtils.isEmpty(phone) || phone.length() != 32 || !MatchUtil.isHexStrValid(phone)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // 1. start connect
        callback.onProcess(0, 9);

        // 1.2 set encryption key
        if (!TextUtils.isEmpty(aesKey)) {
            // The key has to be in place before connect() is called, because the connection
            // decrypts lock traffic with it. An empty aesKey falls back to AesCipher.EMPTY_BYTES
            // rather than null.
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesKey));
        } else {
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        // 1.3 set connection listener
        bleConnection.setEventListener(new BleEventListener() {
            // Collects users across every ConfigCommand2 page. Later steps update or append
            // entries here, and the finished list is reported on success.
            private List<LockUser> users = new ArrayList<>();
            private String imeiOrImsiValue;
            private String wifiMac;
            private String lockName;
            private String lockVersion;
            private String newKey;
            private String oldKey;
            private String lockKey;

            @Override
            public void onConnecting() {
                callback.onProcess(10, 39);
            }

            @Override
            public void onConnectFailed() {
                errorCode = 242;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onMacReceived(String mac) {
                // The MAC arriving is what starts the command chain. deviceAddress is stored here
                // because completeBind and the already-bound path format it later.
                callback.onProcess(39, 39);
                deviceAddress = mac;
                // start step: SetAdminNameCommand
                try {
                    currentCommand = new SetAdminNameCommand(phone);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = 1005;
                    onErrorCode(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onKeyFailed() {
                errorCode = 243;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onWriteFailed() {
                errorCode = 244;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onDisconnected() {
                errorCode = 245;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onErrorCode(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                // Only an error code of 0 triggers a failure report from here. Every other caller
                // passes a nonzero code and reports separately through callback.onFailed.
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onReceiveMessage(LockMessage message) {
                LogUtil.d(TAG, "onReceiveData cmd category:" + (int) message.getCategory() + "cmd:" + (int) message.getCommand());

                // Messages that arrive before the first command is sent are ignored. Every later
                // message is matched against the type of the command in flight.
                if (currentCommand == null) {
                    return;
                }

                // 1. step
                if (currentCommand instanceof SetAdminNameCommand && message instanceof LockInfoResponse) {
                    // 3. SetAdminNameCommand completed
                    callback.onProcess(40, 49);

                    LockInfoResponse infoMessage = (LockInfoResponse) message;

                    // Whenever headerSize() is true, the same next step is taken as in the
                    // isLockedOut branch. The only difference is that wifiMac is not captured, so
                    // it stays unset and completeBind reports it as "".
                    if (infoMessage.headerSize()) {
                        currentCommand = new SetNameTimeZoneCommand(phone);
                        bleConnection.sendMessage(currentCommand);
                    } else if (infoMessage.isLockedOut()) {
                        wifiMac = infoMessage.getName();

                        LogUtil.d("successWithWifiMac", "bleWifiMac -> " + wifiMac);

                        currentCommand = new SetNameTimeZoneCommand(phone);
                        bleConnection.sendMessage(currentCommand);
                    } else if (infoMessage.isSet()) {
                        errorCode = 1117;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "绑定失败");
                    } else if (infoMessage.isEnabled()) {
                        LogUtil.e("Exception", "bind failed of -> isBinded");
                        errorCode = 1001;
                        onErrorCode(errorCode);
                        if (TextUtils.isEmpty(infoMessage.getDescription())) {
                            callback.onFailed(errorCode, "绑定失败");
                        } else {
                            // Colons are stripped and letters upper-cased, for example
                            // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". This is the same format
                            // that completeBind produces.
                            final String bleMac = deviceAddress.replaceAll(":", "").toUpperCase();
                            callback.onLockAlreadyBind(infoMessage.getDescription(), bleMac);
                        }
                    } else {
                        LogUtil.e("Exception", "bind failed of -> cannot happen");
                        errorCode = 1108;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "绑定失败");
                    }
                }
                // 2. step
                else if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                    LoginInfoResponse loginMessage = (LoginInfoResponse) message;

                    if (loginMessage.headerSize()) {
                        lockName = loginMessage.getName();
                        lockVersion = loginMessage.getVersion();

                        // A dynamic key is sent only when it is exactly 16 characters long, and it
                        // is sent as its raw string bytes, not hex-decoded. Any other length skips
                        // the SetAesKeyCommand step entirely.
                        if (!TextUtils.isEmpty(dynamicKey) && dynamicKey.length() == 16) {
                            currentCommand = new SetAesKeyCommand(dynamicKey.getBytes());
                        }
                        else {
                            // With no bleKey, the chain jumps straight to SetModeCommand. In that
                            // case lockKey stays null in the success result.
                            if (TextUtils.isEmpty(bleKey)) {
                                currentCommand = new SetModeCommand(imeiOrImsi);
                                currentCommand.setFlags((byte) 0x00);
                            } else {
                                currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKey));
                            }
                        }
                        bleConnection.sendMessage(currentCommand);
                    } else if (loginMessage.isDenied()) {
                        errorCode = 1100;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "参数错误");
                        // From this point on, failures also drop the connection. Failures in
                        // earlier steps leave it open.
                        disconnectDevice();
                    } else if (loginMessage.isAuthorized()) {
                        errorCode = 1114;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "app账号ID不匹配");
                        disconnectDevice();
                    } else {
                        errorCode = 1002;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }
                }
                // 3. step
                else if (currentCommand instanceof SetAesKeyCommand && message instanceof TextResponse) {
                    TextResponse textResponse = (TextResponse) message;
                    // The step fails only when both flags are false. If getSpecial() is true, the
                    // step is accepted and oldKey is reported as null instead of dynamicKey.
                    if (!textResponse.headerSize() && !textResponse.getSpecial()) {
                        errorCode = 1115;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "set dynamic key fail");
                        disconnectDevice();
                    } else {
                        newKey = textResponse.getText();
                        // If getSpecial() is true, oldKey is null; otherwise the dynamicKey that
                        // was sent is kept.
                        oldKey = textResponse.getSpecial() ? null : dynamicKey;

                        if (TextUtils.isEmpty(bleKey)) {
                            currentCommand = new SetModeCommand(imeiOrImsi);
                            currentCommand.setFlags((byte) 0x00);
                        } else {
                            currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKey));
                        }
                        bleConnection.sendMessage(currentCommand);
                    }
                }
                // 4. step
                else if (currentCommand instanceof BleKeyCommand && message instanceof AckStatusResponse) {
                    AckStatusResponse ackStatusResponse = (AckStatusResponse) message;
                    // This mirrors the dynamic-key step. The step succeeds if either headerSize()
                    // or isAckStatus() is true.
                    if (!ackStatusResponse.headerSize() && !ackStatusResponse.isAckStatus()) {
                        errorCode = 1116;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "set ble key fail");
                        disconnectDevice();
                    } else {
                        // lockKey keeps the supplied bleKey only when isAckStatus() is false.
                        lockKey = ackStatusResponse.isAckStatus() ? null : bleKey;

                        currentCommand = new SetModeCommand(imeiOrImsi);
                        currentCommand.setFlags((byte) 0x00);
                        bleConnection.sendMessage(currentCommand);
                    }
                }
                // 5. step
                else if (currentCommand instanceof SetModeCommand && message instanceof StringResponse) {
                    StringResponse stringMessage = (StringResponse) message;

                    if (stringMessage.headerSize()) {
                        // When imeiOrImsi is 0, the value is recorded and the handler returns
                        // without sending ConfigCommand2. The chain only continues if another
                        // message arrives. Any value other than 0 or 1 skips recording and goes
                        // straight to ConfigCommand2.
                        if (imeiOrImsi == 0) {
                            imeiOrImsiValue = stringMessage.getText();
                            LogUtil.d(TAG, "imei : " + imeiOrImsiValue);
                            return;
                        } else if (imeiOrImsi == 1) {
                            imeiOrImsiValue = stringMessage.getText();
                            LogUtil.d(TAG, "imsi : " + imeiOrImsiValue);
                        }
                        currentCommand = new ConfigCommand2();
                        currentCommand.setFlags((byte) 0x00);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1120;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "");
                    }
                }
                // 6. step
                else if (currentCommand instanceof ConfigCommand2 && message instanceof LockUsersResponse) {
                    LockUsersResponse userMessage = (LockUsersResponse) message;
                    if (userMessage.headerSize()) {
                        users.addAll(userMessage.getLockUsers());

                        // A nonzero flags value means more user pages remain. That value is echoed
                        // back in the next ConfigCommand2 to fetch the following page, and entries
                        // keep accumulating in users. Zero ends paging.
                        if (userMessage.getFlags() != 0) {
                            currentCommand = new ConfigCommand2();
                            currentCommand.setFlags(userMessage.getFlags());

                            bleConnection.sendMessage(currentCommand);
                        } else {
                            boolean existAdminUser = false;
                            // 查找admin用户(1号用户)
                            for (LockUser user : users) {
                                // The user with id 1 counts as the admin. If one already exists,
                                // its password is set through AddUserCommand with flag 0xFF;
                                // otherwise a new Manager user is created through AddUserCommand3.
                                if (user.getUserId() == 1) {
                                    existAdminUser = true;
                                }
                            }

                            if (existAdminUser) {
                                // adminPassWord is sent as its platform-default string bytes. A
                                // null adminPassWord would throw here, because it is not checked
                                // at entry.
                                currentCommand = new AddUserCommand(1, adminPassWord.getBytes()
                                        , 0L, 0L, (byte) 0xFF);
                            } else {
                                currentCommand = new AddUserCommand3(LockUserRole.Manager, adminPassWord);
                            }
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else {
                        errorCode = 1122;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "QueryUserMessage fail");
                    }
                }
                // 7. step
                else if (currentCommand instanceof AddUserCommand && message instanceof StatusFlagsResponse) {
                    StatusFlagsResponse response = (StatusFlagsResponse) message;

                    if (response.headerSize()) {
                        // Only the local copy of user 1 is relabelled, so that the reported list
                        // reflects the password that was just set.
                        for (LockUser user : users) {
                            if (user.getUserId() == 1) {
                                user.setUsertype(LockUserType.Passowrd.getValue());
                                user.setUsername("Initial password");
                            }
                        }

                        // The network configuration step runs only when both hardwareIdStr and
                        // productKey are present. Otherwise the chain finishes with ClearCommand.
                        if (!TextUtils.isEmpty(hardwareIdStr) && !TextUtils.isEmpty(productKey)) {
                            callback.onProcess(60, 89);
                            // non-numeric address
                            if (!productKey.matches("[0-9\\.]+")) {
                                currentCommand = new AddUserCommand2(hardwareIdStr, softwareIdStr, productKey, "", port);
                            }
                            // numeric address
                            else {
                                currentCommand = new AddUserCommand2(hardwareIdStr, softwareIdStr, "", productKey, port);
                            }
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            currentCommand = new ClearCommand();
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else {
                        if (response.isCodeFour()) {
                            errorCode = 4;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "密码已存在");
                        } else if (response.isCodeFive()) {
                            errorCode = 1104;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "参数错误");
                        } else if (response.isCodeTen()) {
                            errorCode = 10;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "用户id不存在");
                        } else if (response.isCodeFourteen()) {
                            errorCode = 14;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "用户类型不匹配");
                        } else if (response.isCodeEighteen()) {
                            errorCode = 1102;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "密码过于简单");
                        } else {
                            LogUtil.d(TAG, "modifyPasswordResponseMessage fail");
                            errorCode = 1123;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    }
                }
                // 8. step
                else if (currentCommand instanceof AddUserCommand3 && message instanceof QueryResponse) {
                    QueryResponse queryResponse = (QueryResponse) message;

                    if (queryResponse.headerSize()) {
                        LockUser user = new LockUser();
                        user.setUsertype(LockUserType.Passowrd.getValue());
                        // The id comes from the lock's reply, not from a chosen value, and this
                        // user is marked as the manager in the reported list.
                        user.setUserId(queryResponse.getValue());
                        user.setUsername("Initial password");
                        user.setIsmanager(true);

                        users.add(user);

                        if (!TextUtils.isEmpty(hardwareIdStr) && !TextUtils.isEmpty(productKey)) {
                            callback.onProcess(60, 89);
                            // non-numeric address
                            if (!productKey.matches("[0-9\\.]+")) {
                                currentCommand = new AddUserCommand2(hardwareIdStr, softwareIdStr, productKey, "", port);
                            }
                            // numeric address
                            else {
                                currentCommand = new AddUserCommand2(hardwareIdStr, softwareIdStr, "", productKey, port);
                            }
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            currentCommand = new ClearCommand();
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else if ((!queryResponse.isPending() && !queryResponse.isWaiting())) {
                        if (queryResponse.isDone()) {
                            errorCode = 1105;
                            onErrorCode(errorCode);
                            LogUtil.e("Exception", "send data failed of -> onFinish of Full or AddBefore");
                            callback.onFailed(errorCode, "添加密码失败：参数错误");
                        } else {
                            errorCode = 1124;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "添加密码失败");
                        }
                    } else {
                        LogUtil.e("Exception", "send data failed of -> onFinish of Full or AddBefore");
                        errorCode = queryResponse.isPending() ? 3 : 4;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "添加密码失败");
                    }
                }
                // 9. step
                else if (currentCommand instanceof ClearCommand && message instanceof CancelResponse) {
                    CancelResponse response = (CancelResponse) message;

                    if (response.headerSize()) {
                        // Success is reported before the connection is dropped, so the callback
                        // sees onSuccess first. Any onDisconnected that follows then sends
                        // onFailed with 245.
                        completeBind(deviceAddress);
                        disconnectDevice();
                    } else if (response.isCancelled()) {
                        errorCode = 20;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "未认证身份");
                    } else {
                        errorCode = 1127;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "");
                    }
                }
                // 10. step
                else if (currentCommand instanceof AddUserCommand2 && message instanceof CodeFiveResponse) {
                    CodeFiveResponse response = (CodeFiveResponse) message;

                    if (response.headerSize()) {
                        completeBind(deviceAddress);
                        disconnectDevice();
                    } else if (response.isCodeFive()) {
                        errorCode = 1106;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "参数错误");
                    } else {
                        errorCode = 1126;
                        onErrorCode(errorCode);
                        callback.onFailed(errorCode, "");
                    }
                }
                // Exception
                else {
                    errorCode = 1;
                    onErrorCode(errorCode);
                    callback.onFailed(errorCode, "绑定失败");
                }
            }

            // The BLE MAC is formatted as in the already-bound path. A missing wifiMac becomes ""
            // rather than null, while imeiOrImsiValue, lockKey, oldKey and newKey may still be
            // null.
            public void completeBind(String bleMac) {
                bleMac = bleMac.replaceAll(":", "").toUpperCase();
                String wifiMacText = !TextUtils.isEmpty(wifiMac) ?
                        wifiMac.replaceAll(":", "").toUpperCase() : "";

                callback.onSuccess(bleMac, wifiMacText, imeiOrImsiValue, users, lockKey, oldKey, lockName, lockVersion, newKey);
            }
        });

        // The connection is started only after the key and listener are set. From here, the events
        // above drive every remaining step.
        bleConnection.connect();
    }

}
