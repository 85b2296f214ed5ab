package com.brabevex.sdk.ble2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.bean.LockBleKey;
import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.bean.LockUserRole;
import com.brabevex.sdk.bean.LockUserType;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.BleKeyCommand;
import com.brabevex.sdk.command.AckStatusResponse;
import com.brabevex.sdk.command.AddUserCommand;
import com.brabevex.sdk.command.StatusFlagsResponse;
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
 * Binds a lock over BLE by sending one command at a time and choosing the next command from the
 * response to the current one. currentCommand holds the step the session is on, and only one bind
 * session is meant to run at a time.
 */
public class BleDeviceServiceImpl implements IFCBleDeviceService {

    private LockBluetoothService bleConnection;

    private LockMessage currentCommand;

    private Context context;

    private int errorCode = 0;

    private int maxRetries = 3;

    private String keySuffix = "_examplelock";

    private static final String TAG = "com.brabevex.sdk.b.a";

    private LockBleKey bleKey;

    private String deviceAddress;

    @Override
    public void init(Context context) {
        this.context = context;
        // The connection object is built only once and only on API 21 or newer. On older devices
        // it stays null, so bindDevice reports 1113 as though init had never been called.
        if (bleConnection == null && Build.VERSION.SDK_INT >= 21) {
            bleConnection = new LockBluetoothService(context);
        }
    }


    @Override
    public void bindDevice(final String userName, final String adminName, final String encryptionKeyHex, final String bleKeyHex, String dynamicKey, final IAddLockCallback callback) {
        bindDevice(userName, adminName, encryptionKeyHex, bleKeyHex, dynamicKey, null, null, null, 0, callback);
    }

    @Override
    public void bindDevice(final String userName, final String adminName, final String encryptionKeyHex, final String bleKeyHex, String dynamicKey, final String lockSerial, final String lockVersion, final String password, final int lockType, final IAddLockCallback callback) {
        if (bleConnection == null) {
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // adminName must be exactly 32 hex characters. Anything else, including null or empty,
        // fails with 1103 before the connection is touched.
        if (TextUtils.isEmpty(adminName) || adminName.length() != 32 || !MatchUtil.isHexStrValid(adminName)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // With no encryption key given, the connection falls back to AesCipher.EMPTY_BYTES, so the
        // key setting from an earlier bind is never carried over.
        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        // The listener's fields collect results across the steps of one bind and are handed to
        // onSuccess at the end. A fresh listener is set on every bind, so userList starts empty
        // each time.
        bleConnection.setEventListener(new BleEventListener() {

            private String bleWifiMac;

            private String storedBleKey;

            private String storedDynamicKey;

            private String lockName;

            private String deviceVersion;

            private String originalKeyString;

            private String validKeyString;

            private List<LockUser> userList = new ArrayList<>();

            @Override
            public void onConnectStart() {
                callback.onProcess(10, 39);
            }

            @Override
            public void onScanFailed() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            // The connected MAC is kept in deviceAddress because the success and already-bound
            // paths report it later in colon-free upper case.
            @Override
            public void onConnected(String connectedDeviceMac) {
                callback.onProcess(39, 39);
                deviceAddress = connectedDeviceMac;
                // sdk 开始绑定
                try {
                    // The first command of the bind. It is sent only after the link is up, because
                    // it needs a connection to go out on.
                    currentCommand = new SetAdminNameCommand(adminName);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            // The MAC values are normalized by removing colons and upper-casing them, so
            // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". A missing WiFi MAC is reported as an
            // empty string rather than null.
            public void successWithWifiMac(String bleMac) {
                callback.onProcess(60, 89);
                bleMac = bleMac.replaceAll(":", "").toUpperCase();
                String wifiMac;
                if (TextUtils.isEmpty(bleWifiMac)) {
                    wifiMac = "";
                } else {
                    wifiMac = bleWifiMac.replaceAll(":", "").toUpperCase();
                }
                callback.onSuccess(bleMac, wifiMac, validKeyString, userList, storedBleKey, storedDynamicKey, lockName, deviceVersion, originalKeyString);
            }

            @Override
            public void onServicesDiscoverFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            // Only a code of 0 reports a failure from here, as code 1. Every caller passes a
            // non-zero code and then calls onFailed itself, so for those calls this only logs.
            @Override
            public void onError(int i) {
                LogUtil.d(TAG, "errCode : " + i);
                if (i == 0)
                    callback.onFailed(1, "");
            }

            @Override
            public void onNotifyFailed() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onReceiveData(LockMessage response) {
                LogUtil.d(TAG, "onReceiveData cmd category:" + (int) response.getCategory() + "cmd:" + (int) response.getCmd());
                // Data that arrives before any command has been sent is dropped. Each branch below
                // only accepts the response type paired with the command now in currentCommand.
                // Any other pairing falls through to the final else and fails the bind with code
                // 1.
                if (currentCommand == null) return;
                if (currentCommand instanceof SetAdminNameCommand && response instanceof LockInfoResponse) {
                    callback.onProcess(40, 49);
                    LockInfoResponse tempLockInfo = (LockInfoResponse) response;
                    // In both the accepted case and the locked-out case the next step is
                    // SetNameTimeZoneCommand. The locked-out case also saves the name field as the
                    // WiFi MAC.
                    if (tempLockInfo.headerSize()) {
                        currentCommand = new SetNameTimeZoneCommand(adminName);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        if (tempLockInfo.isLockedOut()) {
                            bleWifiMac = tempLockInfo.getName();
                            LogUtil.d("successWithWifiMac", "bleWifiMac -> " + bleWifiMac);
                            currentCommand = new SetNameTimeZoneCommand(adminName);
                            bleConnection.sendMessage(currentCommand);
                        } else if (tempLockInfo.isSet()) {
                            errorCode = 1117;
                            onError(errorCode);
                            callback.onFailed(errorCode, "绑定失败");
                        } else if (tempLockInfo.isEnabled()) {
                            LogUtil.e("Exception", "bind failed of -> isBinded");
                            errorCode = 1001;
                            onError(errorCode);
                            if (TextUtils.isEmpty(tempLockInfo.getDescription())) {
                                callback.onFailed(errorCode, "绑定失败");
                            } else {
                                // deviceAddress was set in onConnected, which always runs before
                                // any data is received, so it is non-null here.
                                String mac = deviceAddress.replaceAll(":", "").toUpperCase();
                                /**
                                 回调已被绑定设备的mac地址。
                                 */
                                callback.onLockAlreadyBind(tempLockInfo.getDescription(), mac);
                            }
                        } else {
                            LogUtil.e("Exception", "bind failed of -> cannot happen");
                            errorCode = 1108;
                            onError(errorCode);
                            callback.onFailed(errorCode, "绑定失败");
                        }
                    }
                } else if (currentCommand instanceof SetNameTimeZoneCommand && response instanceof LoginInfoResponse) {
                    LoginInfoResponse tempLoginInfo = (LoginInfoResponse) response;
                    if (tempLoginInfo.headerSize()) {
                        lockName = tempLoginInfo.getName();
                        deviceVersion = tempLoginInfo.getVersion();// 拿到设备版本号
                        // A dynamic key is used only when it is exactly 16 characters, sent as the
                        // bytes of the string in the platform charset. Otherwise the AES step is
                        // skipped and the flow goes straight to the BLE key step, or to the user
                        // query when there is no BLE key.
                        if (!TextUtils.isEmpty(dynamicKey) && dynamicKey.length() == 16) {
                            currentCommand = new SetAesKeyCommand(dynamicKey.getBytes());
                        } else {
                            if (TextUtils.isEmpty(bleKeyHex)) {
                                currentCommand = new ConfigCommand2();
                                // Flags 0 requests the first page of users. Later requests echo
                                // the flags the lock returns.
                                currentCommand.setFlags((byte) 0);
                            } else {
                                currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKeyHex));
                            }
                        }
                        bleConnection.sendMessage(currentCommand);
                    } else if (tempLoginInfo.isDenied()) {
                        errorCode = 1100;
                        onError(errorCode);
                        callback.onFailed(errorCode, "参数错误");
                        disconnectDevice();
                    } else if (tempLoginInfo.isAuthorized()) {
                        errorCode = 1114;
                        onError(errorCode);
                        callback.onFailed(errorCode, "app账号ID不匹配");
                        disconnectDevice();
                    } else {
                        errorCode = 1002;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof SetAesKeyCommand && response instanceof TextResponse) {
                    TextResponse tempTextResponse = (TextResponse) response;
                    // The step fails only when the header check and the special flag are both
                    // false. When the special flag is set the step still goes on, but
                    // storedDynamicKey is reported as null instead of the key that was sent.
                    if (!tempTextResponse.headerSize() && !tempTextResponse.getSpecial()) {
                        errorCode = 1115;
                        onError(errorCode);
                        callback.onFailed(errorCode, "set dynamic key fail");
                        disconnectDevice();
                    } else {
                        originalKeyString = tempTextResponse.getText();
                        if (tempTextResponse.getSpecial()) {
                            storedDynamicKey = null;
                        } else {
                            storedDynamicKey = dynamicKey;
                        }
                        if (TextUtils.isEmpty(bleKeyHex)) {
                            currentCommand = new ConfigCommand2();
                            currentCommand.setFlags((byte) 0);
                        } else {
                            currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKeyHex));
                        }
                        bleConnection.sendMessage(currentCommand);
                    }

                } else if (currentCommand instanceof BleKeyCommand && response instanceof AckStatusResponse) {
                    AckStatusResponse tempAckStatusResponse = (AckStatusResponse) response;
                    // This follows the same rule as the dynamic key step. A set ack status means
                    // the step continues but reports storedBleKey as null.
                    if (!tempAckStatusResponse.headerSize() && !tempAckStatusResponse.isAckStatus()) {
                        errorCode = 1116;
                        onError(errorCode);
                        callback.onFailed(errorCode, "set ble key fail");
                        disconnectDevice();
                    } else {
                        if (tempAckStatusResponse.isAckStatus()) {
                            storedBleKey = null;
                        } else {
                            storedBleKey = bleKeyHex;
                        }
                        currentCommand = new ConfigCommand2();
                        currentCommand.setFlags((byte) 0);
                        bleConnection.sendMessage(currentCommand);
                    }

                } else if (currentCommand instanceof ConfigCommand2 && response instanceof LockUsersResponse) {
                    LockUsersResponse tempLockUsersResponse = (LockUsersResponse) response;
                    if (tempLockUsersResponse.headerSize()) {
                        userList.addAll(tempLockUsersResponse.getLockUsers());
                        // A non-zero flags value in the response means more users remain, so the
                        // query is sent again with those flags and each page is added to userList.
                        // A lock that never returns 0 keeps this loop going.
                        if (tempLockUsersResponse.getFlags() != 0) {
                            currentCommand = new ConfigCommand2();
                            currentCommand.setFlags(tempLockUsersResponse.getFlags());
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            boolean isHaveManager = false;
                            for (LockUser tempUser : userList) {
                                // User id 1 decides the path. If it exists, it is overwritten
                                // through AddUserCommand with userName. If not, a new manager is
                                // created through AddUserCommand3.
                                if (tempUser.getUserId() == 1) {
                                    isHaveManager = true;
                                }
                            }
                            if (isHaveManager) {
                                currentCommand = new AddUserCommand(1, userName.getBytes(), 0L, 0L, (byte) 0xFF);
                            } else {
                                currentCommand = new AddUserCommand3(LockUserRole.Manager, userName);
                            }
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else {
                        errorCode = 1122;
                        onError(errorCode);
                        callback.onFailed(errorCode, "QueryUserMessage fail");
                    }

                } else if (currentCommand instanceof AddUserCommand && response instanceof StatusFlagsResponse) {
                    StatusFlagsResponse tempStatusFlagsResponse = (StatusFlagsResponse) response;
                    if (!tempStatusFlagsResponse.headerSize()) {
                        if (tempStatusFlagsResponse.isCodeFour()) {
                            errorCode = 4;
                            onError(errorCode);
                            callback.onFailed(errorCode, "密码已存在");
                        } else if (tempStatusFlagsResponse.isCodeFive()) {
                            errorCode = 1104;
                            onError(errorCode);
                            callback.onFailed(errorCode, "参数错误");
                        } else if (tempStatusFlagsResponse.isCodeTen()) {
                            errorCode = 10;
                            onError(errorCode);
                            callback.onFailed(errorCode, "用户id不存在");
                        } else if (tempStatusFlagsResponse.isCodeFourteen()) {
                            errorCode = 14;
                            onError(errorCode);
                            callback.onFailed(errorCode, "用户类型不匹配");
                        } else if (tempStatusFlagsResponse.isCodeEighteen()) {
                            errorCode = 1102;
                            onError(errorCode);
                            callback.onFailed(errorCode, "密码过于简单");
                        } else {
                            LogUtil.d(TAG, "modifyPasswordResponseMessage fail");
                            errorCode = 1123;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else {
                        // After a successful overwrite, the id-1 entry in the reported list is
                        // relabeled as the initial password user.
                        for (LockUser tempUser : userList) {
                            if (tempUser.getUserId() == 1) {
                                tempUser.setUsertype(LockUserType.Passowrd.getValue());
                                tempUser.setUsername("Initial password");
                            }
                        }
                        // The extra AddUserCommand2 step runs only when both lockSerial and
                        // password are present. The short bindDevice overload passes null for
                        // both, so it always ends with ClearCommand.
                        if (!TextUtils.isEmpty(lockSerial) && !TextUtils.isEmpty(password)) {
                            callback.onProcess(60, 89);
                            // A password made only of digits and dots goes in the fourth argument.
                            // Any other password goes in the third, and the other slot gets an
                            // empty string.
                            if (!password.matches("[0-9\\.]+")) {
                                currentCommand = new AddUserCommand2(lockSerial, lockVersion, password, "", lockType);
                            } else {
                                currentCommand = new AddUserCommand2(lockSerial, lockVersion, "", password, lockType);
                            }
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            currentCommand = new ClearCommand();
                            bleConnection.sendMessage(currentCommand);
                        }
                    }

                } else if (currentCommand instanceof AddUserCommand3 && response instanceof QueryResponse) {
                    QueryResponse tempQueryResponse = (QueryResponse) response;
                    if (tempQueryResponse.headerSize()) {
                        LockUser lockUser = new LockUser();
                        lockUser.setUsertype(LockUserType.Passowrd.getValue());
                        // The new manager's user id comes from the lock's response, not from the
                        // app.
                        lockUser.setUserId(tempQueryResponse.getValue());
                        lockUser.setUsername("Initial password");
                        lockUser.setIsmanager(true);
                        userList.add(lockUser);
                        if (!TextUtils.isEmpty(lockSerial) && !TextUtils.isEmpty(password)) {
                            callback.onProcess(60, 89);
                            if (!password.matches("[0-9\\.]+")) {
                                currentCommand = new AddUserCommand2(lockSerial, lockVersion, password, "", lockType);
                            } else {
                                currentCommand = new AddUserCommand2(lockSerial, lockVersion, "", password, lockType);
                            }
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            currentCommand = new ClearCommand();
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else if (tempQueryResponse.isPending() || tempQueryResponse.isWaiting()) {
                        LogUtil.e("Exception", "send data failed of -> onFinish of Full or AddBefore");
                        if (tempQueryResponse.isPending()) {
                            // isPending maps to error 3 and isWaiting maps to error 4. Neither
                            // branch disconnects.
                            errorCode = 3;
                        } else {
                            errorCode = 4;
                        }
                        onError(errorCode);
                        callback.onFailed(errorCode, "添加密码失败");
                    } else if (tempQueryResponse.isDone()) {
                        errorCode = 1105;
                        onError(errorCode);
                        LogUtil.e("Exception", "send data failed of -> onFinish of Full or AddBefore");
                        callback.onFailed(errorCode, "添加密码失败：参数错误");
                    } else {
                        errorCode = 1124;
                        onError(errorCode);
                        callback.onFailed(errorCode, "添加密码失败");
                    }

                } else if (currentCommand instanceof ClearCommand && response instanceof CancelResponse) {
                    CancelResponse tempCancelResponse = (CancelResponse) response;
                    if (tempCancelResponse.headerSize()) {
                        // Success is reported before the disconnect. Failure branches in the later
                        // steps leave the link open, while the login-step failures disconnect.
                        successWithWifiMac(deviceAddress);
                        disconnectDevice();
                    } else if (tempCancelResponse.isCancelled()) {
                        errorCode = 20;
                        onError(errorCode);
                        callback.onFailed(errorCode, "未认证身份");
                    } else {
                        errorCode = 1127;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                    }

                } else if (currentCommand instanceof AddUserCommand2 && response instanceof CodeFiveResponse) {
                    CodeFiveResponse tempCodeFiveResponse = (CodeFiveResponse) response;
                    if (tempCodeFiveResponse.headerSize()) {
                        successWithWifiMac(deviceAddress);
                        disconnectDevice();
                    } else if (tempCodeFiveResponse.isCodeFive()) {
                        errorCode = 1106;
                        onError(errorCode);
                        callback.onFailed(errorCode, "参数错误");
                    } else {
                        errorCode = 1126;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                    }
                } else {
                    errorCode = 1;
                    onError(errorCode);
                    callback.onFailed(errorCode, "绑定失败");
                }
            }
        });
        bleConnection.connect();
    }

    @Override
    public void bindNBDevice(String userName, String adminName, String encryptionKeyHex, String bleKeyHex, String dynamicKey, IAddLockCallback callback) {
        // This passes an extra int argument that the bindDevice overloads here do not take, so it
        // goes to a separate bindNBDevice overload.
        bindNBDevice(userName, adminName, encryptionKeyHex, bleKeyHex, dynamicKey, null, null, null, 0, 0, callback);
    }

}
