package com.brabevex.sdk.ble2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.ble.ScanListener;
import com.brabevex.sdk.bean.BatchUserModel;
import com.brabevex.sdk.bean.LockBleKey;
import com.brabevex.sdk.bean.ScanDeviceData;
import com.brabevex.sdk.command.SetEnabledCommand;
import com.brabevex.sdk.command.FactoryTestResponse;
import com.brabevex.sdk.command.LockStateResponse;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.WriteBlockCommand;
import com.brabevex.sdk.command.PairResponse;
import com.brabevex.sdk.command.SendPayloadCommand;
import com.brabevex.sdk.command.EventResponse;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.command.BatchUserCommand;
import com.brabevex.sdk.command.ByteStatusResponse;
import com.brabevex.sdk.command.BatchUserFlagCommand;
import com.brabevex.sdk.command.ByteResultResponse;
import com.brabevex.sdk.command.BatchTimedUserCommand;
import com.brabevex.sdk.command.ByteValueResponse;
import com.brabevex.sdk.protocol.AesCipher;
import com.brabevex.sdk.callback.IBatchOperateCallback;
import com.brabevex.sdk.callback.ICallback;
import com.brabevex.sdk.callback.ILockUpgradeCallback;
import com.brabevex.sdk.callback.IScanLockCallback;
import com.brabevex.sdk.util.BluetoothUtil;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.FileUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import com.brabevex.sdk.util.UpgradeFileCheckUtil;

import java.io.File;
import java.util.List;

public class BleDeviceServiceImpl implements IFCBleDeviceService {
    private static final String TAG = BleDeviceServiceImpl.class.getSimpleName();
    private Context context;
    private String deviceAddress;
    private int errorCode = 0;
    private int maxRetries = 3;

    private LockBluetoothService bleConnection;
    private LockMessage currentCommand;

    private LockBleKey bleKey;

    @Override
    public void lockFactoryTest(String macAddress, String encryptionKeyHex,
            String factoryPassword, ICallback callback) {
        if (bleConnection == null) {
            errorCode = 1113;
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        bleConnection.setEventListener(new BleEventListener() {
            // set once the enabled command has been sent a second time
            private boolean[] isSetEnabled = {false};

            @Override
            public void onConnectFailed() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onWriteFailed() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onNotifyFailed() {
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
            public void onTimeout() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onReady() {

            }

            @Override
            public void onReceiveData(LockMessage message) {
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
            errorCode = 1113;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // The upgrade always runs with the empty key bytes, whatever key the lock uses for other
        // sessions.
        bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);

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
            public void onConnectFailed() {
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
            public void onWriteFailed() {
                callback.onFailed(243, "");
            }

            @Override
            public void onNotifyFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 0) {
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onReady() {

            }

            @Override
            public void onReceiveData(LockMessage message) {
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
                        } else if (response.isCrcFailed()) {
                            callback.onFailed(0, "升级失败，校验CRC失败");
                        } else if (response.isSinglePacketUnsupported()) {
                            callback.onFailed(0, "升级失败，指纹模组不识别单个数据包");
                        } else if (response.isBootModeFailed()) {
                            callback.onFailed(0, "升级失败，进入boot模式失败");
                        } else if (response.isAppModeFailed()) {
                            callback.onFailed(0, "升级失败，进入App模式失败");
                        } else if (response.isVerifyDataFailed()) {
                            callback.onFailed(0, "升级失败，指纹模组校验数据失败");
                        } else if (response.isModuleDamaged()) {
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
            errorCode = 1113;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // The user key must be exactly 32 hex characters; anything else fails with 1103 before any
        // Bluetooth work.
        if (TextUtils.isEmpty(userKey)
                || userKey.length() != 32
                || !MatchUtil.isHexStrValid(userKey)) {
            errorCode = 1103;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onConnectFailed() {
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
            public void onWriteFailed() {
                callback.onFailed(243, "");
            }

            @Override
            public void onNotifyFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 0) {
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onReady() {

            }

            @Override
            public void onReceiveData(LockMessage message) {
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
            errorCode = 1113;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(userKey)
                || userKey.length() != 32
                || !MatchUtil.isHexStrValid(userKey)) {
            errorCode = 1103;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onConnectFailed() {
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
            public void onWriteFailed() {
                callback.onFailed(243, "");
            }

            @Override
            public void onNotifyFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 0) {
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onReady() {

            }

            @Override
            public void onReceiveData(LockMessage message) {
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
            errorCode = 1113;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(userKey)
                || userKey.length() != 32
                || !MatchUtil.isHexStrValid(userKey)) {
            errorCode = 1103;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onConnectFailed() {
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
            public void onWriteFailed() {
                callback.onFailed(243, "");
            }

            @Override
            public void onNotifyFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 0) {
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onReady() {

            }

            @Override
            public void onReceiveData(LockMessage message) {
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
            errorCode = 1113;
            callback.onFailed(errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(userKey)
                || userKey.length() != 32
                || !MatchUtil.isHexStrValid(userKey)) {
            errorCode = 1103;
            callback.onFailed(errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(encryptionKeyHex)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptionKeyHex));
        } else {
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onConnectFailed() {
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
            public void onWriteFailed() {
                callback.onFailed(243, "");
            }

            @Override
            public void onNotifyFailed() {
                callback.onFailed(244, "");
            }

            @Override
            public void onError(int errorCode) {
                if (errorCode == 0) {
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onTimeout() {

            }

            @Override
            public void onReady() {

            }

            @Override
            public void onReceiveData(LockMessage message) {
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
                            callback.onFailed(1002, "");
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
            public void onFinished() {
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
