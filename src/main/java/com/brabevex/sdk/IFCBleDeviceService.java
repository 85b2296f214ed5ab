package com.brabevex.sdk;

import android.content.Context;

import com.brabevex.sdk.ble.BleEventListener;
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
 * Contract implemented by both FCBleDeviceSdk and BleDeviceServiceImpl. Adding a method here means
 * adding a forwarding method in the facade as well.
 */
public interface IFCBleDeviceService {
    /**
     * Supplies the Context that later lock operations depend on. Call it before them.
     */
    void init(Context context);

    /**
     * 绑定设备
     *
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param name              设备名称
     * @param productId         设备类型
     * @param iAddLockCallback  回调
     */
    void bindDevice(String appId, String accessToken, String bluetoothAddress, String name, String productId, IAddLockCallback iAddLockCallback);

    /**
     * 绑定设备
     *
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param name              设备名称
     * @param productId         产品ID
     * @param deviceName        设备名称
     * @param productKey        产品KEY
     * @param deviceSecret      设备密钥
     * @param bleType           绑定蓝牙类型
     * @param iAddLockCallback  回调
     */
    void bindDevice(String appId, String accessToken, String bluetoothAddress, String name, String productId, String deviceName, String productKey, String deviceSecret, int bleType, IAddLockCallback iAddLockCallback);

    /**
     * 绑定NB设备
     * @param appId
     * @param accessToken
     * @param bluetoothAddress 蓝牙地址
     * @param name
     * @param productId
     * @param iAddLockCallback
     */
    void bindNBDevice(String appId, String accessToken, String bluetoothAddress, String name, String productId, IAddLockCallback iAddLockCallback);

    /**
     * 绑定设备
     *
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param name              设备名称
     * @param productId         设备类型
     * @param deviceName        设备名称
     * @param productKey        设备KEY
     * @param deviceSecret      设备密钥
     * @param bleType           绑定蓝牙类型
     * @param deviceType        绑定设备类型
     * @param iAddLockCallback  回调
     */
    void bindNBDevice(String appId, String accessToken, String bluetoothAddress, String name, String productId, String deviceName, String productKey, String deviceSecret, int bleType, int deviceType, IAddLockCallback iAddLockCallback);

    /**
     * 绑定设备(有卡)
     *
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param name              设备名称
     * @param productId         设备类型
     * @param deviceName        设备名称
     * @param productKey        设备KEY
     * @param deviceSecret      设备密钥
     * @param bleType           绑定蓝牙类型
     * @param deviceType        绑定设备类型
     * @param encodeType        加密方式
     * @param CardType          卡类型
     * @param cardData          卡数据
     * @param iAddLockCallback  回调
     */
    void bindLockWithCard(String appId, String accessToken, String bluetoothAddress, String name, String productId, String deviceName, String productKey, String deviceSecret, int bleType, int deviceType, int encodeType, int CardType, String cardData, IAddLockCallback iAddLockCallback);

    /**
     * 绑定设备(无卡)
     *
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param name              设备名称
     * @param productId         设备类型
     * @param deviceName        设备名称
     * @param productKey        设备KEY
     * @param deviceSecret      设备密钥
     * @param bleType           绑定蓝牙类型
     * @param deviceType        绑定设备类型
     * @param volume            音量
     * @param iAddLockCallback  回调
     */
    void bindLockNoCard(String appId, String accessToken, String bluetoothAddress, String name, String productId, String deviceName, String productKey, String deviceSecret, String hotelId, int bleType, int deviceType, int timezoneRawOffset, int lockType, int type, int volume, String operateTimeOpenString, String operateTimeEndString, String extra, IAddLockCallback iAddLockCallback);

    /**
     * PMS binding. The lock is addressed by address and path, and the remaining fields are passed
     * to the implementation as given.
     */
    void bindPmsLock(String appId, String accessToken, String address, String path, int timeZoneRawOffset, int workType, String autoLockTime, int ota, int pmsBindType, String passWord, String deviceName, String productKey, String productSecret, String wifiAutoConfig, IAddLockCallback callback);

    /**
     * Test variant of bindPmsLock. It replaces wifiAutoConfig with the tester fields and reports
     * through IAddLockTestCallback.
     */
    void bindPmsLockTest(String appId, String accessToken, String address, String path, int timeZoneRawOffset, int workType, String autoLockTime, int ota, int pmsBindType, String passWord, String deviceName, String productKey, String productSecret, int testerTag, int testerSpace, String testerJumpConnect, IAddLockTestCallback callback);

    /**
     * 配网，设置wifi
     * @param appId                 客户ID
     * @param accessToken           用户登录token
     * @param bluetoothAddress      蓝牙地址
     * @param wifiName              wifi名称
     * @param wifiPassword          wifi密码
     * @param mac                   wifi的mac地址
     * @param status                wifi连接状态
     * @param iCallback             回调
     */
    void configNetwork(String appId, String accessToken, String bluetoothAddress, String wifiName, String wifiPassword, String mac, int status, ICallback iCallback);

    /**
     * 复位设备
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param iCallback         回调
     */
    void resetDevice(String appId, String accessToken, String bluetoothAddress, ICallback iCallback);

    /**
     * 设置音量
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param volume            音量
     * @param iCallback         回调
     */
    void setDeviceVolume(String appId, String accessToken, String bluetoothAddress, int volume, ICallback iCallback);

    /**
     * 查询用户(允许查询密码,卡,识别码)
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param iCallback         回调
     */
    void queryLockUsers(String appId, String accessToken, String bluetoothAddress, ICallback iCallback);

    /**
     * 添加密码
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param password          密码
     * @param isReal            仿真密码
     * @param beginning         开始时间
     * @param ending            结束时间
     * @param iCallback         回调
     */
    void addPasswordUser(String appId, String accessToken, String bluetoothAddress, String password, int isReal, long beginning, long ending, IAddLockPasswordCallback iCallback);

    /**
     * 添加卡
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param cardType          卡类型
     * @param beginning         开始时间
     * @param ending            结束时间
     * @param iCallback         回调
     */
    void addCardUser(String appId, String accessToken, String bluetoothAddress, int cardType, long beginning, long ending, IAddLockCardCallback iCallback);

    /**
     * 添加识别码
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param isReal            仿真密码
     * @param beginning         开始时间
     * @param ending            结束时间
     * @param iCallback         回调
     */
    void addFingerprintUser(String appId, String accessToken, String bluetoothAddress, int isReal, long beginning, long ending, IAddLockFingerprintCallback iCallback);

    /**
     * 删除用户
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param userId            用户唯一ID
     * @param iCallback         回调
     */
    void deleteUserById(String appId, String accessToken, String bluetoothAddress, int userId, ICallback iCallback);

    /**
     * 删除用户
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param userType          用户类型
     * @param iCallback         回调
     */
    void deleteUsersByType(String appId, String accessToken, String bluetoothAddress, int userType, ICallback iCallback);

    /**
     * 取消正在进行增加用户操作
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param addUserType       用户类型
     * @param iCallback         回调
     */
    void cancelOperateByType(String appId, String accessToken, String bluetoothAddress, int addUserType, ICallback iCallback);

    /**
     * 升级门锁程序
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param filePath          升级程序路径
     * @param path              升级程序蓝牙key
     * @param iCallback         回调
     */
    void upgradeLockFirmware(String appId, String accessToken, String bluetoothAddress, String filePath, String path, ILockUpgradeCallback iCallback);

    /**
     * 添加身份证识别码
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param beginning         开始时间
     * @param ending            结束时间
     * @param iCallback         回调
     */
    void addIDCardUser(String appId, String accessToken, String bluetoothAddress, long beginning, long ending, IAddLockCardCallback iCallback);

    /**
     * 远程开门
     * @param appId             客户ID
     * @param accessToken       用户登录token
     * @param bluetoothAddress  蓝牙地址
     * @param iCallback         回调
     */
    void openLock(String appId, String accessToken, String bluetoothAddress, ICallback iCallback);

    /**
     * Implementations are called with the id first and then an address String, which the facade
     * passes into this bluetoothKey slot.
     */
    void openLockWithBleId(String appId, String accessToken, int bleDeviceId, String bluetoothKey, ICallback callback);

    /**
     * The facade passes a bluetooth address into this single String slot.
     */
    void openLockWithBleKey(String appId, String accessToken, String bluetoothKey, ICallback callback);

    /**
     * Reports through a BleEventListener instead of an ICallback, and is the only operation
     * besides init that takes a Context.
     */
    void connectToBluetoothLock(Context mContext, String address, String bluetooth_key, BleEventListener bleEventListener);

    /**
     * Takes only an address and a callback, with no appId or token.
     */
    void connectLock(String deviceId, ICallback bondCallback);

    /**
     * Synchronous query, with no callback.
     */
    boolean isLockConnected();

    /**
     * The int identifies the user. The final int is passed as given.
     */
    void modifyPassword(String appId, String accessToken, String bluetoothAddress, int userId, String password, long beginning, long ending, int type, ICallback callback);

    /**
     * Like adding a password with a time window, plus the extra int microSecond.
     */
    void addTemporaryPassword(String appId, String accessToken, String bluetoothAddress, String password, long beginning, long ending, int microSecond,ICallback addTemporaryPasswordCallback);

    /**
     * 查询锁记录
     * @param appId
     * @param accessToken
     * @param bluetoothAddress
     * @param queryLockRecordsCallback
     */
    void queryLockRecords(String appId, String accessToken, String bluetoothAddress, ICallback queryLockRecordsCallback);

    //获取IMEI或ISMI号
    void queryImeiOrImsi(String appId, String accessToken, String bluetoothAddress, int getImeiOrNsi, ICallback queryImeiOrImsiCallback);

    //获取锁参数
    void queryLockParams(String appId, String accessToken, String lockAddress, ICallback callback);
    //设置锁参数
    void setLockParam(String appId, String accessToken, String lockAddress, int type, int param, ICallback callback);

    //禁用/启用用户
    void enableUser(String appId, String accessToken, String bluetoothAddress, int recordId, boolean enable, ICallback recordCallback);
    //设置门锁房间号
    void setApartmentAndRoomId(String appId, String accessToken, String bluetoothAddress, String hotelId, String roomNumber, ICallback addTemporaryPasswordCallback);
    //修改蓝牙key
    void modifyBleKey(String appId, String accessToken, String bluetoothAddress, String bleKey, ICallback recordCallback);
    //设置动态密码
    void setDynamicKey(String appId, String accessToken, String bluetoothAddress, String dynamicKey, ICallback addTemporaryPasswordCallback);


    /**
     * Takes no address, so it acts on the current connection.
     */
    void disconnectDevice();

    //退出配网
    void exitConfig(String appId, String accessToken, String bluetoothAddress, ICallback callback);

    //锁功能检测
    void lockFunDetect(String appId, String accessToken, String bluetoothAddress, boolean head, IInitLockCallback callback);
    //锁批量测试
    void lockFactoryTest(String appId, String accessToken, String bluetoothAddress, ICallback callback);
    //指纹升级
    void upgradeLockFingerprint(String appId, String accessToken, String bluetoothAddress, ILockUpgradeCallback callback);
    //批量删除用户
    void batchDeleteUsers(String appId,String accessToken,String bluetoothAddress, List<BatchUserModel> userModels,IBatchOperateCallback iBatchOperateCallback);
    //批量修改时间
    void batchModifyUsersTime(String appId,String accessToken,String bluetoothAddress, long beginning, long ending,List<BatchUserModel> userModels,IBatchOperateCallback iBatchOperateCallback);
    //批量禁用重启用
    void batchEnableUsers(String appId,String accessToken,String bluetoothAddress, boolean enabled ,List<BatchUserModel> userModels,IBatchOperateCallback iBatchOperateCallback);

    /**
     * Syncs one task, identified by taskId, with the lock at the given address.
     */
    void syncLockTask(String appId, String accessToken, String bluetoothAddress, String taskId, ICallback ICallback);

    //搜索蓝牙锁
    void startBluetoothScan(IScanLockCallback scannerCallback, int bleType);


}
