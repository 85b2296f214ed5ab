package com.brabevex.sdk.ble2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.brabevex.sdk.IFCBleDeviceService;
import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble.LockBluetoothService;
import com.brabevex.sdk.bean.LockBleKey;
import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.command.SetConfigCommand;
import com.brabevex.sdk.command.SuccessResponse;
import com.brabevex.sdk.command.SetUserCommand;
import com.brabevex.sdk.command.ResultResponse;
import com.brabevex.sdk.command.LockMessage;
import com.brabevex.sdk.command.StartCommand;
import com.brabevex.sdk.command.AuthResponse;
import com.brabevex.sdk.command.ModeResponse;
import com.brabevex.sdk.command.GetLogCommand;
import com.brabevex.sdk.command.RejectResponse;
import com.brabevex.sdk.command.SetNameTimeZoneCommand;
import com.brabevex.sdk.command.LoginInfoResponse;
import com.brabevex.sdk.protocol.AesCipher;
import com.brabevex.sdk.callback.IAddLockCardCallback;
import com.brabevex.sdk.callback.ICallback;
import com.brabevex.sdk.util.ByteUtil;
import com.brabevex.sdk.util.EncryptUtil;
import com.brabevex.sdk.util.LogUtil;
import com.brabevex.sdk.util.MatchUtil;
import com.brabevex.sdk.command.TimedKeyCommand;

/**
 * ble 智能锁核心方法
 */
public class BleDeviceServiceImpl implements IFCBleDeviceService {
    private static final String TAG = BleDeviceServiceImpl.class.getSimpleName();


    /**
     * 已连接设备地址
     */
    private  String deviceAddress;

    /**
     * 错误码
     */
    private  int errorCode = 0;

    private Context context;

    private LockBluetoothService bleConnection;

    private LockMessage currentCommand;

    private  LockBleKey bleKey;

    private String keySuffix = "_example" ;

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
            errorCode=1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(TextUtils.isEmpty(userId) || userId.length() != 32 || !MatchUtil.isHexStrValid(userId)){
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(!TextUtils.isEmpty(authKeyHex)){
            bleConnection.setAesKey(ByteUtil.hexStringToBytes(authKeyHex));
        }else{
            bleConnection.setAesKey(AesCipher.DEFAULT_KEY);
        }

        bleConnection.setListener(new BleEventListener() {
            private LockUser user;
            @Override
            public void onStart() {

            }

            @Override
            public void onScanTimeout() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onConnected(String address) {


                try {
                    currentCommand = new SetNameTimeZoneCommand(userId);
                    bleConnection.send(currentCommand);
                } catch (Exception e) {
                    errorCode = 1005;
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
            public void onReceiveError() {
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
                        bleConnection.send(currentCommand);
                    }else if(response.isParamError()){
                        errorCode = 1100;
                        onError(errorCode);
                        callback.onFailed(errorCode, "\u53c2\u6570\u9519\u8bef");
                        disconnectDevice();
                    }else if (response.isUserIdMismatch()){
                        errorCode = 1114;
                        onError(errorCode);
                        callback.onFailed(errorCode,"app\u8d26\u53f7ID\u4e0d\u5339\u914d");
                        disconnectDevice();
                    }else{
                        errorCode = 1002;
                        onError(errorCode);
                        callback.onFailed(errorCode,"");
                        disconnectDevice();
                    }
                }else if(currentCommand instanceof GetLogCommand && lockMessage instanceof RejectResponse){
                    RejectResponse response = (RejectResponse) lockMessage;
                    if(response.isSuccess()){
                        // 去掉首字节，其余为卡号
                        int credentialLength = response.getPayload().length - 1 ;
                        byte [] credentialBytes = new byte[credentialLength];
                        System.arraycopy(response.getPayload(),1,credentialBytes,0,credentialLength);
                        user = new LockUser();
                        user.setCredentialsId(ByteUtil.bytesToHex(credentialBytes));
                        currentCommand = new TimedKeyCommand(ByteUtil.bytesToHex(credentialBytes), startTime, endTime);
                        bleConnection.send(currentCommand);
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
                        user.setUserId(response.getUserId());
                        callback.onFinish(user);
                    }else if(response.isFull()){
                        callback.onFinishOfFull();
                    }else if(response.isAddedBefore()){
                        callback.onFinishOfAddBefore();
                    }else{
                        callback.onFailed(1,"");
                    }
                    disconnectDevice();
                }
            }
        });
        bleConnection.connect(connectMac.toUpperCase());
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
            errorCode=1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(TextUtils.isEmpty(userId) || userId.length() != 32 || !MatchUtil.isHexStrValid(userId)){
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(!TextUtils.isEmpty(authKeyHex)){
            bleConnection.setAesKey(ByteUtil.hexStringToBytes(authKeyHex));
        }else{
            bleConnection.setAesKey(AesCipher.DEFAULT_KEY);
        }

        bleConnection.setListener(new BleEventListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onScanTimeout() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onConnected(String address) {
                try {
                    currentCommand = new SetNameTimeZoneCommand(userId);
                    bleConnection.send(currentCommand);
                } catch (Exception e) {
                    errorCode = 1005;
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
            public void onReceiveError() {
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
                        bleConnection.send(currentCommand);
                    }else if(response.isParamError()){
                        errorCode = 1100;
                        onError(errorCode);
                        callback.onFailed(errorCode, "\u53c2\u6570\u9519\u8bef");
                        disconnectDevice();
                    }else if (response.isUserIdMismatch()){
                        errorCode = 1114;
                        onError(errorCode);
                        callback.onFailed(errorCode, "app\u8d26\u53f7ID\u4e0d\u5339\u914d");
                        disconnectDevice();
                    }else{
                        errorCode = 1002;
                        onError(errorCode);
                        callback.onFailed(errorCode, "");
                        disconnectDevice();
                    }
                }else if(currentCommand instanceof StartCommand && lockMessage instanceof AuthResponse){//开锁返回
                    AuthResponse response = (AuthResponse) lockMessage;
                    if(response.isSuccess()){
                        callback.onSuccess(null);
                    }else if(response.isUserNotRegistered()){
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
        bleConnection.connect(connectMac.toUpperCase());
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
            errorCode=1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(TextUtils.isEmpty(userId) || userId.length() != 32 || !MatchUtil.isHexStrValid(userId)){
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(!TextUtils.isEmpty(authKeyHex)){
            bleConnection.setAesKey(ByteUtil.hexStringToBytes(authKeyHex));
        }else{
            bleConnection.setAesKey(AesCipher.DEFAULT_KEY);
        }

        bleConnection.setListener(new BleEventListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onScanTimeout() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode,"\u641c\u7d22\u8bbe\u5907\u8d85\u65f6");
            }

            @Override
            public void onConnected(String address) {

                try {
                    currentCommand = new SetNameTimeZoneCommand(userId);
                    bleConnection.send(currentCommand);
                } catch (Exception e) {
                    errorCode = 1005;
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
            public void onReceiveError() {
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
                        bleConnection.send(currentCommand);
                    }else{
                        errorCode = 1002;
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
        bleConnection.connect(connectMac.toUpperCase());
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
            errorCode=1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return ;
        }

        if(TextUtils.isEmpty(userId) || userId.length() != 32 || !MatchUtil.isHexStrValid(userId)
                || TextUtils.isEmpty(connectAds) || TextUtils.isEmpty(encryptedKey)){
            errorCode = 1103;
            callback.onFailed(1103, "param error");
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
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            return ;
        }
        String[] base = baseStr.split("&");
        if( base.length == 0){
            errorCode = 1103;
            callback.onFailed(1103, "param error");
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
            errorCode = 1103;
            callback.onFailed(1103, "param error");
            return ;
        }
        String authKeyHex = base[6];


        if(!TextUtils.isEmpty(authKeyHex)){
            bleConnection.setAesKey(ByteUtil.hexStringToBytes(authKeyHex));
        }else{
            bleConnection.setAesKey(AesCipher.DEFAULT_KEY);
        }

        bleConnection.setListener(new BleEventListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onScanTimeout() {
                errorCode = 242;
                onError(errorCode);
                callback.onFailed(errorCode,"");
            }

            @Override
            public void onConnected(String address) {

                try {
                    currentCommand = new SetNameTimeZoneCommand(userId);
                    bleConnection.send(currentCommand);
                } catch (Exception e) {
                    errorCode = 1005;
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
            public void onReceiveError() {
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
                        bleConnection.send(currentCommand);
                    }else{
                        errorCode = 1002;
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
            bleConnection.startScan();
        }else {
            bleConnection.connect(connectAds.toUpperCase());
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
            errorCode = 1113;
            callback.onError(1113);
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        if (!TextUtils.isEmpty(authKeyHex)) {
            bleConnection.setAesKey(ByteUtil.hexStringToBytes(authKeyHex));
        } else {
            bleConnection.setAesKey(AesCipher.DEFAULT_KEY);
        }

        bleConnection.setListener(new BleEventListener() {
            @Override
            public void onStart() {
                callback.onStart();
            }

            @Override
            public void onScanTimeout() {
                errorCode = 242;
                onError(errorCode);
                callback.onScanTimeout();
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
            public void onReceiveError() {
                errorCode = 245;
                onError(errorCode);
                callback.onReceiveError();
            }

            @Override
            public void onResponse(LockMessage lockMessage) {

            }

        });

        if (TextUtils.isEmpty(connectMac)) {
            bleConnection.startScan();
        } else {
            bleConnection.connect(connectMac);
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
            errorCode = 1113;
            callback.onFailed(1113, "please init sdk first");
            LogUtil.d(TAG, "errCode : " + errorCode);
            return;
        }

        bleConnection.setListener(new BleEventListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onScanTimeout() {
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
            public void onReceiveError() {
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

        bleConnection.connect(connectAds);
    }

    @Override
    public boolean isLockConnected() {
        return bleConnection != null && bleConnection.isConnected();

    }


}
