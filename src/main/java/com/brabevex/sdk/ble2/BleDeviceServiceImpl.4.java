package com.brabevex.sdk.ble2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.bean.LockParamsType;
import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.bean.LockUserRole;
import com.brabevex.sdk.bean.LockUserType;
import com.brabevex.sdk.command.SetByteFlagCommand;
import com.brabevex.sdk.command.AckResponse;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.BleKeyCommand;
import com.brabevex.sdk.command.AckStatusResponse;
import com.brabevex.sdk.command.AddUserCommand;
import com.brabevex.sdk.command.StatusFlagsResponse;
import com.brabevex.sdk.command.SetModeCommand;
import com.brabevex.sdk.command.StringResponse;
import com.brabevex.sdk.command.SyncCommand;
import com.brabevex.sdk.command.ParamsResponse;
import com.brabevex.sdk.command.ConfigCommand2;
import com.brabevex.sdk.command.LockUsersResponse;
import com.brabevex.sdk.command.SetKeyCommand;
import com.brabevex.sdk.command.DoubleStatusResponse;
import com.brabevex.sdk.command.SetServerCommand;
import com.brabevex.sdk.command.SuccessResponse2;
import com.brabevex.sdk.command.SetAesKeyCommand;
import com.brabevex.sdk.command.TextResponse;
import com.brabevex.sdk.command.SetMacCommand;
import com.brabevex.sdk.command.FlagResponse;
import com.brabevex.sdk.command.SetParamsCommand;
import com.brabevex.sdk.command.SimpleResponse;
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
import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the lock-binding handshake over BLE as a chain of commands; each reply is matched against
 * the command kept in currentCommand before the next one is sent.
 */
public class BleDeviceServiceImpl implements IFCBleDeviceService {
    private static final String TAG = BleDeviceServiceImpl.class.getSimpleName();
    private Context context;
    private LockBluetoothService bleConnection;
    private int errorCode = 0;
    private LockMessage currentCommand;
    private String deviceAddress;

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
            errorCode = 1113;
            String message = "please init sdk first";
            callback.onFailed(errorCode, message);
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // The lock id must be 32 hex characters, for example a 16-byte value in hex.
        if (TextUtils.isEmpty(lockId) || lockId.length() != 32 || !MatchUtil.isHexStrValid(lockId)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // Binding requires a token equal to the MD5 of a fixed seed string; anything else is
        // rejected as a parameter error before connecting.
        if (TextUtils.isEmpty(bindToken) || !bindToken.equals(EncryptUtil.md5("YOUR_BIND_TOKEN_SEED"))) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        callback.onProcess(0, 9);
        // The encryption key is set before connecting so that the first exchange already uses it.
        // An empty key falls back to AesCipher.EMPTY_BYTES.
        if (!TextUtils.isEmpty(aesHexKey)) {
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(aesHexKey));
        } else {
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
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
            public void onStart() {
                callback.onProcess(10, 29);
            }

            @Override
            public void onConnectFailed() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            @Override
            public void onDeviceConnected(final String deviceMac) {
                callback.onProcess(30, 39);
                deviceAddress = deviceMac;
                try {
                    currentCommand = new SetAdminNameCommand(lockId);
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
            public void onError(int errCode) {
                // Only errCode 0 raises a failure from here. Callers pass nonzero codes and then
                // call onFailed themselves, so the callback is not invoked twice.
                LogUtil.d(TAG, "errCode : " + errCode);
                if (errCode == 0) {
                    callback.onFailed(1, "");
                }
            }

            @Override
            public void onTimeout() {
                errorCode = 245;
                onError(errorCode);
                callback.onFailed(errorCode, "");
            }

            // Receive data returned from the lock
            @Override
            public void onReceiveMessage(LockMessage response) {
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
                        } else if (lockInfoResponse.isSuccessWithWifiMac()) {
                            bleWifiMac = lockInfoResponse.getWifiMac();
                            LogUtil.d("successWithWifiMac", "bleWifiMac -> " + bleWifiMac);
                            currentCommand = new SetNameTimeZoneCommand(lockId);
                            bleConnection.sendMessage(currentCommand);
                        } else if (lockInfoResponse.isSet()) {
                            errorCode = 1117;
                            onError(errorCode);
                            callback.onFailed(errorCode, "绑定失败");
                        } else if (lockInfoResponse.isBound()) {                       // Have you bound the lock before
                            LogUtil.e("Exception", "bind failed of -> isBinded");
                            errorCode = 1001;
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
                            errorCode = 1108;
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
                        } else if (loginResponse.isAccountMismatch()) {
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
                        AckResponse response2 = (AckResponse) response;
                        if (response2.isSuccess()) {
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
                        TextResponse response3 = (TextResponse) response;
                        // A "special" reply is still accepted, but it clears dynamicKey, so no
                        // dynamic key is reported on success.
                        if (response3.isSuccess() || response3.getSpecial()) {
                            if (response3.getSpecial()) {
                                dynamicKey = null;
                            } else {
                                dynamicKey = aesRandomKey;
                            }
                            aesKey = response3.getText();
                            currentCommand = new SetKeyCommand(serverAppId, serverAppSecret);
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = 1115;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set dynamic key fail");
                        }
                    } else if (currentCommand instanceof SetKeyCommand && response instanceof DoubleStatusResponse) {
                        DoubleStatusResponse response4 = (DoubleStatusResponse) response;
                        if (response4.isSuccess() || response4.getSpecial()) {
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
                        FlagResponse response5 = (FlagResponse) response;
                        if (response5.isSuccess() || response5.getSpecial()) {
                            currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKeyHex));
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = 1119;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set gateway id fail");
                        }
                    } else if (currentCommand instanceof BleKeyCommand && response instanceof AckStatusResponse) {
                        AckStatusResponse response6 = (AckStatusResponse) response;
                        // An ack-status reply is accepted but leaves bleKey null in the result.
                        // After this, bind types 3 and 5 set the signal mode, type 1 may register
                        // the server user, and the rest finish with ClearCommand.
                        if (response6.isSuccess() || response6.isAckStatus()) {
                            if (response6.isAckStatus()) {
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
                            errorCode = 1116;
                            onError(errorCode);
                            callback.onFailed(errorCode, "set ble key fail");
                        }
                    } else if (currentCommand instanceof SetModeCommand && response instanceof StringResponse) {
                        StringResponse response7 = (StringResponse) response;
                        if (response7.isSuccess()) {
                            // Only signal types 0 and 1 fill imei. For other values imei stays
                            // null when it is hashed.
                            if (lockSignalType == 0) {
                                imei = response7.getText();
                                LogUtil.d(TAG, "imei : " + imei);
                            } else if (lockSignalType == 1) {
                                imei = response7.getText();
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
                        SimpleResponse response8 = (SimpleResponse) response;
                        if (response8.isSuccess()) {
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
                        LockUsersResponse response9 = (LockUsersResponse) response;
                        if (response9.isSuccess()) {
                            users.addAll(response9.getLockUsers());
                            // A nonzero flags value means the user list goes on, so the query is
                            // re-sent with those flags and users keeps growing across pages. Only
                            // the page with flags 0 moves on to the initial-admin step.
                            if (response9.getFlags() == 0) {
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
                                ((ConfigCommand2) currentCommand).setFlags(response9.getFlags());
                                bleConnection.sendMessage(currentCommand);
                            }
                        } else {
                            errorCode = 1122;
                            onError(errorCode);
                            callback.onFailed(errorCode, "QueryUserMessage fail");
                        }
                    } else if (currentCommand instanceof AddUserCommand &&
                                       response instanceof StatusFlagsResponse) {
                        StatusFlagsResponse response10 = (StatusFlagsResponse) response;
                        if (response10.isSuccess()) {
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
                        } else if (response10.isCodeFour()) {
                            errorCode = 4;
                            onError(errorCode);
                            callback.onFailed(errorCode, "密码已存在");
                        } else if (response10.isCodeFive()) {
                            errorCode = 1104;
                            onError(errorCode);
                            callback.onFailed(errorCode, "参数错误");
                        } else if (response10.isCodeTen()) {
                            errorCode = 10;
                            onError(errorCode);
                            callback.onFailed(errorCode, "用户id不存在");
                        } else if (response10.isCodeFourteen()) {
                            errorCode = 14;
                            onError(errorCode);
                            callback.onFailed(errorCode, "用户类型不匹配");
                        } else if (response10.isCodeEighteen()) {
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
                        SuccessResponse2 response11 = (SuccessResponse2) response;
                        if (response11.isSuccess()) {
                            currentCommand = new ClearCommand();
                            bleConnection.sendMessage(currentCommand);
                        } else {
                            errorCode = 1125;
                            onError(errorCode);
                            callback.onFailed(errorCode, "");
                        }
                    } else if (currentCommand instanceof AddUserCommand2 &&
                                       response instanceof CodeFiveResponse) {
                        CodeFiveResponse response12 = (CodeFiveResponse) response;
                        if (response12.isSuccess()) {
                            // Both terminal successes report the collected values and then
                            // disconnect. Failure paths here leave the connection to the caller or
                            // the service.
                            completeBind(deviceAddress);
                            disconnectDevice();
                        } else if (response12.isCodeFive()) {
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
                        CancelResponse response13 = (CancelResponse) response;
                        if (response13.isSuccess()) {
                            completeBind(deviceAddress);
                            disconnectDevice();
                        } else if (response13.isCancelled()) {
                            errorCode = 20;
                            onError(errorCode);
                            callback.onFailed(errorCode, "未认证身份");
                        } else {
                            errorCode = 1127;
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

}
