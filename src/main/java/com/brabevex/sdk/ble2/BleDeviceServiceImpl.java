package com.brabevex.sdk.ble2;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.bean.BatchUserModel;
import com.brabevex.sdk.bean.BleMessageType;
import com.brabevex.sdk.bean.LockBleKey;
import com.brabevex.sdk.bean.LockParam;
import com.brabevex.sdk.bean.LockParamsType;
import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.bean.LockUserAttribute;
import com.brabevex.sdk.bean.LockUserRole;
import com.brabevex.sdk.bean.LockUserType;
import com.brabevex.sdk.bean.ScanDeviceData;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.ble.LockModelChecker;
import com.brabevex.sdk.ble.ScanListener;
import com.brabevex.sdk.callback.IAddLockCallback;
import com.brabevex.sdk.callback.IAddLockCardCallback;
import com.brabevex.sdk.callback.IAddLockFingerprintCallback;
import com.brabevex.sdk.callback.IAddLockPasswordCallback;
import com.brabevex.sdk.callback.IAddLockTestCallback;
import com.brabevex.sdk.callback.IBatchOperateCallback;
import com.brabevex.sdk.callback.ICallback;
import com.brabevex.sdk.callback.IInitLockCallback;
import com.brabevex.sdk.callback.ILockUpgradeCallback;
import com.brabevex.sdk.callback.IScanLockCallback;
import com.brabevex.sdk.command.AckResponse;
import com.brabevex.sdk.command.AckResponse2;
import com.brabevex.sdk.command.AckStatusResponse;
import com.brabevex.sdk.command.AddTimedUserCommand;
import com.brabevex.sdk.command.AddUserCommand2;
import com.brabevex.sdk.command.AddUserCommand3;
import com.brabevex.sdk.command.AddUserCommand;
import com.brabevex.sdk.command.AuthResponse;
import com.brabevex.sdk.command.BatchTimedUserCommand;
import com.brabevex.sdk.command.BatchUserCommand;
import com.brabevex.sdk.command.BatchUserFlagCommand;
import com.brabevex.sdk.command.BleKeyCommand;
import com.brabevex.sdk.command.ByteResultResponse;
import com.brabevex.sdk.command.ByteStatusResponse;
import com.brabevex.sdk.command.ByteValueResponse;
import com.brabevex.sdk.command.CancelResponse;
import com.brabevex.sdk.command.ClearCommand;
import com.brabevex.sdk.command.CodeFiveResponse;
import com.brabevex.sdk.command.CodeResponse;
import com.brabevex.sdk.command.ConfigCommand2;
import com.brabevex.sdk.command.ConfigValueCommand;
import com.brabevex.sdk.command.DoubleStatusResponse;
import com.brabevex.sdk.command.EventResponse;
import com.brabevex.sdk.command.ExitCommand;
import com.brabevex.sdk.command.FactoryTestResponse;
import com.brabevex.sdk.command.FlagResponse;
import com.brabevex.sdk.command.GetLogCommand;
import com.brabevex.sdk.command.LockInfoResponse;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.LockStateResponse;
import com.brabevex.sdk.command.LockUsersResponse;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.command.ModeResponse;
import com.brabevex.sdk.command.OpResponse;
import com.brabevex.sdk.command.PairResponse;
import com.brabevex.sdk.command.ParamsResponse;
import com.brabevex.sdk.command.QueryCommand2;
import com.brabevex.sdk.command.QueryCommand;
import com.brabevex.sdk.command.QueryResponse;
import com.brabevex.sdk.command.RecordsResponse;
import com.brabevex.sdk.command.RejectResponse;
import com.brabevex.sdk.command.ResponseWithValue;
import com.brabevex.sdk.command.ResultFlagResponse;
import com.brabevex.sdk.command.ResultResponse;
import com.brabevex.sdk.command.ScheduleCommand;
import com.brabevex.sdk.command.SendDataCommand;
import com.brabevex.sdk.command.SendPayloadCommand;
import com.brabevex.sdk.command.SetAdminNameCommand;
import com.brabevex.sdk.command.SetAesKeyCommand;
import com.brabevex.sdk.command.SetByteFlagCommand;
import com.brabevex.sdk.command.SetConfigCommand;
import com.brabevex.sdk.command.SetCountAndModeCommand;
import com.brabevex.sdk.command.SetDeviceIdCommand;
import com.brabevex.sdk.command.SetEnabledCommand2;
import com.brabevex.sdk.command.SetEnabledCommand;
import com.brabevex.sdk.command.SetKeyCommand;
import com.brabevex.sdk.command.SetMacAddressCommand;
import com.brabevex.sdk.command.SetMacCommand;
import com.brabevex.sdk.command.SetModeCommand;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.SetParamsCommand;
import com.brabevex.sdk.command.SetServerCommand;
import com.brabevex.sdk.command.SetStatusCommand;
import com.brabevex.sdk.command.SetTimeWindowCommand;
import com.brabevex.sdk.command.SetUserCommand;
import com.brabevex.sdk.command.SimpleResponse2;
import com.brabevex.sdk.command.SimpleResponse;
import com.brabevex.sdk.command.SimpleResultResponse;
import com.brabevex.sdk.command.StartCommand;
import com.brabevex.sdk.command.StatusFlagsResponse;
import com.brabevex.sdk.command.StatusResponse2;
import com.brabevex.sdk.command.StatusResponse3;
import com.brabevex.sdk.command.StatusResponse;
import com.brabevex.sdk.command.StringResponse;
import com.brabevex.sdk.command.SuccessResponse2;
import com.brabevex.sdk.command.SuccessResponse;
import com.brabevex.sdk.command.SyncCommand;
import com.brabevex.sdk.command.TextResponse;
import com.brabevex.sdk.command.TimedKeyCommand;
import com.brabevex.sdk.command.UserQueryResponse;
import com.brabevex.sdk.command.ValidFlagResponse;
import com.brabevex.sdk.command.WriteBlockCommand;
import com.brabevex.sdk.command.WriteChunkCommand;
import com.brabevex.sdk.protocol.ProtocolDefaults;
import com.brabevex.sdk.util.BluetoothUtil;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.FileUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import com.brabevex.sdk.util.UpgradeFileCheckUtil;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives a lock over BLE by sending one command at a time and choosing the next command from the
 * response to the current one. currentCommand holds the step the session is on, and only one
 * session (bind, open, user or settings flow) is meant to run at a time.
 */
public class BleDeviceServiceImpl implements IFCBleDeviceService {

    private static final String TAG = "com.brabevex.sdk.b.a";

    private static final int PARAM_ERROR = 0;
    private static final int BIND_FAILED = 1;
    private static final int KEY_STATUS_ACCOUNT_OPERATOR = 17;
    private static final String KEY_FAIL_BIND = "绑定失败";
    private static final int ERROR_SEND_DATA_FAILED = 1005; // 发送数据失败
    private static final int ERROR_VERIFY_FAILED = 1002;
    private static final int ERROR_PARAM_INVALID = 1103; // 参数不合法
    private static final int KEY_BLE_ALREADY_BIND = 1001;
    private static final int KEY_LOCK_BIND_FAILED = 1108;
    private static final int ERROR_UNVERIFIED_IDENTITY = 20;
    private static final String UNVERIFIED_IDENTITY = "未认证身份";
    // 需要通过 initSDK() 接口初始化SDK
    private static final int NEED_INIT = 1113;
    // 修改蓝牙密钥失败
    private static final int ADD_AESKEY_FAILED = 1116;
    private static final int FAILED_STATUS1 = 1;
    private static final String FAILED_STATUS_STR = "";
    private static final int FAILED_STATUS2 = 5;
    private static final String FAILED_STATUS_STR2 = "";
    // 清除失败
    private static final int RESET_FAILED = 1127;

    /**
     * Every public method reports 1113 while this is null, before any argument is checked.
     */
    private LockBluetoothService bleConnection;

    /**
     * One pending command for the whole instance. Each listener matches a reply against the
     * command in this slot, so it is set before the message is sent; a newly started flow replaces
     * both it and the listener.
     */
    private LockMessage currentCommand;

    private Context context;

    /**
     * Holds the code of the most recent failure from any flow, so it only reflects the latest one.
     */
    private int errorCode = 0;

    /**
     * This is a floor on the retry count reported to fingerprint callers. addFingerprintUser only
     * ever raises it, from the response flags, and never lowers it again, so a higher value
     * persists across later calls.
     */
    private int maxRetries = 3;

    /**
     * Suffix of the key that decrypts a BLE key blob; only openLockWithBleKey reads it.
     */
    private String keySuffix = "_example";

    private LockBleKey bleKey;

    /**
     * 已连接设备地址
     */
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
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // adminName must be exactly 32 hex characters. Anything else, including null or empty,
        // fails with 1103 before the connection is touched.
        if (TextUtils.isEmpty(adminName) || adminName.length() != 32 || !MatchUtil.isHexStrValid(adminName)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // With no encryption key given, the connection falls back to ProtocolDefaults.DEFAULT_KEY,
        // so the key setting from an earlier bind is never carried over.
        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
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
            public void onConnecting() {
                callback.onProcess(10, 39);
            }

            @Override
            public void onScanStopped() {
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
                    errorCode = ERROR_SEND_DATA_FAILED;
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
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            // Only a code of 0 reports a failure from here, as code 1. Every caller passes a
            // non-zero code and then calls onFailed itself, so for those calls this only logs.
            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0)
                    callback.onFailed(1, "");
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage response) {
                LogUtil.d(TAG, "onReceiveData cmd category:" + (int) response.getCategory() + "cmd:" + (int) response.getCommand());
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
                    if (tempLockInfo.isSuccess()) {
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
                            errorCode = KEY_BLE_ALREADY_BIND;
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
                            errorCode = KEY_LOCK_BIND_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "绑定失败");
                        }
                    }
                } else if (currentCommand instanceof SetNameTimeZoneCommand && response instanceof LoginInfoResponse) {
                    LoginInfoResponse tempLoginInfo = (LoginInfoResponse) response;
                    if (tempLoginInfo.isSuccess()) {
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
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof SetAesKeyCommand && response instanceof TextResponse) {
                    TextResponse tempTextResponse = (TextResponse) response;
                    // The step fails only when the header check and the special flag are both
                    // false. When the special flag is set the step still goes on, but
                    // storedDynamicKey is reported as null instead of the key that was sent.
                    if (!tempTextResponse.isSuccess() && !tempTextResponse.getSpecial()) {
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
                    if (!tempAckStatusResponse.isSuccess() && !tempAckStatusResponse.isAckStatus()) {
                        errorCode = ADD_AESKEY_FAILED;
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
                    if (tempLockUsersResponse.isSuccess()) {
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
                    if (!tempStatusFlagsResponse.isSuccess()) {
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
                    if (tempQueryResponse.isSuccess()) {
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
                    if (tempCancelResponse.isSuccess()) {
                        // Success is reported before the disconnect. Failure branches in the later
                        // steps leave the link open, while the login-step failures disconnect.
                        successWithWifiMac(deviceAddress);
                        disconnectDevice();
                    } else if (tempCancelResponse.isCancelled()) {
                        errorCode = ERROR_UNVERIFIED_IDENTITY;
                        onError(errorCode);
                        callback.onFailed(errorCode, "未认证身份");
                    } else {
                        errorCode = RESET_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                    }

                } else if (currentCommand instanceof AddUserCommand2 && response instanceof CodeFiveResponse) {
                    CodeFiveResponse tempCodeFiveResponse = (CodeFiveResponse) response;
                    if (tempCodeFiveResponse.isSuccess()) {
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
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // phone must be exactly 32 hex characters. Null, empty, wrong-length and non-hex values
        // are all rejected with 1103 before anything reaches the lock.
        if (TextUtils.isEmpty(phone) || phone.length() != 32 || !MatchUtil.isHexStrValid(phone)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // 1. start connect
        callback.onProcess(0, 9);

        // 1.2 set encryption key
        if (!TextUtils.isEmpty(aesKey)) {
            // The key has to be in place before connect() is called, because the connection
            // decrypts lock traffic with it. An empty aesKey falls back to
            // ProtocolDefaults.DEFAULT_KEY rather than null.
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesKey));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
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
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String mac) {
                // The MAC arriving is what starts the command chain. deviceAddress is stored here
                // because completeBind and the already-bound path format it later.
                callback.onProcess(39, 39);
                deviceAddress = mac;
                // start step: SetAdminNameCommand
                try {
                    currentCommand = new SetAdminNameCommand(phone);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                // Only an error code of 0 triggers a failure report from here. Every other caller
                // passes a nonzero code and reports separately through callback.onFailed.
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onResponse(LockMessage message) {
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

                    // Whenever isSuccess() is true, the same next step is taken as in the
                    // isLockedOut branch. The only difference is that wifiMac is not captured, so
                    // it stays unset and completeBind reports it as "".
                    if (infoMessage.isSuccess()) {
                        currentCommand = new SetNameTimeZoneCommand(phone);
                        bleConnection.sendMessage(currentCommand);
                    } else if (infoMessage.isLockedOut()) {
                        wifiMac = infoMessage.getName();

                        LogUtil.d("successWithWifiMac", "bleWifiMac -> " + wifiMac);

                        currentCommand = new SetNameTimeZoneCommand(phone);
                        bleConnection.sendMessage(currentCommand);
                    } else if (infoMessage.isSet()) {
                        errorCode = 1117;
                        onError(errorCode);
                        callback.onFailed(errorCode, "绑定失败");
                    } else if (infoMessage.isEnabled()) {
                        LogUtil.e("Exception", "bind failed of -> isBinded");
                        errorCode = KEY_BLE_ALREADY_BIND;
                        onError(errorCode);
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
                        errorCode = KEY_LOCK_BIND_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "绑定失败");
                    }
                }
                // 2. step
                else if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                    LoginInfoResponse loginMessage = (LoginInfoResponse) message;

                    if (loginMessage.isSuccess()) {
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
                        onError(errorCode);
                        callback.onFailed(errorCode, "参数错误");
                        // From this point on, failures also drop the connection. Failures in
                        // earlier steps leave it open.
                        disconnectDevice();
                    } else if (loginMessage.isAuthorized()) {
                        errorCode = 1114;
                        onError(errorCode);
                        callback.onFailed(errorCode, "app账号ID不匹配");
                        disconnectDevice();
                    } else {
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }
                }
                // 3. step
                else if (currentCommand instanceof SetAesKeyCommand && message instanceof TextResponse) {
                    TextResponse textResponse = (TextResponse) message;
                    // The step fails only when both flags are false. If getSpecial() is true, the
                    // step is accepted and oldKey is reported as null instead of dynamicKey.
                    if (!textResponse.isSuccess() && !textResponse.getSpecial()) {
                        errorCode = 1115;
                        onError(errorCode);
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
                    // This mirrors the dynamic-key step. The step succeeds if either isSuccess()
                    // or isAckStatus() is true.
                    if (!ackStatusResponse.isSuccess() && !ackStatusResponse.isAckStatus()) {
                        errorCode = ADD_AESKEY_FAILED;
                        onError(errorCode);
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

                    if (stringMessage.isSuccess()) {
                        // 0 records the IMEI and 1 the IMSI. Any other value skips recording;
                        // every case goes on to ConfigCommand2.
                        if (imeiOrImsi == 0) {
                            imeiOrImsiValue = stringMessage.getText();
                            LogUtil.d(TAG, "imei : " + imeiOrImsiValue);
                        } else if (imeiOrImsi == 1) {
                            imeiOrImsiValue = stringMessage.getText();
                            LogUtil.d(TAG, "imsi : " + imeiOrImsiValue);
                        }
                        currentCommand = new ConfigCommand2();
                        currentCommand.setFlags((byte) 0x00);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1120;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                    }
                }
                // 6. step
                else if (currentCommand instanceof ConfigCommand2 && message instanceof LockUsersResponse) {
                    LockUsersResponse userMessage = (LockUsersResponse) message;
                    if (userMessage.isSuccess()) {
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
                        onError(errorCode);
                        callback.onFailed(errorCode, "QueryUserMessage fail");
                    }
                }
                // 7. step
                else if (currentCommand instanceof AddUserCommand && message instanceof StatusFlagsResponse) {
                    StatusFlagsResponse response = (StatusFlagsResponse) message;

                    if (response.isSuccess()) {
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
                            onError(errorCode);
                            callback.onFailed(errorCode, "密码已存在");
                        } else if (response.isCodeFive()) {
                            errorCode = 1104;
                            onError(errorCode);
                            callback.onFailed(errorCode, "参数错误");
                        } else if (response.isCodeTen()) {
                            errorCode = 10;
                            onError(errorCode);
                            callback.onFailed(errorCode, "用户id不存在");
                        } else if (response.isCodeFourteen()) {
                            errorCode = 14;
                            onError(errorCode);
                            callback.onFailed(errorCode, "用户类型不匹配");
                        } else if (response.isCodeEighteen()) {
                            errorCode = 1102;
                            onError(errorCode);
                            callback.onFailed(errorCode, "密码过于简单");
                        } else {
                            LogUtil.d(TAG, "modifyPasswordResponseMessage fail");
                            errorCode = 1123;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    }
                }
                // 8. step
                else if (currentCommand instanceof AddUserCommand3 && message instanceof QueryResponse) {
                    QueryResponse queryResponse = (QueryResponse) message;

                    if (queryResponse.isSuccess()) {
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
                            onError(errorCode);
                            LogUtil.e("Exception", "send data failed of -> onFinish of Full or AddBefore");
                            callback.onFailed(errorCode, "添加密码失败：参数错误");
                        } else {
                            errorCode = 1124;
                            onError(errorCode);
                            callback.onFailed(errorCode, "添加密码失败");
                        }
                    } else {
                        LogUtil.e("Exception", "send data failed of -> onFinish of Full or AddBefore");
                        errorCode = queryResponse.isPending() ? 3 : 4;
                        onError(errorCode);
                        callback.onFailed(errorCode, "添加密码失败");
                    }
                }
                // 9. step
                else if (currentCommand instanceof ClearCommand && message instanceof CancelResponse) {
                    CancelResponse response = (CancelResponse) message;

                    if (response.isSuccess()) {
                        // Success is reported before the connection is dropped, so the callback
                        // sees onSuccess first. Any onUnknownResponse that follows then sends
                        // onFailed with 245.
                        completeBind(deviceAddress);
                        disconnectDevice();
                    } else if (response.isCancelled()) {
                        errorCode = ERROR_UNVERIFIED_IDENTITY;
                        onError(errorCode);
                        callback.onFailed(errorCode, "未认证身份");
                    } else {
                        errorCode = RESET_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                    }
                }
                // 10. step
                else if (currentCommand instanceof AddUserCommand2 && message instanceof CodeFiveResponse) {
                    CodeFiveResponse response = (CodeFiveResponse) message;

                    if (response.isSuccess()) {
                        completeBind(deviceAddress);
                        disconnectDevice();
                    } else if (response.isCodeFive()) {
                        errorCode = 1106;
                        onError(errorCode);
                        callback.onFailed(errorCode, "参数错误");
                    } else {
                        errorCode = 1126;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                    }
                }
                // Exception
                else {
                    errorCode = 1;
                    onError(errorCode);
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

    @Override
    public void bindLockWithCard(final String deviceMacHash, final String lockType, final String appUserId, final String encryptionKeyHex,
                                 final String bleKeyHex, final String dynamicKey, final String apartmentId,
                                 final String gatewayMacHash, final int moudleType, final int ibeaconMajId,
                                 final int networkType, final int isCreatLocalPass, final String verifyCode,
                                 final IAddLockCallback call) {
        // The connection must exist before anything else. It is checked first, so a missing
        // connection reports 1113 even when the parameters are also bad.
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            call.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // The device hash must be exactly 32 hex characters, for example the length of an MD5 hex
        // digest. An empty, shorter, longer or non-hex value fails with 1103 before any connection
        // is made.
        if (TextUtils.isEmpty(deviceMacHash) || deviceMacHash.length() != 32 || !MatchUtil.isHexStrValid(deviceMacHash)) {
            errorCode = ERROR_PARAM_INVALID;
            call.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // the caller has to pass the MD5 of the fixed verify code
        if (TextUtils.isEmpty(verifyCode) || !verifyCode.equals(EncryptUtil.md5("YOUR_VERIFY_CODE"))) {
            errorCode = ERROR_PARAM_INVALID;
            call.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // Progress ranges fill in as the handshake goes on: 0–9 here, 10–39 on connect, 40–59
        // after login.
        call.onProcess(0, 9);
        // An empty key hex gives an empty key instead of null, so the connection always has a key
        // set before it connects.
        if (!TextUtils.isEmpty(encryptionKeyHex))
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        else
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        // This listener owns all state gathered during one bind. The fields collect what the lock
        // reports and are passed to onSuccess at the end.
        bleConnection.setEventListener(new BleEventListener() {
            private List<LockUser> lockUsers = new ArrayList<>();
            private String protocolVersion;
            private String dynamicKeyValue;
            private String imeiOrImsi;
            private Object imeiHash;
            private String apartmentIdValue;
            private String bleKey;
            private String bleWifiMac;
            private String lockSerial;
            private String lockVersion;

            @Override
            public void onConnecting() {
                call.onProcess(10, 39);
            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                call.onFailed(errorCode, "");
            }

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                call.onFailed(errorCode, "");
            }

            @Override
            public void onError(int errorCode) {
                LogUtil.d(TAG, "errCode : " + errorCode);
                if (errorCode == 0) {
                    call.onFailed(1, "");
                }
            }

            @Override
            public void onResponse(LockMessage message) {
                LockInfoResponse infoResponse;
                LoginInfoResponse loginResponse;
                ParamsResponse paramsResponse;
                LogUtil.d(TAG, "onReceiveData cmd category:" + message.getCategory() + "cmd:" + message.getCommand());
                // Each reply is handled only when it pairs with the command last sent. A reply
                // that arrives before the first command, or after currentCommand is cleared, is
                // dropped without notice.
                if (null == currentCommand) {
                    return;
                } else if (currentCommand instanceof SetAdminNameCommand && message instanceof LockInfoResponse) {
                    infoResponse = (LockInfoResponse) message;
                    // Success and the locked-out state both go on to the name/time-zone step. Only
                    // the locked-out reply carries a Wi-Fi MAC, which is kept for the final
                    // result.
                    if (infoResponse.isSuccess()) {
                        currentCommand = new SetNameTimeZoneCommand(deviceMacHash);
                        bleConnection.sendMessage(currentCommand);
                    } else if (infoResponse.isLockedOut()) {
                        bleWifiMac = infoResponse.getName();
                        LogUtil.d("successWithWifiMac", "bleWifiMac -> " + bleWifiMac);
                        currentCommand = new SetNameTimeZoneCommand(deviceMacHash);
                        bleConnection.sendMessage(currentCommand);
                    } else if (infoResponse.isSet()) {
                        errorCode = 1117;
                        onError(errorCode);
                        call.onFailed(errorCode, "绑定失败");
                    } else if (infoResponse.isEnabled()) {
                        // 锁已经被绑定
                        LogUtil.e("Exception", "bind failed of -> isBinded");
                        errorCode = KEY_BLE_ALREADY_BIND;
                        onError(errorCode);
                        // With a description present, the caller gets onLockAlreadyBind with the
                        // colon-free, upper-case address instead of a generic failure.
                        if (TextUtils.isEmpty(infoResponse.getDescription())) {
                            call.onFailed(errorCode, "绑定失败");
                        }else {
                            // deviceAddress is set in onConnected. That runs before this
                            // command is sent, so it is not null here.
                            String macAddress = deviceAddress.replaceAll(":", "").toUpperCase();
                            call.onLockAlreadyBind(infoResponse.getDescription(), macAddress);
                        }
                    } else {
                        // this cannot happen
                        LogUtil.e("Exception", "bind failed of -> cannot happen");
                        errorCode = KEY_LOCK_BIND_FAILED;

                        onError(errorCode);
                        call.onFailed(errorCode, "绑定失败");
                    }
                } else if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                    loginResponse = (LoginInfoResponse) message;
                    if (loginResponse.isSuccess()) {
                        lockSerial = loginResponse.getName();
                        lockVersion = loginResponse.getVersion();
                        call.onProcess(40, 59);
                        currentCommand = new SyncCommand();
                        bleConnection.sendMessage(currentCommand);
                    } else if (loginResponse.isDenied()) {
                        errorCode = 1100;
                        onError(errorCode);
                        call.onFailed(errorCode, "参数错误");
                        disconnectDevice();
                    } else if (loginResponse.isAuthorized()) {
                        errorCode = 1114;
                        onError(errorCode);
                        call.onFailed(errorCode, "app账号ID不匹配");
                        disconnectDevice();
                    } else {
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        call.onFailed(errorCode, "");
                        disconnectDevice();
                    }
                } else if (currentCommand instanceof SyncCommand && message instanceof ParamsResponse) {
                    paramsResponse = (ParamsResponse) message;
                    if (paramsResponse.isSuccess()) {
                        final Map<LockParamsType, byte[]> params2 = paramsResponse.getParams();
                        if (params2.containsKey(LockParamsType.ProtocolVersion)) {
                            byte[] params3 = params2.get(LockParamsType.ProtocolVersion);
                            if (params3 != null) {
                                // The version is read as high byte dot low byte. For example,
                                // bytes {5, 1} give "1.5". A value shorter than two bytes throws
                                // here.
                                protocolVersion = params3[1] + "." + params3[0];
                            }
                        }
                        // stays true unless the lock reports a LockType other than 2
                        boolean hasParam = true;
                        for (LockParamsType t : params2.keySet()) {
                            if (t == LockParamsType.LockType) {
                                if (ByteUtil.getInt2(params2.get(t), 0) != 2) {
                                    hasParam = false;
                                    break;
                                }
                            }
                        }
                        // A LockType other than 2, or a lock firmware version of 2.7 or higher,
                        // first sends the byte-flag command, whose ack then leads to the same
                        // SetParamsCommand as the else branch. Double.parseDouble throws on a
                        // non-numeric version string, and nothing here catches it.
                        if (!hasParam || (!TextUtils.isEmpty(lockVersion) && Double.parseDouble(lockVersion) >= 2.7)) {
                            currentCommand = new SetByteFlagCommand((byte) 0x10);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            Map<LockParamsType, byte[]> params4 = new HashMap<LockParamsType, byte[]>();
                            params4.put(LockParamsType.LockType, ByteUtil.getByteArrayOfInt2(networkType));
                            currentCommand = new SetParamsCommand(params4);
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else {
                        errorCode = 247;
                        onError(errorCode);
                        call.onFailed(errorCode, "");
                    }
                } else if (currentCommand instanceof SetByteFlagCommand && message instanceof AckResponse) {
                    if (((AckResponse) message).isSuccess()) {
                        Map<LockParamsType, byte[]> params4 = new HashMap<LockParamsType, byte[]>();
                        params4.put(LockParamsType.LockType, ByteUtil.getByteArrayOfInt2(networkType));
                        currentCommand = new SetParamsCommand(params4);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 248;
                        onError(errorCode);
                        call.onFailed(errorCode, "");
                    }
                } else if (currentCommand instanceof SetAesKeyCommand && message instanceof TextResponse) {
                    TextResponse text = (TextResponse) message;
                    // A success header or the special flag both count as accepted. With the
                    // special flag, no dynamic key is reported in the result.
                    if (text.isSuccess() || text.getSpecial()) {
                        apartmentIdValue = text.getText();
                        if (text.getSpecial()) {
                            dynamicKeyValue = null;
                        } else {
                            dynamicKeyValue = dynamicKey;
                        }
                        // Uses the caller-supplied lockType and appUserId, not anything the lock
                        // returned.
                        currentCommand = new SetKeyCommand(lockType, appUserId);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1115;
                        onError(errorCode);
                        call.onFailed(errorCode, "set dynamic key fail");
                    }
                } else if (currentCommand instanceof SetKeyCommand && message instanceof DoubleStatusResponse) {
                    DoubleStatusResponse doubleResponse = (DoubleStatusResponse) message;
                    if (doubleResponse.isSuccess() || doubleResponse.getSpecial()) {
                        currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKeyHex));
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1118;
                        onError(errorCode);
                        call.onFailed(errorCode, "set apartment id fail");
                    }
                } else if (currentCommand instanceof SetMacCommand && message instanceof FlagResponse) {
                    FlagResponse flagResponse = (FlagResponse) message;
                    if (flagResponse.isSuccess() || flagResponse.getSpecial()) {
                        currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKeyHex));
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1119;
                        onError(errorCode);
                        call.onFailed(errorCode, "set gateway id fail");
                    }
                } else if (currentCommand instanceof BleKeyCommand && message instanceof AckStatusResponse) {
                    AckStatusResponse ackStatusResponse = (AckStatusResponse) message;
                    // With the ack status flag, no BLE key is reported in the result. Otherwise
                    // the key that was sent is reported.
                    if (ackStatusResponse.isSuccess() || ackStatusResponse.isAckStatus()) {
                        if (ackStatusResponse.isAckStatus()) {
                            bleKey = null;
                        } else {
                            bleKey = bleKeyHex;
                        }

                        // Module type 3 reads an identifier from the lock first. Every other
                        // module type goes straight to the gateway MAC step.
                        if (0x03 == moudleType) {
                            currentCommand = new SetModeCommand(ibeaconMajId);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            // A "0" is prepended to the hash, which gives an odd-length hash an
                            // even number of hex digits for byte conversion.
                            byte[] gatewayMacByte = ByteUtil.hexStringToBytes("0" + gatewayMacHash);
                            currentCommand = new SetMacAddressCommand(gatewayMacByte);
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else {
                        errorCode = ADD_AESKEY_FAILED;
                        onError(errorCode);
                        call.onFailed(errorCode, "set ble key fail");
                    }
                } else if (currentCommand instanceof SetModeCommand && message instanceof StringResponse) {
                    StringResponse stringResponse = (StringResponse) message;
                    if (stringResponse.isSuccess()) {
                        // The result is saved only for an ibeaconMajId of 0 or 1. For any other
                        // value, imeiOrImsi keeps its earlier value, which may be null when it is
                        // hashed.
                        if (ibeaconMajId == 0) {
                            imeiOrImsi =  stringResponse.getText();
                            LogUtil.d(TAG, "imeiOrImsi : " + imeiOrImsi);
                        } else if (ibeaconMajId == 1) {
                            imeiOrImsi = stringResponse.getText();
                            LogUtil.d(TAG, "imsi : " + imeiOrImsi);
                        }
                        imeiHash = EncryptUtil.md5(imeiOrImsi);
                        byte[] gatewayMacByte = ByteUtil.hexStringToBytes("0" + gatewayMacHash);
                        currentCommand = new SetMacAddressCommand(gatewayMacByte);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1120;
                        onError(errorCode);
                        call.onFailed(errorCode, "");
                    }
                } else if (currentCommand instanceof SetParamsCommand && message instanceof SimpleResponse) {
                    SimpleResponse simpleResponse = (SimpleResponse) message;
                    if (simpleResponse.isSuccess()) {
                        // after the lock type has been set, the local password flag follows
                        if (currentCommand.getData()[0] == LockParamsType.LockType.getValue()) {
                            final Map<LockParamsType, byte[]> params2 = new HashMap<LockParamsType, byte[]>();
                            params2.put(LockParamsType.IsEnableLocal, ByteUtil.getByteArrayOfInt2(isCreatLocalPass));
                            currentCommand = new SetParamsCommand(params2);
                        } else {
                            // dynamicKey.getBytes() uses the platform default charset and throws
                            // if dynamicKey is null.
                            currentCommand = new SetAesKeyCommand(dynamicKey.getBytes());
                        }
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1121;
                        onError(errorCode);
                        call.onFailed(errorCode, "set params fail");
                    }
                } else if (currentCommand instanceof SetMacAddressCommand && message instanceof ValidFlagResponse) {
                    ValidFlagResponse validFlagResponse = (ValidFlagResponse) message;
                    if (validFlagResponse.isSuccess()) {
                        currentCommand = new SetEnabledCommand2(true);
                        bleConnection.sendMessage(currentCommand);
                    } else if (validFlagResponse.isPending()) {
                        errorCode = 1112;
                        onError(errorCode);
                        call.onFailed(errorCode, "no config");
                    } else {
                        errorCode = 1003;
                        onError(errorCode);
                        call.onFailed(errorCode, "VerifyWorkerId fail");
                    }
                } else if (currentCommand instanceof SetEnabledCommand2 && message instanceof AckResponse2) {
                    // 完成配卡逻辑流程
                    AckResponse2 flagResponse = (AckResponse2) message;
                    // Success is reported before the disconnect, so onConnectFailed may still fire
                    // afterwards and also call onFailed with 243.
                    if (flagResponse.isSuccess()) {
                        completeBind(deviceAddress);
                        disconnectDevice();
                    } else {
                        errorCode = 1;
                        onError(errorCode);
                        call.onFailed(errorCode, "ConfigCardFinish fail");
                    }
                } else {
                    errorCode = 1;
                    onError(errorCode);
                    call.onFailed(errorCode, "绑定失败");
                }
            }

            // reports the bind result with colon-free, upper-case MAC addresses
            public void completeBind(String deviceAddress) {
                String macAddress = deviceAddress.replaceAll(":", "").toUpperCase();
                String bleWifiMacAddress = "";
                if (!TextUtils.isEmpty(bleWifiMac)) {
                    bleWifiMacAddress = bleWifiMac.replaceAll(":", "").toUpperCase();
                }
                // The fourth result slot is always null here. imeiHash is computed but never
                // passed on.
                call.onSuccess(macAddress, bleWifiMacAddress, imeiOrImsi, null,
                        bleKey, dynamicKeyValue, lockSerial, protocolVersion, apartmentIdValue);
            }

            @Override
            public void onConnected(String address) {
                // The address must be stored before the first command goes out, because later
                // steps read it for the result.
                deviceAddress = address;
                // Only a throw from building or sending the first command is caught here, and it
                // is reported as 1005.
                try {
                    currentCommand = new SetAdminNameCommand(deviceMacHash);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    call.onFailed(errorCode, "");
                }
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                call.onFailed(errorCode, "");
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                call.onFailed(errorCode, "");
            }
        });

        // The listener is set before connecting, so no early event is missed.
        bleConnection.connect();
    }

    @Override
    public void bindLockNoCard(final String lockId,
                               String initialPassword,
                               final String serverAppId,
                               final String serverAppSecret,
                               final String aesHexKey,
                               final String bleKeyHex,
                               String aesRandomKey,
                               final String gatewayMacAddress,
                               final String egServer,
                               int egServerPort,
                               int egPort,
                               final int bindType,
                               final int lockSignalType,
                               final int lockProtocolType,
                               final int isEnableLocal,
                               String serverUserName,
                               String serverUserPwd,
                               String bindToken,
                               final IAddLockCallback callback) {
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            String message = "please init sdk first";
            callback.onFailed(errorCode, message);
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // The lock id must be 32 hex characters, for example a 16-byte value in hex.
        if (TextUtils.isEmpty(lockId) || lockId.length() != 32 || !MatchUtil.isHexStrValid(lockId)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // Binding requires a token equal to the MD5 of a fixed seed string; anything else is
        // rejected as a parameter error before connecting.
        if (TextUtils.isEmpty(bindToken) || !bindToken.equals(EncryptUtil.md5("YOUR_BIND_TOKEN_SEED"))) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        callback.onProcess(0, 9);
        // The encryption key is set before connecting so that the first exchange already uses it.
        // An empty key falls back to ProtocolDefaults.DEFAULT_KEY.
        if (!TextUtils.isEmpty(aesHexKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesHexKey));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        // A new listener is installed for each bind call. Its fields hold the values collected
        // across the handshake until completeBind reports them.
        bleConnection.setEventListener(new BleEventListener() {
            private String appAccountId;
            private List<LockUser> users = new ArrayList<>();
            private String lockRandom;
            private String lockSecret;
            private String aesKey;
            private String imei;
            private String bleKey;
            private String dynamicKey;
            private String imeiHash;
            private String bleWifiMac;

            @Override
            public void onConnecting() {
                callback.onProcess(10, 29);
            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(final String deviceMac) {
                callback.onProcess(30, 39);
                deviceAddress = deviceMac;
                try {
                    currentCommand = new SetAdminNameCommand(lockId);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int errCode) {
                // Only errCode 0 raises a failure from here. Callers pass nonzero codes and then
                // call onFailed themselves, so the callback is not invoked twice.
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            // Receive data returned from the lock
            @Override
            public void onResponse(LockMessage response) {
                LogUtil.d(TAG, "onReceiveData cmd category:" + response.getCategory() + "cmd:" +
                                                                                             response.getCommand());
                // Replies are dispatched by the pair (last command sent, response type); any other
                // pairing drops to the final else and fails the bind with code 1.
                if (currentCommand != null) {
                    if (currentCommand instanceof SetAdminNameCommand &&
                                response instanceof LockInfoResponse) {
                        LockInfoResponse lockInfoResponse = (LockInfoResponse) response;
                        Log.e("Test", "VerifyUserMessage lockId = " + lockId);
                        if (lockInfoResponse.isSuccess()) {
                            currentCommand = new SetNameTimeZoneCommand(lockId);
                            bleConnection.sendMessage(currentCommand);
                        } else if (lockInfoResponse.isLockedOut()) {
                            bleWifiMac = lockInfoResponse.getName();
                            LogUtil.d("successWithWifiMac", "bleWifiMac -> " + bleWifiMac);
                            currentCommand = new SetNameTimeZoneCommand(lockId);
                            bleConnection.sendMessage(currentCommand);
                        } else if (lockInfoResponse.isSet()) {
                            errorCode = 1117;
                            onError(errorCode);
                            callback.onFailed(errorCode, "绑定失败");
                        } else if (lockInfoResponse.isEnabled()) {                       // Have you bound the lock before
                            LogUtil.e("Exception", "bind failed of -> isBinded");
                            errorCode = KEY_BLE_ALREADY_BIND;
                            onError(errorCode);
                            // When the lock reports a description, the already-bound case is sent
                            // to onLockAlreadyBind with the BLE MAC, colons removed and
                            // upper-cased, instead of onFailed.
                            if (TextUtils.isEmpty(lockInfoResponse.getDescription())) {
                                callback.onFailed(errorCode, "绑定失败");
                            } else {
                                String mac = deviceAddress.replaceAll(":", "").toUpperCase();
                                callback.onLockAlreadyBind(lockInfoResponse.getDescription(), mac);
                            }
                        } else {
                            LogUtil.e("Exception", "bind failed of -> cannot happen");
                            errorCode = KEY_LOCK_BIND_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "绑定失败");
                        }
                    } else if (currentCommand instanceof SetNameTimeZoneCommand &&
                                       response instanceof LoginInfoResponse) {
                        LoginInfoResponse loginResponse = (LoginInfoResponse) response;
                        if (loginResponse.isSuccess()) {
                            appAccountId = loginResponse.getName();
                            lockRandom = loginResponse.getVersion();
                            currentCommand = new SyncCommand();
                            bleConnection.sendMessage(currentCommand);
                        } else if (loginResponse.isDenied()) {
                            errorCode = 1100;
                            onError(errorCode);
                            callback.onFailed(errorCode, "参数错误");
                            disconnectDevice();
                        } else if (loginResponse.isAuthorized()) {
                            errorCode = 1114;
                            onError(errorCode);
                            callback.onFailed(errorCode, "app账号ID不匹配");
                            disconnectDevice();
                        } else {
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof SyncCommand && response instanceof ParamsResponse) {
                        ParamsResponse syncResponse = (ParamsResponse) response;
                        // Stays true unless a LockType entry other than 2 is reported
                        boolean isDXWLock = true;
                        if (syncResponse.isSuccess()) {
                            Map<LockParamsType, byte[]> params = syncResponse.getParams();
                            if (params.containsKey(LockParamsType.ProtocolVersion)) {
                                byte[] version = params.get(LockParamsType.ProtocolVersion);
                                if (version != null) {
                                    // The version is built as second byte "." first byte, so bytes
                                    // {3, 1} give "1.3". Reading index 1 needs at least two bytes.
                                    lockSecret = version[1] + "." + version[0];
                                }
                            }
                            for (LockParamsType lockParameter : params.keySet()) {
                                if (lockParameter == LockParamsType.LockType) {
                                    int connectLockType = ByteUtil.getInt2(params.get(lockParameter), 0);
                                    if ((connectLockType != 2)) {
                                        isDXWLock = false;
                                        break;
                                    }
                                }
                            }
                            // The byte-flag step is sent only when a LockType entry other than 2
                            // was reported and the value taken from the login reply's version
                            // parses above 2.6, for example "2.7". Otherwise the chain goes
                            // straight to setting params. A non-numeric lockRandom would make
                            // Double.parseDouble throw here.
                            if (!isDXWLock && !TextUtils.isEmpty(lockRandom) &&
                                        (Double.parseDouble(lockRandom) > 2.6)) {
                                currentCommand = new SetByteFlagCommand((byte) 0x10);
                            } else {
                                Map<LockParamsType, byte[]> setParams = new HashMap<>();
                                setParams.put(LockParamsType.LockType, ByteUtil.getByteArrayOfInt2(lockProtocolType));
                                currentCommand = new SetParamsCommand(setParams);
                            }
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = 247;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else if (currentCommand instanceof SetByteFlagCommand && response instanceof AckResponse) {
                        AckResponse ackResponse = (AckResponse) response;
                        if (ackResponse.isSuccess()) {
                            Map<LockParamsType, byte[]> setParams = new HashMap<>();
                            setParams.put(LockParamsType.LockType, ByteUtil.getByteArrayOfInt2(lockProtocolType));
                            currentCommand = new SetParamsCommand(setParams);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = 248;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else if (currentCommand instanceof SetAesKeyCommand && response instanceof TextResponse) {
                        TextResponse textResponse = (TextResponse) response;
                        // A "special" reply is still accepted, but it clears dynamicKey, so no
                        // dynamic key is reported on success.
                        if (textResponse.isSuccess() || textResponse.getSpecial()) {
                            if (textResponse.getSpecial()) {
                                dynamicKey = null;
                            } else {
                                dynamicKey = aesRandomKey;
                            }
                            aesKey = textResponse.getText();
                            currentCommand = new SetKeyCommand(serverAppId, serverAppSecret);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = 1115;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set dynamic key fail");
                        }
                    } else if (currentCommand instanceof SetKeyCommand && response instanceof DoubleStatusResponse) {
                        DoubleStatusResponse doubleStatusResponse = (DoubleStatusResponse) response;
                        if (doubleStatusResponse.isSuccess() || doubleStatusResponse.getSpecial()) {
                            // The gateway MAC step runs only for bind types 4 and 6 and only when
                            // a MAC is given. Every other case goes straight to the BLE key.
                            if (!TextUtils.isEmpty(gatewayMacAddress)) {
                                if (bindType == 4 || bindType == 6) {
                                    currentCommand = new SetMacCommand(gatewayMacAddress);
                                } else {
                                    currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKeyHex));
                                }
                            } else {
                                currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKeyHex));
                            }
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = 1118;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set apartment id fail");
                        }
                    } else if (currentCommand instanceof SetMacCommand && response instanceof FlagResponse) {
                        FlagResponse flagResponse = (FlagResponse) response;
                        if (flagResponse.isSuccess() || flagResponse.getSpecial()) {
                            currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKeyHex));
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = 1119;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set gateway id fail");
                        }
                    } else if (currentCommand instanceof BleKeyCommand && response instanceof AckStatusResponse) {
                        AckStatusResponse ackStatusResponse = (AckStatusResponse) response;
                        // An ack-status reply is accepted but leaves bleKey null in the result.
                        // After this, bind types 3 and 5 set the signal mode, type 1 may register
                        // the server user, and the rest finish with ClearCommand.
                        if (ackStatusResponse.isSuccess() || ackStatusResponse.isAckStatus()) {
                            if (ackStatusResponse.isAckStatus()) {
                                bleKey = null;
                            } else {
                                bleKey = bleKeyHex;
                            }
                            if (bindType == 3 || bindType == 5) {
                                currentCommand = new SetModeCommand(lockSignalType);
                                bleConnection.sendMessage(currentCommand);
                            } else if (bindType == 1) {
                                // Without a server user name or server address, bind type 1 skips
                                // server registration and finishes directly.
                                if (TextUtils.isEmpty(serverUserName) || TextUtils.isEmpty(egServer)) {
                                    currentCommand = new ClearCommand();
                                    bleConnection.sendMessage(currentCommand);
                                } else {
                                    callback.onProcess(60, 89);
                                    LogUtil.d(TAG, "server : " + egServer);
                                    // A server string made only of digits and dots is sent as an
                                    // IP address; anything else goes in the domain slot.
                                    if (!egServer.matches("[0-9\\.]+")) {
                                        // 域名方式
                                        currentCommand = new AddUserCommand2(serverUserName, serverUserPwd, egServer, "",
                                                                             egServerPort);
                                    } else {
                                        // IP-PORT方式
                                        currentCommand = new AddUserCommand2(serverUserName, serverUserPwd, "", egServer,
                                                                             egServerPort);
                                    }
                                    bleConnection.sendMessage(currentCommand);
                                }
                            } else {
                                currentCommand = new ClearCommand();
                                bleConnection.sendMessage(currentCommand);
                            }
                        } else {
                            errorCode = ADD_AESKEY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set ble key fail");
                        }
                    } else if (currentCommand instanceof SetModeCommand && response instanceof StringResponse) {
                        StringResponse stringResponse = (StringResponse) response;
                        if (stringResponse.isSuccess()) {
                            // Only signal types 0 and 1 fill imei. For other values imei stays
                            // null when it is hashed.
                            if (lockSignalType == 0) {
                                imei = stringResponse.getText();
                                LogUtil.d(TAG, "imei : " + imei);
                            } else if (lockSignalType == 1) {
                                imei = stringResponse.getText();
                                LogUtil.d(TAG, "imsi : " + imei);
                            }
                            imeiHash = EncryptUtil.md5(imei);
                            // Bind type 5 stops after the mode step. Other types, which here means
                            // type 3, first set the server and port.
                            if (bindType == 5) {
                                currentCommand = new ClearCommand();
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                LogUtil.d(TAG, "server : " + egServer);
                                if (!egServer.matches("[0-9\\.]+")) {
                                    // 域名方式
                                    currentCommand = new SetServerCommand(egServer, "", egPort);
                                } else {
                                    // IP-PORT方式
                                    currentCommand = new SetServerCommand("", egServer, egPort);
                                }
                                bleConnection.sendMessage(currentCommand);
                            }
                        } else {
                            errorCode = 1120;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else if (currentCommand instanceof SetParamsCommand && response instanceof SimpleResponse) {
                        SimpleResponse simpleResponse = (SimpleResponse) response;
                        if (simpleResponse.isSuccess()) {
                            // The first byte of the last SetParamsCommand tells which of the two
                            // param writes just finished. After the LockType write comes the
                            // IsEnableLocal write, and after that the user query starts with flags
                            // 0.
                            if (currentCommand.getData()[0] == LockParamsType.LockType.getValue()) {
                                Map<LockParamsType, byte[]> setParams = new HashMap<>();
                                setParams.put(LockParamsType.IsEnableLocal,
                                                     ByteUtil.getByteArrayOfInt2(isEnableLocal));
                                currentCommand = new SetParamsCommand(setParams);
                            } else {
                                currentCommand = new ConfigCommand2();
                                ((ConfigCommand2) currentCommand).setFlags((byte) 0x00);
                            }
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = 1121;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set params fail");
                        }
                    } else if (currentCommand instanceof ConfigCommand2 && response instanceof LockUsersResponse) {
                        LockUsersResponse lockUsersResponse = (LockUsersResponse) response;
                        if (lockUsersResponse.isSuccess()) {
                            users.addAll(lockUsersResponse.getLockUsers());
                            // A nonzero flags value means the user list goes on, so the query is
                            // re-sent with those flags and users keeps growing across pages. Only
                            // the page with flags 0 moves on to the initial-admin step.
                            if (lockUsersResponse.getFlags() == 0) {
                                // 设置初始管理员
                                boolean exsitUser = false;
                                // If the lock already holds user id 1, its password is overwritten
                                // with initialPassword. Otherwise a new manager is added, and its
                                // id comes from the lock's reply.
                                for (LockUser lockUser : users) {
                                    if (lockUser.getUserId() == 1) {
                                        lockUser.setUsertype(LockUserType.Passowrd.getValue());
                                        lockUser.setUsername("初始密码");
                                        currentCommand = new AddUserCommand(lockUser.getUserId(),
                                                                                   initialPassword.getBytes(),
                                                                                   0L,
                                                                                   0L,
                                                                                   (byte) 0xFF);
                                        bleConnection.sendMessage(currentCommand);
                                        exsitUser = true;
                                        break;
                                    }
                                }
                                if (!exsitUser) {
                                    currentCommand = new AddUserCommand3(LockUserRole.Manager, initialPassword);
                                    bleConnection.sendMessage(currentCommand);
                                }
                            } else {
                                currentCommand = new ConfigCommand2();
                                ((ConfigCommand2) currentCommand).setFlags(lockUsersResponse.getFlags());
                                bleConnection.sendMessage(currentCommand);
                            }
                        } else {
                            errorCode = 1122;
                            onError(errorCode);
                            callback.onFailed(errorCode, "QueryUserMessage fail");
                        }
                    } else if (currentCommand instanceof AddUserCommand &&
                                       response instanceof StatusFlagsResponse) {
                        StatusFlagsResponse statusFlagsResponse = (StatusFlagsResponse) response;
                        if (statusFlagsResponse.isSuccess()) {
                            for (LockUser lockUser : users) {
                                if (lockUser.getUserId() == 1) {
                                    lockUser.setUsertype(LockUserType.Passowrd.getValue());
                                    lockUser.setUsername("初始密码");
                                }
                            }
                            callback.onProcess(40, 59);
                            // The random AES key must be exactly 16 characters, because its bytes
                            // are sent as the key. For example, "0123456789abcdef" gives 16 bytes
                            // in the platform charset when all characters are ASCII.
                            if (!TextUtils.isEmpty(aesRandomKey) && aesRandomKey.length() == 16) {
                                currentCommand = new SetAesKeyCommand(aesRandomKey.getBytes());
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                errorCode = 1107;
                                onError(errorCode);
                                callback.onFailed(errorCode, "参数错误");
                                disconnectDevice();
                            }
                        } else if (statusFlagsResponse.isCodeFour()) {
                            errorCode = 4;
                            onError(errorCode);
                            callback.onFailed(errorCode, "密码已存在");
                        } else if (statusFlagsResponse.isCodeFive()) {
                            errorCode = 1104;
                            onError(errorCode);
                            callback.onFailed(errorCode, "参数错误");
                        } else if (statusFlagsResponse.isCodeTen()) {
                            errorCode = 10;
                            onError(errorCode);
                            callback.onFailed(errorCode, "用户id不存在");
                        } else if (statusFlagsResponse.isCodeFourteen()) {
                            errorCode = 14;
                            onError(errorCode);
                            callback.onFailed(errorCode, "用户类型不匹配");
                        } else if (statusFlagsResponse.isCodeEighteen()) {
                            errorCode = 1102;
                            onError(errorCode);
                            callback.onFailed(errorCode, "密码过于简单");
                        } else {
                            LogUtil.d(TAG, "modifyPasswordResponseMessage fail");
                            errorCode = 1123;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else if (currentCommand instanceof AddUserCommand3 && response instanceof QueryResponse) {
                        QueryResponse addPasswordResp = (QueryResponse) response;
                        if (addPasswordResp.isSuccess()) {
                            LockUser lockUser = new LockUser();
                            lockUser.setUsertype(LockUserType.Passowrd.getValue());
                            lockUser.setUserId(addPasswordResp.getValue());
                            lockUser.setUsername("初始密码");
                            lockUser.setIsmanager(true);
                            users.add(lockUser);
                            callback.onProcess(40, 59);
                            if (!TextUtils.isEmpty(aesRandomKey) && aesRandomKey.length() == 16) {
                                currentCommand = new SetAesKeyCommand(aesRandomKey.getBytes());
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                errorCode = 1107;
                                onError(errorCode);
                                callback.onFailed(errorCode, "参数错误");
                                disconnectDevice();
                            }
                        } else {
                            // A pending reply maps to code 3 and a waiting reply to code 4, both
                            // shown as an add-password failure.
                            if (addPasswordResp.isPending() || addPasswordResp.isWaiting()) {
                                LogUtil.e("Exception",
                                                 "send data failed of -> onFinish of Full or AddBefore");
                                int code;
                                if (addPasswordResp.isPending()) {
                                    code = 3;
                                } else {
                                    code = 4;
                                }
                                errorCode = code;
                                onError(errorCode);
                                callback.onFailed(errorCode, "添加密码失败");
                            } else if (addPasswordResp.isDone()) {
                                errorCode = 1105;
                                onError(errorCode);
                                LogUtil.e("Exception",
                                                 "send data failed of -> onFinish of Full or AddBefore");
                                callback.onFailed(errorCode, "添加密码失败：参数错误");
                            } else {
                                errorCode = 1124;
                                onError(errorCode);
                                callback.onFailed(errorCode, "添加密码失败");
                            }
                        }
                    } else if (currentCommand instanceof SetServerCommand &&
                                       response instanceof SuccessResponse2) {
                        SuccessResponse2 successResponse = (SuccessResponse2) response;
                        if (successResponse.isSuccess()) {
                            currentCommand = new ClearCommand();
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = 1125;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else if (currentCommand instanceof AddUserCommand2 &&
                                       response instanceof CodeFiveResponse) {
                        CodeFiveResponse codeFiveResponse = (CodeFiveResponse) response;
                        if (codeFiveResponse.isSuccess()) {
                            // Both terminal successes report the collected values and then
                            // disconnect. Failure paths here leave the connection to the caller or
                            // the service.
                            completeBind(deviceAddress);
                            disconnectDevice();
                        } else if (codeFiveResponse.isCodeFive()) {
                            errorCode = 1106;
                            onError(errorCode);
                            callback.onFailed(errorCode, "参数错误");
                        } else {
                            errorCode = 1126;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else if (currentCommand instanceof ClearCommand &&
                                       response instanceof CancelResponse) {
                        CancelResponse cancelResponse = (CancelResponse) response;
                        if (cancelResponse.isSuccess()) {
                            completeBind(deviceAddress);
                            disconnectDevice();
                        } else if (cancelResponse.isCancelled()) {
                            errorCode = ERROR_UNVERIFIED_IDENTITY;
                            onError(errorCode);
                            callback.onFailed(errorCode, "未认证身份");
                        } else {
                            errorCode = RESET_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else {
                        errorCode = 1;
                        onError(errorCode);
                        callback.onFailed(errorCode, "绑定失败");
                    }
                }
            }

            // Reports the BLE MAC and the optional Wi-Fi MAC with colons removed and upper-cased,
            // for example "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". A Wi-Fi MAC that was never
            // received is reported as an empty string.
            public void completeBind(String bleMac) {
                String mac = bleMac.replaceAll(":", "")
                                     .toUpperCase();
                String lockWifiMac = "";
                if (!TextUtils.isEmpty(bleWifiMac)) {
                    lockWifiMac = bleWifiMac.replaceAll(":", "")
                                          .toUpperCase();
                }
                callback.onSuccess(mac,
                                          lockWifiMac,
                                          imei,
                                          null,
                                          bleKey,
                                          dynamicKey,
                                          appAccountId,
                                          lockSecret,
                                          aesKey);
            }

        });
        // Connecting starts the chain; the listener callbacks drive the rest.
        bleConnection.connect();
    }

	@Override
	public void bindPmsLock(final String mac, final String lockKey,
			final String encryptionKey,
			final String randomkey, final int model, final int bindMode,
			final String passageModeStr, final int nbBtnType,
			final int timeZone, final String adminName, final String startTime,
			final String endTime, final String gatewayId, String sign, final IAddLockCallback callback) {

		if(null == this.bleConnection){
			this.errorCode = NEED_INIT;
			callback.onFailed(NEED_INIT, "please init sdk first");
			LogUtil.d(TAG, "errCode : " + this.errorCode);
			return;
		}

		if (TextUtils.isEmpty(mac) || mac.length() != 32 || !MatchUtil.isHexStrValid(mac)) {
			this.errorCode = ERROR_PARAM_INVALID;
			callback.onFailed(ERROR_PARAM_INVALID, "param error");
			LogUtil.d(TAG, "errCode : " + this.errorCode);
			return;
		}
		if (TextUtils.isEmpty(sign) || !sign.equals(EncryptUtil.md5("YOUR_PARTNER_ID")) ) {
			this.errorCode = ERROR_PARAM_INVALID;
			callback.onFailed(ERROR_PARAM_INVALID, "param error");
			LogUtil.d(TAG, "errCode : " + this.errorCode);
			return;
		}
		callback.onProcess(0, 9);

		//设置加密密钥
		if(!TextUtils.isEmpty(lockKey)){
			this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(lockKey));
		}else{
			this.bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
		}

		this.bleConnection
				.setEventListener(new BleEventListener() {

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
					public void onScanStopped() {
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
									.sendMessage(BleDeviceServiceImpl.this.currentCommand);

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
					public void onSendFailed() {
						callback.onFailed(244, "");
					}

					@Override
					public void onError(int state) {
						if(state == 0){
							callback.onFailed(0, "");
						}
					}

					@Override
					public void onUnknownResponse() {
						callback.onFailed(245, "");
					}

					/**
					 * 接收到数据
					 */
					@Override
					public void onResponse(LockMessage message) {
						LogUtil.d(
								TAG,
								"onReceiveData cmd category:" + (int) message.getCategory()
										+ "cmd:" + (int) message.getCommand());

						if (BleDeviceServiceImpl.this.currentCommand != null) {

							// 设置管理员返回数据处理
							if (BleDeviceServiceImpl.this.currentCommand instanceof SetAdminNameCommand
									&& message instanceof LockInfoResponse) {


								LockInfoResponse infoResponse = (LockInfoResponse) message;
								// 绑定成功
								if (infoResponse.isSuccess()) {

									BleDeviceServiceImpl.this.currentCommand = new SetNameTimeZoneCommand(
											mac);
									BleDeviceServiceImpl.this.bleConnection
											.sendMessage(BleDeviceServiceImpl.this.currentCommand);

								} else if (infoResponse.isLockedOut()) {
									//绑定成功，信息带Wifi Mac

									this.bleWifiMac = infoResponse.getName();
									LogUtil.d("successWithWifiMac", "bleWifiMac -> " + this.bleWifiMac);

									BleDeviceServiceImpl.this.currentCommand = new SetNameTimeZoneCommand(mac);
									BleDeviceServiceImpl.this.bleConnection.sendMessage(BleDeviceServiceImpl.this.currentCommand);
								}
								else if (infoResponse.isSet()) {

									BleDeviceServiceImpl.this.errorCode = 1117;
									onError(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "绑定失败");
									return;
								} else if (infoResponse.isEnabled()) {

									LogUtil.e("Exception", "bind failed of -> isBinded");
									BleDeviceServiceImpl.this.errorCode = KEY_BLE_ALREADY_BIND;
									onError(BleDeviceServiceImpl.this.errorCode);

									if(TextUtils.isEmpty(infoResponse.getDescription())){
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "绑定失败");
									}else{
										String lockName = infoResponse.getDescription();
										String lockMac = BleDeviceServiceImpl.this.deviceAddress.replaceAll(":", "").toUpperCase();
										callback.onLockAlreadyBind(lockName,lockMac);
									}
									return;

								} else {

									LogUtil.e("Exception",
											"bind failed of -> cannot happen");
									BleDeviceServiceImpl.this.errorCode = KEY_LOCK_BIND_FAILED;
									onError(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "绑定失败");
									return;
								}
							}
							else if (BleDeviceServiceImpl.this.currentCommand instanceof SetNameTimeZoneCommand
									&& message instanceof LoginInfoResponse) {
								LoginInfoResponse loginInfoResponse = (LoginInfoResponse) message;
								// 成功
								if (loginInfoResponse.isSuccess()) {
									this.lockName = loginInfoResponse.getName();
									this.lockVersion = loginInfoResponse.getVersion();

									callback.onProcess(40, 59);
									//设置动态密钥
									BleDeviceServiceImpl.this.currentCommand = new SetAesKeyCommand(
											randomkey.getBytes());
									BleDeviceServiceImpl.this.bleConnection
											.sendMessage(BleDeviceServiceImpl.this.currentCommand);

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
										|| textResponse.getSpecial()) {

									this.dynamicKey = textResponse.getSpecial() ? null : randomkey;
									this.lockSecret = textResponse.getText();
									//设置开锁密钥
									BleDeviceServiceImpl.this.currentCommand = new BleKeyCommand(
											ByteUtil.hexStringToBytes(encryptionKey));
									BleDeviceServiceImpl.this.bleConnection
											.sendMessage(BleDeviceServiceImpl.this.currentCommand);

								} else {

									BleDeviceServiceImpl.this.errorCode = 1115;
									onError(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "set dynamic key fail");
									return;
								}
							}
							// 开锁密钥写入返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof BleKeyCommand
									&& message instanceof AckStatusResponse) {

								AckStatusResponse ackResponse = (AckStatusResponse) message;
								if (ackResponse.isSuccess() || ackResponse.isAckStatus()) {
									this.bleKey = ackResponse.isAckStatus() ? null : encryptionKey;

									LogUtil.d(TAG, "testssss" + "newKey:" + encryptionKey);
									if (model == 3|| model == 5) {

										//设置绑定模式
										BleDeviceServiceImpl.this.currentCommand = new SetModeCommand(
												bindMode);
										BleDeviceServiceImpl.this.bleConnection
												.sendMessage(BleDeviceServiceImpl.this.currentCommand);

									} else {

										// 查询用户列表
										BleDeviceServiceImpl.this.currentCommand = new ConfigCommand2();
										((ConfigCommand2) BleDeviceServiceImpl.this.currentCommand).setFlags((byte) 0);

										BleDeviceServiceImpl.this.bleConnection
												.sendMessage(BleDeviceServiceImpl.this.currentCommand);
									}

								} else {

									BleDeviceServiceImpl.this.errorCode = ADD_AESKEY_FAILED;
									onError(BleDeviceServiceImpl.this.errorCode);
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
										imei = stringResponse.getText();
										LogUtil.d(TAG, "imei : " + imei);
									} else if (bindMode == 1) {
										imei = stringResponse.getText();
										LogUtil.d(TAG, "imsi : " + imei);
									}

									imeiMd5 = EncryptUtil.md5(imei);

									// 查询用户列表
									BleDeviceServiceImpl.this.currentCommand = new ConfigCommand2();
									((ConfigCommand2) BleDeviceServiceImpl.this.currentCommand).setFlags((byte) 0);

									BleDeviceServiceImpl.this.bleConnection
											.sendMessage(BleDeviceServiceImpl.this.currentCommand);
								} else {

									BleDeviceServiceImpl.this.errorCode = 1120;
									onError(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "");
									return;
								}

							}
							// 查询用户列表返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof ConfigCommand2
									&& message instanceof LockUsersResponse) {

								LockUsersResponse forPasswordResponse = (LockUsersResponse) message;
								if (forPasswordResponse.isSuccess()) {

									this.users.addAll(forPasswordResponse.getLockUsers());

									if (forPasswordResponse.getFlags() == 0) {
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
													.sendMessage(BleDeviceServiceImpl.this.currentCommand);
											break;
										}

										// 无初始密码，直接存管理员用户
										if (!flag) {
											BleDeviceServiceImpl.this.currentCommand = new AddUserCommand3(
													LockUserRole.Manager,
													adminName);
											BleDeviceServiceImpl.this.bleConnection
													.sendMessage(BleDeviceServiceImpl.this.currentCommand);
										}

									} else {

										// 继续查询下一页用户
										BleDeviceServiceImpl.this.currentCommand = new ConfigCommand2();
										((ConfigCommand2) BleDeviceServiceImpl.this.currentCommand)
												.setFlags(forPasswordResponse
														.getFlags());
										BleDeviceServiceImpl.this.bleConnection
												.sendMessage(BleDeviceServiceImpl.this.currentCommand);
									}

								} else {

									BleDeviceServiceImpl.this.errorCode = 1122;
									onError(BleDeviceServiceImpl.this.errorCode);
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
											BleDeviceServiceImpl.this.bleConnection.sendMessage(BleDeviceServiceImpl.this.currentCommand);
										}else{
											BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
											BleDeviceServiceImpl.this.bleConnection
													.sendMessage(BleDeviceServiceImpl.this.currentCommand);
										}
									}
									else if (model == 3) {
										if (!passageModeStr.matches("[0-9\\.]+")) {
											BleDeviceServiceImpl.this.currentCommand = new SetServerCommand(passageModeStr, "", timeZone);
										} else {
											BleDeviceServiceImpl.this.currentCommand = new SetServerCommand("", passageModeStr, timeZone);
										}
										BleDeviceServiceImpl.this.bleConnection.sendMessage(BleDeviceServiceImpl.this.currentCommand);
									}
									else{
										//设置网关ID
										if(!TextUtils.isEmpty(gatewayId) && (model == 4 || model == 6)){
											BleDeviceServiceImpl.this.currentCommand = new SetMacCommand(gatewayId);
											BleDeviceServiceImpl.this.bleConnection.sendMessage(BleDeviceServiceImpl.this.currentCommand);
										}else{//完成
											BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
											BleDeviceServiceImpl.this.bleConnection
													.sendMessage(BleDeviceServiceImpl.this.currentCommand);
										}
									}
								} else {
									if (statusResponse.isCodeFour()) {// 密码已存在

										BleDeviceServiceImpl.this.errorCode = 4;
										onError(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "密码已存在");
										return;
									} else if (statusResponse.isCodeFive()) {

										BleDeviceServiceImpl.this.errorCode = 1104;
										onError(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "参数错误");
										return;
									} else if (statusResponse.isCodeTen()) {

										BleDeviceServiceImpl.this.errorCode = 10;
										onError(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "用户id不存在");
										return;
									} else if (statusResponse.isCodeFourteen()) {

										BleDeviceServiceImpl.this.errorCode = 14;
										onError(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "用户类型不匹配");
										return;
									} else if (statusResponse.isCodeEighteen()) {

										BleDeviceServiceImpl.this.errorCode = 1102;
										onError(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "密码过于简单");
										return;
									} else {
										LogUtil.d(TAG,
												"modifyPasswordResponseMessage fail");

										BleDeviceServiceImpl.this.errorCode = 1123;
										onError(BleDeviceServiceImpl.this.errorCode);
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
									user.setUserId(queryResponse.getValue());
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
											BleDeviceServiceImpl.this.bleConnection.sendMessage(BleDeviceServiceImpl.this.currentCommand);
										} else {
											BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
											BleDeviceServiceImpl.this.bleConnection
													.sendMessage(BleDeviceServiceImpl.this.currentCommand);
										}

									}
									else if (model == 3) {
										if (!passageModeStr.matches("[0-9\\.]+")) {
											BleDeviceServiceImpl.this.currentCommand = new SetServerCommand(passageModeStr, "", timeZone);
										} else {
											BleDeviceServiceImpl.this.currentCommand = new SetServerCommand("", passageModeStr, timeZone);
										}
										BleDeviceServiceImpl.this.bleConnection.sendMessage(BleDeviceServiceImpl.this.currentCommand);
									}
									else{
										//设置网关ID
										if(!TextUtils.isEmpty(gatewayId) && (model == 4 || model == 6)){
											BleDeviceServiceImpl.this.currentCommand = new SetMacCommand(gatewayId);
											BleDeviceServiceImpl.this.bleConnection.sendMessage(BleDeviceServiceImpl.this.currentCommand);
										}else{//完成
											BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
											BleDeviceServiceImpl.this.bleConnection
													.sendMessage(BleDeviceServiceImpl.this.currentCommand);
										}
									}
								} else {

									if (queryResponse.isPending()
											|| queryResponse.isWaiting()) {

										LogUtil.e("Exception",
												"send data failed of -> onFinish of Full or AddBefore");

										if (queryResponse.isPending()) {
											BleDeviceServiceImpl.this.errorCode = 3;
										} else {
											BleDeviceServiceImpl.this.errorCode = 4;
										}
										onError(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "添加密码失败");
										return;
									} else if (queryResponse.isDone()) {

										BleDeviceServiceImpl.this.errorCode = 1105;
										onError(BleDeviceServiceImpl.this.errorCode);

										LogUtil.e("Exception",
												"send data failed of -> onFinish of Full or AddBefore");
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "添加密码失败：参数错误");
										return;
									}

									BleDeviceServiceImpl.this.errorCode = 1124;
									onError(BleDeviceServiceImpl.this.errorCode);
									callback.onFailed(BleDeviceServiceImpl.this.errorCode, "添加密码失败");
									return;
								}

							}

							// 设置网关返回数据
							else if (BleDeviceServiceImpl.this.currentCommand instanceof SetMacCommand
									&& message instanceof FlagResponse) {
								FlagResponse flagResponse = (FlagResponse) message;
								if (flagResponse.isSuccess()
										|| flagResponse.getSpecial()) {
									BleDeviceServiceImpl.this.currentCommand = new ClearCommand();
									BleDeviceServiceImpl.this.bleConnection.sendMessage(BleDeviceServiceImpl.this.currentCommand);

								} else {
									BleDeviceServiceImpl.this.errorCode = 1119;
									onError(BleDeviceServiceImpl.this.errorCode);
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
											.sendMessage(BleDeviceServiceImpl.this.currentCommand);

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
									if (forPasswordResponse.isCodeFive()) {

										BleDeviceServiceImpl.this.errorCode = 1106;
										onError(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "参数错误");
										return;
									}

									BleDeviceServiceImpl.this.errorCode = 1126;
									onError(BleDeviceServiceImpl.this.errorCode);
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
									if (cancelResponse.isCancelled()) {

										BleDeviceServiceImpl.this.errorCode = ERROR_UNVERIFIED_IDENTITY;
										onError(BleDeviceServiceImpl.this.errorCode);
										callback.onFailed(BleDeviceServiceImpl.this.errorCode, "未认证身份");
										return;
									}

									BleDeviceServiceImpl.this.errorCode = RESET_FAILED;
									onError(BleDeviceServiceImpl.this.errorCode);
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

    @Override
    public void bindPmsLockTest(final String macAddress, String oldEncryptionKey, final String encryptionKey, final String bleKey, final int mode, final int payload, final String name, final int id, final int accessType, final String newAdmin, final String newAdminName, final String newAdminType, final String password, final int bindIndex, final int payload1, String md5, final IAddLockTestCallback callback) {
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG,"errCode : " + errorCode);
            return;
        }

        // Despite its name, macAddress must be exactly 32 hex characters. It is sent as the login
        // payload of SetAdminNameCommand and SetNameTimeZoneCommand, so any other length or
        // non-hex text is rejected here with 1103 before anything is sent.
        if (TextUtils.isEmpty(macAddress) || macAddress.length() != 32 || !MatchUtil.isHexStrValid(macAddress)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG,"errCode : " + errorCode);
            return;
        }

        // The md5 argument must equal the MD5 of the fixed bind phrase. Any other value, including
        // null or empty, fails with 1103 before any key is set or a connection is started.
        if (TextUtils.isEmpty(md5) || !md5.equals(EncryptUtil.md5("YOUR_BIND_PASSPHRASE"))) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG,"errCode : " + errorCode);
            return;
        }

        callback.onProcess(0, 9);

        // The initial encryption key must be in place before connect(), because the first login
        // exchange is encrypted with it. An empty or null oldEncryptionKey falls back to the empty
        // key.
        if (!TextUtils.isEmpty(oldEncryptionKey)) {
            //设置初始加密key
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(oldEncryptionKey));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {

            private boolean isFirstAttempt = true;
            private String wifiMac;
            private String deviceId;
            private String deviceIdHash;
            private String newKey;
            private String lockRandom;
            private String lockSecret;
            private String appAccountId;
            private String aesKey;

            private List<LockUser> users = new ArrayList<>();

            @Override
            public void onConnecting() {
                callback.onDiscoveryLock();
                callback.onProcess(10, 39);
            }

            @Override
            public void onScanStopped() {
                callback.onDiscoveryLockFailed();
            }

            @Override
            public void onConnected(final String address) {
                callback.onConnectToLock(address);
                callback.onProcess(39, 39);
                deviceAddress = address;
                try {
                    currentCommand = new SetAdminNameCommand(macAddress);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onSendFailed();
                }
            }

            @Override
            public void onConnectFailed() {
                callback.onConnectToLockFailed();
            }

            @Override
            public void onSendFailed() {
                callback.onSendFailed();
            }

            @Override
            public void onError(int errCode) {
                callback.onFailed(errCode, "");
                // more binds pending: log in again with the initial key
                if (bindIndex < payload1) {
                    isFirstAttempt = false;
                    bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(oldEncryptionKey));
                    currentCommand = new SetNameTimeZoneCommand(macAddress);
                    bleConnection.sendMessage(currentCommand);
                }
            }

            @Override
            public void onUnknownResponse() {
                callback.onReceiveErrorData();
            }

            @Override
            public void onResponse(LockMessage cmd) {
                LogUtil.d(TAG, "onReceiveData cmd category:" + (int) cmd.getCategory() + "cmd:" + (int) cmd.getCommand());

                // Responses that arrive before the first command is sent are dropped.
                if (currentCommand == null) {
                    return;
                }
                // Each response is accepted only when it pairs with the type of currentCommand.
                // Any other pairing falls through to onBindFailed at the end of this chain, so the
                // order of the steps below is fixed by these pairs.
                if (currentCommand instanceof SetAdminNameCommand && cmd instanceof LockInfoResponse) {
                    LockInfoResponse lockInfoResponse = (LockInfoResponse) cmd;
                    // isSuccess() is the success test used for every response in this flow. The
                    // other flags pick the failure or alternate branch.
                    if (lockInfoResponse.isSuccess()) {
                        currentCommand = new SetNameTimeZoneCommand(macAddress);
                        bleConnection.sendMessage(currentCommand);
                    } else if (lockInfoResponse.isLockedOut()) {
                        wifiMac = lockInfoResponse.getName();
                        LogUtil.d("successWithWifiMac", "bleWifiMac -> " + wifiMac);
                        currentCommand = new SetNameTimeZoneCommand(macAddress);
                        bleConnection.sendMessage(currentCommand);
                    } else if (lockInfoResponse.isSet()) {
                        callback.onBindFailed();
                    } else if (lockInfoResponse.isEnabled()) {
                        LogUtil.e("Exception", "bind failed of -> isBinded");
                        if (TextUtils.isEmpty(lockInfoResponse.getDescription())) {
                            callback.onBindFailed();
                        } else {
                            // The reported address drops its colons and is upper-cased, e.g.
                            // "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF", the same form
                            // completeBind reports.
                            String address = deviceAddress.replaceAll(":", "").toUpperCase();
                            callback.onLockAlreadyBind(lockInfoResponse.getDescription(), address);
                        }
                    } else {
                        LogUtil.e("Exception", "bind failed of -> cannot happen");
                        callback.onBindFailed();
                    }
                } else if (currentCommand instanceof SetNameTimeZoneCommand && cmd instanceof LoginInfoResponse) {
                    LoginInfoResponse loginInfoResponse = (LoginInfoResponse) cmd;
                    if (loginInfoResponse.isSuccess()) {
                        appAccountId = loginInfoResponse.getName();
                        lockRandom = loginInfoResponse.getVersion();
                        callback.onProcess(40, 59);
                        // Only the first pass sends the key setup. Later passes for pending binds
                        // only log in and exit.
                        if (isFirstAttempt) {
                            currentCommand = new SetAesKeyCommand(bleKey.getBytes());
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            currentCommand = new ExitCommand();
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else {
                        callback.onFailed(ERROR_VERIFY_FAILED, "");
                    }
                } else if (currentCommand instanceof ExitCommand && cmd instanceof StatusResponse2) {
                    StatusResponse2 statusResponse2 = (StatusResponse2) cmd;
                    // Both plain success and isError end the session with a disconnect. Only other
                    // replies are reported, as 222222.
                    if (statusResponse2.isSuccess() || statusResponse2.isError()) {
                        disconnectDevice();
                    } else {
                        callback.onFailed(222222, "");
                    }
                } else if (currentCommand instanceof SetAesKeyCommand && cmd instanceof TextResponse) {
                    TextResponse textResponse = (TextResponse) cmd;
                    // A special reply still continues the flow, but aesKey stays null so the
                    // caller is not told that bleKey was applied.
                    if (textResponse.isSuccess() || textResponse.getSpecial()) {
                        if (textResponse.getSpecial()) {
                            aesKey = null;
                        } else {
                            aesKey = bleKey;
                        }
                        lockSecret = textResponse.getText();
                        currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(encryptionKey));
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        onError(1115);
                    }
                } else if (currentCommand instanceof BleKeyCommand && cmd instanceof AckStatusResponse) {
                    AckStatusResponse ackStatusResponse = (AckStatusResponse) cmd;
                    // Same rule as the AES step: an ack-status reply continues the flow, but
                    // newKey is reported as null instead of encryptionKey.
                    if (ackStatusResponse.isSuccess() || ackStatusResponse.isAckStatus()) {
                        if (ackStatusResponse.isAckStatus()) {
                            newKey = null;
                        } else {
                            newKey = encryptionKey;
                        }
                        LogUtil.d(TAG,"testssss newKey received");
                        // Only modes 3 and 5 read a device identifier before the user list. All
                        // other modes go straight to the first user-list page.
                        if (mode == 3 || mode == 5) {
                            currentCommand = new SetModeCommand(payload);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            currentCommand = new ConfigCommand2();
                            currentCommand.setFlags((byte) 0);
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else {
                        errorCode = ADD_AESKEY_FAILED;
                        onError(errorCode);
                    }
                } else if (currentCommand instanceof SetModeCommand && cmd instanceof StringResponse) {
                    StringResponse fwSdrResponse = (StringResponse) cmd;
                    if (fwSdrResponse.isSuccess()) {
                        // payload chooses which identifier is read: 0 logs it as IMEI, 1 as IMSI.
                        // The identifier's MD5 is kept in deviceIdHash.
                        if (payload == 0) {
                            deviceId = fwSdrResponse.getText();
                            LogUtil.d(TAG,"imei : " + deviceId);
                        } else if (payload == 1) {
                            deviceId = fwSdrResponse.getText();
                            LogUtil.d(TAG,"imsi : " + deviceId);
                        }
                        deviceIdHash = EncryptUtil.md5(deviceId);
                        currentCommand = new ConfigCommand2();
                        currentCommand.setFlags((byte) 0);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1120;
                        onError(errorCode);
                    }
                } else if (currentCommand instanceof ConfigCommand2 && cmd instanceof LockUsersResponse) {
                    LockUsersResponse lockUsersResponse = (LockUsersResponse) cmd;
                    if (lockUsersResponse.isSuccess()) {
                        users.addAll(lockUsersResponse.getLockUsers());
                        // Flags of 0 mark the last page. A non-zero value is sent back unchanged
                        // to fetch the next page, and each page is appended to users.
                        if (lockUsersResponse.getFlags() == 0) {
                            boolean isPwdListMore = false;
                            // If the lock already has user 1, that user gets newAdmin as its
                            // password through AddUserCommand. Otherwise a new manager user is
                            // added through AddUserCommand3.
                            for (LockUser user : users) {
                                if (user.getUserId() == 1) {
                                    isPwdListMore = true;
                                    user.setUsertype(LockUserType.Passowrd.getValue());
                                    user.setUsername("初始密码");
                                    currentCommand = new AddUserCommand(user.getUserId(), newAdmin.getBytes(), 0x00, 0x00, (byte) 255);
                                    bleConnection.sendMessage(currentCommand);
                                    break;
                                }
                            }
                            if (!isPwdListMore) {
                                currentCommand = new AddUserCommand3(LockUserRole.Manager, newAdmin);
                                bleConnection.sendMessage(currentCommand);
                            }
                        } else {
                            // more user pages to fetch
                            currentCommand = new ConfigCommand2();
                            currentCommand.setFlags(lockUsersResponse.getFlags());
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else {
                        errorCode = 1122;
                        onError(errorCode);
                    }
                } else if (currentCommand instanceof AddUserCommand && cmd instanceof StatusFlagsResponse) {
                    StatusFlagsResponse modifyPasswordResponseMessage = (StatusFlagsResponse) cmd;
                    if (modifyPasswordResponseMessage.isSuccess()) {
                        for (LockUser user : users) {
                            if (user.getUserId() == 1) {
                                user.setUsertype(LockUserType.Passowrd.getValue());
                                user.setUsername("初始密码");
                            }
                        }

                        // The modes branch after the admin step. Mode 1 configures network details
                        // when both newAdminName and name are set, mode 3 sets the server, and
                        // modes 4 and 6 with a password set the MAC. Every other case goes
                        // straight to ClearCommand. Each path ends in a reply that completes the
                        // bind.
                        if (mode == 1) {
                            if (!TextUtils.isEmpty(newAdminName) && !TextUtils.isEmpty(name)) {
                                callback.onProcess(60, 89);
                                // name is either a host name or a dotted IP address
                                if (!name.matches("[0-9\\.]+")) {
                                    currentCommand = new AddUserCommand2(newAdminName, newAdminType, name, "", id);
                                    bleConnection.sendMessage(currentCommand);
                                } else {
                                    currentCommand = new AddUserCommand2(newAdminName, newAdminType, "", name, id);
                                    bleConnection.sendMessage(currentCommand);
                                }
                            } else {
                                currentCommand = new ClearCommand();
                                bleConnection.sendMessage(currentCommand);
                            }
                        } else if (mode == 3) {
                            if (!name.matches("[0-9\\.]+")) {
                                currentCommand = new SetServerCommand(name, "", accessType);
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                currentCommand = new SetServerCommand("", name, accessType);
                                bleConnection.sendMessage(currentCommand);
                            }
                        } else {
                            if (!TextUtils.isEmpty(password) && (mode == 4 || mode == 6)) {
                                currentCommand = new SetMacCommand(password);
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                currentCommand = new ClearCommand();
                                bleConnection.sendMessage(currentCommand);
                            }
                        }
                    } else {
                        // Lock status codes map to SDK codes: four gives 4, five gives 1104, ten
                        // gives 10, fourteen gives 14 and eighteen gives 1102. Anything else gives
                        // 1123.
                        if ((modifyPasswordResponseMessage.isCodeFour())) {
                            errorCode = 4;
                            onError(errorCode);
                        } else if ((modifyPasswordResponseMessage.isCodeFive())) {
                            errorCode = 1104;
                            onError(errorCode);
                        } else if ((modifyPasswordResponseMessage.isCodeTen())) {
                            errorCode = 10;
                            onError(errorCode);
                        } else if ((modifyPasswordResponseMessage.isCodeFourteen())) {
                            errorCode = 14;
                            onError(errorCode);
                        } else if ((modifyPasswordResponseMessage.isCodeEighteen())) {
                            errorCode = 1102;
                            onError(errorCode);
                        } else {
                            LogUtil.d(TAG,"modifyPasswordResponseMessage fail");
                            errorCode = 1123;
                            onError(errorCode);
                        }
                    }
                } else if (currentCommand instanceof AddUserCommand3 && cmd instanceof QueryResponse) {
                    QueryResponse queryResponse = (QueryResponse) cmd;
                    if (queryResponse.isSuccess()) {
                        // The new manager's id is the value returned by the lock. It is recorded
                        // locally as an initial-password manager.
                        LockUser user = new LockUser();
                        user.setUsertype(LockUserType.Passowrd.getValue());
                        user.setUserId(queryResponse.getValue());
                        user.setUsername("初始密码");
                        user.setIsmanager(true);
                        users.add(user);
                        if (mode == 1) {
                            if (!TextUtils.isEmpty(newAdminName) && !TextUtils.isEmpty(name)) {
                                callback.onProcess(60, 89);
                                if (!name.matches("[0-9\\.]+")) {
                                    currentCommand = new AddUserCommand2(newAdminName, newAdminType, name, "", id);
                                    bleConnection.sendMessage(currentCommand);
                                } else {
                                    currentCommand = new AddUserCommand2(newAdminName, newAdminType, "", name, id);
                                    bleConnection.sendMessage(currentCommand);
                                }
                            } else {
                                currentCommand = new ClearCommand();
                                bleConnection.sendMessage(currentCommand);
                            }
                        } else if (mode == 3) {
                            if (!name.matches("[0-9\\.]+")) {
                                currentCommand = new SetServerCommand(name, "", accessType);
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                currentCommand = new SetServerCommand("", name, accessType);
                                bleConnection.sendMessage(currentCommand);
                            }
                        } else {
                            if (!TextUtils.isEmpty(password) && (mode == 4 || mode == 6)) {
                                currentCommand = new SetMacCommand(password);
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                currentCommand = new ClearCommand();
                                bleConnection.sendMessage(currentCommand);
                            }
                        }
                    } else {
                        // Pending maps to 3 and waiting maps to 4. Both are logged as a full list
                        // or an already-added user.
                        if (queryResponse.isPending() || queryResponse.isWaiting()) {
                            LogUtil.e("Exception", "send data failed of -> onFinish of Full or AddBefore");
                            if (queryResponse.isPending()) {
                                errorCode = 3;
                            } else {
                                errorCode = 4;
                            }
                            onError(errorCode);

                        } else if (queryResponse.isDone()) {
                            errorCode = 1105;
                            onError(errorCode);
                            LogUtil.e("Exception", "send data failed of -> onFinish of Full or AddBefore");
                        } else {
                            errorCode = 1124;
                            onError(errorCode);
                        }
                    }
                } else if (currentCommand instanceof SetMacCommand && cmd instanceof FlagResponse) {
                    FlagResponse flagResponse = (FlagResponse) cmd;
                    if (flagResponse.isSuccess() || flagResponse.getSpecial()) {
                        currentCommand = new ClearCommand();
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1119;
                        onError(errorCode);
                    }
                } else if (currentCommand instanceof SetServerCommand && cmd instanceof SuccessResponse2) {
                    SuccessResponse2 successResponse = (SuccessResponse2) cmd;
                    if (successResponse.isSuccess()) {
                        currentCommand = new ClearCommand();
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        onError(0);
                    }
                } else if (currentCommand instanceof AddUserCommand2 && cmd instanceof CodeFiveResponse) {
                    CodeFiveResponse codeFiveResponse = (CodeFiveResponse) cmd;
                    // On success the connection stays open only while more binds are pending.
                    // Otherwise it is closed before the result is reported.
                    if (codeFiveResponse.isSuccess()) {
                        if (bindIndex < payload1) {
                            isFirstAttempt = false;
                        } else {
                            disconnectDevice();
                        }
                        completeBind(deviceAddress);
                    } else {
                        if ((codeFiveResponse.isCodeFive())) {
                            errorCode = 1106;
                            onError(errorCode);

                        } else {
                            errorCode = 1126;
                            onError(errorCode);
                        }
                    }
                } else if (currentCommand instanceof ClearCommand && cmd instanceof CancelResponse) {
                    CancelResponse successResponse = (CancelResponse) cmd;
                    // Same completion rule as the network step: keep the link while bindIndex <
                    // payload1, otherwise disconnect, then report.
                    if (successResponse.isSuccess()) {
                        if (bindIndex < payload1) {
                            isFirstAttempt = false;
                        } else {
                            disconnectDevice();
                        }
                        completeBind(deviceAddress);
                    } else {
                        if (successResponse.isCancelled()) {
                            errorCode = ERROR_UNVERIFIED_IDENTITY;
                            onError(errorCode);

                        } else {
                            errorCode = RESET_FAILED;
                            onError(errorCode);
                        }
                    }
                } else {
                    callback.onBindFailed();
                }
            }

            // Reports one finished bind and, while more binds are pending, starts the next login
            // with the initial key. The Wi-Fi MAC is "" when the lock reported none. Keys that
            // were not applied are passed as null.
            public void completeBind(String address) {
                String bleMac = address.replaceAll(":", "").toUpperCase();
                String wifiMac = !TextUtils.isEmpty(this.wifiMac) ? this.wifiMac.replaceAll(":", "").toUpperCase() : "";
                callback.onSuccess(bleMac, wifiMac, deviceId, null, newKey, aesKey, appAccountId, lockRandom, lockSecret);
                if (bindIndex < payload1) {
                    bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(oldEncryptionKey));
                    currentCommand = new SetNameTimeZoneCommand(macAddress);
                    bleConnection.sendMessage(currentCommand);
                }
            }
        });
        // connect() starts the scan. Discovery and connection then arrive through the listener set
        // above.
        bleConnection.connect();
        callback.onStartScanLock();
    }

    @Override
    public void configNetwork(String macAddress, String oldEncryptionKey, String bleKey, String newMac, String name, String newAdmin, int accessType, ICallback callback) {
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG,"errCode : " + errorCode);
            return;
        }

        // oldEncryptionKey must be 32 hex characters. Here it is the login payload, while bleKey
        // is the encryption key.
        if (TextUtils.isEmpty(oldEncryptionKey) || oldEncryptionKey.length() != 32 || !MatchUtil.isHexStrValid(oldEncryptionKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG,"errCode : " + errorCode);
            return;
        }

        // An empty bleKey falls back to the empty key. It must be set before scanning starts.
        if (!TextUtils.isEmpty(bleKey)) {
            //设置初始加密key
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(bleKey));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }
        bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
            }

            @Override
            public void onConnected(final String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(oldEncryptionKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                }
            }

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG,"errCode : " + errCode);
                // Every failure reaches the caller as code 1. The specific code is only logged.
                callback.onFailed(1, "");
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage cmd) {
                if (currentCommand == null) {
                    return;
                }
                if (currentCommand instanceof SetNameTimeZoneCommand && cmd instanceof LoginInfoResponse) {
                    LoginInfoResponse loginInfoResponse = (LoginInfoResponse) cmd;
                    if (loginInfoResponse.isSuccess()) {
                        // Missing network parameters are only detected after login. The session is
                        // then closed with 1103.
                        if (TextUtils.isEmpty(newMac) || TextUtils.isEmpty(name) || TextUtils.isEmpty(newAdmin)) {
                            errorCode = ERROR_PARAM_INVALID;
                            onError(errorCode);
                            disconnectDevice();
                            return;
                        }

                        // newAdmin is either a host name or a dotted IP address
                        if (!newAdmin.matches("[0-9\\.]+")) {
                            currentCommand = new AddUserCommand2(newMac, name, newAdmin, "", accessType);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            currentCommand = new AddUserCommand2(newMac, name, "", newAdmin, accessType);
                            bleConnection.sendMessage(currentCommand);
                        }
                    } else {
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        disconnectDevice();
                    }
                } else if (currentCommand instanceof AddUserCommand2 && cmd instanceof CodeFiveResponse) {
                    CodeFiveResponse codeFiveResponse = (CodeFiveResponse) cmd;
                    if (codeFiveResponse.isSuccess()) {
                        //成功
                        callback.onSuccess(null);
                    } else {
                        if (codeFiveResponse.isCodeFive()) {
                            errorCode = 1106;
                            onError(errorCode);
                        } else {
                            errorCode = 1126;
                            onError(errorCode);
                        }
                    }
                    // The link is closed after any reply to the network command, whether it
                    // succeeded or failed.
                    disconnectDevice();
                }
            }
        });
        // The target is found by scanning for the upper-cased address.
        bleConnection.scanForMac(macAddress.toUpperCase());
    }

    /**
     * Logs in and then sends QueryCommand2, reporting success only if its OpResponse header check
     * passes. Without an encryptKey it first sends SetAdminNameCommand. With one, it goes straight
     * to SetNameTimeZoneCommand.
     */
    @Override
    public void resetDevice(final String mac, final String adminKey,
                            final String encryptKey, final ICallback callback) {
        // All methods need the connection to exist before they can set a listener. A null callback
        // here would throw on this path.
        if(bleConnection == null){
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // adminKey must be exactly 32 hex characters. Null or empty fails here, before any
        // connection state is touched.
        if (TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // An empty or null encryptKey selects ProtocolDefaults.DEFAULT_KEY instead of parsing hex. The
        // same key choice also decides which login command onConnected sends.
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }
        // This listener is installed before connecting, so no connection event can arrive without
        // a handler.
        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
            }

            @Override
            public void onConnected(String mac) {
                try {
                    // 登录
                    if(TextUtils.isEmpty(encryptKey)){
                        currentCommand = new SetAdminNameCommand(adminKey);
                    }else{
                        currentCommand = new SetNameTimeZoneCommand(adminKey);
                    }
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                }
            }

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
            }

            // In this method every error path, including the ones with specific codes, reaches the
            // caller as onFailed(1, ""). The detailed code is only logged.
            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                callback.onFailed(1,"");
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
            }

            @Override
            public void onResponse(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetAdminNameCommand && message instanceof LockInfoResponse) {
                        LockInfoResponse resp = (LockInfoResponse)message;
                        // When the header check passes, or when the lock reports isLockedOut, the
                        // flow continues to the second login step. Every other branch ends with
                        // onFailed.
                        if(resp.isSuccess()) {
                            currentCommand = new SetNameTimeZoneCommand(adminKey);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            if(resp.isLockedOut()) {
                                currentCommand = new SetNameTimeZoneCommand(adminKey);
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                if (resp.isEnabled()) {
                                    LogUtil.e("Exception", "bind failed of -> isBinded");
                                    // Only the branch with a non-empty description disconnects
                                    // here. The other failure branches leave the connection open.
                                    if (TextUtils.isEmpty(resp.getDescription())) {
                                        callback.onFailed(0, "绑定失败");
                                    } else {
                                        callback.onFailed(0, "");
                                        disconnectDevice();
                                    }

                                } else {
                                    LogUtil.e("Exception", "bind failed of -> cannot happen");
                                    callback.onFailed(0, "绑定失败");
                                }
                            }
                        }
                    }else if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.isSuccess()) {
                            currentCommand = new QueryCommand2();
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            disconnectDevice();
                        }

                    }else if (currentCommand instanceof QueryCommand2 && message instanceof OpResponse) {
                        OpResponse resp = (OpResponse)message;
                        if(resp.isSuccess()) {
                            callback.onSuccess(null);
                        }else{
                            callback.onFailed(1, "");
                        }
                        // The connection is closed whether the query succeeded or failed.
                        disconnectDevice();
                    }
                }

            }

            @Override
            public void onConnecting() {
            }
        });
        // With no mac, this connects without scanning. The other methods have no such fallback:
        // they call mac.toUpperCase() and throw on null.
        if (TextUtils.isEmpty(mac)) {
            bleConnection.connect();
        } else {
            bleConnection.scanForMac(mac);
        }
    }
    /**
     * Logs in, then writes the Volume parameter as getByteArrayOfInt2(volume) through
     * SetParamsCommand. There is no range check on volume here.
     */
    @Override
    public void setDeviceVolume(final String mac, final String adminKey,
                                final String encryptKey, final int volume, final ICallback callback){
        if(bleConnection == null){
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if(TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)){
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }
        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String mac) {
                try {
                    // 登录
                    currentCommand = new SetNameTimeZoneCommand(adminKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            // In this method only errCode 0 produces a failure callback here. Callers pass
            // non-zero codes and then call onFailed themselves, so each failure is reported once.
            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0){
                    callback.onFailed(1,"");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onResponse(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.isSuccess()) {
                            // This map carries only the Volume entry, so no other lock parameter
                            // is changed.
                            Map<LockParamsType,byte[]> map = new HashMap<>();
                            map.put(LockParamsType.Volume, ByteUtil.getByteArrayOfInt2(volume));
                            currentCommand = new SetParamsCommand(map);
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }

                    }else if (currentCommand instanceof SetParamsCommand && message instanceof SimpleResponse) {
                        SimpleResponse resp = (SimpleResponse)message;
                        if(resp.isSuccess()) {
                            callback.onSuccess(null);
                        }else{
                            errorCode = 1121;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set params fail");
                        }
                        disconnectDevice();
                    }
                }

            }

            @Override
            public void onConnecting() {
            }
        });

        // The mac is upper-cased before scanning, so lower-case input is accepted. A null mac
        // throws here.
        bleConnection.scanForMac(mac.toUpperCase());
    }

    /**
     * Logs in, then pages through users with ConfigCommand2. Non-zero response flags mean more
     * pages remain, and they are fed back as the next request's flags.
     */
    @Override
    public void queryLockUsers(final String mac, final String adminKey,
                               final String encryptKey, final ICallback callback) {

        if(bleConnection == null){
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }
        bleConnection.setEventListener(new BleEventListener() {
            // Users are collected across pages inside this listener. Each call gets a fresh list
            // because a new listener is created per call.
            private List<LockUser> users = new ArrayList<LockUser>();

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String mac) {
                try {
                    // 登录
                    currentCommand = new SetNameTimeZoneCommand(adminKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0){
                    callback.onFailed(1,"");
                }

            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onResponse(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.isSuccess()) {
                            currentCommand = new ConfigCommand2();
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }
                    }
                    else if (currentCommand instanceof ConfigCommand2 && message instanceof LockUsersResponse) {
                        LockUsersResponse resp = (LockUsersResponse)message;
                        if(resp.isSuccess()){

                            users.addAll(resp.getLockUsers());
                            // Non-zero flags mean another page follows. Zero delivers everything
                            // gathered so far; for example, pages of 5 and 3 users deliver a list
                            // of 8.
                            if (resp.getFlags() != 0) {
                                currentCommand = new ConfigCommand2();
                                currentCommand.setFlags(resp.getFlags());
                                bleConnection.sendMessage(currentCommand);
                                // The link stays up for the next page.
                                return;
                            }else{
                                callback.onSuccess(users);
                            }
                        }else{
                            errorCode = 1122;
                            onError(errorCode);
                            callback.onFailed(errorCode, "QueryUserMessage fail");

                        }
                        disconnectDevice();
                    }
                }

            }

            @Override
            public void onConnecting() {
            }
        });

        bleConnection.scanForMac(mac.toUpperCase());
    }

    /**
     * Logs in, then adds a password user with AddUserCommand3. times is mapped through
     * LockUserAttribute.fromValue and sent along with the start/end dates and pwd.
     */
    @Override
    public void addPasswordUser(final String mac, final String adminKey, final String encryptKey,
                                final String pwd, final int times, final long startDate, final long endDate, final IAddLockPasswordCallback callback){
        if(bleConnection == null){
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if(TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)){
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }
        bleConnection.setEventListener(new BleEventListener() {
            private LockUser user;

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String mac) {
                try {
                    // 登录
                    currentCommand = new SetNameTimeZoneCommand(adminKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0){
                    callback.onFailed(1,"");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onResponse(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.isSuccess()) {
                            currentCommand = new AddUserCommand3(LockUserAttribute.fromValue(times),startDate,endDate,pwd);
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }

                    }else if (currentCommand instanceof AddUserCommand3 && message instanceof QueryResponse) {
                        // The response is checked in a fixed order: header success, then pending
                        // (full), then waiting (already added), then done (parameter error), then
                        // generic failure. Only the first match is reported.
                        QueryResponse resp = (QueryResponse)message;

                            if(resp.isSuccess()) {
                                user = new LockUser();
                                user.setUsertype(LockUserType.Passowrd.getValue());
                                // The user id comes from the lock's response value. It is not
                                // generated on this side.
                                user.setUserId(resp.getValue());
                                callback.onFinish(user);
                            } else {
                                if (resp.isPending()) {
                                    callback.onFinishOfFull();
                                } else {
                                    if (resp.isWaiting()) {
                                        callback.onFinishOfAddBefore();
                                    } else {
                                        if (resp.isDone()) {
                                            errorCode = 1105;
                                            onError(errorCode);
                                            LogUtil.e("Exception", "send data failed of -> onFinish of Full or AddBefore");
                                            callback.onFailed(errorCode, "添加密码失败：参数错误");
                                        } else {
                                            errorCode = 1124;
                                            onError(errorCode);
                                            callback.onFailed(errorCode, "添加密码失败");
                                        }
                                    }
                                }

                            }
                            // The connection is closed after any QueryResponse, whether it reports
                            // success or failure.
                            disconnectDevice();

                    }
                }

            }

            @Override
            public void onConnecting() {
            }
        });

        bleConnection.scanForMac(mac.toUpperCase());
    }

    /**
     * Logs in, then adds a card user with ScheduleCommand. times is cast to a byte, so values
     * outside -128..127 wrap; for example, 300 is sent as 44.
     */
    @Override
    public void addCardUser(final String mac, final String adminKey, final String encryptKey,
                            final int times, final long startDate, final long endDate, final IAddLockCardCallback callback){
        if(bleConnection == null){
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if(TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)){
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }
        bleConnection.setEventListener(new BleEventListener() {
            private LockUser user;

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String mac) {
                try {
                    // 登录
                    currentCommand = new SetNameTimeZoneCommand(adminKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0){
                    callback.onFailed(1,"");
                }

            }

            @Override
            public void onResponse(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.isSuccess()) {
                            currentCommand = new ScheduleCommand((byte) times,startDate,endDate);
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }

                    }else if (currentCommand instanceof ScheduleCommand && message instanceof StatusResponse3) {
                        StatusResponse3 resp = (StatusResponse3)message;

                        if(resp.isSuccess()) {
                            user = new LockUser();
                            user.setUsertype(LockUserType.Card.getValue());
                            user.setUserId(resp.getValue());
                            callback.onFinish(user);
                        }else {
                            if (resp.isPending()) {
                                callback.onFinishOfFull();
                            } else {
                                if (resp.isWaiting()) {
                                    callback.onFinishOfAddBefore();
                                } else  if(resp.isDone()){
                                    callback.onFailed(5, "参数错误");
                                }else {
                                    callback.onFailed(1, "");
                                }
                            }

                        }
                        // The connection is closed after the single StatusResponse3, whatever its
                        // result.
                        disconnectDevice();
                    }
                }


            }

            @Override
            public void onConnecting() {
            }
        });

        bleConnection.scanForMac(mac.toUpperCase());
    }

    /**
     * Logs in, then enrolls a fingerprint with SetTimeWindowCommand, which takes times as a byte.
     * One enrollment produces several UserQueryResponse messages before the final one.
     */
    @Override
    public void addFingerprintUser(final String mac, final String adminKey, final String encryptKey,
                                   final int times, final long startDate, final long endDate, final IAddLockFingerprintCallback callback){

        if(bleConnection == null){
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if(TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)){
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }
        bleConnection.setEventListener(new BleEventListener() {
            private LockUser user;
            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String mac) {
                try {
                    // 登录
                    currentCommand = new SetNameTimeZoneCommand(adminKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0){
                    callback.onFailed(1,"");
                }

            }

            @Override
            public void onResponse(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.isSuccess()) {
                            // The command stays the current command for the whole enrollment.
                            // Every progress response has to match the
                            // SetTimeWindowCommand/UserQueryResponse branch.
                            currentCommand = new SetTimeWindowCommand((byte) times,startDate,endDate);
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }


                    }else if (currentCommand instanceof SetTimeWindowCommand && message instanceof UserQueryResponse) {
                        UserQueryResponse resp = (UserQueryResponse)message;

                        if(resp.isSuccess()) {
                            // The subtype is the enrollment step number. It is reported only when
                            // it is above 0 and the data is 2–3 bytes long.
                            int step = resp.getSubType();

                            // Response flags raise maxRetries but never lower it. With the default
                            // of 3, flags of 5 make it 5; later flags of 2 leave it at 5.
                            int retries = resp.getFlags();
                            if (maxRetries < retries) {
                                maxRetries = retries;
                            }
                            int length = resp.getData().length;
                            // Four or more data bytes marks the final response. Only that response
                            // disconnects; progress responses keep the link open for the next
                            // step.
                            if (length >= 4 ) { // 添加成功
                                user = new LockUser();
                                user.setUsertype(LockUserType.FingerPrint.getValue());
                                user.setUserId(resp.getCount());
                                // The default name is built from the count. For example, a count
                                // of 3 gives "指纹3".
                                String fingerName = String.format("指纹%1$d",resp.getCount()) ;
                                user.setUsername(fingerName);
                                callback.onFinish(user);
                                disconnectDevice();
                            } else {
                                LogUtil.e(TAG, "on step length："+length);
                                // Data shorter than 2 bytes, or a step of 0, is logged and
                                // otherwise ignored. The enrollment then continues without any
                                // callback.
                                if (length >= 2) {
                                    if(step > 0) {
                                        callback.onSuccess(step, maxRetries);
                                    }
                                }
                            }

                        }else {
                            // Failure states are checked in order: ready (full), active (added
                            // before), expired, revoked, suspended, paused, closed, else generic.
                            // Each of them disconnects.
                            if (resp.isReady()) {
                                callback.onFinishOfFull();
                                disconnectDevice();
                            } else {
                                if (resp.isActive()) {
                                    callback.onFinishOfAddBefore();
                                    disconnectDevice();
                                } else {

                                    if (resp.isExpired()) {
                                        callback.onFailed(5, "参数错误");
                                        disconnectDevice();

                                    } else if (resp.isRevoked()) {
                                        callback.onFailed(21, "不存在可注册的Template ID");
                                        disconnectDevice();

                                    } else if (resp.isSuspended()) {
                                        callback.onFailed(65, "手动取消");
                                        disconnectDevice();

                                    } else if (resp.isPaused()) {
                                        callback.onFailed(25, "指纹图像质量不好");
                                        disconnectDevice();

                                    } else if (resp.isClosed()) {
                                        callback.onFailed(26, "合成模板失败");
                                        disconnectDevice();

                                    } else {
                                        callback.onFailed(1, "");
                                        disconnectDevice();
                                    }

                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onConnecting() {
            }
        });
        bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void deleteUserById(String mac, String dynamicKey, String encyKey, final int userId, final ICallback callback) {
        // Without an initialised connection, the call fails with 1113 and makes no BLE call.
        if (this.bleConnection == null) {
            this.errorCode = NEED_INIT;
            callback.onFailed(this.errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        // The dynamic key must be exactly 32 hex characters, which is 16 bytes. Anything else
        // fails with 1103 before the radio is touched.
        if (TextUtils.isEmpty(dynamicKey) || dynamicKey.length() != 32 || !MatchUtil.isHexStrValid(dynamicKey)) {
            this.errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(this.errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        // The encryption key is set on the shared connection before scanning, so it applies to the
        // whole session. An empty or null encyKey falls back to ProtocolDefaults.DEFAULT_KEY.
        if (!TextUtils.isEmpty(encyKey)) {
            this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encyKey));
        } else {
            this.bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        this.bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onScanStopped() {
                BleDeviceServiceImpl.this.errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {
                try {
                    // Every session starts with this login command carrying the dynamic key. The
                    // operation command is sent only after a successful LoginInfoResponse.
                    currentCommand = new SetNameTimeZoneCommand(dynamicKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception ex) {
                    BleDeviceServiceImpl.this.errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + ex.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onConnectFailed() {
                BleDeviceServiceImpl.this.errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                BleDeviceServiceImpl.this.errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                // Only a zero code reaches the callback from here. Every caller with a nonzero
                // code calls onFailed itself, so each failure is reported once.
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                BleDeviceServiceImpl.this.errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage lockMessage) {
                // A message that arrives while no command has been sent is dropped.
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand &&
                            lockMessage instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                        if (response.isSuccess()) {
                            // 成功
                            currentCommand = new SetDeviceIdCommand(userId);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            // A failed login reports 1002 and ends the session without sending the
                            // operation command.
                            BleDeviceServiceImpl.this.errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof SetDeviceIdCommand &&
                            lockMessage instanceof SimpleResultResponse) {
                        SimpleResultResponse response = (SimpleResultResponse) lockMessage;
                        if (response.isSuccess()) {
                            // 成功
                            callback.onSuccess(null);
                        } else {
                            callback.onFailed(1, "");
                        }
                        // The link is dropped after either outcome, so each call uses exactly one
                        // connection.
                        disconnectDevice();
                    }
                }
            }
            @Override
            public void onConnecting() {
            }
        });
        // The MAC is upper-cased before the scan. A null mac throws here, after the listener has
        // already been installed.
        this.bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void deleteUsersByType(String mac, String dynamicKey, String encyKey, final int type, final ICallback callback) {
        if (this.bleConnection == null) {
            this.errorCode = NEED_INIT;
            callback.onFailed(this.errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (TextUtils.isEmpty(dynamicKey) || dynamicKey.length() != 32 || !MatchUtil.isHexStrValid(dynamicKey)) {
            this.errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(this.errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encyKey)) {
            this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encyKey));
        } else {
            this.bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        this.bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onScanStopped() {
                BleDeviceServiceImpl.this.errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(dynamicKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception ex) {
                    BleDeviceServiceImpl.this.errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + ex.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onConnectFailed() {
                BleDeviceServiceImpl.this.errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                BleDeviceServiceImpl.this.errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                BleDeviceServiceImpl.this.errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage lockMessage) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand &&
                            lockMessage instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                        if (response.isSuccess()) {
                            // 成功
                            currentCommand = new SetByteFlagCommand((byte)type);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            BleDeviceServiceImpl.this.errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof SetByteFlagCommand &&
                            lockMessage instanceof AckResponse) {
                        AckResponse response = (AckResponse) lockMessage;
                        if (response.isSuccess()) {
                            // 成功
                            callback.onSuccess(null);
                        } else {
                            // A failed delete-by-type reports 248. The same failure in
                            // delete-by-id reports 1.
                            BleDeviceServiceImpl.this.errorCode = 248;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                        disconnectDevice();
                    }
                }
            }
            @Override
            public void onConnecting() {
            }
        });
        this.bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void cancelOperateByType(String mac, String dynamicKey, String encyKey, final int optType, final ICallback callback) {
        if (this.bleConnection == null) {
            this.errorCode = NEED_INIT;
            callback.onFailed(this.errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (TextUtils.isEmpty(dynamicKey) || dynamicKey.length() != 32 || !MatchUtil.isHexStrValid(dynamicKey)) {
            this.errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(this.errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encyKey)) {
            this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encyKey));
        } else {
            this.bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        this.bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onScanStopped() {
                BleDeviceServiceImpl.this.errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(dynamicKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception ex) {
                    BleDeviceServiceImpl.this.errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + ex.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onConnectFailed() {
                BleDeviceServiceImpl.this.errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                BleDeviceServiceImpl.this.errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                BleDeviceServiceImpl.this.errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage lockMessage) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand &&
                            lockMessage instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                        if (response.isSuccess()) {
                            // 成功
                            currentCommand = new SetStatusCommand((byte) optType);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            BleDeviceServiceImpl.this.errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof SetStatusCommand &&
                            lockMessage instanceof SimpleResponse2) {
                        SimpleResponse2 response = (SimpleResponse2) lockMessage;
                        if (response.isSuccess()) {
                            callback.onSuccess(null);
                        } else {
                            BleDeviceServiceImpl.this.errorCode = 1;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                        disconnectDevice();
                    }
                }
            }

            @Override
            public void onConnecting() {
            }
        });
        this.bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void upgradeLockFirmware(final String mac, final String dynamicKey, final String encyKey, final String aesKey, String path, final ILockUpgradeCallback callback) {
        if (this.bleConnection == null) {
            this.errorCode = NEED_INIT;
            callback.onFailed(this.errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (TextUtils.isEmpty(dynamicKey) || dynamicKey.length() != 32 || !MatchUtil.isHexStrValid(dynamicKey)) {
            this.errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(this.errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encyKey)) {
            this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encyKey));
        } else {
            this.bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        // One-element arrays let the anonymous listener change these counters, which locals
        // captured by an inner class cannot be. index counts the chunks already sent, size is the
        // chunk length, and isFinish marks that the final chunk has gone out.
        final int[] index = {0};
        final int[] size = {224};
        final byte[] data = FileUtil.fileConvertToByteArray(new File(path));
        final boolean[] isFinish = {false};

        // The MTU is raised before scanning so the link can carry chunks of the default 224 bytes
        // plus framing.
        this.bleConnection.setMtu(250);
        this.bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onScanStopped() {
                BleDeviceServiceImpl.this.errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(dynamicKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception ex) {
                    BleDeviceServiceImpl.this.errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + ex.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onConnectFailed() {
                BleDeviceServiceImpl.this.errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                BleDeviceServiceImpl.this.errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                BleDeviceServiceImpl.this.errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage lockMessage) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand &&
                            lockMessage instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                        if (response.isSuccess()) {
                            LogUtil.d(TAG, "verifyUser success");
                            callback.onUpgrade();
                            UpgradeFileCheckUtil.getCRCInt(data, data.length);
                            // the last four bytes of the file, in reversed order
                            byte[] localCrc = new byte[4];
                            // The expected CRC is the file's last four bytes, reversed. The file
                            // must therefore be at least four bytes long, or this copy throws. For
                            // example, a file ending in 0A 0B 0C 0D yields the CRC 0D 0C 0B 0A.
                            System.arraycopy(data, data.length - 4, localCrc, 0, 4);
                            byte[] crc = new byte[]{localCrc[3],localCrc[2],localCrc[1],localCrc[0]};

                            currentCommand = new SendDataCommand(data.length,crc);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            // A failed login during an upgrade reports 17 rather than the 1002
                            // used by the other operations.
                            callback.onFailed(17, "");
                            disconnectDevice();
                        }
                    }  else if (currentCommand instanceof SendDataCommand &&
                            lockMessage instanceof ResponseWithValue) {
                        ResponseWithValue response = (ResponseWithValue) lockMessage;
                        if (response.isSuccess()) {
                            LogUtil.d(TAG, "UpgradeFingerprint success");
                            // The lock's reply sets the chunk length for the whole transfer. Zero
                            // or a negative value aborts the upgrade before any data is sent.
                            int chunkSize = response.getValue();
                            if (chunkSize <= 0) {
                                callback.onFailed(1, "固件升级失败");
                                disconnectDevice();
                                return;
                            }
                            // The chunk length is clamped to the file size, so the first copy
                            // cannot read past the end of a file smaller than one chunk.
                            if (chunkSize > data.length){
                                size[0] = data.length;
                            }else {
                                size[0] = chunkSize;
                            }
                            byte[] realData = new byte[size[0]];
                            // index is 0 here, so the first chunk always starts at offset 0.
                            System.arraycopy(data,index[0]*size[0],realData,0,size[0]);

                            // Chunk numbers sent to the lock start at 1, while index starts at 0.
                            // That is why index+1 is passed and index is incremented only after
                            // sending.
                            currentCommand = new WriteChunkCommand(index[0]+1,realData,realData.length);
                            bleConnection.sendMessage(currentCommand);
                            index[0] = index[0] + 1;
                        } else if (response.isLocked()){
                            // These lock states are reported without disconnecting, so the link
                            // stays open until the lock or a timeout ends it.
                            callback.onFailed(27,"电池电量过低");
                        } else if (response.isDisabled()){
                            callback.onFailed(28,"正在升级其他模块");
                        } else {
                            callback.onFailed(27, "进入升级模式失败");
                        }
                    } else if (currentCommand instanceof WriteChunkCommand &&
                            lockMessage instanceof CodeResponse) {
                        CodeResponse response = (CodeResponse) lockMessage;
                        if (response.isSuccess()) {
                            // Once the last chunk has gone out, later success replies are only
                            // logged. Completion is reported by the code-two reply instead.
                            if (isFinish[0]) {
                                    LogUtil.d(TAG, "send firmware Data Finished");
                            } else {
                                // This is the number of bytes not yet sent. For example, with 1000
                                // bytes, a size of 224 and an index of 4, lastSize is 104. That is
                                // less than 224, so the 104-byte tail becomes the last chunk. When
                                // the file is an exact multiple, such as 448 bytes with index 2,
                                // lastSize is 0 and the final chunk sent is empty.
                                int lastSize = data.length - size[0] * index[0];
                                if (lastSize < size[0]) {
                                    isFinish[0] = true;
                                } else {
                                    // Progress counts the bytes already sent. For example, 224 × 2
                                    // out of 1000 bytes gives 44 percent. No progress is reported
                                    // for the last chunk.
                                    int percent = (int) (100 * ((double) (size[0] * index[0]) / data.length));
                                    callback.onSendData(percent);
                                }

                                byte[] realData = new byte[isFinish[0] ? lastSize : size[0]];
                                    LogUtil.d(TAG, "send Fingerprint Data success");
                                System.arraycopy(data, index[0] * size[0], realData, 0, realData.length);

                                if (isFinish[0]){
                                    Log.e("Test","last data == "+ ByteUtil.bytesToHex(realData));
                                }

                                currentCommand = new WriteChunkCommand(index[0] + 1, realData,realData.length);
                                bleConnection.sendMessage(currentCommand);
                                index[0] = index[0] + 1;
                            }
                        } else if (response.isCodeTwo()){
                            LogUtil.d(TAG, "send firmware Data Finished");
                            disconnectDevice();
                            if (!TextUtils.isEmpty(aesKey)){
                                syncDynamicKey(mac,dynamicKey,encyKey,aesKey,callback);
                            } else {
                                callback.onSuccess("","");
                            }
                        } else if (response.isCodeTwentySeven()){
                            // Codes 27 and 28 have the same meaning during the chunk transfer as
                            // when entering upgrade mode.
                            callback.onFailed(27,"电池电量过低");
                        } else if (response.isCodeTwentyEight()){
                            callback.onFailed(28,"正在升级其他模块");
                        } else {
                            callback.onFailed(1, "发送升级数据包失败");
                        }
                    } else {
                        // Any reply that does not pair with the current step fails the upgrade.
                        // The first three operations instead ignore such messages.
                        callback.onFailed(1, "固件升级失败");
                    }
                }
            }
            @Override
            public void onConnecting() {
            }
        });
        this.bleConnection.scanForMac(mac.toUpperCase());
    }

    private void syncDynamicKey(final String mac, final String dynamicKey, String encyKey, final String newDynamicKey, final ILockUpgradeCallback callback) {
        if (this.bleConnection == null) {
            this.errorCode = NEED_INIT;
            callback.onFailed(this.errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (TextUtils.isEmpty(dynamicKey) || dynamicKey.length() != 32 || !MatchUtil.isHexStrValid(dynamicKey)) {
            this.errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(this.errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encyKey)) {
            this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encyKey));
        } else {
            this.bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }
        try {
            // This blocks the calling thread for three seconds before the listener is replaced.
            // When called after an upgrade, that thread is the one delivering the upgrade's
            // message callback.
            Thread.sleep(3000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        this.bleConnection.setEventListener(new BleEventListener() {
            // retryCount starts at 1, so the first two connect failures rescan with values 2 and
            // 3. The third failure, at 4, reports code 0 and stops.
            int retryCount = 1;
            // These fields are kept per session so the versions read during the sync step are
            // still available when the key reply arrives.
            String dynamicVersion = "";
            String protocolVersion = "";
            @Override
            public void onScanStopped() {
                // give up after three attempts
                if (++retryCount > 3) {
                    // When the retries run out, the failure is reported with code 0 and an empty
                    // message.
                    callback.onFailed(0,"");
                    disconnectDevice();
                } else {
                    bleConnection.scanForMac(mac.toUpperCase());
                }
            }

            @Override
            public void onConnected(String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(dynamicKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception ex) {
                    BleDeviceServiceImpl.this.errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + ex.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onConnectFailed() {
                BleDeviceServiceImpl.this.errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                BleDeviceServiceImpl.this.errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                BleDeviceServiceImpl.this.errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage lockMessage) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand &&
                            lockMessage instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                        if (response.isSuccess()) {
                            currentCommand = new SyncCommand();
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            callback.onFailed(17, "");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof SyncCommand &&
                            lockMessage instanceof ParamsResponse) {
                        ParamsResponse response = (ParamsResponse) lockMessage;
                        if (response.isSuccess()) {
                            // 成功
                            Map<LockParamsType, byte[]> result = response.getParams();
                            if (result.containsKey(LockParamsType.DynamicVersion)) {
                                byte[] data = (byte[]) result.get(LockParamsType.DynamicVersion);
                                if (data != null && data.length >= 2) {
                                    // The version is built from two bytes, with the high part at
                                    // index 1. For example, {5, 2} gives "2.5". Java bytes are
                                    // signed, so values of 128 and above print as negatives.
                                    dynamicVersion = (int) data[1] + "." + (int) data[0];
                                }
                            }

                            if (result.containsKey(LockParamsType.ProtocolVersion)) {
                                byte[] data = (byte[]) result.get(LockParamsType.ProtocolVersion);
                                if (data != null && data.length >= 2) {
                                    protocolVersion = (int) data[1] + "." + (int) data[0];
                                }
                            }

                            // A new key is written only when the lock reports no dynamic version.
                            // Otherwise the versions already read are returned and no key command
                            // is sent.
                            if (TextUtils.isEmpty(dynamicVersion)) {
                                // getBytes() sends the characters of the key string in the
                                // platform default charset, not the bytes of any hex decoding.
                                currentCommand = new SetAesKeyCommand(newDynamicKey.getBytes());
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                callback.onSuccess(dynamicVersion, protocolVersion);
                            }
                        } else {
                            // A failed parameter read reports 247 and keeps the link open.
                            BleDeviceServiceImpl.this.errorCode = 247;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else if (currentCommand instanceof SetAesKeyCommand &&
                            lockMessage instanceof TextResponse) {
                        TextResponse response = (TextResponse) lockMessage;
                        // Either the header check or the special flag counts as success. The text
                        // of the reply becomes the reported dynamic version.
                        if (response.isSuccess() || response.getSpecial()) {
                            dynamicVersion = response.getText();
                            callback.onSuccess(dynamicVersion,protocolVersion);
                        } else {
                            // A failed key write reports 1115. The link is dropped after this
                            // reply whether the write succeeded or not.
                            BleDeviceServiceImpl.this.errorCode = 1115;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set dynamic key fail");
                        }
                        disconnectDevice();
                    } else {
                        // Any reply that does not pair with the current step fails the sync and
                        // disconnects.
                        callback.onFailed(1, "固件升级失败");
                        disconnectDevice();
                    }
                }
            }
            @Override
            public void onConnecting() {
            }
        });
        this.bleConnection.scanForMac(mac.toUpperCase());
    }

    /**
     * 添加ID卡 <br/>
     *
     * @param connectMac 蓝牙设备Mac
     * @param userId 用户ID，32位十六进制
     * @param authKeyHex authKey十六进制表示
     * @param callback 回调
     */
    @Override
    public void addIDCardUser(String connectMac, final String userId, final String authKeyHex, final long startTime, final long endTime, final IAddLockCardCallback callback){
        if(bleConnection == null){
            errorCode=NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(TextUtils.isEmpty(userId) || userId.length() != 32 || !MatchUtil.isHexStrValid(userId)){
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(!TextUtils.isEmpty(authKeyHex)){
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(authKeyHex));
        }else{
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {
            private LockUser user;
            @Override
            public void onConnecting() {

            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onConnected(String address) {


                try {
                    currentCommand = new SetNameTimeZoneCommand(userId);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode,"");
                }
            }

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0)
                    callback.onFailed(1,"");
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onResponse(LockMessage lockMessage) {
                if(currentCommand == null)
                    return ;
                if(currentCommand instanceof SetNameTimeZoneCommand && lockMessage instanceof LoginInfoResponse){//身份识别
                    LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                    if(response.isSuccess()){
                        currentCommand = new GetLogCommand();
                        bleConnection.sendMessage(currentCommand);
                    }else if(response.isDenied()){
                        errorCode = 1100;
                        onError(errorCode);
                        callback.onFailed(errorCode, "\u53c2\u6570\u9519\u8bef");
                        disconnectDevice();
                    }else if (response.isAuthorized()){
                        errorCode = 1114;
                        onError(errorCode);
                        callback.onFailed(errorCode,"app\u8d26\u53f7ID\u4e0d\u5339\u914d");
                        disconnectDevice();
                    }else{
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode,"");
                        disconnectDevice();
                    }
                }else if(currentCommand instanceof GetLogCommand && lockMessage instanceof RejectResponse){
                    RejectResponse response = (RejectResponse) lockMessage;
                    if(response.isSuccess()){
                        // 去掉首字节，其余为卡号
                        int credentialLength = response.getData().length - 1 ;
                        byte [] credentialBytes = new byte[credentialLength];
                        System.arraycopy(response.getData(),1,credentialBytes,0,credentialLength);
                        user = new LockUser();
                        user.setCredentialsId(ByteUtil.bytesToHex(credentialBytes));
                        currentCommand = new TimedKeyCommand(ByteUtil.bytesToHex(credentialBytes), startTime, endTime);
                        bleConnection.sendMessage(currentCommand);
                    }else if (response.isRejected()){
                        errorCode=11;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }else {
                        callback.onFailed(1, "");
                        disconnectDevice();
                    }
                }else if(currentCommand instanceof TimedKeyCommand && lockMessage instanceof ModeResponse){//添加用户返回
                    ModeResponse response = (ModeResponse) lockMessage;
                    if(response.isSuccess()){
                        user.setUserId(response.getValue());
                        callback.onFinish(user);
                    }else if(response.isModeThree()){
                        callback.onFinishOfFull();
                    }else if(response.isModeFour()){
                        callback.onFinishOfAddBefore();
                    }else{
                        callback.onFailed(1,"");
                    }
                    disconnectDevice();
                }
            }
        });
        bleConnection.scanForMac(connectMac.toUpperCase());
    }


    /**
     * 开锁
     *
     * @param connectMac 蓝牙设备Mac
     * @param userId 用户ID，32位十六进制
     * @param authKeyHex authKey十六进制表示
     * @param callback 回调
     */
    @Override
    public void openLock(final String connectMac, final String userId, final String authKeyHex, final ICallback callback){


        if(bleConnection == null){
            errorCode=NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(TextUtils.isEmpty(userId) || userId.length() != 32 || !MatchUtil.isHexStrValid(userId)){
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(!TextUtils.isEmpty(authKeyHex)){
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(authKeyHex));
        }else{
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onConnecting() {
            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onConnected(String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(userId);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode,"");
                }
            }

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0)
                    callback.onFailed(1,"");
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onResponse(LockMessage lockMessage) {
                if(currentCommand == null)
                    return ;
                if(currentCommand instanceof SetNameTimeZoneCommand && lockMessage instanceof LoginInfoResponse){//身份识别
                    LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                    if(response.isSuccess()){
                        currentCommand = new StartCommand();
                        bleConnection.sendMessage(currentCommand);
                    }else if(response.isDenied()){
                        errorCode = 1100;
                        onError(errorCode);
                        callback.onFailed(errorCode, "\u53c2\u6570\u9519\u8bef");
                        disconnectDevice();
                    }else if (response.isAuthorized()){
                        errorCode = 1114;
                        onError(errorCode);
                        callback.onFailed(errorCode, "app\u8d26\u53f7ID\u4e0d\u5339\u914d");
                        disconnectDevice();
                    }else{
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }
                }else if(currentCommand instanceof StartCommand && lockMessage instanceof AuthResponse){//开锁返回
                    AuthResponse response = (AuthResponse) lockMessage;
                    if(response.isSuccess()){
                        callback.onSuccess(null);
                    }else if(response.isRecordType()){
                        callback.onFailed(23,"\u7528\u6237\u672a\u6ce8\u518c");
                    }else{
                        callback.onFailed(1,null);
                    }
                    disconnectDevice();
                }
            }

        });

        if(!isBluetoothOn()){
            callback.onFailed(1, "\u8bf7\u5148\u5f00\u542f\u84dd\u7259");
            return;
        }
        bleConnection.scanForMac(connectMac.toUpperCase());
    }

    /**
     * 开锁
     * @param connectMac 蓝牙设备Mac，广播名
     * @param userId 用户ID，32位十六进制
     * @param bleIdSignal  蓝牙解锁配置id
     * @param authKeyHex authKey十六进制表示
     * @param callback 回调
     */
    @Override
    public void openLockWithBleId(final String connectMac, final String userId, int bleIdSignal, final String authKeyHex, final ICallback callback) {
        final int bleId = bleIdSignal;

        if(bleConnection == null){
            errorCode=NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(TextUtils.isEmpty(userId) || userId.length() != 32 || !MatchUtil.isHexStrValid(userId)){
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(!TextUtils.isEmpty(authKeyHex)){
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(authKeyHex));
        }else{
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onConnecting() {

            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode,"\u641c\u7d22\u8bbe\u5907\u8d85\u65f6");
            }

            @Override
            public void onConnected(String address) {

                try {
                    currentCommand = new SetNameTimeZoneCommand(userId);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode,"\u53d1\u9001\u5931\u8d25");
                }
            }

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode,"\u8fde\u63a5\u8bbe\u5907\u5931\u8d25");
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode,"\u53d1\u9001\u6570\u636e\u5931\u8d25");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0)
                    callback.onFailed(1,"\u64cd\u4f5c\u5931\u8d25");
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode,"\u6570\u636e\u63a5\u6536\u9519\u8bef");
            }

            @Override
            public void onResponse(LockMessage lockMessage) {
                if(currentCommand == null)
                    return ;
                if(currentCommand instanceof SetNameTimeZoneCommand && lockMessage instanceof LoginInfoResponse){//身份识别
                    LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                    if(response.isSuccess()){
                        currentCommand = new SetConfigCommand(bleId);
                        bleConnection.sendMessage(currentCommand);
                    }else{
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode,"\u8eab\u4efd\u9a8c\u8bc1\u5931\u8d25");
                        disconnectDevice();
                    }
                }else if(currentCommand instanceof SetConfigCommand && lockMessage instanceof SuccessResponse){//开锁返回
                    SuccessResponse response = (SuccessResponse) lockMessage;
                    if(response.isSuccess()){
                        callback.onSuccess(null);
                    }else{
                        callback.onFailed(1,null);
                    }
                    disconnectDevice();
                }
            }

        });

        if(!isBluetoothOn()){
            callback.onFailed(1, "\u8bf7\u5148\u5f00\u542f\u84dd\u7259");
            return;
        }
        bleConnection.scanForMac(connectMac.toUpperCase());
    }



    /**
     * @param userId 用户ID，32位十六进制
     * @param connectAds 蓝牙地址
     * @param encryptedKey 加密蓝牙Key
     * @param callback 回调
     */
    @Override
    public void openLockWithBleKey(final String userId, String connectAds, String encryptedKey,  final ICallback callback) {

        if(bleConnection == null){
            errorCode=NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(TextUtils.isEmpty(userId) || userId.length() != 32 || !MatchUtil.isHexStrValid(userId)
                || TextUtils.isEmpty(connectAds) || TextUtils.isEmpty(encryptedKey)){
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        //解析
        String temp = connectAds+keySuffix ;
        byte[] key = temp.getBytes();
        byte[] encryptedKeyByte = EncryptUtil.hexString2Bytes(encryptedKey);
        byte[] baseBytes = EncryptUtil.decryptAES(encryptedKeyByte,key);
        String baseStr = new String(baseBytes);
        if(TextUtils.isEmpty(baseStr)){
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            return ;
        }
        String[] base = baseStr.split("&");
        if( base.length == 0){
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            return ;
        }
        try {
            this.bleKey = new LockBleKey();
            this.bleKey.setUserAttribute(Integer.parseInt(base[0]));//用户属性
            this.bleKey.setKeyId(Integer.parseInt(base[1]));//密码Id
            this.bleKey.setStartTimeSeconds(Long.parseLong(base[2]));//开始时间
            this.bleKey.setEndTimeSeconds(Long.parseLong(base[3]));//结束时间
            this.bleKey.setUserDateInfo(Integer.parseInt(base[4]));//周循环
            this.bleKey.setEnable(Boolean.parseBoolean(base[5]));//是否启用
        }catch (Exception e){
            e.printStackTrace();
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            return ;
        }
        String authKeyHex = base[6];


        if(!TextUtils.isEmpty(authKeyHex)){
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(authKeyHex));
        }else{
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onConnecting() {

            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onConnected(String address) {

                try {
                    currentCommand = new SetNameTimeZoneCommand(userId);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode,"");
                }
            }

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0)
                    callback.onFailed(1,"");
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onResponse(LockMessage lockMessage) {
                if(currentCommand == null)
                    return ;
                if(currentCommand instanceof SetNameTimeZoneCommand && lockMessage instanceof LoginInfoResponse){//身份识别
                    LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                    if(response.isSuccess()){
                        currentCommand = new SetUserCommand(bleKey.getUserAttribute(),bleKey.getKeyId(),
                                bleKey.getStartTimeSeconds(),bleKey.getEndTimeSeconds(),
                                bleKey.getUserDateInfo());
                        bleConnection.sendMessage(currentCommand);
                    }else{
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode,"");
                        disconnectDevice();
                    }
                }else if(currentCommand instanceof SetUserCommand && lockMessage instanceof ResultResponse){//开锁返回
                    ResultResponse response = (ResultResponse) lockMessage;
                    if(response.isSuccess()){
                        callback.onSuccess(null);
                    }else{
                        callback.onFailed(1,null);
                    }
                    disconnectDevice();
                }
            }

        });

        if(!isBluetoothOn()){
            callback.onFailed(1, "\u8bf7\u5148\u5f00\u542f\u84dd\u7259");
            return;
        }

        if(TextUtils.isEmpty(connectAds)) {
            bleConnection.connect();
        }else {
            bleConnection.scanForMac(connectAds.toUpperCase());
        }
    }

    /**
     * 连接蓝牙 <br/>
     *
     * @param connectMac      蓝牙地址，广播名
     * @param authKeyHex       秘钥 <br/>
     * @param callback       回调
     */
    @Override
    public void connectToBluetoothLock(Context context, String connectMac, String authKeyHex, final BleEventListener callback) {


        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onError(NEED_INIT);
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(authKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(authKeyHex));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onConnecting() {
                callback.onConnecting();
            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onScanStopped();
            }

            @Override
            public void onConnected(String address) {
                deviceAddress = address;
                callback.onConnected(address);

            }

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onConnectFailed();
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onSendFailed();
            }

            @Override
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onUnknownResponse();
            }

            @Override
            public void onResponse(LockMessage lockMessage) {

            }

        });

        if (TextUtils.isEmpty(connectMac)) {
            bleConnection.connect();
        } else {
            bleConnection.scanForMac(connectMac);
        }
    }

    /**
     * 连接锁 <br/>
     *
     * @param connectAds 蓝牙设备Mac
     * @param callback 回调
     */
    @Override
    public void connectLock(String connectAds, final ICallback callback) {


        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onConnecting() {

            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
            }

            @Override
            public void onConnected(String address) {
                finishConnect(address);
            }

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
            }

            @Override
            public void onSendFailed() {
                onError(0);
            }

            @Override
            public void onError(int errCode) {
                disconnectDevice();
                callback.onFailed(errCode, "\u5931\u8d25");
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
            }

            @Override
            public void onResponse(LockMessage lockMessage) {

            }

            public void finishConnect(String address) {
                disconnectDevice();
                callback.onSuccess(address);
            }
        });

        bleConnection.scanForMac(connectAds);
    }

    @Override
    public boolean isLockConnected() {
        return bleConnection != null && bleConnection.isConnected();

    }

    @Override
    public void modifyPassword(String mac, String smartKey, String aesKeyHex, int srcPwdId, String srcPwdNum,
                               long targetStartTime, long targetEndTime, int targetPwdType, ICallback callback) {

        // This check comes first, so a missing connection is reported even when the other
        // arguments are also invalid.
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // The smart key must be exactly 32 hex characters. Null, empty, wrong-length and non-hex
        // values all fail with 1103 before any scan starts.
        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // The listener is created per call and closes over the arguments and callback. Each
        // connection event maps to its own error code: 242 connect failed, 243 interrupted, 244
        // device error, 245 session closed.
        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onConnectFailed() {
                // onError runs before the callback so the code is logged first. Only a code of 0
                // makes onError report anything itself, so this path reports once.
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {

                try {
                    // Every operation in this class opens with SetNameTimeZoneCommand built from
                    // the smart key. The operation's own command is sent only after a
                    // LoginInfoResponse with isSuccess() true arrives.
                    currentCommand = new SetNameTimeZoneCommand(smartKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    // A throw while building or sending the first command is reported as 1005. No
                    // later step runs because currentCommand never advances.
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int cmdId) {
                LogUtil.d(TAG, "errCode : " + cmdId);
                // Every caller in this listener passes a nonzero code, so here onError only logs.
                // A 0 would add a second onFailed with code 1.
                if (cmdId == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {

                // Messages that arrive before onConnected has set a command are dropped.
                if (currentCommand == null) {
                    return;
                }

                // Each step accepts a reply only when both the pending command type and the reply
                // type match. Any other pairing is ignored without a callback, and the session is
                // left open.
                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).isSuccess()) {
                        // Only the first element of the converted target type reaches
                        // AddUserCommand. A type that needs more than that one element is cut to
                        // it.
                        byte[] pwdLen = ByteUtil.getByteArrayOfInt2(targetPwdType);

                        // srcPwdNum is sent as its bytes in the platform default charset. A null
                        // srcPwdNum throws here, inside the message handler.
                        currentCommand = new AddUserCommand(srcPwdId,
                                srcPwdNum.getBytes(),
                                targetStartTime,
                                targetEndTime,
                                pwdLen[0]);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        // A login reply with isSuccess() false fails with 1002 and disconnects,
                        // so the second command is never sent.
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof AddUserCommand && message instanceof StatusFlagsResponse) {

                    StatusFlagsResponse response = (StatusFlagsResponse) message;
                    if (response.isSuccess()){
                        callback.onSuccess(null);
                    } else {
                        // Device status flags map to fixed SDK codes: 4 already exists, 1104
                        // parameter error, 10 user id missing, 14 type mismatch, 1102 too simple.
                        // Any other flag gives 1123.
                        if (response.isCodeFour()){
                            errorCode = 4;
                            onError(errorCode);
                            callback.onFailed(errorCode, "密码已存在");
                        } else if (response.isCodeFive()){
                            errorCode = 1104;
                            onError(errorCode);
                            callback.onFailed(errorCode, "参数错误");
                        } else if (response.isCodeTen()) {
                            errorCode = 10;
                            onError(errorCode);
                            callback.onFailed(errorCode, "用户id不存在");
                        } else if (response.isCodeFourteen()){
                            errorCode = 14;
                            onError(errorCode);
                            callback.onFailed(errorCode, "用户类型不匹配");
                        } else if (response.isCodeEighteen()){
                            errorCode = 1102;
                            onError(errorCode);
                            callback.onFailed(errorCode, "密码过于简单");
                        } else {
                            LogUtil.d(TAG, "modifyPasswordResponseMessage fail");
                            errorCode = 1123;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    }

                    // The device is disconnected after every AddUser reply, whether or not it
                    // succeeded.
                    disconnectDevice();
                }
            }
        };

        // A null or empty aesKeyHex selects ProtocolDefaults.DEFAULT_KEY. Otherwise the hex text is
        // converted to bytes and used as the key.
        if (!TextUtils.isEmpty(aesKeyHex))
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesKeyHex));
        else
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);

        // The listener must be installed before the scan. Events from the scan and connection are
        // delivered to whichever listener is set last.
        bleConnection.setEventListener(eventListener);

        // The MAC is upper-cased before matching, so "aa:bb" and "AA:BB" find the same device. A
        // null mac throws here.
        bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void addTemporaryPassword(String mac, String smartKey, String aesKeyHex, String tempPwdNum,
                                     long targetStartTime, long targetEndTime, int usageCount, ICallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {

                try {
                    currentCommand = new SetNameTimeZoneCommand(smartKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int cmdId) {
                LogUtil.d(TAG, "errCode : " + cmdId);
                if (cmdId == 0){
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {

                if (currentCommand == null) {
                    return;
                }

                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).isSuccess()) {
                        // -1 stands for unlimited uses
                        int count = (usageCount == -1) ? 0xffff : usageCount;
                        currentCommand = new AddTimedUserCommand(tempPwdNum.getBytes(),
                                targetStartTime,
                                targetEndTime,
                                count);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof AddTimedUserCommand && message instanceof QueryResponse) {

                    QueryResponse response = (QueryResponse) message;
                    if (response.isSuccess()){
                        LockUser newUser = new LockUser();
                        newUser.setUsertype(LockUserType.TempPassword.getValue());
                        // The new temporary password's user id is the value carried in the
                        // QueryResponse. The user type is always TempPassword.
                        newUser.setUserId(response.getValue());
                        callback.onSuccess(newUser);
                    } else {
                        // A pending reply fails with 3, and any other unsuccessful reply fails
                        // with 1. errorCode is not updated on either path.
                        if (response.isPending()){
                            callback.onFailed(3, "");
                        } else {
                            callback.onFailed(1, "");
                        }
                    }

                    disconnectDevice();
                }
            }
        };

        if (!TextUtils.isEmpty(aesKeyHex))
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesKeyHex));
        else
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);

        bleConnection.setEventListener(eventListener);

        bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void queryLockRecords(String mac, String smartKey, String aesKeyHex, ICallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // Records from every page and every record type accumulate here until the last reply ends
        // the query.
        final List<Object> records = new ArrayList<>();
        final List<String> rawRecords = new ArrayList<>();
        // A one-element array lets the anonymous listener advance the current record type. It
        // starts at OpenLock.
        final BleMessageType[] prevFlag = {BleMessageType.OpenLock};

        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {

                try {
                    currentCommand = new SetNameTimeZoneCommand(smartKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int cmdId) {
                LogUtil.d(TAG, "errCode : " + cmdId);
                if (cmdId == 0){
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {

                if (currentCommand == null) {
                    return;
                }

                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).isSuccess()) {
                        // The encrypted state of the login command picks the query form. The
                        // encrypted form requests all records at once. The plain form requests one
                        // record type at a time, beginning with prevFlag.
                        if (currentCommand.isEncrypted()) {
                            currentCommand = new ConfigValueCommand();
                        } else {
                            currentCommand = new ConfigValueCommand((byte) prevFlag[0].getValue());
                        }
                        // Flags of 0 ask for the first page. Later pages echo back the nonzero
                        // flags from the previous reply.
                        currentCommand.setFlags((byte) 0x00);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof ConfigValueCommand && message instanceof RecordsResponse) {

                    RecordsResponse response = (RecordsResponse) message;

                    if (response.isSuccess()) {
                        String rawRecord = EncryptUtil.bytes2HexString(response.getData());
                        // Only non-empty raw payloads are kept as hex text.
                        if (!TextUtils.isEmpty(rawRecord)) {
                            rawRecords.add(rawRecord);
                        }

                        if (currentCommand.isEncrypted()) {

                            records.addAll(response.getRecords());

                            // Nonzero flags mean more pages remain, so the same query is repeated
                            // with those flags.
                            if (response.getFlags() != 0) {
                                currentCommand = new ConfigValueCommand();
                                currentCommand.setFlags(response.getFlags());
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                // An empty result is delivered as null, not as an empty list.
                                if (records.size() == 0) {
                                    callback.onSuccess(null);
                                    disconnectDevice();
                                } else {
                                    disconnectDevice();
                                    callback.onSuccess(records);
                                }
                            }

                        } else {
                            // In plain mode each reply is filtered to the record type currently
                            // being requested.
                            records.addAll(response.getRecordsOfType(prevFlag[0].getValue()));

                            if (response.getFlags() != 0) {
                                currentCommand = new ConfigValueCommand((byte) prevFlag[0].getValue());
                                currentCommand.setFlags(response.getFlags());
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                // In plain mode the record types are walked in a fixed order:
                                // OpenLock, then AddUser, then DelUser. Each type is paged to the
                                // end before the next begins. The callback fires only after
                                // DelUser finishes.
                                if (prevFlag[0] == BleMessageType.OpenLock) {
                                    prevFlag[0] = BleMessageType.AddUser;

                                    currentCommand = new ConfigValueCommand((byte) prevFlag[0].getValue());
                                    currentCommand.setFlags((byte) 0x00);
                                    bleConnection.sendMessage(currentCommand);

                                } else if (prevFlag[0] == BleMessageType.AddUser) {
                                    prevFlag[0] = BleMessageType.DelUser;
                                    currentCommand = new ConfigValueCommand((byte) prevFlag[0].getValue());
                                    currentCommand.setFlags((byte) 0x00);
                                    bleConnection.sendMessage(currentCommand);

                                } else {
                                    disconnectDevice();
                                    callback.onSuccess(records);
                                }
                            }
                        }

                    } else {
                        // An unsuccessful page reports 1 and discards any records already
                        // collected.
                        callback.onFailed(1, "");
                        disconnectDevice();
                    }
                }
            }
        };

        if (!TextUtils.isEmpty(aesKeyHex))
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesKeyHex));
        else
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);

        bleConnection.setEventListener(eventListener);

        bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void queryImeiOrImsi(String mac, String smartKey, String aesKeyHex, int imeiOrImsi, ICallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {

                try {
                    currentCommand = new SetNameTimeZoneCommand(smartKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int cmdId) {
                LogUtil.d(TAG, "errCode : " + cmdId);
                if (cmdId == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {

                if (currentCommand == null) {
                    return;
                }

                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).isSuccess()) {
                        // The mode argument is always 0 here, and the reply text is returned as
                        // is.
                        currentCommand = new SetModeCommand(0);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof SetModeCommand && message instanceof StringResponse) {

                    StringResponse response = (StringResponse) message;
                    if (response.isSuccess()) {
                        String imei = response.getText();
                        LogUtil.d(TAG, "imei : " + imei);
                        callback.onSuccess(imei);
                    } else {
                        // An unsuccessful text reply fails with 1120.
                        errorCode = 1120;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                    }

                    disconnectDevice();
                }
            }
        };

        if (!TextUtils.isEmpty(aesKeyHex))
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesKeyHex));
        else
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);

        bleConnection.setEventListener(eventListener);

        bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void queryLockParams(String mac, String smartKey, String aesKeyHex, ICallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {

                try {
                    currentCommand = new SetNameTimeZoneCommand(smartKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int cmdId) {
                LogUtil.d(TAG, "errCode : " + cmdId);
                if (cmdId == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {

                if (currentCommand == null) {
                    return;
                }

                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).isSuccess()) {
                        currentCommand = new SyncCommand();
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof SyncCommand && message instanceof ParamsResponse) {

                    ParamsResponse response = (ParamsResponse) message;
                    if (response.isSuccess()) {
                        List<LockParam> params = new ArrayList<>();

                        // Params come back in the map's iteration order, which is not guaranteed
                        // to match type order.
                        Map<LockParamsType, byte[]> paramMap = response.getParams();
                        for (LockParamsType type : paramMap.keySet()) {
                            byte[] value4Bytes = paramMap.get(type);
                            // Each value is read with getInt2 at offset 0 of the stored bytes.
                            int value = ByteUtil.getInt2(value4Bytes, 0);
                            LockParam param = new LockParam();
                            param.setType(type.getValue());
                            param.setValue(value);
                            params.add(param);
                        }
                        callback.onSuccess(params);
                    } else {
                        // An unsuccessful params reply fails with 247.
                        errorCode = 247;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                    }

                    disconnectDevice();
                }
            }
        };

        if (!TextUtils.isEmpty(aesKeyHex))
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesKeyHex));
        else
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);

        bleConnection.setEventListener(eventListener);

        bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void setLockParam(String mac, String smartKey, String aesKeyHex, int paramType, int paramValue, ICallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(NEED_INIT, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(ERROR_PARAM_INVALID, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onConnectFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {

                try {
                    currentCommand = new SetNameTimeZoneCommand(smartKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int cmdId) {
                LogUtil.d(TAG, "errCode : " + cmdId);
                if (cmdId == 0){
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {

                if (currentCommand == null) {
                    return;
                }

                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).isSuccess()) {
                        Map<LockParamsType, byte[]> params = new HashMap<>();
                        // Exactly one parameter is written per call. paramType is resolved through
                        // LockParamsType.fromValue, and the value is converted with
                        // getByteArrayOfInt2.
                        params.put(LockParamsType.fromValue(paramType), ByteUtil.getByteArrayOfInt2(paramValue));

                        currentCommand = new SetParamsCommand(params);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = ERROR_VERIFY_FAILED;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof SetParamsCommand && message instanceof SimpleResponse){

                    SimpleResponse response = (SimpleResponse)message;
                    if (response.isSuccess()){
                        callback.onSuccess(null);
                    } else {
                        // A rejected write fails with 1121, and the session is disconnected in
                        // either case.
                        errorCode = 1121;
                        onError(errorCode);
                        callback.onFailed(errorCode, "set params fail");
                    }
                    disconnectDevice();

                }
            }
        };

        if (!TextUtils.isEmpty(aesKeyHex))
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesKeyHex));
        else
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);

        bleConnection.setEventListener(eventListener);

        bleConnection.scanForMac(mac.toUpperCase());
    }

    // 启用/停用用户
    @Override
    public void enableUser(final String lockName, final String bindKey, final String userKey, final int days,
            final boolean isEnable, final ICallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // 对设置用户 key 的报文 进行条件判断
        if (TextUtils.isEmpty(bindKey) || bindKey.length() != 32 || !MatchUtil.isHexStrValid(bindKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // userKey, if given, becomes the link encryption key before scanning; an empty one uses
        // ProtocolDefaults.DEFAULT_KEY.
        if (!TextUtils.isEmpty(userKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(userKey));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            @Override
            public void onConnecting() {

            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String deviceAddress) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(bindKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int otherError) {
                LogUtil.d(TAG, "errCode : " + otherError);
                // Only an error value of 0 sends its own BIND_FAILED callback; every other code is
                // just logged here, because each caller reports it right after.
                if (otherError == 0) {
                    callback.onFailed(BIND_FAILED, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage data) {
                // Responses count only when they match the command last sent; anything else is
                // silently ignored in this flow.
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand && data instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) data;
                        if (response.isSuccess()) {
                            // 验证密码通过
                            int mode = isEnable ? 1 : 0;
                            currentCommand = new SetCountAndModeCommand(days, (byte) mode);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice(); // 蓝牙端开
                        }

                    } else if (currentCommand instanceof SetCountAndModeCommand && data instanceof StatusResponse) {
                        StatusResponse response = (StatusResponse) data;
                        if (response.isSuccess()) {
                            callback.onSuccess(null);

                        } else {
                            if (response.isBusy()) {
                                errorCode = FAILED_STATUS2;
                                onError(errorCode);
                                // 更改用户权限失败
                                callback.onFailed(errorCode, FAILED_STATUS_STR2);
                            } else {
                                errorCode = FAILED_STATUS1;
                                onError(errorCode);
                                // 更改用户权限失败
                                callback.onFailed(errorCode, FAILED_STATUS_STR);
                            }
                        }

                        disconnectDevice(); // 蓝牙端开
                    }
                }
            }
        };

        bleConnection.setEventListener(connectionListener);
        // lockName is upper-cased because scanForMac is given it as a MAC; a null lockName throws
        // here after the key was already set.
        bleConnection.scanForMac(lockName.toUpperCase());
    }

    // 设置公寓和房间号
    @Override
    public void setApartmentAndRoomId(final String lockName, final String bindKey, final String userKey,
            final String apartmentId, final String roomId, final ICallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // 对设置用户 key 的报文 进行条件判断
        if (TextUtils.isEmpty(bindKey) || bindKey.length() != 32 || !MatchUtil.isHexStrValid(bindKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(userKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(userKey));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            @Override
            public void onConnecting() {

            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String deviceAddress) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(bindKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int otherError) {
                LogUtil.d(TAG, "errCode : " + otherError);
                if (otherError == 0) {
                    callback.onFailed(BIND_FAILED, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage data) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand && data instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) data;
                        if (response.isSuccess()) {
                            // 验证密码通过
                            currentCommand = new SetKeyCommand(apartmentId, roomId);
                            // The same SetKeyCommand is written twice back to back; the branch
                            // below fires for every DoubleStatusResponse that arrives, so the
                            // callback may run more than once.
                            bleConnection.sendMessage(currentCommand);
                            bleConnection.sendMessage(currentCommand);

                        } else {
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice(); // 蓝牙端开
                        }

                    } else if (currentCommand instanceof SetKeyCommand && data instanceof DoubleStatusResponse) {
                        DoubleStatusResponse response = (DoubleStatusResponse) data;
                        if (response.isSuccess()) {
                            callback.onSuccess(null);
                        } else {
                            if (response.getSpecial()) {
                                errorCode = 240;
                                onError(errorCode);
                                callback.onFailed(errorCode, "");
                            } else {
                                errorCode = 1118;
                                onError(errorCode);
                                callback.onFailed(errorCode, "set apartment id fail");
                            }
                        }
                    }
                }
            }
        };

        bleConnection.setEventListener(connectionListener);
        bleConnection.scanForMac(lockName.toUpperCase());
    }

    // 修改密码
    @Override
    public void modifyBleKey(final String lockName, final String bindKey, final String userKey, final String newBleKey,
            final ICallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // 对设置用户 key 的报文 进行条件判断
        if (TextUtils.isEmpty(bindKey) || bindKey.length() != 32 || !MatchUtil.isHexStrValid(bindKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(userKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(userKey));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            @Override
            public void onConnecting() {

            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String deviceAddress) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(bindKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int otherError) {
                LogUtil.d(TAG, "errCode : " + otherError);
                if (otherError == 0) {
                    callback.onFailed(BIND_FAILED, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage data) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand && data instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) data;
                        if (response.isSuccess()) {
                            // 验证密码通过,开始修改密码
                            String addBleKey = newBleKey;

                            // newBleKey is decoded from hex with no length or format check, unlike
                            // bindKey.
                            currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(addBleKey));
                            bleConnection.sendMessage(currentCommand);

                        } else {
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice(); // 蓝牙端开
                        }

                    } else if (currentCommand instanceof BleKeyCommand && data instanceof AckStatusResponse) {
                        AckStatusResponse response = (AckStatusResponse) data;
                        if (response.isSuccess()) {
                            // 修改蓝牙锁密码成功
                            callback.onSuccess(null);
                        } else {
                            if (response.isAckStatus()) {
                                errorCode = 240;
                                onError(errorCode);
                                callback.onFailed(errorCode, "");
                            } else {
                                errorCode = ADD_AESKEY_FAILED;
                                onError(errorCode);
                                callback.onFailed(errorCode, "set ble key fail");
                            }
                        }

                        disconnectDevice(); // 蓝牙端开
                    }
                }
            }
        };

        bleConnection.setEventListener(connectionListener);
        bleConnection.scanForMac(lockName.toUpperCase());
    }

    // 设置动态密码key
    @Override
    public void setDynamicKey(final String lockName, final String bindKey, final String userKey, final String dynamicKey,
            final ICallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // 对设置用户 key 的报文 进行条件判断
        if (TextUtils.isEmpty(bindKey) || bindKey.length() != 32 || !MatchUtil.isHexStrValid(bindKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(userKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(userKey));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            @Override
            public void onConnecting() {

            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String deviceAddress) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(bindKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int otherError) {
                LogUtil.d(TAG, "errCode : " + otherError);
                if (otherError == 0) {
                    callback.onFailed(BIND_FAILED, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage data) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand && data instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) data;
                        if (response.isSuccess()) {
                            // The dynamic key goes in as getBytes() of the string in the platform
                            // charset, not as hex, unlike the ble key in modifyBleKey.
                            currentCommand = new SetAesKeyCommand(dynamicKey.getBytes());
                            bleConnection.sendMessage(currentCommand);

                        } else {
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice(); // 蓝牙端开
                        }

                    } else if (currentCommand instanceof SetAesKeyCommand && data instanceof TextResponse) {
                        TextResponse response = (TextResponse) data;
                        // A response that failed but carries the special flag is still treated as
                        // success, and its text is returned as the token.
                        if (!response.isSuccess() && !response.getSpecial()) {
                            errorCode = 1115;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set dynamic key fail");

                        } else {
                            String token = response.getText();
                            callback.onSuccess(token);
                        }

                        disconnectDevice(); // 蓝牙端开
                    }
                }
            }
        };

        bleConnection.setEventListener(connectionListener);
        bleConnection.scanForMac(lockName.toUpperCase());
    }

    @Override
    public void disconnectDevice() {
        if (bleConnection != null) {
            // Clears the key and the listener before disconnecting, so events raised during the
            // disconnect reach no listener and the next flow must set its own key.
            bleConnection.setEncryptionKey((byte[]) null);
            bleConnection.setEventListener(null);
            bleConnection.disconnect();
        }
    }

    @Override
    public void exitConfig(final String lockName, final String bindKey, final String userKey, final ICallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // 对设置用户 key 的报文 进行条件判断
        if (TextUtils.isEmpty(bindKey) || bindKey.length() != 32 || !MatchUtil.isHexStrValid(bindKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(userKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(userKey));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            @Override
            public void onConnecting() {

            }

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String deviceAddress) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(bindKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int otherError) {
                LogUtil.d(TAG, "errCode : " + otherError);
                if (otherError == 0) {
                    callback.onFailed(BIND_FAILED, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onResponse(LockMessage data) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand && data instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) data;
                        if (response.isSuccess()) {
                            // 验证密码通过
                            currentCommand = new ClearCommand();
                            bleConnection.sendMessage(currentCommand);

                        } else {
                            errorCode = ERROR_VERIFY_FAILED;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice(); // 蓝牙端开
                        }

                    } else if (currentCommand instanceof ClearCommand && data instanceof CancelResponse) {
                        CancelResponse response = (CancelResponse) data;
                        // On success only the empty local unbindLock is called; no onSuccess is
                        // sent to the caller for exitConfig.
                        if (response.isSuccess()) {
                            String senderId = deviceAddress;
                            unbindLock(senderId);

                        } else {
                            if (response.isCancelled()) {
                                errorCode = ERROR_UNVERIFIED_IDENTITY;
                                onError(errorCode);
                                callback.onFailed(errorCode, UNVERIFIED_IDENTITY);
                            } else {
                                errorCode = RESET_FAILED;
                                onError(errorCode);
                                callback.onFailed(errorCode, "");
                            }
                        }

                        disconnectDevice(); // 蓝牙端开
                    }
                }
            }

            public void unbindLock(String mac) {

            }
        };

        bleConnection.setEventListener(connectionListener);
        bleConnection.scanForMac(lockName.toUpperCase());
    }

    /**
     * 具体功能: 校验生产测试码后连接门锁, 验证身份并恢复出厂设置, 成功后回调绑定信息
     *
     * @param callback       系统回调
     * @param lockName       锁名称
     * @param key            通讯密钥
     * @param productionCode 生产测试码
     * @param isNewlyBought  是否最新出厂的门锁
     */
    @Override
    public void lockFunDetect(final String lockName, final String key, final String productionCode,
    		final boolean isNewlyBought, final IInitLockCallback callback) {

        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // 校验生产测试码
        if (TextUtils.isEmpty(productionCode) || !(EncryptUtil.md5("fcproductiontest").equals(productionCode))) {
            errorCode = 5;
            callback.onFailed(errorCode, "");
            return;
        }

        // An empty key falls back to ProtocolDefaults.DEFAULT_KEY, as in the other flows.
        if (!TextUtils.isEmpty(key)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(key));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            private String bleWifiMac;
            private String lockId; // 智能门锁的 ID
            private String lockVersion; // 智能门锁的 Version
            private String lockSecret; // 智能门锁的 Secret
            private String lockSerial; // 智能门锁的 serial
            private List<LockUser> userList = new ArrayList<LockUser>();

            @Override
            public void onConnecting() {
                // Progress is passed as (current, upper bound) pairs such as 10 of 39 here and 39
                // of 39 on connect.
                callback.onProcess(10, 39);
            }

            @Override
            public void onScanStopped() {
                callback.onFailed(242, "");
            }

            @Override
            public void onConnected(String deviceAddress) {
                callback.onProcess(39, 39);
                // 获取当前发送指令的地址
                String senderId = deviceAddress;
                // Stored on the outer instance, not the listener, so exitConfig and later
                // onResponse calls read the address of the lock that last connected here.
                BleDeviceServiceImpl.this.deviceAddress = senderId;
                try {
                    currentCommand = new SetAdminNameCommand(lockName);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(PARAM_ERROR, "");
                }
            }

            @Override
            public void onConnectFailed() {
                callback.onFailed(243, "");
            }

            // Reports progress, then hands the caller the lock address and the optional wifi mac,
            // both with colons removed and upper-cased, plus the ids gathered during the flow;
            // fields never filled stay null and userList stays empty.
            public void finishBind(String lockSender) {
                callback.onProcess(60, 89);

                String senderId = lockSender.replaceAll(":", "").toUpperCase();

                String wifiID = "";
                if (!TextUtils.isEmpty(bleWifiMac)) {
                    wifiID = bleWifiMac.replaceAll(":", "").toUpperCase();
                }

                callback.onBindSuccess(senderId, wifiID, lockSerial, userList, lockId, lockVersion, lockSecret);

            }

            @Override
            public void onSendFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int otherError) {
                if (otherError == 0) {
                    callback.onFailed(0, "");
                } else if (otherError == 6){
                    currentCommand = new QueryCommand2();
                    bleConnection.sendMessage(currentCommand);

                    callback.onFailed(otherError, "");
                } else {
                    callback.onFailed(otherError, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                callback.onFailed(245, "");
            }

            @Override
            public void onResponse(LockMessage data) { // 接收数据
                LogUtil.d(TAG,
                        "onReceiveData cmd category:" +
                        	(int) data.getCategory() + "cmd:" + (int) data.getCommand());
                if (currentCommand != null) {
                    if (currentCommand instanceof SetAdminNameCommand && data instanceof LockInfoResponse) {
                        callback.onProcess(40, 49);
                        // Both this branch and the locked-out branch continue with
                        // SetNameTimeZoneCommand(lockName); the locked-out branch first keeps the
                        // name the lock reports, which finishBind later strips of colons and
                        // upper-cases as the wifi id.
                        LockInfoResponse response = (LockInfoResponse) data;
                        if (response.isSuccess()) {
                            callback.onProcess(41, 49);
                            // The login step here is keyed by lockName, while the other flows in
                            // this class send the 32-hex bindKey.
                            currentCommand = new SetNameTimeZoneCommand(lockName);
                            bleConnection.sendMessage(currentCommand);

                        } else {
                            if (response.isLockedOut()) {
                                bleWifiMac = response.getName();
                                LogUtil.d("successWithWifiMac", "bleWifiMac -> " + bleWifiMac);

                                currentCommand = new SetNameTimeZoneCommand(lockName);
                                bleConnection.sendMessage(currentCommand);

                            } else {
                                if (response.isSet()) {
                                    errorCode = 1117;
                                    onError(errorCode);
                                    callback.onFailed(errorCode, KEY_FAIL_BIND);
                                } else if (response.isEnabled()) {
                                    LogUtil.e("Exception", "bind failed of -> isBinded");
                                    errorCode = KEY_BLE_ALREADY_BIND;
                                    onError(errorCode);
                                    // 绑定失败, 光锁跟其他手机绑定在一起了
                                    if (TextUtils.isEmpty(response.getDescription())) {
                                        callback.onFailed(errorCode, KEY_FAIL_BIND);
                                    } else {
                                        callback.onLockAlreadyBind(response.getDescription());
                                    }
                                } else {
                                    // 不可能发生的
                                    LogUtil.e("Exception", "bind failed of -> cannot happen");
                                    errorCode = KEY_LOCK_BIND_FAILED;
                                    onError(errorCode);
                                    callback.onFailed(errorCode, KEY_FAIL_BIND);
                                }
                            }
                        }


                    } else if (currentCommand instanceof SetNameTimeZoneCommand && data instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) data;
                        if (response.isSuccess()) {
                            lockId = response.getName();
                            lockVersion = response.getVersion();

                            callback.onProcess(51, 61);
                            // Only a BLE-only model that is not newly bought runs QueryCommand
                            // before QueryCommand2; every other lock goes straight to
                            // QueryCommand2, and both paths end in the OpResponse branch.
                            if (LockModelChecker.isBleOnlyModel(bleConnection.getLockCategory()) && !isNewlyBought) {
                                currentCommand = new QueryCommand();

                            } else {
                                currentCommand = new QueryCommand2();
                            }

                            bleConnection.sendMessage(currentCommand);

                        } else {
                            callback.onFailed(KEY_STATUS_ACCOUNT_OPERATOR, "");
                            disconnectDevice(); // 蓝牙端开
                        }

                    } else if (currentCommand instanceof QueryCommand && data instanceof ResultFlagResponse) {
                        ResultFlagResponse response = (ResultFlagResponse) data;
                        if (response.isSuccess()) {
                            currentCommand = new QueryCommand2();
                            bleConnection.sendMessage(currentCommand);

                        } else {
                        	// 查询部分配件信息(433模块距离)失败
                            errorCode = 1128;
                            onError(errorCode);
                            callback.onFailed(errorCode, "查询433模块距离失败");
                            disconnectDevice(); // 蓝牙端开
                        }

                    } else if (currentCommand instanceof QueryCommand2 && data instanceof OpResponse) {
                        OpResponse response = (OpResponse) data;
                        if (response.isSuccess()) {
                        	callback.onInitSuccess();

                        	// deviceAddress here is the unqualified name that resolves to the
                        	// outer field, set in onConnected; it must be non-null or the
                        	// replaceAll in finishBind throws.
                        	finishBind(deviceAddress);
                        } else {
                        	// 恢复出厂设置失败
                            errorCode = 1129;
                            onError(errorCode);
                            callback.onFailed(errorCode, "恢复出厂设置失败");
                        }

                        disconnectDevice(); // 蓝牙端开

                    } else if (currentCommand instanceof ClearCommand && data instanceof CancelResponse) {
                        CancelResponse response = (CancelResponse) data;
                        if (response.isSuccess()) {

                            // 恢复出厂操作密码
                            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);

                            currentCommand = new QueryCommand2();
                            bleConnection.sendMessage(currentCommand);

                        } else {
                            if (response.isCancelled()) {
                                errorCode = ERROR_UNVERIFIED_IDENTITY;
                                onError(errorCode);
                                callback.onFailed(errorCode, UNVERIFIED_IDENTITY);
                            } else {
                                errorCode = RESET_FAILED;
                                onError(errorCode);
                                callback.onFailed(errorCode, "");
                            }
                        }

                    } else {
                        callback.onFailed(0, KEY_FAIL_BIND);
                    }
                }
            }
        };

        bleConnection.setEventListener(connectionListener);
        // Unlike the other flows, this one calls connect() directly instead of scanning for
        // lockName.
        bleConnection.connect();
    }

    @Override
    public void lockFactoryTest(String macAddress, String encryptionKeyHex,
            String factoryPassword, ICallback callback) {
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // Only a caller passing the digest of the fixed production phrase may run the factory
        // test; an empty value fails with code 5.
        if (TextUtils.isEmpty(factoryPassword) || !EncryptUtil.md5("fcproductiontest")
                .equals(factoryPassword)) {
            errorCode = 5;
            callback.onFailed(errorCode, "");
            return;
        }
        // An empty key falls back to the empty key bytes rather than failing, so the session is
        // set up either way.
        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {
            // set once the enabled command has been sent a second time
            private boolean[] isSetEnabled = {false};

            @Override
            public void onScanStopped() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String connectedDeviceMac) {
                try {
                    deviceAddress = connectedDeviceMac;
                    currentCommand = new SetEnabledCommand(false);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = ERROR_SEND_DATA_FAILED;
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

            @Override
            public void onSendFailed() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onError(int errorCode) {
                LogUtil.d(TAG, "errCode : " + errorCode);
                // Only a zero code reports through the callback, as code 1; nonzero codes are just
                // logged because each caller already reported them.
                if (errorCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onUnknownResponse() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {
                // Replies are only acted on while an enabled command is outstanding; other
                // messages are ignored.
                if (currentCommand != null && currentCommand instanceof SetEnabledCommand) {
                    if (message instanceof FactoryTestResponse) {
                        FactoryTestResponse response = (FactoryTestResponse) message;
                        // Success hands back the factory parameters; this and the later
                        // onSuccess(null) can both reach the same callback.
                        if (response.isSuccess()) {
                            callback.onSuccess(response.getFactoryParams());
                        }
                        // First enabled reply triggers one send with true; the second one ends the
                        // test and disconnects. A disabled reply sends false again with no limit
                        // on repeats.
                        if (response.isEnabled()) {
                            if (!isSetEnabled[0]) {
                                currentCommand = new SetEnabledCommand(true);
                                bleConnection.sendMessage(currentCommand);
                                isSetEnabled[0] = true;
                            } else {
                                callback.onSuccess(null);
                                disconnectDevice();
                            }
                        } else {
                            currentCommand = new SetEnabledCommand(false);
                            bleConnection.sendMessage(currentCommand);
                        }
                    }
                }
            }
        });
        // An existing link is reused and the test starts at once; otherwise a missing MAC means
        // connecting without a target address instead of scanning for one.
        if (!isLockConnected()) {
            if (TextUtils.isEmpty(macAddress)) {
                bleConnection.connect();
            } else {
                bleConnection.scanForMac(macAddress);
            }
        } else {
            // On an existing link onConnected is not called, so the first command is sent from
            // here.
            currentCommand = new SetEnabledCommand(false);
            bleConnection.sendMessage(currentCommand);
        }
    }

    @Override
    public void upgradeLockFingerprint(String lockMac, String userKey, String filePath,
            ILockUpgradeCallback callback) {
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // The upgrade always runs with the empty key bytes, whatever key the lock uses for other
        // sessions.
        bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);

        // Shared mutable state for the listener callbacks lives in one-element arrays because an
        // anonymous class can only capture effectively final locals.
        final int[] packageNum = {0};
        // Starts at 224 but is replaced by the block size the lock reports in its first
        // EventResponse, so every later offset uses that value.
        final int[] byteLength = {224};
        // The whole upgrade image is read into memory before connecting; its length drives the
        // CRC, the chunk offsets and the progress figure.
        final byte[] data = FileUtil.fileConvertToByteArray(new File(filePath));
        final boolean[] isCompleted = {false};
        // Set before scanning so the larger blocks fit in the negotiated packet size.
        bleConnection.setMtu(250);
        bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onScanStopped() {
                callback.onFailed(0, "");
            }

            @Override
            public void onConnected(String connectedDeviceMac) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(userKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(0, "");
                }
            }

            @Override
            public void onConnectFailed() {
                callback.onFailed(243, "");
            }

            @Override
            public void onSendFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 0) {
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {

            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {
                LogUtil.d(TAG, "onReceiveData cmd category:" + message.getCategory()
                        + "cmd:" + message.getCommand());
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand
                            && message instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) message;
                        if (response.isSuccess()) {
                            LogUtil.d(TAG, "verifyUser success");

                            // onUpgrade fires once login succeeds, before the first byte of the
                            // image is sent.
                            callback.onUpgrade();
                            // The CRC of the full image and its length are announced before any
                            // block is sent, so the lock can check the image once all blocks
                            // arrive.
                            byte[] crc = ByteUtil.getByteArrayOfInt(UpgradeFileCheckUtil.
                                    getCRCInt(data, data.length));
                            currentCommand = new SendPayloadCommand(data.length, crc);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            callback.onFailed(17, "");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof SendPayloadCommand
                            && message instanceof EventResponse) {
                        EventResponse response = (EventResponse) message;
                        if (response.isSuccess()) {
                            LogUtil.d(TAG, "UpgradeFingerprint success");

                            int eventValue = response.getEventValue();
                            // Offset of the next block, computed in long so a large packageNum
                            // times eventValue cannot overflow int before the bounds check. With
                            // eventValue 200 and packageNum 0, the first block starts at byte 0.
                            long offset = (long) packageNum[0] * eventValue;
                            // A non-positive block size or an offset past the end of the image
                            // cannot yield a block, so the upgrade is abandoned and the link
                            // dropped.
                            if (eventValue <= 0 || offset > data.length) {
                                callback.onFailed(0, "");
                                disconnectDevice();
                            } else {
                                int start = (int) offset;
                                // The block is clipped to what is left of the image. With 150
                                // bytes of data and eventValue 200, the block is 150 bytes.
                                if (eventValue > data.length - start) {
                                    byteLength[0] = data.length - start;
                                } else {
                                    byteLength[0] = eventValue;
                                }

                                byte[] datas = new byte[byteLength[0]];
                                System.arraycopy(data, start, datas, 0, byteLength[0]);
                                // Block numbers sent to the lock start at 1, one ahead of
                                // packageNum, which counts blocks already sent.
                                currentCommand = new WriteBlockCommand(packageNum[0] + 1,
                                        datas, byteLength[0]);
                                bleConnection.sendMessage(currentCommand);
                                packageNum[0]++;
                            }
                        } else if (response.isCodeTwentySeven()) {
                            callback.onFailed(0, "升级失败，电池电量过低...");
                        } else if (response.isCodeThirtyFour()) {
                            callback.onFailed(0, "升级失败，指纹模块损坏或不存在");
                        } else if (response.isCodeTwentyEight()) {
                            callback.onFailed(0, "升级失败，正在升级其他模块...");
                        } else {
                            LogUtil.d(TAG, "UpgradeFingerprint fail");
                            callback.onFailed(0, "");
                        }
                    } else if (currentCommand instanceof WriteBlockCommand
                            && message instanceof PairResponse) {
                        PairResponse response = (PairResponse) message;
                        if (response.isSuccess()) {
                            if (isCompleted[0]) {
                                LogUtil.d(TAG, "send Fingerprint Data Finished");
                            } else {
                                // Bytes still unsent, assuming every earlier block had the full
                                // byteLength. With a 1000-byte image and byteLength 224, after
                                // four blocks 1000 - 4*224 = 104 remain.
                                int length = data.length - packageNum[0] * byteLength[0];
                                // A remainder shorter than a full block marks this as the last
                                // block. Once isCompleted is set, further PairResponse successes
                                // only log and send nothing.
                                if (length < byteLength[0]) {
                                    isCompleted[0] = true;
                                } else {
                                    // Progress in percent of bytes already sent, truncated. With 1
                                    // block of 224 sent out of 1000 bytes this reports 22. It is
                                    // only reported for full blocks, so 100 is never passed here.
                                    int process = (int) (1.0 * packageNum[0] * byteLength[0]
                                            / data.length * 100);
                                    callback.onSendData(process);
                                }

                                // the last block only carries the remaining bytes
                                byte[] datas = new byte[isCompleted[0] ? length : byteLength[0]];
                                LogUtil.d(TAG, "send Fingerprint Data success");
                                // Copies from the same offset formula used for the remainder, so
                                // offset plus datas.length never passes the end of the image.
                                System.arraycopy(data, packageNum[0] * byteLength[0],
                                        datas, 0, datas.length);
                                if (isCompleted[0]) {
                                    Log.e("Test", "last data == " + ByteUtil.bytesToHex(datas));
                                }
                                currentCommand = new WriteBlockCommand(packageNum[0] + 1, datas,
                                        datas.length);
                                bleConnection.sendMessage(currentCommand);
                                packageNum[0]++;
                            }
                        } else if (response.isCodeTwo()) {
                            LogUtil.d(TAG, "send Fingerprint Data Finished");
                        } else {
                            callback.onFailed(0, "蓝牙模块升级失败");
                        }
                    } else if (message instanceof LockStateResponse) {
                        LockStateResponse response = (LockStateResponse) message;
                        if (response.isSuccess()) {
                            callback.onSuccess(null, null);
                        } else if (response.isState29()) {
                            callback.onFailed(0, "升级失败，校验CRC失败");
                        } else if (response.isState30()) {
                            callback.onFailed(0, "升级失败，指纹模组不识别单个数据包");
                        } else if (response.isState31()) {
                            callback.onFailed(0, "升级失败，进入boot模式失败");
                        } else if (response.isState32()) {
                            callback.onFailed(0, "升级失败，进入App模式失败");
                        } else if (response.isState33()) {
                            callback.onFailed(0, "升级失败，指纹模组校验数据失败");
                        } else if (response.isState34()) {
                            callback.onFailed(0, "升级失败，指纹模块损坏或不存在");
                        } else {
                            callback.onFailed(0, "蓝牙模块升级失败");
                        }
                        disconnectDevice();
                    } else {
                        callback.onFailed(0, "绑定失败");
                    }
                }

            }
        });
        // Addresses are upper-cased before scanning so the lookup matches the form the scan
        // reports.
        bleConnection.scanForMac(lockMac.toUpperCase());
    }

    @Override
    public void batchDeleteUsers(String userKey, String lockMac, String encryptionKeyHex,
            List<BatchUserModel> userList, IBatchOperateCallback callback) {
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // The user key must be exactly 32 hex characters; anything else fails with 1103 before any
        // Bluetooth work.
        if (TextUtils.isEmpty(userKey)
                || userKey.length() != 32
                || !MatchUtil.isHexStrValid(userKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onScanStopped() {
                callback.onFailed(0, "");
            }

            @Override
            public void onConnected(String connectedDeviceMac) {
                try {
                    // Every session first logs in with the user key; the batch command is only
                    // sent after a successful LoginInfoResponse.
                    currentCommand = new SetNameTimeZoneCommand(userKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(0, "");
                }
            }

            @Override
            public void onConnectFailed() {
                callback.onFailed(243, "");
            }

            @Override
            public void onSendFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 0) {
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {

            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {
                LogUtil.d(TAG, "onReceiveData cmd category:" + message.getCategory()
                        + "cmd:" + message.getCommand());
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand) {
                        if (message instanceof LoginInfoResponse) {
                            LoginInfoResponse response = (LoginInfoResponse) message;
                            if (response.isSuccess()) {
                                LogUtil.d(TAG, "verifyUser success");
                                currentCommand = new BatchUserCommand(userList);
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                // A rejected login reports 17 and ends the session.
                                callback.onFailed(17, "");
                                disconnectDevice();
                            }
                        } else {
                            callback.onFailed(0, "未知错误！");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof BatchUserCommand) {
                        if (message instanceof ByteStatusResponse) {
                            ByteStatusResponse response = (ByteStatusResponse) message;
                            if (response.isSuccess()) {
                                callback.onSuccess(userList);
                            } else {
                                // On failure the lock's own status byte is passed on as the error
                                // code.
                                callback.onFailed(response.getStatus(), "");
                            }
                            // The session is closed after the single batch reply, success or not.
                            disconnectDevice();
                        } else {
                            callback.onFailed(0, "未知错误！");
                            disconnectDevice();
                        }
                    } else {
                        callback.onFailed(0, "未知错误！");
                        disconnectDevice();
                    }
                }
            }
        });
        bleConnection.scanForMac(lockMac.toUpperCase());
    }

    @Override
    public void batchEnableUsers(String userKey, String lockMac, String encryptionKeyHex,
            boolean isEnable, List<BatchUserModel> userList,
            IBatchOperateCallback callback) {
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(userKey)
                || userKey.length() != 32
                || !MatchUtil.isHexStrValid(userKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onScanStopped() {
                callback.onFailed(0, "");
            }

            @Override
            public void onConnected(String connectedDeviceMac) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(userKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(0, "");
                }
            }

            @Override
            public void onConnectFailed() {
                callback.onFailed(243, "");
            }

            @Override
            public void onSendFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 0) {
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {

            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {
                LogUtil.d(TAG, "onReceiveData cmd category:" + message.getCategory()
                        + "cmd:" + message.getCommand());
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand) {
                        if (message instanceof LoginInfoResponse) {
                            LoginInfoResponse response = (LoginInfoResponse) message;
                            if (response.isSuccess()) {
                                LogUtil.d(TAG, "verifyUser success");
                                // The enable flag and the user list travel in one command; each
                                // user keeps the same flag.
                                currentCommand = new BatchUserFlagCommand(isEnable, userList);
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                callback.onFailed(17, "");
                                disconnectDevice();
                            }
                        } else {
                            callback.onFailed(0, "未知错误！");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof BatchUserFlagCommand) {
                        // Only a ByteResultResponse is accepted as the answer to the flag command.
                        if (message instanceof ByteResultResponse) {
                            ByteResultResponse response = (ByteResultResponse) message;
                            if (response.isSuccess()) {
                                callback.onSuccess(userList);
                            } else {
                                callback.onFailed(response.getStatus(), "");
                            }
                            disconnectDevice();
                        } else {
                            callback.onFailed(0, "未知错误！");
                            disconnectDevice();
                        }
                    } else {
                        callback.onFailed(0, "未知错误！");
                        disconnectDevice();
                    }
                }
            }
        });
        bleConnection.scanForMac(lockMac.toUpperCase());
    }

    @Override
    public void batchModifyUsersTime(String userKey, String lockMac, String encryptionKeyHex,
            long startTime, long endTime, List<BatchUserModel> userList,
            IBatchOperateCallback callback) {
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(userKey)
                || userKey.length() != 32
                || !MatchUtil.isHexStrValid(userKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onScanStopped() {
                callback.onFailed(0, "");
            }

            @Override
            public void onConnected(String connectedDeviceMac) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(userKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(0, "");
                }
            }

            @Override
            public void onConnectFailed() {
                callback.onFailed(243, "");
            }

            @Override
            public void onSendFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 0) {
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {

            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {
                LogUtil.d(TAG, "onReceiveData cmd category:" + message.getCategory()
                        + "cmd:" + message.getCommand());
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand) {
                        if (message instanceof LoginInfoResponse) {
                            LoginInfoResponse response = (LoginInfoResponse) message;
                            if (response.isSuccess()) {
                                LogUtil.d(TAG, "verifyUser success");
                                // Both time bounds apply to every user in the list.
                                currentCommand = new BatchTimedUserCommand(startTime, endTime,
                                        userList);
                                bleConnection.sendMessage(currentCommand);
                            } else {
                                callback.onFailed(17, "");
                                disconnectDevice();
                            }
                        } else {
                            callback.onFailed(0, "未知错误！");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof BatchTimedUserCommand) {
                        // Only a ByteValueResponse is accepted as the answer to the timed-user
                        // command.
                        if (message instanceof ByteValueResponse) {
                            ByteValueResponse response = (ByteValueResponse) message;
                            if (response.isSuccess()) {
                                callback.onSuccess(userList);
                            } else {
                                callback.onFailed(response.getStatus(), "");
                            }
                            disconnectDevice();
                        } else {
                            callback.onFailed(0, "未知错误！");
                            disconnectDevice();
                        }
                    } else {
                        callback.onFailed(0, "未知错误！");
                        disconnectDevice();
                    }
                }
            }
        });
        bleConnection.scanForMac(lockMac.toUpperCase());
    }

    @Override
    public void syncLockTask(String userKey, String lockMac, String encryptionKeyHex,
            String commandHex, ICallback callback) {
        if (bleConnection == null) {
            errorCode = NEED_INIT;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(userKey)
                || userKey.length() != 32
                || !MatchUtil.isHexStrValid(userKey)) {
            errorCode = ERROR_PARAM_INVALID;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(ProtocolDefaults.DEFAULT_KEY);
        }

        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onScanStopped() {
                callback.onFailed(242, "");
            }

            @Override
            public void onConnected(String connectedDeviceMac) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(userKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    // A send failure here reports 5, unlike the batch methods which report 0.
                    callback.onFailed(5, "");
                }
            }

            @Override
            public void onConnectFailed() {
                callback.onFailed(243, "");
            }

            @Override
            public void onSendFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 0) {
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onUnknownResponse() {

            }

            @Override
            public void onConnecting() {

            }

            @Override
            public void onResponse(LockMessage message) {
                LogUtil.d(TAG, "onReceiveData cmd category:" + message.getCategory()
                        + "cmd:" + message.getCommand());
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand
                            && message instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) message;
                        if (response.isSuccess()) {
                            LogUtil.d(TAG, "verifyUser success");
                            // The caller supplies a complete raw message in hex; it is parsed and
                            // sent as is once login succeeds, and currentCommand stays the login
                            // command.
                            LockMessage command = LockMessage.parse(ByteUtil
                                    .hexStringToBytes(commandHex));
                            bleConnection.sendMessage(command);
                        } else {
                            // Login failure in this flow reports 1002 rather than 17.
                            callback.onFailed(ERROR_VERIFY_FAILED, "");
                            disconnectDevice();
                        }
                    } else {
                        // the first data byte of the reply is its result code
                        byte[] replyData = message.getData();
                        // An empty reply has no result code, so it fails with 0; the raw reply hex
                        // goes back as the message in all cases.
                        if (replyData == null || replyData.length == 0) {
                            callback.onFailed(0, ByteUtil.bytesToHex(message.toBytes()));
                        } else if (replyData[0] == 0) {
                            callback.onSuccess(ByteUtil.bytesToHex(message.toBytes()));
                        } else {
                            // The result byte is signed in Java, so values of 0x80 and above reach
                            // the callback as negative codes.
                            callback.onFailed(replyData[0],
                                    ByteUtil.bytesToHex(message.toBytes()));
                        }
                        // Any reply after login ends the session.
                        disconnectDevice();
                    }
                }
            }
        });
        bleConnection.scanForMac(lockMac.toUpperCase());
    }

    @Override
    public void startBluetoothScan(IScanLockCallback callback, int scanTime) {
        // Replaces any earlier scan listener; results go straight to the caller until the scan
        // times out.
        bleConnection.setScanListener(new ScanListener() {
            @Override
            public void onDeviceFound(ScanDeviceData device) {
                callback.onFoundDevice(device);
            }

            @Override
            public void onScanFinished() {
                callback.onScanFinished();
            }
        });
        // Throws if the SDK was not initialised, since this method does not check bleConnection
        // first.
        bleConnection.startScanWithTimeout(scanTime);
    }

    /**
     * Reports whether the adapter is on, using the stored context.
     */
    private boolean isBluetoothOn() {
        if (BluetoothUtil.isBluetoothEnabled(context)) {
            return true;
        } else {
            return false;
        }
    }
}
