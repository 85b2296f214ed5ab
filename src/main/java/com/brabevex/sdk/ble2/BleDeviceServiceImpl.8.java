package com.brabevex.sdk.ble2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.bean.LockBleKey;
import com.brabevex.sdk.bean.LockParamsType;
import com.brabevex.sdk.command.SetDeviceIdCommand;
import com.brabevex.sdk.command.SimpleResultResponse;
import com.brabevex.sdk.command.SetByteFlagCommand;
import com.brabevex.sdk.command.AckResponse;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.SyncCommand;
import com.brabevex.sdk.command.ParamsResponse;
import com.brabevex.sdk.command.SetAesKeyCommand;
import com.brabevex.sdk.command.TextResponse;
import com.brabevex.sdk.command.WriteChunkCommand;
import com.brabevex.sdk.command.CodeResponse;
import com.brabevex.sdk.command.SendDataCommand;
import com.brabevex.sdk.command.ResponseWithValue;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.command.SetStatusCommand;
import com.brabevex.sdk.command.SimpleResponse2;
import com.brabevex.sdk.protocol.AesCipher;
import com.brabevex.sdk.callback.ICallback;
import com.brabevex.sdk.callback.ILockUpgradeCallback;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.FileUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import com.brabevex.sdk.util.UpgradeFileCheckUtil;

import java.io.File;
import java.util.Map;

/**
 * Runs each lock operation as one BLE session: scan for the MAC, log in with the dynamic key, send
 * the operation command, then act on the matching reply. All sessions share one connection, one
 * listener slot and the currentCommand field, so starting a new operation replaces the listener of
 * any session still running.
 */
public class BleDeviceServiceImpl implements IFCBleDeviceService {

    private static final String TAG = BleDeviceServiceImpl.class.getSimpleName();

    private Context context;
    private LockBluetoothService bleConnection;
    /**
     * Holds the code of the most recent failure. Every operation writes it, so it only reflects
     * the latest one.
     */
    private int errorCode = 0;

    private LockBleKey bleKey;

    /**
     * The last command sent. Incoming messages are matched against its type, so it must be updated
     * before each sendMessage call. Otherwise the reply would be checked against the previous
     * step.
     */
    private LockMessage currentCommand;

    private String deviceAddress;

    @Override
    public void deleteUserById(String mac, String dynamicKey, String encyKey, final int userId, final ICallback callback) {
        // Without an initialised connection, the call fails with 1113 and makes no BLE call.
        if (this.bleConnection == null) {
            this.errorCode = 1113;
            callback.onFailed(this.errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        // The dynamic key must be exactly 32 hex characters, which is 16 bytes. Anything else
        // fails with 1103 before the radio is touched.
        if (TextUtils.isEmpty(dynamicKey) || dynamicKey.length() != 32 || !MatchUtil.isHexStrValid(dynamicKey)) {
            this.errorCode = 1103;
            callback.onFailed(this.errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        // The encryption key is set on the shared connection before scanning, so it applies to the
        // whole session. An empty or null encyKey falls back to AesCipher.EMPTY_BYTES.
        if (!TextUtils.isEmpty(encyKey)) {
            this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encyKey));
        } else {
            this.bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        this.bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onConnectFailed() {
                BleDeviceServiceImpl.this.errorCode = 242;
                onErrorCode(errorCode);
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
                    BleDeviceServiceImpl.this.errorCode = 1005;
                    onErrorCode(errorCode);
                    Log.e("Exception", "send data failed of -> " + ex.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onDisconnected() {
                BleDeviceServiceImpl.this.errorCode = 243;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onTimeout() {
                BleDeviceServiceImpl.this.errorCode = 244;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onErrorCode(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                // Only a zero code reaches the callback from here. Every caller with a nonzero
                // code calls onFailed itself, so each failure is reported once.
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onCommunicationError() {
                BleDeviceServiceImpl.this.errorCode = 245;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onMessage(LockMessage lockMessage) {
                // A message that arrives while no command has been sent is dropped.
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand &&
                            lockMessage instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                        if (response.headerSize()) {
                            // 成功
                            currentCommand = new SetDeviceIdCommand(userId);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            // A failed login reports 1002 and ends the session without sending the
                            // operation command.
                            BleDeviceServiceImpl.this.errorCode = 1002;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof SetDeviceIdCommand &&
                            lockMessage instanceof SimpleResultResponse) {
                        SimpleResultResponse response = (SimpleResultResponse) lockMessage;
                        if (response.headerSize()) {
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
            public void onStarted() {
            }
        });
        // The MAC is upper-cased before the scan. A null mac throws here, after the listener has
        // already been installed.
        this.bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void deleteUsersByType(String mac, String dynamicKey, String encyKey, final int type, final ICallback callback) {
        if (this.bleConnection == null) {
            this.errorCode = 1113;
            callback.onFailed(this.errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (TextUtils.isEmpty(dynamicKey) || dynamicKey.length() != 32 || !MatchUtil.isHexStrValid(dynamicKey)) {
            this.errorCode = 1103;
            callback.onFailed(this.errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encyKey)) {
            this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encyKey));
        } else {
            this.bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        this.bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onConnectFailed() {
                BleDeviceServiceImpl.this.errorCode = 242;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(dynamicKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception ex) {
                    BleDeviceServiceImpl.this.errorCode = 1005;
                    onErrorCode(errorCode);
                    Log.e("Exception", "send data failed of -> " + ex.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onDisconnected() {
                BleDeviceServiceImpl.this.errorCode = 243;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onTimeout() {
                BleDeviceServiceImpl.this.errorCode = 244;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onErrorCode(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onCommunicationError() {
                BleDeviceServiceImpl.this.errorCode = 245;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onMessage(LockMessage lockMessage) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand &&
                            lockMessage instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                        if (response.headerSize()) {
                            // 成功
                            currentCommand = new SetByteFlagCommand((byte)type);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            BleDeviceServiceImpl.this.errorCode = 1002;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof SetByteFlagCommand &&
                            lockMessage instanceof AckResponse) {
                        AckResponse response = (AckResponse) lockMessage;
                        if (response.headerSize()) {
                            // 成功
                            callback.onSuccess(null);
                        } else {
                            // A failed delete-by-type reports 248. The same failure in
                            // delete-by-id reports 1.
                            BleDeviceServiceImpl.this.errorCode = 248;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                        disconnectDevice();
                    }
                }
            }
            @Override
            public void onStarted() {
            }
        });
        this.bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void cancelOperateByType(String mac, String dynamicKey, String encyKey, final int optType, final ICallback callback) {
        if (this.bleConnection == null) {
            this.errorCode = 1113;
            callback.onFailed(this.errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (TextUtils.isEmpty(dynamicKey) || dynamicKey.length() != 32 || !MatchUtil.isHexStrValid(dynamicKey)) {
            this.errorCode = 1103;
            callback.onFailed(this.errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encyKey)) {
            this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encyKey));
        } else {
            this.bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }

        this.bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onConnectFailed() {
                BleDeviceServiceImpl.this.errorCode = 242;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(dynamicKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception ex) {
                    BleDeviceServiceImpl.this.errorCode = 1005;
                    onErrorCode(errorCode);
                    Log.e("Exception", "send data failed of -> " + ex.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onDisconnected() {
                BleDeviceServiceImpl.this.errorCode = 243;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onTimeout() {
                BleDeviceServiceImpl.this.errorCode = 244;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onErrorCode(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onCommunicationError() {
                BleDeviceServiceImpl.this.errorCode = 245;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onMessage(LockMessage lockMessage) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand &&
                            lockMessage instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                        if (response.headerSize()) {
                            // 成功
                            currentCommand = new SetStatusCommand((byte) optType);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            BleDeviceServiceImpl.this.errorCode = 1002;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof SetStatusCommand &&
                            lockMessage instanceof SimpleResponse2) {
                        SimpleResponse2 response = (SimpleResponse2) lockMessage;
                        if (response.headerSize()) {
                            callback.onSuccess(null);
                        } else {
                            BleDeviceServiceImpl.this.errorCode = 1;
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                        disconnectDevice();
                    }
                }
            }

            @Override
            public void onStarted() {
            }
        });
        this.bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void upgradeLockFirmware(final String mac, final String dynamicKey, final String encyKey, final String aesKey, String path, final ILockUpgradeCallback callback) {
        if (this.bleConnection == null) {
            this.errorCode = 1113;
            callback.onFailed(this.errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (TextUtils.isEmpty(dynamicKey) || dynamicKey.length() != 32 || !MatchUtil.isHexStrValid(dynamicKey)) {
            this.errorCode = 1103;
            callback.onFailed(this.errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encyKey)) {
            this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encyKey));
        } else {
            this.bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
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
            public void onConnectFailed() {
                BleDeviceServiceImpl.this.errorCode = 242;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(dynamicKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception ex) {
                    BleDeviceServiceImpl.this.errorCode = 1005;
                    onErrorCode(errorCode);
                    Log.e("Exception", "send data failed of -> " + ex.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onDisconnected() {
                BleDeviceServiceImpl.this.errorCode = 243;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onTimeout() {
                BleDeviceServiceImpl.this.errorCode = 244;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onErrorCode(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onCommunicationError() {
                BleDeviceServiceImpl.this.errorCode = 245;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onMessage(LockMessage lockMessage) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand &&
                            lockMessage instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                        if (response.headerSize()) {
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
                        if (response.headerSize()) {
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
                        if (response.headerSize()) {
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
            public void onStarted() {
            }
        });
        this.bleConnection.scanForMac(mac.toUpperCase());
    }

    private void syncDynamicKey(final String mac, final String dynamicKey, String encyKey, final String newDynamicKey, final ILockUpgradeCallback callback) {
        if (this.bleConnection == null) {
            this.errorCode = 1113;
            callback.onFailed(this.errorCode, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (TextUtils.isEmpty(dynamicKey) || dynamicKey.length() != 32 || !MatchUtil.isHexStrValid(dynamicKey)) {
            this.errorCode = 1103;
            callback.onFailed(this.errorCode, "param error");
            LogUtil.d(TAG, "errCode : " + this.errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encyKey)) {
            this.bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encyKey));
        } else {
            this.bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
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
            public void onConnectFailed() {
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
                    BleDeviceServiceImpl.this.errorCode = 1005;
                    onErrorCode(errorCode);
                    Log.e("Exception", "send data failed of -> " + ex.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onDisconnected() {
                BleDeviceServiceImpl.this.errorCode = 243;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onTimeout() {
                BleDeviceServiceImpl.this.errorCode = 244;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onErrorCode(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onCommunicationError() {
                BleDeviceServiceImpl.this.errorCode = 245;
                onErrorCode(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onMessage(LockMessage lockMessage) {
                if (currentCommand != null) {
                    if (currentCommand instanceof SetNameTimeZoneCommand &&
                            lockMessage instanceof LoginInfoResponse) {
                        LoginInfoResponse response = (LoginInfoResponse) lockMessage;
                        if (response.headerSize()) {
                            currentCommand = new SyncCommand();
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            callback.onFailed(17, "");
                            disconnectDevice();
                        }
                    } else if (currentCommand instanceof SyncCommand &&
                            lockMessage instanceof ParamsResponse) {
                        ParamsResponse response = (ParamsResponse) lockMessage;
                        if (response.headerSize()) {
                            // 成功
                            Map<LockParamsType, Object> result = response.getParams();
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
                            onErrorCode(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else if (currentCommand instanceof SetAesKeyCommand &&
                            lockMessage instanceof TextResponse) {
                        TextResponse response = (TextResponse) lockMessage;
                        // Either the header check or the special flag counts as success. The text
                        // of the reply becomes the reported dynamic version.
                        if (response.headerSize() || response.getSpecial()) {
                            dynamicVersion = response.getText();
                            callback.onSuccess(dynamicVersion,protocolVersion);
                        } else {
                            // A failed key write reports 1115. The link is dropped after this
                            // reply whether the write succeeded or not.
                            BleDeviceServiceImpl.this.errorCode = 1115;
                            onErrorCode(errorCode);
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
            public void onStarted() {
            }
        });
        this.bleConnection.scanForMac(mac.toUpperCase());
    }
}
