package com.brabevex.sdk.ble2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.bean.LockParamsType;
import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.command.SetByteFlagCommand;
import com.brabevex.sdk.command.AckResponse;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.BleKeyCommand;
import com.brabevex.sdk.command.AckStatusResponse;
import com.brabevex.sdk.command.SetModeCommand;
import com.brabevex.sdk.command.StringResponse;
import com.brabevex.sdk.command.SyncCommand;
import com.brabevex.sdk.command.ParamsResponse;
import com.brabevex.sdk.command.SetKeyCommand;
import com.brabevex.sdk.command.DoubleStatusResponse;
import com.brabevex.sdk.command.SetAesKeyCommand;
import com.brabevex.sdk.command.TextResponse;
import com.brabevex.sdk.command.SetMacCommand;
import com.brabevex.sdk.command.FlagResponse;
import com.brabevex.sdk.command.SetParamsCommand;
import com.brabevex.sdk.command.SimpleResponse;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.command.SetMacAddressCommand;
import com.brabevex.sdk.command.ValidFlagResponse;
import com.brabevex.sdk.command.SetAdminNameCommand;
import com.brabevex.sdk.command.LockInfoResponse;
import com.brabevex.sdk.command.SetEnabledCommand2;
import com.brabevex.sdk.command.AckPacket;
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
 * Runs the lock-binding handshake as a state machine. currentCommand holds the step in flight, and
 * each matching reply from the lock moves it to the next step. One shared errorCode field keeps
 * the last failure.
 */
public class BleDeviceServiceImpl implements IFCBleDeviceService {
    private static final String TAG;

    private Context context;
    private LockBluetoothService bleConnection;
    private LockMessage currentCommand;
    private int errorCode = 0;
    private String deviceAddress;

    @Override
    public void bindLockWithCard(final String deviceMacHash, final String lockType, final String appUserId, final String encryptionKeyHex,
                                 final String bleKeyHex, final String dynamicKey, final String apartmentId,
                                 final String gatewayMacHash, final int moudleType, final int ibeaconMajId,
                                 final int networkType, final int isCreatLocalPass, final String verifyCode,
                                 final IAddLockCallback call) {
        // The connection must exist before anything else. It is checked first, so a missing
        // connection reports 1113 even when the parameters are also bad.
        if (bleConnection == null) {
            errorCode = 1113;
            call.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // The device hash must be exactly 32 hex characters, for example the length of an MD5 hex
        // digest. An empty, shorter, longer or non-hex value fails with 1103 before any connection
        // is made.
        if (TextUtils.isEmpty(deviceMacHash) || deviceMacHash.length() != 32 || !MatchUtil.isHexStrValid(deviceMacHash)) {
            errorCode = 1103;
            call.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }
        // the caller has to pass the MD5 of the fixed verify code
        if (TextUtils.isEmpty(verifyCode) || !verifyCode.equals(EncryptUtil.md5("YOUR_VERIFY_CODE"))) {
            errorCode = 1103;
            call.onFailed(1103, "param error");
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
            bleConnection.setEncryptionKey(AesCipher.EMPTY_BYTES);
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
            public void onConnected() {
                call.onProcess(10, 39);
            }

            @Override
            public void onConnectFailed() {
                errorCode = 242;
                onError(errorCode);
                call.onFailed(errorCode, "");
            }

            @Override
            public void onDisconnected() {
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
            public void onMessage(LockMessage message) {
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
                    if (infoResponse.headerSize()) {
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
                        errorCode = 1001;
                        onError(errorCode);
                        // With a description present, the caller gets onLockAlreadyBind with the
                        // colon-free, upper-case address instead of a generic failure.
                        if (TextUtils.isEmpty(infoResponse.getDescription())) {
                            call.onFailed(errorCode, "绑定失败");
                        }else {
                            // deviceAddress is set in onAddressReceived. That runs before this
                            // command is sent, so it is not null here.
                            String macAddress = deviceAddress.replaceAll(":", "").toUpperCase();
                            call.onLockAlreadyBind(infoResponse.getDescription(), macAddress);
                        }
                    } else {
                        // this cannot happen
                        LogUtil.e("Exception", "bind failed of -> cannot happen");
                        errorCode = 1108;

                        onError(errorCode);
                        call.onFailed(errorCode, "绑定失败");
                    }
                } else if (currentCommand instanceof SetNameTimeZoneCommand && message instanceof LoginInfoResponse) {
                    loginResponse = (LoginInfoResponse) message;
                    if (loginResponse.headerSize()) {
                        lockSerial = loginResponse.getVersion();
                        lockVersion = loginResponse.getName();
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
                        errorCode = 1002;
                        onError(errorCode);
                        call.onFailed(errorCode, "");
                        disconnectDevice();
                    }
                } else if (currentCommand instanceof SyncCommand && message instanceof ParamsResponse) {
                    paramsResponse = (ParamsResponse) message;
                    if (paramsResponse.headerSize()) {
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
                    if (((AckResponse) message).headerSize()) {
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
                    if (text.headerSize() || text.getSpecial()) {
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
                    if (doubleResponse.headerSize() || doubleResponse.getSpecial()) {
                        currentCommand = new BleKeyCommand(ByteUtil.hexStringToBytes(bleKeyHex));
                        bleConnection.sendMessage(currentCommand);
                    } else {
                        errorCode = 1118;
                        onError(errorCode);
                        call.onFailed(errorCode, "set apartment id fail");
                    }
                } else if (currentCommand instanceof SetMacCommand && message instanceof FlagResponse) {
                    FlagResponse flagResponse = (FlagResponse) message;
                    if (flagResponse.headerSize() || flagResponse.getSpecial()) {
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
                    if (ackStatusResponse.headerSize() || ackStatusResponse.isAckStatus()) {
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
                        errorCode = 1116;
                        onError(errorCode);
                        call.onFailed(errorCode, "set ble key fail");
                    }
                } else if (currentCommand instanceof SetModeCommand && message instanceof StringResponse) {
                    StringResponse stringResponse = (StringResponse) message;
                    if (stringResponse.headerSize()) {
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
                    if (simpleResponse.headerSize()) {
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
                    if (validFlagResponse.headerSize()) {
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
                } else if (currentCommand instanceof SetEnabledCommand2 && message instanceof AckPacket) {
                    // 完成配卡逻辑流程
                    AckPacket flagResponse = (AckPacket) message;
                    // Success is reported before the disconnect, so onDisconnected may still fire
                    // afterwards and also call onFailed with 243.
                    if (flagResponse.headerSize()) {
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
            public void onAddressReceived(String address) {
                // The address must be stored before the first command goes out, because later
                // steps read it for the result.
                deviceAddress = address;
                // Only a throw from building or sending the first command is caught here, and it
                // is reported as 1005.
                try {
                    currentCommand = new SetAdminNameCommand(deviceMacHash);
                    bleConnection.sendMessage(currentCommand);
                } catch (Exception e) {
                    errorCode = 1005;
                    onError(errorCode);
                    Log.e("Exception", "send data failed of -> " + e.getMessage());
                    call.onFailed(errorCode, "");
                }
            }

            @Override
            public void onTimeout() {
                errorCode = 244;
                onError(errorCode);
                call.onFailed(errorCode, "");
            }

            @Override
            public void onWriteFailed() {
                errorCode = 245;
                onError(errorCode);
                call.onFailed(errorCode, "");
            }
        });

        // The listener is set before connecting, so no early event is missed.
        bleConnection.connect();
    }

}
