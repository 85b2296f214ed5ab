package com.brabevex.sdk.ble2;

import android.content.Context;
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
import com.brabevex.sdk.command.SetModeCommand;
import com.brabevex.sdk.command.StringResponse;
import com.brabevex.sdk.command.ConfigCommand2;
import com.brabevex.sdk.command.LockUsersResponse;
import com.brabevex.sdk.command.ExitCommand;
import com.brabevex.sdk.command.StatusResponse2;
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
import com.brabevex.sdk.command.SetAdminNameCommand;
import com.brabevex.sdk.command.LockInfoResponse;
import com.brabevex.sdk.command.ClearCommand;
import com.brabevex.sdk.command.CancelResponse;
import com.brabevex.sdk.protocol.AesCipher;
import com.brabevex.sdk.callback.IAddLockTestCallback;
import com.brabevex.sdk.callback.ICallback;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import java.util.ArrayList;
import java.util.List;

public class BleDeviceServiceImpl implements IFCBleDeviceService {

    private static final String TAG;

    private LockBluetoothService bleConnection;

    /**
     * The last command sent. It is shared by both flows, and each reply is matched against it.
     */
    private LockMessage currentCommand;
    private String deviceAddress;
    /**
     * Holds the last SDK error code set by any flow.
     */
    private int errorCode = 0;
    private LockBleKey bleKey;

    private Context context;

    @Override
    public void bindPmsLockTest(final String macAddress, String oldEncryptionKey, final String encryptionKey, final String bleKey, final int mode, final int payload, final String name, final int id, final int accessType, final String newAdmin, final String newAdminName, final String newAdminType, final String password, final int bindIndex, final int payload1, String md5, final IAddLockTestCallback callback) {
        if (bleConnection == null) {
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG,"errCode : " + errorCode);
            return;
        }

        // Despite its name, macAddress must be exactly 32 hex characters. It is sent as the login
        // payload of SetAdminNameCommand and SetNameTimeZoneCommand, so any other length or
        // non-hex text is rejected here with 1103 before anything is sent.
        if (TextUtils.isEmpty(macAddress) || macAddress.length() != 32 || !MatchUtil.isHexStrValid(macAddress)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG,"errCode : " + errorCode);
            return;
        }

        // The md5 argument must equal the MD5 of the fixed bind phrase. Any other value, including
        // null or empty, fails with 1103 before any key is set or a connection is started.
        if (TextUtils.isEmpty(md5) || !md5.equals(EncryptUtil.md5("YOUR_BIND_PASSPHRASE"))) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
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
            public void onLockDiscovered() {
                callback.onDiscoveryLock();
                callback.onProcess(10, 39);
            }

            @Override
            public void onDiscoveryFailed() {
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
            public void onReceiveErrorData() {
                callback.onReceiveErrorData();
            }

            @Override
            public void onReceiveData(LockMessage cmd) {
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
                    // headerSize() is the success test used for every response in this flow. The
                    // other flags pick the failure or alternate branch.
                    if (lockInfoResponse.headerSize()) {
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
                    if (loginInfoResponse.headerSize()) {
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
                        callback.onFailed(1002, "");
                    }
                } else if (currentCommand instanceof ExitCommand && cmd instanceof StatusResponse2) {
                    StatusResponse2 statusResponse2 = (StatusResponse2) cmd;
                    // Both plain success and isError end the session with a disconnect. Only other
                    // replies are reported, as 222222.
                    if (statusResponse2.headerSize() || statusResponse2.isError()) {
                        disconnectDevice();
                    } else {
                        callback.onFailed(222222, "");
                    }
                } else if (currentCommand instanceof SetAesKeyCommand && cmd instanceof TextResponse) {
                    TextResponse textResponse = (TextResponse) cmd;
                    // A special reply still continues the flow, but aesKey stays null so the
                    // caller is not told that bleKey was applied.
                    if (textResponse.headerSize() || textResponse.getSpecial()) {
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
                    if (ackStatusResponse.headerSize() || ackStatusResponse.isAckStatus()) {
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
                        errorCode = 1116;
                        onError(errorCode);
                    }
                } else if (currentCommand instanceof SetModeCommand && cmd instanceof StringResponse) {
                    StringResponse fwSdrResponse = (StringResponse) cmd;
                    if (fwSdrResponse.headerSize()) {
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
                    if (lockUsersResponse.headerSize()) {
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
                    if (modifyPasswordResponseMessage.headerSize()) {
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
                    if (queryResponse.headerSize()) {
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
                    if (flagResponse.headerSize() || flagResponse.getSpecial()) {
                        currentCommand = new ClearCommand();
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1119;
                        onError(errorCode);
                    }
                } else if (currentCommand instanceof SetServerCommand && cmd instanceof SuccessResponse2) {
                    SuccessResponse2 successResponse = (SuccessResponse2) cmd;
                    if (successResponse.headerSize()) {
                        currentCommand = new ClearCommand();
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        onError(0);
                    }
                } else if (currentCommand instanceof AddUserCommand2 && cmd instanceof CodeFiveResponse) {
                    CodeFiveResponse codeFiveResponse = (CodeFiveResponse) cmd;
                    // On success the connection stays open only while more binds are pending.
                    // Otherwise it is closed before the result is reported.
                    if (codeFiveResponse.headerSize()) {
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
                    if (successResponse.headerSize()) {
                        if (bindIndex < payload1) {
                            isFirstAttempt = false;
                        } else {
                            disconnectDevice();
                        }
                        completeBind(deviceAddress);
                    } else {
                        if (successResponse.isCancelled()) {
                            errorCode = 20;
                            onError(errorCode);

                        } else {
                            errorCode = 1127;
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
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG,"errCode : " + errorCode);
            return;
        }

        // oldEncryptionKey must be 32 hex characters. Here it is the login payload, while bleKey
        // is the encryption key.
        if (TextUtils.isEmpty(oldEncryptionKey) || oldEncryptionKey.length() != 32 || !MatchUtil.isHexStrValid(oldEncryptionKey)) {
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG,"errCode : " + errorCode);
            return;
        }

        // An empty bleKey falls back to the empty key. It must be set before scanning starts.
        if (!TextUtils.isEmpty(bleKey)) {
            //设置初始加密key
            bleConnection.setEncryptionKey(ByteUtil.hexStringToBytes(bleKey));
        } else {
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
        }
        bleConnection.setEventListener(new BleEventListener() {
            @Override
            public void onDiscoveryFailed() {
                errorCode = 242;
                onError(errorCode);
            }

            @Override
            public void onConnected(final String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(oldEncryptionKey);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = 1005;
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
            public void onReceiveErrorData() {
                errorCode = 245;
                onError(errorCode);
            }

            @Override
            public void onLockDiscovered() {

            }

            @Override
            public void onReceiveData(LockMessage cmd) {
                if (currentCommand == null) {
                    return;
                }
                if (currentCommand instanceof SetNameTimeZoneCommand && cmd instanceof LoginInfoResponse) {
                    LoginInfoResponse loginInfoResponse = (LoginInfoResponse) cmd;
                    if (loginInfoResponse.headerSize()) {
                        // Missing network parameters are only detected after login. The session is
                        // then closed with 1103.
                        if (TextUtils.isEmpty(newMac) || TextUtils.isEmpty(name) || TextUtils.isEmpty(newAdmin)) {
                            errorCode = 1103;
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
                        errorCode = 1002;
                        onError(errorCode);
                        disconnectDevice();
                    }
                } else if (currentCommand instanceof AddUserCommand2 && cmd instanceof CodeFiveResponse) {
                    CodeFiveResponse codeFiveResponse = (CodeFiveResponse) cmd;
                    if (codeFiveResponse.headerSize()) {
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
}
