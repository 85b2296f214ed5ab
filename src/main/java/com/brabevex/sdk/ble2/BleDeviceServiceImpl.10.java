package com.brabevex.sdk.ble2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.bean.BleMessageType;
import com.brabevex.sdk.bean.LockBleKey;
import com.brabevex.sdk.bean.LockParam;
import com.brabevex.sdk.bean.LockParamsType;
import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.bean.LockUserType;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.AddUserCommand;
import com.brabevex.sdk.command.StatusFlagsResponse;
import com.brabevex.sdk.command.SetModeCommand;
import com.brabevex.sdk.command.StringResponse;
import com.brabevex.sdk.command.SyncCommand;
import com.brabevex.sdk.command.ParamsResponse;
import com.brabevex.sdk.command.ConfigValueCommand;
import com.brabevex.sdk.command.RecordsResponse;
import com.brabevex.sdk.command.SetParamsCommand;
import com.brabevex.sdk.command.SimpleResponse;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.command.AddTimedUserCommand;
import com.brabevex.sdk.command.ProbeResponse;
import com.brabevex.sdk.protocol.AesCipher;
import com.brabevex.sdk.callback.ICallback;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 蓝牙连接类
 */
public class BleDeviceServiceImpl implements IFCBleDeviceService {

    /**
     * Tag used for every LogUtil call in this class.
     */
    private static final String TAG = BleDeviceServiceImpl.class.getSimpleName();
    private LockBleKey bleKey;
    private String deviceAddress;
    private Context context;

    /**
     * Holds the code of the most recent failure from any operation. It is overwritten before each
     * callback.onFailed, so it reflects the last failure, not a per-call result.
     */
    private int errorCode = 0;

    /**
     * One slot shared by every operation. Each listener's onMessage matches a reply against the
     * command in this slot, so the slot must be set before the message is sent. A newly started
     * operation overwrites it.
     */
    private LockMessage currentCommand;
    /**
     * Every public method returns 1113 while this is null, before any argument is checked.
     */
    private LockBluetoothService bleConnection;

    @Override
    public void modifyPassword(String mac, String smartKey, String aesKeyHex, int srcPwdId, String srcPwdNum,
                               long targetStartTime, long targetEndTime, int targetPwdType, ICallback callback) {

        // This check comes first, so a missing connection is reported even when the other
        // arguments are also invalid.
        if (bleConnection == null) {
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // The smart key must be exactly 32 hex characters. Null, empty, wrong-length and non-hex
        // values all fail with 1103 before any scan starts.
        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        // The listener is created per call and closes over the arguments and callback. Each
        // connection event maps to its own error code: 242 connect failed, 243 interrupted, 244
        // device error, 245 session closed.
        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onInterrupted() {
                // onError runs before the callback so the code is logged first. Only a code of 0
                // makes onError report anything itself, so this path reports once.
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onDeviceError() {
                errorCode = 244;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnected(String address) {

                try {
                    // Every operation in this class opens with SetNameTimeZoneCommand built from
                    // the smart key. The operation's own command is sent only after a
                    // LoginInfoResponse with headerSize() true arrives.
                    currentCommand = new SetNameTimeZoneCommand(smartKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    // A throw while building or sending the first command is reported as 1005. No
                    // later step runs because currentCommand never advances.
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onSessionClosed() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnectFailed() {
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
            public void onStart() {

            }

            @Override
            public void onMessage(LockMessage message) {

                // Messages that arrive before onConnected has set a command are dropped.
                if (currentCommand == null) {
                    return;
                }

                // Each step accepts a reply only when both the pending command type and the reply
                // type match. Any other pairing is ignored without a callback, and the session is
                // left open.
                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).headerSize()) {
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
                        // A login reply with headerSize() false fails with 1002 and disconnects,
                        // so the second command is never sent.
                        errorCode = 1002;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof AddUserCommand && message instanceof StatusFlagsResponse) {

                    StatusFlagsResponse response = (StatusFlagsResponse) message;
                    if (response.headerSize()){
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

        // A null or empty aesKeyHex selects AesCipher.EMPTY_BYTES. Otherwise the hex text is
        // converted to bytes and used as the key.
        if (!TextUtils.isEmpty(aesKeyHex))
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesKeyHex));
        else
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);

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
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onInterrupted() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onDeviceError() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onSessionClosed() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnectFailed() {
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
            public void onStart() {

            }

            @Override
            public void onMessage(LockMessage message) {

                if (currentCommand == null) {
                    return;
                }

                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).headerSize()) {
                        // -1 stands for unlimited uses
                        int count = (usageCount == -1) ? 0xffff : usageCount;
                        currentCommand = new AddTimedUserCommand(tempPwdNum.getBytes(),
                                targetStartTime,
                                targetEndTime,
                                count);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1002;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof AddTimedUserCommand && message instanceof ProbeResponse) {

                    ProbeResponse response = (ProbeResponse) message;
                    if (response.headerSize()){
                        LockUser newUser = new LockUser();
                        newUser.setUsertype(LockUserType.TempPassword.getValue());
                        // The new temporary password's user id is the value carried in the
                        // ProbeResponse. The user type is always TempPassword.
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);

        bleConnection.setEventListener(eventListener);

        bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void queryLockRecords(String mac, String smartKey, String aesKeyHex, ICallback callback) {

        if (bleConnection == null) {
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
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
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onInterrupted() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onDeviceError() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onSessionClosed() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnectFailed() {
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
            public void onStart() {

            }

            @Override
            public void onMessage(LockMessage message) {

                if (currentCommand == null) {
                    return;
                }

                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).headerSize()) {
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
                        errorCode = 1002;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof ConfigValueCommand && message instanceof RecordsResponse) {

                    RecordsResponse response = (RecordsResponse) message;

                    if (response.headerSize()) {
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);

        bleConnection.setEventListener(eventListener);

        bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void queryImeiOrImsi(String mac, String smartKey, String aesKeyHex, int imeiOrImsi, ICallback callback) {

        if (bleConnection == null) {
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onInterrupted() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onDeviceError() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onSessionClosed() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnectFailed() {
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
            public void onStart() {

            }

            @Override
            public void onMessage(LockMessage message) {

                if (currentCommand == null) {
                    return;
                }

                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).headerSize()) {
                        // The mode argument is always 0 here, and the reply text is returned as
                        // is.
                        currentCommand = new SetModeCommand(0);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1002;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof SetModeCommand && message instanceof StringResponse) {

                    StringResponse response = (StringResponse) message;
                    if (response.headerSize()) {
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);

        bleConnection.setEventListener(eventListener);

        bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void queryLockParams(String mac, String smartKey, String aesKeyHex, ICallback callback) {

        if (bleConnection == null) {
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onInterrupted() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onDeviceError() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onSessionClosed() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnectFailed() {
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
            public void onStart() {

            }

            @Override
            public void onMessage(LockMessage message) {

                if (currentCommand == null) {
                    return;
                }

                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).headerSize()) {
                        currentCommand = new SyncCommand();
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1002;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof SyncCommand && message instanceof ParamsResponse) {

                    ParamsResponse response = (ParamsResponse) message;
                    if (response.headerSize()) {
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);

        bleConnection.setEventListener(eventListener);

        bleConnection.scanForMac(mac.toUpperCase());
    }

    @Override
    public void setLockParam(String mac, String smartKey, String aesKeyHex, int paramType, int paramValue, ICallback callback) {

        if (bleConnection == null) {
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (TextUtils.isEmpty(smartKey) || smartKey.length() != 32 || !MatchUtil.isHexStrValid(smartKey)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        BleEventListener eventListener = new BleEventListener() {

            @Override
            public void onInterrupted() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onDeviceError() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onSessionClosed() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onConnectFailed() {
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
            public void onStart() {

            }

            @Override
            public void onMessage(LockMessage message) {

                if (currentCommand == null) {
                    return;
                }

                if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {

                    if (((LoginInfoResponse) message).headerSize()) {
                        Map<LockParamsType, byte[]> params = new HashMap<>();
                        // Exactly one parameter is written per call. paramType is resolved through
                        // LockParamsType.fromValue, and the value is converted with
                        // getByteArrayOfInt2.
                        params.put(LockParamsType.fromValue(paramType), ByteUtil.getByteArrayOfInt2(paramValue));

                        currentCommand = new SetParamsCommand(params);
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1002;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }

                } else if (currentCommand instanceof SetParamsCommand && message instanceof SimpleResponse){

                    SimpleResponse response = (SimpleResponse)message;
                    if (response.headerSize()){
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);

        bleConnection.setEventListener(eventListener);

        bleConnection.scanForMac(mac.toUpperCase());
    }
}
