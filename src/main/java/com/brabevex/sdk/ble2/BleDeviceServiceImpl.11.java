package com.brabevex.sdk.ble2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.ble.LockModelChecker;
import com.brabevex.sdk.bean.LockBleKey;
import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.command.SetCountAndModeCommand;
import com.brabevex.sdk.command.StatusResponse;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.BleKeyCommand;
import com.brabevex.sdk.command.AckStatusResponse;
import com.brabevex.sdk.command.QueryCommand;
import com.brabevex.sdk.command.ResultFlagResponse;
import com.brabevex.sdk.command.QueryCommand2;
import com.brabevex.sdk.command.OpResponse;
import com.brabevex.sdk.command.SetKeyCommand;
import com.brabevex.sdk.command.DoubleStatusResponse;
import com.brabevex.sdk.command.SetAesKeyCommand;
import com.brabevex.sdk.command.TextResponse;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.command.SetAdminNameCommand;
import com.brabevex.sdk.command.LockInfoResponse;
import com.brabevex.sdk.command.ClearCommand;
import com.brabevex.sdk.command.CancelResponse;
import com.brabevex.sdk.protocol.AesCipher;
import com.brabevex.sdk.callback.ICallback;
import com.brabevex.sdk.callback.IInitLockCallback;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import java.util.ArrayList;
import java.util.List;

public class BleDeviceServiceImpl implements IFCBleDeviceService {

    private static final String TAG = BleDeviceServiceImpl.class.getSimpleName();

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

    private Context context;
    /**
     * Shared by every flow and overwritten on each failure, so it only holds the most recent code.
     */
    private int errorCode = 0;
    private LockBluetoothService bleConnection;
    /**
     * One pending command for the whole instance; starting a new flow while another runs replaces
     * both it and the listener.
     */
    private LockMessage currentCommand;

    private LockBleKey bleKey;

    private String deviceAddress;

    /**
     * Declared with these defaults but never read in this class.
     */
    private int maxRetries = 3;

    private String keySuffix = "_zhixin";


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
        // AesCipher.EMPTY_BYTES.
        if (!TextUtils.isEmpty(userKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(userKey));
        } else {
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onConnectFailed() {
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
            public void onNotifyFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onWriteFailed() {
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
            public void onTimeout() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onReceive(LockMessage data) {
                // Responses count only when they match the command last sent; anything else is
                // silently ignored in this flow.
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand && data instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) data;
                        if (response.isSuccess()) {
                            // 验证密码通过
                            int mode = isEnable ? 1 : 0;
                            int count = days;
                            currentCommand = new SetCountAndModeCommand(count, (byte) mode);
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onConnectFailed() {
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
            public void onNotifyFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onWriteFailed() {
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
            public void onTimeout() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onReceive(LockMessage data) {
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onConnectFailed() {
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
            public void onNotifyFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onWriteFailed() {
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
            public void onTimeout() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onReceive(LockMessage data) {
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onConnectFailed() {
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
            public void onNotifyFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onWriteFailed() {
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
            public void onTimeout() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onReceive(LockMessage data) {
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onConnectFailed() {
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
            public void onNotifyFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onWriteFailed() {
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
            public void onTimeout() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onReceive(LockMessage data) {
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

        // An empty key falls back to AesCipher.EMPTY_BYTES, as in the other flows.
        if (!TextUtils.isEmpty(key)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(key));
        } else {
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        final BleEventListener connectionListener = new BleEventListener() {
            private String bleWifiMac;
            private String lockId; // 智能门锁的 ID
            private String lockVersion; // 智能门锁的 Version
            private String lockSecret; // 智能门锁的 Secret
            private String lockSerial; // 智能门锁的 serial
            private List<LockUser> userList = new ArrayList<LockUser>();

            @Override
            public void onStart() {
                // Progress is passed as (current, upper bound) pairs such as 10 of 39 here and 39
                // of 39 on connect.
                callback.onProcess(10, 39);
            }

            @Override
            public void onConnectFailed() {
                callback.onFailed(242, "");
            }

            @Override
            public void onConnected(String deviceAddress) {
                callback.onProcess(39, 39);
                // 获取当前发送指令的地址
                String senderId = deviceAddress;
                // Stored on the outer instance, not the listener, so exitConfig and later
                // onReceive calls read the address of the lock that last connected here.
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
            public void onNotifyFailed() {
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
            public void onWriteFailed() {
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
            public void onTimeout() {
                callback.onFailed(245, "");
            }

            @Override
            public void onReceive(LockMessage data) { // 接收数据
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

                        	// deviceAddress here is the onReceive-free name that resolves to the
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
                            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);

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
}
