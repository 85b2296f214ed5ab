package com.brabevex.sdk.ble2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.bean.LockBleKey;
import com.brabevex.sdk.bean.LockParamsType;
import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.bean.LockUserAttribute;
import com.brabevex.sdk.bean.LockUserType;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.ConfigCommand2;
import com.brabevex.sdk.command.LockUsersResponse;
import com.brabevex.sdk.command.QueryCommand2;
import com.brabevex.sdk.command.OpResponse;
import com.brabevex.sdk.command.SetParamsCommand;
import com.brabevex.sdk.command.SimpleResponse;
import com.brabevex.sdk.command.StatusResponse3;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.command.ScheduleCommand;
import com.brabevex.sdk.command.SetTimeWindowCommand;
import com.brabevex.sdk.command.UserQueryResponse;
import com.brabevex.sdk.command.AddUserCommand3;
import com.brabevex.sdk.command.QueryResponse;
import com.brabevex.sdk.command.SetAdminNameCommand;
import com.brabevex.sdk.command.LockInfoResponse;
import com.brabevex.sdk.protocol.AesCipher;
import com.brabevex.sdk.callback.IAddLockCardCallback;
import com.brabevex.sdk.callback.IAddLockFingerprintCallback;
import com.brabevex.sdk.callback.IAddLockPasswordCallback;
import com.brabevex.sdk.callback.ICallback;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs lock operations over one shared LockBluetoothService. Each public method replaces the
 * connection's event listener and encryption key. Because of this, only one operation can be in
 * flight; starting a second one redirects all later events away from the first caller.
 */
public class BleDeviceServiceImpl implements IFCBleDeviceService {
    private final static String TAG = BleDeviceServiceImpl.class.getSimpleName();

    /**
     * This is a floor on the retry count reported to fingerprint callers. addFingerprintUser only
     * ever raises it, from the response flags, and never lowers it again, so a higher value
     * persists across later calls.
     */
    private int maxRetries = 3;

    private LockBleKey bleKey;
    private String deviceAddress;
    /**
     * This holds the last error code set by any operation. It is shared by all methods and
     * listeners, so it only reflects the most recent failure.
     */
    private int errorCode = 0;


    private String keySuffix = "_zhixin";

    private Context context;
    private LockBluetoothService bleConnection;
    /**
     * This is the last command sent on the current connection. onMessage dispatches on the pair
     * (this command's type, response type), so a response that arrives for any other pairing is
     * ignored.
     */
    private LockMessage currentCommand;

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
            errorCode = 1113;
            callback.onFailed(1113,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // adminKey must be exactly 32 hex characters. Null or empty fails here, before any
        // connection state is touched.
        if (TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // An empty or null encryptKey selects AesCipher.EMPTY_BYTES instead of parsing hex. The
        // same key choice also decides which login command onConnected sends.
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }
        // This listener is installed before connecting, so no connection event can arrive without
        // a handler.
        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onConnectFailed() {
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
                    errorCode = 1005;
                    onError(errorCode);
                }
            }

            @Override
            public void onDisconnected() {
                errorCode = 243;
                onError(errorCode);
            }

            @Override
            public void onWriteFailed() {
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
            public void onReadFailed() {
                errorCode = 245;
                onError(errorCode);
            }

            @Override
            public void onMessage(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetAdminNameCommand && message instanceof LockInfoResponse) {
                        LockInfoResponse resp = (LockInfoResponse)message;
                        // When the header check passes, or when the lock reports isLockedOut, the
                        // flow continues to the second login step. Every other branch ends with
                        // onFailed.
                        if(resp.headerSize()) {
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
                        if(resp.headerSize()) {
                            currentCommand = new QueryCommand2();
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = 1002;
                            onError(errorCode);
                            disconnectDevice();
                        }

                    }else if (currentCommand instanceof QueryCommand2 && message instanceof OpResponse) {
                        OpResponse resp = (OpResponse)message;
                        if(resp.headerSize()) {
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
            public void onIdle() {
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
            errorCode = 1113;
            callback.onFailed(1113,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if(TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)){
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }
        bleConnection.setEventListener(new BleEventListener() {

            @Override
            public void onConnectFailed() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onDisconnected() {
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
            public void onReadFailed() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onMessage(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.headerSize()) {
                            // This map carries only the Volume entry, so no other lock parameter
                            // is changed.
                            Map<LockParamsType,byte[]> map = new HashMap<>();
                            map.put(LockParamsType.Volume, ByteUtil.getByteArrayOfInt2(volume));
                            currentCommand = new SetParamsCommand(map);
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = 1002;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }

                    }else if (currentCommand instanceof SetParamsCommand && message instanceof SimpleResponse) {
                        SimpleResponse resp = (SimpleResponse)message;
                        if(resp.headerSize()) {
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
            public void onIdle() {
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
            errorCode = 1113;
            callback.onFailed(1113,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }
        bleConnection.setEventListener(new BleEventListener() {
            // Users are collected across pages inside this listener. Each call gets a fresh list
            // because a new listener is created per call.
            private List<LockUser> users = new ArrayList<LockUser>();

            @Override
            public void onConnectFailed() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onDisconnected() {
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
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0){
                    callback.onFailed(1,"");
                }

            }

            @Override
            public void onReadFailed() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onMessage(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.headerSize()) {
                            currentCommand = new ConfigCommand2();
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = 1002;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }
                    }
                    else if (currentCommand instanceof ConfigCommand2 && message instanceof LockUsersResponse) {
                        LockUsersResponse resp = (LockUsersResponse)message;
                        if(resp.headerSize()){

                            users.addAll(resp.getLockUsers());
                            // Non-zero flags mean another page follows. Zero delivers everything
                            // gathered so far; for example, pages of 5 and 3 users deliver a list
                            // of 8.
                            if (resp.getFlags() != 0) {
                                currentCommand = new ConfigCommand2();
                                currentCommand.setFlags(resp.getFlags());
                                bleConnection.sendMessage(currentCommand);
                            }else{
                                callback.onSuccess(users);
                            }
                        }else{
                            errorCode = 1122;
                            onError(errorCode);
                            callback.onFailed(errorCode, "QueryUserMessage fail");

                        }
                        // This disconnect runs even after sending the next page request, so
                        // pagination depends on that request being answered before the link
                        // closes.
                        disconnectDevice();
                    }
                }

            }

            @Override
            public void onIdle() {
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
            errorCode = 1113;
            callback.onFailed(1113,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if(TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)){
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }
        bleConnection.setEventListener(new BleEventListener() {
            private LockUser user;

            @Override
            public void onConnectFailed() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onDisconnected() {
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
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0){
                    callback.onFailed(1,"");
                }
            }

            @Override
            public void onReadFailed() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");

            }

            @Override
            public void onMessage(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.headerSize()) {
                            currentCommand = new AddUserCommand3(LockUserAttribute.fromValue(times),startDate,endDate,pwd);
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = 1002;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }

                    }else if (currentCommand instanceof AddUserCommand3 && message instanceof QueryResponse) {
                        // The response is checked in a fixed order: header success, then pending
                        // (full), then waiting (already added), then done (parameter error), then
                        // generic failure. Only the first match is reported.
                        QueryResponse resp = (QueryResponse)message;

                            if(resp.headerSize()) {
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
            public void onIdle() {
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
            errorCode = 1113;
            callback.onFailed(1113,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if(TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)){
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }
        bleConnection.setEventListener(new BleEventListener() {
            private LockUser user;

            @Override
            public void onConnectFailed() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onDisconnected() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onReadFailed() {
                errorCode = 245;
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
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0){
                    callback.onFailed(1,"");
                }

            }

            @Override
            public void onMessage(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.headerSize()) {
                            currentCommand = new ScheduleCommand((byte) times,startDate,endDate);
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = 1002;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }

                    }else if (currentCommand instanceof ScheduleCommand && message instanceof StatusResponse3) {
                        StatusResponse3 resp = (StatusResponse3)message;

                        if(resp.headerSize()) {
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
            public void onIdle() {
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
            errorCode = 1113;
            callback.onFailed(1113,"please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if(TextUtils.isEmpty(adminKey) || adminKey.length() != 32 || !MatchUtil.isHexStrValid(adminKey)){
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        if (!TextUtils.isEmpty(encryptKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(encryptKey));
        }else{
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }
        bleConnection.setEventListener(new BleEventListener() {
            private LockUser user;
            @Override
            public void onConnectFailed() {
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
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    callback.onFailed(errorCode, "");
                }
            }

            @Override
            public void onDisconnected() {
                errorCode = 243;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onReadFailed() {
                errorCode = 245;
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
            public void onError(int errCode) {
                LogUtil.d(TAG, "errCode : " + errCode);
                if(errCode == 0){
                    callback.onFailed(1,"");
                }

            }

            @Override
            public void onMessage(LockMessage message) {
                if(currentCommand != null){
                    if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                        LoginInfoResponse resp = (LoginInfoResponse)message;
                        if(resp.headerSize()) {
                            // The command stays the current command for the whole enrollment.
                            // Every progress response has to match the
                            // SetTimeWindowCommand/UserQueryResponse branch.
                            currentCommand = new SetTimeWindowCommand((byte) times,startDate,endDate);
                            bleConnection.sendMessage(currentCommand);
                        }else{
                            errorCode = 1002;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                            disconnectDevice();
                        }


                    }else if (currentCommand instanceof SetTimeWindowCommand && message instanceof UserQueryResponse) {
                        UserQueryResponse resp = (UserQueryResponse)message;

                        if(resp.headerSize()) {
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
            public void onIdle() {
            }
        });
        bleConnection.scanForMac(mac.toUpperCase());
    }

}
