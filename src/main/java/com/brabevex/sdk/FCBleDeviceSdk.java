/*
 * Exposes the lock SDK as one process-wide object that implements IFCBleDeviceService by handing
 * every call to a BleDeviceServiceImpl delegate. getSingleInstance lazily creates both the facade
 * and the delegate under a class lock. Every other method passes its arguments on in the same
 * order and adds no logic of its own. Only isLockConnected returns a value; the rest return
 * nothing, and any result can come back only through the callback or listener argument given to
 * the delegate. init is forwarded like any other call, so any rule about calling it first lies
 * with the delegate.
 */
package com.brabevex.sdk;

import android.content.Context;

import com.brabevex.sdk.ble.BleEventListener;
import com.brabevex.sdk.ble2.BleDeviceServiceImpl;
import com.brabevex.sdk.bean.BatchUserModel;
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

import java.util.List;

/**
 * Both fields are static, so every caller in the process shares one facade and one delegate.
 */
public class FCBleDeviceSdk implements IFCBleDeviceService {

    //执行任务sdk
    private volatile static FCBleDeviceSdk bleDeviceSdk = null;
    //业务相关的操作sdk实现类
    private static IFCBleDeviceService bleDeviceServiceImpl = null;

    //私有化构造函数
    private FCBleDeviceSdk() {
    }

    //单例sdk
    public static FCBleDeviceSdk getSingleInstance() {
        // The first check runs without the lock, so calls made after creation skip the monitor
        // entirely.
        if (bleDeviceSdk == null) {
            synchronized (FCBleDeviceSdk.class) {
                // Re-checked inside the lock because two threads can both pass the outer test;
                // without it the second would build a new delegate and replace the first.
                if (bleDeviceSdk == null) {
                    // The delegate is built only here, together with the singleton. Until
                    // getSingleInstance has run once, every forwarding method below finds it null.
                    // It is set before the volatile instance, so a thread that sees the instance
                    // also sees the delegate.
                    bleDeviceServiceImpl = new BleDeviceServiceImpl();
                    bleDeviceSdk = new FCBleDeviceSdk();
                }
            }
        }
        // Every call after the first returns this same object.
        return bleDeviceSdk;
    }

    @Override
    public void init(Context context) {
        // The Context goes only to the delegate; this class keeps no reference to it.
        bleDeviceServiceImpl.init(context);
    }

    @Override
    public void bindDevice(String appId,
                           String accessToken,
                           String bluetoothAddress,
                           String name,
                           String productId,
                           IAddLockCallback callback) {
        // Short form of binding; the overload below adds deviceName, productKey, deviceSecret and
        // bleType, which this form has no way to pass.
        bleDeviceServiceImpl.bindDevice(appId, accessToken, bluetoothAddress, name, productId, callback);
    }

    @Override
    public void bindDevice(String appId,
                           String accessToken,
                           String bluetoothAddress,
                           String name,
                           String productId,
                           String deviceName,
                           String productKey,
                           String deviceSecret,
                           int bleType,
                           IAddLockCallback callback) {
        // Ten arguments are forwarded by position; bleType, the only numeric one, sits just before
        // the callback.
        bleDeviceServiceImpl.bindDevice(appId,
                accessToken,
                bluetoothAddress,
                name,
                productId,
                deviceName,
                productKey,
                deviceSecret,
                bleType,
                callback);
    }

    @Override
    public void bindNBDevice(String appId,
                             String accessToken,
                             String bluetoothAddress,
                             String name,
                             String productId,
                             IAddLockCallback callback) {
        // Takes the same arguments as the short bindDevice and differs only in the delegate method
        // it reaches.
        bleDeviceServiceImpl.bindNBDevice(appId, accessToken, bluetoothAddress, name, productId, callback);
    }

    @Override
    public void bindNBDevice(String appId,
                             String accessToken,
                             String bluetoothAddress,
                             String name,
                             String productId,
                             String deviceName,
                             String productKey,
                             String deviceSecret,
                             int bleType,
                             int deviceType,
                             IAddLockCallback callback) {
        // Matches the extended bindDevice plus deviceType, which is placed after bleType.
        bleDeviceServiceImpl.bindNBDevice(appId,
                accessToken,
                bluetoothAddress,
                name,
                productId,
                deviceName,
                productKey,
                deviceSecret,
                bleType,
                deviceType,
                callback);
    }

    @Override
    public void bindLockWithCard(String appId, String accessToken, String bluetoothAddress, String name, String productId, String deviceName, String productKey, String deviceSecret, int bleType, int deviceType, int encodeType, int CardType, String cardData, IAddLockCallback callback) {
        // CardType keeps its capitalised name here and goes in the twelfth position, after
        // encodeType and before cardData.
        bleDeviceServiceImpl.bindLockWithCard(appId, accessToken, bluetoothAddress, name, productId, deviceName, productKey, deviceSecret, bleType, deviceType, encodeType, CardType, cardData, callback);
    }

    @Override
    public void bindLockNoCard(String appId, String accessToken, String bluetoothAddress, String name, String productId, String deviceName, String productKey, String deviceSecret, String hotelId, int bleType, int deviceType, int timezoneRawOffset, int lockType, int type, int volume, String operateTimeOpenString, String operateTimeEndString, String extra, IAddLockCallback callback) {
        // Eighteen values plus the callback are passed by position: hotelId sits between
        // deviceSecret and bleType, and the two operate-time strings come before extra. Any
        // reordering must change both sides together.
        bleDeviceServiceImpl.bindLockNoCard(appId, accessToken, bluetoothAddress, name, productId, deviceName, productKey, deviceSecret, hotelId, bleType, deviceType, timezoneRawOffset, lockType, type, volume, operateTimeOpenString, operateTimeEndString, extra, callback);
    }

    @Override
    public void bindPmsLock(String appId, String accessToken, String address, String path, int timeZoneRawOffset, int workType, String autoLockTime, int ota, int pmsBindType, String passWord, String deviceName, String productKey, String productSecret, String wifiAutoConfig, IAddLockCallback callback) {
        // PMS binding takes a plain address rather than bluetoothAddress and uses productSecret
        // where other binds use deviceSecret; all fourteen values go through in order.
        bleDeviceServiceImpl.bindPmsLock(appId, accessToken, address, path, timeZoneRawOffset, workType, autoLockTime, ota, pmsBindType, passWord, deviceName, productKey, productSecret, wifiAutoConfig, callback);
    }

    @Override
    public void bindPmsLockTest(String appId, String accessToken, String address, String path, int timeZoneRawOffset, int workType, String autoLockTime, int ota, int pmsBindType, String passWord, String deviceName, String productKey, String productSecret, int testerTag, int testerSpace, String testerJumpConnect, IAddLockTestCallback callback) {
        // Test form of bindPmsLock: wifiAutoConfig is replaced by testerTag, testerSpace and
        // testerJumpConnect, and the callback type is IAddLockTestCallback.
        bleDeviceServiceImpl.bindPmsLockTest(appId, accessToken, address, path, timeZoneRawOffset, workType, autoLockTime, ota, pmsBindType, passWord, deviceName, productKey, productSecret, testerTag, testerSpace, testerJumpConnect, callback);
    }

    @Override
    public void configNetwork(String appId, String accessToken, String bluetoothAddress, String wifiName, String wifiPassword, String region, int type, ICallback callback) {
        // Arguments map by position, so region and type land in the interface slots declared as
        // mac and status.
        bleDeviceServiceImpl.configNetwork(appId, accessToken, bluetoothAddress, wifiName, wifiPassword, region, type, callback);
    }

    @Override
    public void resetDevice(String appId, String accessToken, String bluetoothAddress, ICallback callback) {
        bleDeviceServiceImpl.resetDevice(appId, accessToken, bluetoothAddress, callback);
    }

    @Override
    public void setDeviceVolume(String appId, String accessToken, String bluetoothAddress, int volume, ICallback callback) {
        // volume is passed on as given; no range check is made here.
        bleDeviceServiceImpl.setDeviceVolume(appId, accessToken, bluetoothAddress, volume, callback);
    }

    @Override
    public void queryLockUsers(String appId, String accessToken, String bluetoothAddress, ICallback callback) {
        bleDeviceServiceImpl.queryLockUsers(appId, accessToken, bluetoothAddress, callback);
    }

    @Override
    public void addPasswordUser(String appId, String accessToken, String bluetoothAddress, String password, int isReal, long beginning, long ending, IAddLockPasswordCallback callback) {
        // isReal, beginning and ending are forwarded unchanged; nothing here checks that beginning
        // comes before ending.
        bleDeviceServiceImpl.addPasswordUser(appId, accessToken, bluetoothAddress, password, isReal, beginning, ending, callback);
    }

    @Override
    public void addCardUser(String appId, String accessToken, String bluetoothAddress, int cardType, long beginning, long ending, IAddLockCardCallback callback) {
        // cardType is forwarded without validation; the callback type is the card-specific one
        // shared with addIDCardUser.
        bleDeviceServiceImpl.addCardUser(appId, accessToken, bluetoothAddress, cardType, beginning, ending, callback);
    }

    @Override
    public void addFingerprintUser(String appId, String accessToken, String bluetoothAddress, int isReal, long beginning, long ending, IAddLockFingerprintCallback callback) {
        // Unlike addPasswordUser, no secret value is supplied, only isReal and the time window.
        bleDeviceServiceImpl.addFingerprintUser(appId, accessToken, bluetoothAddress, isReal, beginning, ending, callback);
    }

    @Override
    public void deleteUserById(String appId, String accessToken, String bluetoothAddress, int userId, ICallback callback) {
        // userId picks a single user; deleteUsersByType below selects by category instead.
        bleDeviceServiceImpl.deleteUserById(appId, accessToken, bluetoothAddress, userId, callback);
    }

    @Override
    public void deleteUsersByType(String appId, String accessToken, String bluetoothAddress, int userType, ICallback callback) {
        bleDeviceServiceImpl.deleteUsersByType(appId, accessToken, bluetoothAddress, userType, callback);
    }

    @Override
    public void cancelOperateByType(String appId, String accessToken, String bluetoothAddress, int addUserType, ICallback callback) {
        bleDeviceServiceImpl.cancelOperateByType(appId, accessToken, bluetoothAddress, addUserType, callback);
    }

    @Override
    public void upgradeLockFirmware(String appId, String accessToken, String bluetoothAddress, String filePath, String hardVersion, ILockUpgradeCallback callback) {
        // hardVersion is forwarded into the interface parameter named path, right after filePath.
        bleDeviceServiceImpl.upgradeLockFirmware(appId, accessToken, bluetoothAddress, filePath, hardVersion, callback);
    }

    @Override
    public void addIDCardUser(String appId, String accessToken, String bluetoothAddress, long startTime, long endTime, IAddLockCardCallback callback) {
        // startTime and endTime fill the interface's beginning and ending positions.
        bleDeviceServiceImpl.addIDCardUser(appId, accessToken, bluetoothAddress, startTime, endTime, callback);
    }

    @Override
    public void openLock(String appId, String accessToken, String bluetoothAddress, ICallback callback) {
        // The three open methods differ only in how the lock is identified: the address alone,
        // bleId plus the address, or the address passed into a key slot.
        bleDeviceServiceImpl.openLock(appId, accessToken, bluetoothAddress, callback);
    }

    @Override
    public void openLockWithBleId(String appId, String accessToken, int bleId, String bluetoothAddress, ICallback callback) {
        // bleId comes before bluetoothAddress here, unlike the usual address-first order; the
        // interface names these slots bleDeviceId and bluetoothKey.
        bleDeviceServiceImpl.openLockWithBleId(appId, accessToken, bleId, bluetoothAddress, callback);
    }

    @Override
    public void openLockWithBleKey(String appId, String accessToken, String bluetoothAddress, ICallback callback) {
        // bluetoothAddress fills the interface slot named bluetoothKey.
        bleDeviceServiceImpl.openLockWithBleKey(appId, accessToken, bluetoothAddress, callback);
    }

    @Override
    public void connectToBluetoothLock(Context context,
                                       String bluetoothAddress,
                                       String bluetoothKey,
                                       BleEventListener listener) {
        // Takes its own Context, separate from init, and gives the delegate a BleEventListener
        // instead of an ICallback.
        bleDeviceServiceImpl.connectToBluetoothLock(context, bluetoothAddress, bluetoothKey, listener);
    }

    @Override
    public void connectLock(String bluetoothAddress, ICallback callback) {
        // Needs no appId or token; the address fills the interface slot named deviceId.
        bleDeviceServiceImpl.connectLock(bluetoothAddress, callback);
    }

    @Override
    public boolean isLockConnected() {
        // The answer comes straight from the delegate on each call; nothing is cached here.
        return bleDeviceServiceImpl.isLockConnected();
    }

    @Override
    public void modifyPassword(String appId, String accessToken, String bluetoothAddress, int keyId, String oldPassword, long startTime, long endTime, int status, ICallback callback) {
        // keyId, oldPassword and status fill the interface slots named userId, password and type.
        bleDeviceServiceImpl.modifyPassword(appId, accessToken, bluetoothAddress, keyId, oldPassword, startTime, endTime, status, callback);
    }

    @Override
    public void addTemporaryPassword(String appId, String accessToken, String bluetoothAddress, String password, long beginning, long ending, int microSecond, ICallback addTemporaryPasswordCallback) {
        // microSecond is forwarded after the time window and before the callback.
        bleDeviceServiceImpl.addTemporaryPassword(appId, accessToken, bluetoothAddress, password, beginning, ending, microSecond, addTemporaryPasswordCallback);
    }

    @Override
    public void queryLockRecords(String appId, String accessToken, String bluetoothAddress, ICallback callback) {
        bleDeviceServiceImpl.queryLockRecords(appId, accessToken, bluetoothAddress, callback);
    }

    @Override
    public void queryImeiOrImsi(String appId, String accessToken, String bluetoothAddress, int systemTime, ICallback callback) {
        // systemTime fills the interface slot named getImeiOrNsi.
        bleDeviceServiceImpl.queryImeiOrImsi(appId, accessToken, bluetoothAddress, systemTime, callback);
    }

    @Override
    public void queryLockParams(String appId, String accessToken, String bluetoothAddress, ICallback callback) {
        bleDeviceServiceImpl.queryLockParams(appId, accessToken, bluetoothAddress, callback);
    }

    @Override
    public void setLockParam(String appId, String accessToken, String bluetoothAddress, int operation, int data, ICallback callback) {
        // operation and data fill the interface slots named type and param.
        bleDeviceServiceImpl.setLockParam(appId, accessToken, bluetoothAddress, operation, data, callback);
    }

    @Override
    public void enableUser(String appId, String accessToken, String bluetoothAddress, int recordId, boolean enable, ICallback callback) {
        // recordId and the enable flag pass through unchanged; batchEnableUsers below is the list
        // form.
        bleDeviceServiceImpl.enableUser(appId, accessToken, bluetoothAddress, recordId, enable, callback);
    }

    @Override
    public void setApartmentAndRoomId(String appId, String accessToken, String bluetoothAddress, String hotel_id, String room_number, ICallback callback) {
        // The snake-case hotel_id and room_number map to hotelId and roomNumber by position.
        bleDeviceServiceImpl.setApartmentAndRoomId(appId, accessToken, bluetoothAddress, hotel_id, room_number, callback);
    }

    @Override
    public void modifyBleKey(String appId, String accessToken, String bluetoothAddress, String path, ICallback callback) {
        // path fills the interface slot named bleKey.
        bleDeviceServiceImpl.modifyBleKey(appId, accessToken, bluetoothAddress, path, callback);
    }

    @Override
    public void setDynamicKey(String appId, String accessToken, String bluetoothAddress, String prefix, ICallback callback) {
        // prefix fills the interface slot named dynamicKey.
        bleDeviceServiceImpl.setDynamicKey(appId, accessToken, bluetoothAddress, prefix, callback);
    }

    @Override
    public void disconnectDevice() {
        // Takes no address or callback, so its whole effect is up to the delegate.
        bleDeviceServiceImpl.disconnectDevice();
    }

    @Override
    public void exitConfig(String appId, String accessToken, String bluetoothAddress, ICallback callback) {
        bleDeviceServiceImpl.exitConfig(appId, accessToken, bluetoothAddress, callback);
    }

    @Override
    public void lockFunDetect(String appId, String accessToken, String bluetoothAddress, boolean wifiOpen, IInitLockCallback callback) {
        // wifiOpen fills the interface slot named head; the callback type is IInitLockCallback.
        bleDeviceServiceImpl.lockFunDetect(appId, accessToken, bluetoothAddress, wifiOpen, callback);
    }

    @Override
    public void lockFactoryTest(String appId, String accessToken, String bluetoothAddress, ICallback callback) {
        bleDeviceServiceImpl.lockFactoryTest(appId, accessToken, bluetoothAddress, callback);
    }

    @Override
    public void upgradeLockFingerprint(String appId, String accessToken, String bluetoothAddress, ILockUpgradeCallback callback) {
        // Unlike upgradeLockFirmware, no file path or version is supplied.
        bleDeviceServiceImpl.upgradeLockFingerprint(appId, accessToken, bluetoothAddress, callback);
    }

    @Override
    public void batchDeleteUsers(String appId, String accessToken, String bluetoothAddress, List<BatchUserModel> userModels, IBatchOperateCallback callback) {
        // The list reference itself is handed on; this class neither copies it nor checks it for
        // null or emptiness.
        bleDeviceServiceImpl.batchDeleteUsers(appId, accessToken, bluetoothAddress, userModels, callback);
    }

    @Override
    public void batchModifyUsersTime(String appId, String accessToken, String bluetoothAddress, long beginTime, long endTime, List<BatchUserModel> userModels, IBatchOperateCallback callback) {
        // A single beginTime and endTime pair goes along with the whole list, filling the
        // interface's beginning and ending positions.
        bleDeviceServiceImpl.batchModifyUsersTime(appId, accessToken, bluetoothAddress, beginTime, endTime, userModels, callback);
    }

    @Override
    public void batchEnableUsers(String appId, String accessToken, String bluetoothAddress, boolean enable, List<BatchUserModel> userModels, IBatchOperateCallback callback) {
        // A single enable flag goes along with the whole list.
        bleDeviceServiceImpl.batchEnableUsers(appId, accessToken, bluetoothAddress, enable, userModels, callback);
    }

    @Override
    public void syncLockTask(String appId, String accessToken, String bluetoothAddress, String taskId, ICallback callback) {
        bleDeviceServiceImpl.syncLockTask(appId, accessToken, bluetoothAddress, taskId, callback);
    }

    @Override
    public void startBluetoothScan(IScanLockCallback scannerCallback, int bleType) {
        // The callback comes first and bleType second, the reverse of the callback-last order used
        // everywhere else.
        bleDeviceServiceImpl.startBluetoothScan(scannerCallback, bleType);
    }


}
