/*
 * Connects a web page shown in AgentWeb to Bluetooth LE operations and a door-lock SDK. Each
 * public method starts an asynchronous client or SDK call, and that call's callbacks answer by
 * calling a JavaScript function on the page. The scan, connect, push, notify and disconnect
 * results are wrapped in BtLeResponseBean and all go to one JS function, onBtLeCallBack, tagged
 * with the operation name. The lock operations instead build JSON by hand and call their own JS
 * functions. Pushing data cuts a Base64 payload into 20-byte packets kept in the instance fields
 * sendList and sendTime, which every push shares.
 */
package cn.garvidor.school.ui.real.view.web;

import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.view.web.baen.BtLeResponseBean;
import cn.garvidor.school.ui.real.view.web.baen.JsResultBean;
import cn.garvidor.school.ui.real.view.web.btle.ClientManager;
import cn.garvidor.school.ui.real.view.web.btle.IsBtleOpenBean;
import cn.garvidor.school.ui.real.view.web.btle.PushBtLeDataBean;
import cn.garvidor.school.ui.real.view.web.btle.ResultBtLeDataBean;
import cn.garvidor.school.ui.real.view.web.btle.SearchBtLeBean;
import cn.garvidor.school.ui.real.view.web.btle.SearchResultV2Bean;
import cn.garvidor.school.ui.real.view.web.fcble.FCBleBindDeviceV2Bean;
import cn.garvidor.school.ui.real.view.web.fcble.FCBleLockUserV2Bean;
import cn.garvidor.school.utils.L;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.inuker.bluetooth.library.Code;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.just.agentweb.AgentWeb;
import com.brabevex.sdk.FCBleDeviceSdk;
import com.brabevex.sdk.bean.LockUser;
import com.brabevex.sdk.callback.IAddLockCallback;
import com.brabevex.sdk.callback.ICallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class JsBtLeManager {
    /**
     * Used only as the context for the Bluetooth permission check and the permission request.
     */
    private android.app.Activity mActivity;
    /**
     * Every reply reaches the page through this instance's JS access entry, inside callJS.
     */
    private AgentWeb mAgentWeb;
    private DataManager mDataManager;
    public JsBtLeManager(android.app.Activity activity, AgentWeb agentWeb) {
        this.mActivity = activity;
        this.mAgentWeb = agentWeb;
        mDataManager = DataManager.getInstance();
    }
    /**
     * Sends code -1 and a fixed parse-error message to the named JS function. The overload below
     * sends the caller's message instead.
     */
    public void callDataError(String function) {
        callJS(function, new JsResultBean(-1, "数据解析错误！").toString());
    }
    public void callDataError(String function,String error) {
        callJS(function, new JsResultBean(-1, error).toString());
    }
    /**
     * Logs the function name and each argument, then calls the JS function with the arguments. The
     * value the page returns is ignored by the empty callback. The null check matters only when a
     * caller passes a null array explicitly.
     */
    private void callJS(String function, String... parameter) {
        L.e("JavaInterface -function->>" + function);
        if (parameter != null) {
            for (String s : parameter) {
                L.e("JavaInterface -parameter->>" + s);
            }
        }
        mAgentWeb.getJsAccessEntrace().quickCallJs(function, ignored -> {}, parameter);
    }
    /**
     * Packs the operation name, a string error code, a message and an optional payload into one
     * response object. Its string form is the single argument to onBtLeCallBack, so the page tells
     * replies apart by the name inside it.
     */
    private void callBtLeJs(String function,String e,String errMsg,Parcelable parcelable) {
        BtLeResponseBean responseBean = new BtLeResponseBean(function,e, errMsg,parcelable);
        callJS("onBtLeCallBack", responseBean.toString());
    }
    /**
     * Success form of the reply: code "0", empty message.
     */
    private void callBtLeJs(String function, Parcelable parcelable) {
        BtLeResponseBean responseBean = new BtLeResponseBean(function,"0", "", parcelable);
        callJS("onBtLeCallBack", responseBean.toString());
    }
    /**
     * Checks BLE support before checking whether Bluetooth is on, and sends the result as a string
     * code. Unsupported gives "2", supported but off gives "1", supported and on gives "0".
     */
    public void isBtLeOpen() {
        // 判断蓝牙是否支持及可用
        IsBtleOpenBean isOpenBean = new IsBtleOpenBean(String.valueOf(ClientManager.getClient().isBleSupported() ? ClientManager.getClient().isBluetoothOpened() ? 0 : 1 : 2));
        L.e("isBtLeOpen \n" + isOpenBean.toString());
        callBtLeJs("isBtLeOpen",isOpenBean);
    }
    /**
     * 授权
     */
    public void requestPermission() {
        // An already granted Bluetooth permission group answers success at once, without showing a
        // request.
        if (XXPermissions.isGranted(mActivity, Permission.Group.BLUETOOTH)) {
            callBtLeJs("requestBlePermissions","0", "授权成功", null);
        } else {
            XXPermissions.with(mActivity)
                    .permission(Permission.Group.BLUETOOTH)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            // all is false when only part of the group was granted. That counts as
                            // failure (-1), because the message asks for every permission.
                            if (all) {
                                callBtLeJs("requestBlePermissions","0", "授权成功", null);
                            } else {
                                callBtLeJs("requestBlePermissions","-1", "请授予全部权限再使用该功能", null);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // never marks a permanent denial, which gets the message asking the
                            // user to grant the permission by hand. Any other denial gets the
                            // generic failure message.
                            if (never) {
                                callBtLeJs("requestBlePermissions","-1", "被永久拒绝授权，请手动授予权限", null);
                            } else {
                                callBtLeJs("requestBlePermissions","-1", "获取权限失败", null);
                            }
                        }
                    });
        }
    }
    /**
     * 打开
     */
    public void openBtLe() {
        // The listener is registered before Bluetooth is switched on, so the page hears the change
        // as an isBtLeOpen reply: "0" for open, "1" for closed. Unlike isBtLeOpen, this path never
        // sends "2".
        ClientManager.getClient().registerBluetoothStateListener(new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                IsBtleOpenBean isOpenBean = new IsBtleOpenBean(String.valueOf(openOrClosed ? 0 : 1));
                L.e("openBtLe \n" + isOpenBean.toString());
                callBtLeJs("isBtLeOpen",isOpenBean);
            }
        });
        // This method sends nothing to the page itself. The outcome arrives only through the
        // listener above.
        ClientManager.getClient().openBluetooth();
    }

    /**
     * 扫描
     * @param searchBtLeBean
     */
    public void searchBtLe(SearchBtLeBean searchBtLeBean) {
        //保存所有的查找的到蓝牙设备
        List<SearchBtLeBean> searchList = new LinkedList<>();
        // Scans for BLE devices for 5000 ms in one round. Results are gathered in searchList and
        // reported together once the scan ends.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 1).build();
        ClientManager.getClient().search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                // Results that carry no device object are dropped.
                if (device.device != null) {
                    //判断是否要筛选
                    if (TextUtils.isEmpty(searchBtLeBean.getName())) {
                        // An empty or null filter name keeps every device. A device can be
                        // reported more than once during a scan, so the list is checked before
                        // each add.
                        SearchBtLeBean searchBtLeBeanNew = new SearchBtLeBean(device.device);
                        boolean isAdd = false;
                        // Duplicates are found by equals on the device objects, in a linear pass
                        // over the list collected so far.
                        for (SearchBtLeBean bean : searchList) {
                            if (bean.getDevice().equals(device.device)) {
                                isAdd = true;
                                break;
                            }
                        }
                        if (!isAdd){
                            searchBtLeBeanNew.setName(device.getName());
                            searchBtLeBeanNew.setAddress(device.getAddress());
                            searchList.add(searchBtLeBeanNew);
                        }
                    }else{
                        // With a filter, only devices whose name equals it exactly, case included,
                        // are kept. They are then deduplicated the same way.
                        if (searchBtLeBean.getName().equals(device.getName())){
                            SearchBtLeBean searchBtLeBeanNew = new SearchBtLeBean(device.device);
                            boolean isAdd = false;
                            for (SearchBtLeBean bean : searchList) {
                                if (bean.getDevice().equals(device.device)) {
                                    isAdd = true;
                                    break;
                                }
                            }
                            if (!isAdd){
                                searchBtLeBeanNew.setName(device.getName());
                                searchBtLeBeanNew.setAddress(device.getAddress());
                                searchList.add(searchBtLeBeanNew);
                            }
                        }
                    }
                }
            }

            @Override
            public void onSearchStopped() {
                // The whole list is sent as one reply. When nothing matched, the list is empty.
                callBtLeJs("searchBtLe",new SearchResultV2Bean(searchList));
            }

            @Override
            public void onSearchCanceled() {
                // A cancelled scan reports the list gathered so far, in the same way as a normal
                // stop.
                callBtLeJs("searchBtLe",new SearchResultV2Bean(searchList));
            }
        });
    }
    /**
     * 连接
     */
    public void connectBtLe(SearchBtLeBean searchBtLeBean) {
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(3)//连接如果失败重试3次
                .setConnectTimeout(5000)//连接超时5s
                .setServiceDiscoverRetry(3)//发现服务如果失败重试3次
                .setServiceDiscoverTimeout(5000)//发现服务超时5s
                .build();
        // Connects by address alone; the data argument of the callback is not used. Success sends
        // code "0". Any other code is sent as its number along with the library's text for it.
        ClientManager.getClient().connect(searchBtLeBean.getAddress(), options, (code, data) -> {
            if (code == Code.REQUEST_SUCCESS) {
                callBtLeJs("connectBtLe", "0", "", null);
            } else {
                callBtLeJs("connectBtLe", code + "", Code.toString(code), null);
            }
        });
    }
    /**
     * Packets of the current push, each at most 20 bytes. processStep1 rebuilds the list, and
     * pushData clears it after the last packet is written.
     */
    List<byte[]> sendList; //发送数据集合, 大于20字节需要拆分发送给设备
    /**
     * Index of the next packet to write. It goes up after each successful write and is set back to
     * 0 when the list is finished or a write fails.
     */
    int sendTime = 0;//上次发送到第几个包
    /**
     * Stops any running scan first. A missing service UUID selects the default UUID set. A given
     * service UUID also uses the caller's write and notify UUIDs. Null data in either case gets
     * the missing-data reply.
     */
    public void pushBtLeData(PushBtLeDataBean pushBtLeDataBean) {
        //停止扫描
        ClientManager.getClient().stopSearch();
        //判断是使用默认的uuid还是使用传入的uuid
        if (TextUtils.isEmpty(pushBtLeDataBean.getServiceUUID())&& pushBtLeDataBean.getData()!=null){
            processStep1(pushBtLeDataBean.getAddress(), pushBtLeDataBean.getData());
        }else if (!TextUtils.isEmpty(pushBtLeDataBean.getServiceUUID())&& pushBtLeDataBean.getData()!=null){
            processStep1(pushBtLeDataBean.getAddress(), pushBtLeDataBean.getServiceUUID(),pushBtLeDataBean.getWriteCharacterUUID(),pushBtLeDataBean.getNotifyCharacterUUID(), pushBtLeDataBean.getData());
        }else {
            // Reached only when the data is null, whatever the UUIDs are.
            callBtLeJs("pushBtLeData","-1", "缺少必要数据", null);
        }

    }
    /**
     * 推送数据  (使用默认的uuid)
     */
    public void processStep1(String address, String base64Data) {
        // Supplies the fixed service, write and notify UUID strings used when the caller gives
        // none.
        processStep1(address,"6E400001-B5A3-F393-E0A9-E50E24DCCA9E","6E400002-B5A3-F393-E0A9-E50E24DCCA9E","6E400003-B5A3-F393-E0A9-E50E24DCCA9E", base64Data);
    }
    /**
     * 推送数据
     */
    public void processStep1(String address,String serviceUUID,String writeCharacterUUID,String notifyCharacterUUID, String base64Data) {
        // The packets are cut from the decoded bytes. Data that is empty or not Base64 gets the
        // missing-data reply, as no data does.
        byte[] arrays;
        try {
            arrays = Base64.decode(base64Data, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            arrays = new byte[0];
        }
        if (arrays.length == 0) {
            callBtLeJs("pushBtLeData","-1", "缺少必要数据", null);
            return;
        }
        // The same list object is reused across pushes, so clearing it drops any packets left from
        // an earlier push before the new ones are added.
        if (sendList == null){
            sendList = new ArrayList<>();
        }else {
            sendList.clear();
        }
        // Maximum bytes per packet.
        int capacity = 20;//20字节
        // Full packets come first. For example, 45 bytes gives 45 / 20 = 2 full packets, holding
        // bytes 0 to 19 and 20 to 39.
        for (int i = 0; i < arrays.length / capacity; i++) {
            sendList.add(i, new byte[capacity]);
            System.arraycopy(arrays, i * capacity, sendList.get(i), 0, capacity);
        }
        // Then the remainder: 45 % 20 = 5, so a third packet at index 2 holds bytes 40 to 44. A
        // length that is an exact multiple of 20, such as 40, adds no short packet.
        if (arrays.length % capacity > 0) {
            sendList.add((arrays.length / capacity), new byte[arrays.length % capacity]);
            System.arraycopy(arrays, (arrays.length / capacity) * capacity, sendList.get(arrays.length / capacity), 0, arrays.length % capacity);
        }
        //notify只需要调用一次
        processStep2(address,serviceUUID,notifyCharacterUUID);
        //先发送第一个包
        pushData(address,serviceUUID,writeCharacterUUID,notifyCharacterUUID,sendList.get(0));
    }

    /**
     * 开启必要的服务
     */
    public void processStep2(final String address,String serviceUUID,String notifyCharacterUUID) {
        // Subscribes to the notify characteristic, and each notification's bytes go to the page as
        // receiveBtLeNotify with code "0". The UUID strings must be in UUID form, because
        // UUID.fromString throws IllegalArgumentException otherwise.
        ClientManager.getClient().notify(address, UUID.fromString(serviceUUID), UUID.fromString(notifyCharacterUUID), new BleNotifyResponse() {
            @Override
            public void onNotify(UUID service, UUID character, byte[] value) {
                ResultBtLeDataBean resultBtLeDataBean = new ResultBtLeDataBean();
                resultBtLeDataBean.setResultBtLeData(value);
                callBtLeJs("receiveBtLeNotify", "0", "", resultBtLeDataBean);
            }

            @Override
            public void onResponse(int code) {
                L.e("onResponse2 - code --> " + code);
                // Only a failed subscription is reported. On failure, clearRequest is also called
                // for this address with 0.
                if (code != Code.REQUEST_SUCCESS) {
                    callBtLeJs("receiveBtLeNotify", code + "", Code.toString(code), null);
                    ClientManager.getClient().clearRequest(address, 0);
                }
            }
        });
    }
    //推送数据
    private void pushData(String address,String serviceUUID,String writeCharacterUUID,String notifyCharacterUUID,byte[] bytes) {
        // Writes a single packet. Its callback starts the next write, so packets go out strictly
        // in list order, each only after the one before it succeeded.
        ClientManager.getClient().write(address, UUID.fromString(serviceUUID),UUID.fromString(writeCharacterUUID), bytes,new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == Code.REQUEST_SUCCESS) {
                    // Worked through for 3 packets: success on index 0 makes sendTime 1 and writes
                    // index 1, then index 2 is written; success on index 2 makes sendTime 3, which
                    // equals the size and ends the chain.
                    sendTime++;
                    if (sendTime<sendList.size()){
                        pushData(address,serviceUUID,writeCharacterUUID,notifyCharacterUUID,sendList.get(sendTime));
                    }else {
                        // Finishing the last packet sends nothing to the page. Only a failure
                        // produces a pushBtLeData reply.
                        sendTime = 0;
                        sendList.clear();
                    }
                }else {
                    // A failed write stops the chain at that packet. The library's code and its
                    // text are reported, and sendList keeps its packets until the next push clears
                    // it.
                    sendTime = 0;
                    callBtLeJs("pushBtLeData", code + "", Code.toString(code), null);
                }
            }
        });
    }
    /**
     * 断开
     */
    public void disconnectBtLe(SearchBtLeBean searchBtLeBean) {
        // No client callback is awaited. The page is told of the disconnect right after the
        // request, and then the cached data for that address is refreshed.
        ClientManager.getClient().disconnect(searchBtLeBean.getAddress());
        callBtLeJs("disconnectBtLe",null);
        ClientManager.getClient().refreshCache(searchBtLeBean.getAddress());
    }
    /**
     *   绑定设备
     * */

    public void bindDevice(FCBleBindDeviceV2Bean fcBleBindDeviceV2Bean) {
        // Hands the bean's password, lock id, keys, Wi-Fi settings and server url and port to the
        // SDK's bind call. Every callback below sends {"e":0,"data":{name:{...}},"message":name}
        // to bindDeviceCallback. Because e is 0 even on failure, the page tells the outcome apart
        // by message or by the data key.
        FCBleDeviceSdk.getSingleInstance().bindDevice(fcBleBindDeviceV2Bean.getPassword(), fcBleBindDeviceV2Bean.getLockId(), fcBleBindDeviceV2Bean.getAesKey(), fcBleBindDeviceV2Bean.getBleKey(), fcBleBindDeviceV2Bean.getDynamicKey(), fcBleBindDeviceV2Bean.getSsid(), fcBleBindDeviceV2Bean.getWifiPassword(), fcBleBindDeviceV2Bean.getUrl(), fcBleBindDeviceV2Bean.getPort(), new IAddLockCallback() {
            @Override
            public void onProcess(int current, int total) {
                // The JSON is built by hand. The lock's name and mac and the SDK's messages are
                // quoted with JSONObject.quote; the other values are appended as they are.
                StringBuffer sb = new StringBuffer();
                // current and total go in as bare numbers. For example, 3 of 10 gives
                // {"e":0,"data":{"onProcess":{"startProgress":3,"endProgress":10}},"message":"onProcess"}.
                sb.append("{\"e\":"+0);
                sb.append(",\"data\":{");
                sb.append("\"onProcess\":{\"startProgress\":"+current);
                sb.append(",\"endProgress\":"+total);
                sb.append("}");
                sb.append("}");
                sb.append(",\"message\":\"onProcess\"}");
                callJS("bindDeviceCallback",sb.toString());
            }
            @Override
            public void onSuccess(String lockId, String wifiMac, String sn, List<LockUser> lockUsers, String bleKey, String dynamicKey, String lockversion, String version,String sdkversion) {
                StringBuffer sb = new StringBuffer();
                sb.append("{\"e\":"+0);
                sb.append(",\"data\":{");
                // The SDK's lockId is sent under the key mac, and sn under the key imei.
                sb.append("\"onSuccess\":{\"mac\":\"");
                sb.append(lockId);
                sb.append("\",\"wifiMac\":\"");
                sb.append(wifiMac);
                sb.append("\",\"imei\":\"");
                sb.append(sn);
                sb.append("\",\"bleKey\":\"");
                sb.append(bleKey);
                sb.append("\",\"dynamicKey\":\"");
                sb.append(dynamicKey);
                sb.append("\",\"firmwareVersion\":\"");
                sb.append(lockversion);
                sb.append("\",\"protocolVersion\":\"");
                sb.append(version);
                sb.append("\",\"dynamicVersion\":\"");
                sb.append(sdkversion);
                sb.append("\",\"lockUsers\":[");
                // A null user list gives an empty lockUsers array.
                if (lockUsers != null) {
                    for (int i = 0; i < lockUsers.size(); i++) {
                        FCBleLockUserV2Bean fcBleLockUserV2Bean = new FCBleLockUserV2Bean();
                        LockUser lockUser = lockUsers.get(i);
                        fcBleLockUserV2Bean.setId(lockUser.getId());
                        fcBleLockUserV2Bean.setUserName(lockUser.getUsername());
                        fcBleLockUserV2Bean.setUserType(lockUser.getUsertype());
                        fcBleLockUserV2Bean.setUserId(lockUser.getUserId());
                        fcBleLockUserV2Bean.setTemporaryPassword(lockUser.getTemporaryPassword());
                        fcBleLockUserV2Bean.setPassword(lockUser.getPassword());
                        fcBleLockUserV2Bean.setManager(lockUser.getIsmanager());
                        // Each missing date becomes 0. Dates that are present are sent as epoch
                        // milliseconds from getTime.
                        fcBleLockUserV2Bean.setCreateTime(lockUser.getCreatetime()==null?0: lockUser.getCreatetime().getTime());
                        fcBleLockUserV2Bean.setUseTime(lockUser.getUsetime()==null?0: lockUser.getUsetime().getTime());
                        fcBleLockUserV2Bean.setActiveMinute(lockUser.getActiveminute());
                        fcBleLockUserV2Bean.setLockId(lockUser.getLockId());
                        fcBleLockUserV2Bean.setEnable(lockUser.isEnable());
                        fcBleLockUserV2Bean.setStatus(lockUser.getStatus());
                        fcBleLockUserV2Bean.setUseTimes(lockUser.getUsetimes());
                        fcBleLockUserV2Bean.setUserAttribute(lockUser.getUserattribute());
                        fcBleLockUserV2Bean.setUserDateInfo(lockUser.getUserdateinfo());
                        fcBleLockUserV2Bean.setCredentialsId(lockUser.getCredentialsId());
                        fcBleLockUserV2Bean.setStartTime(lockUser.getStarttime()==null?0: lockUser.getStarttime().getTime());
                        fcBleLockUserV2Bean.setEndTime(lockUser.getEndtime()==null?0: lockUser.getEndtime().getTime());
                        // Each user's JSON text is the bean's toString. Entries are separated by
                        // commas, with none after the last.
                        sb.append(fcBleLockUserV2Bean.toString());
                        if (i!=lockUsers.size()-1){
                            sb.append(",");
                        }
                    }
                }
                // Closes the lockUsers array, then the onSuccess object, then the data object.
                sb.append("]");
                sb.append("}");
                sb.append("}");
                sb.append(",\"message\":\"onSuccess\"}");
                callJS("bindDeviceCallback",sb.toString());
            }

            @Override
            public void onFailed(int errcode, String message) {
                StringBuffer sb = new StringBuffer();
                // The SDK's error code goes in as a bare number, and its message as a quoted JSON
                // string. A null message becomes an empty quoted string.
                sb.append("{\"e\":"+0);
                sb.append(",\"data\":{");
                sb.append("\"onFailed\":{\"code\":"+errcode);
                sb.append(",\"msg\":");
                sb.append(JSONObject.quote(message));
                sb.append("}");
                sb.append("}");
                sb.append(",\"message\":\"onFailed\"}");
                callJS("bindDeviceCallback",sb.toString());
            }

            @Override
            public void onLockAlreadyBind(String name,String mac) {
                StringBuffer sb = new StringBuffer();
                sb.append("{\"e\":"+0);
                sb.append(",\"data\":{");
                // The already-bound lock's name and mac are sent under the keys parameter1 and
                // parameter2.
                sb.append("\"onLockAlreadyBind\":{\"parameter1\":");
                sb.append(JSONObject.quote(name));
                sb.append(",\"parameter2\":");
                sb.append(JSONObject.quote(mac));
                sb.append("}");
                sb.append("}");
                sb.append(",\"message\":\"onLockAlreadyBind\"}");
                callJS("bindDeviceCallback",sb.toString());
            }
        });
    }
    /**
     *   初始化设备
     * */
    public void initDevice() {

    }
    /**
     *   开启蓝牙门锁，无密码开锁
     *   mac  lockId akey
     * */
    public void openLock(FCBleBindDeviceV2Bean fcBleBindDeviceV2Bean) {
        // Opens the lock using only the bean's mac, lock id and AES key. Both outcomes go to
        // openLockCallback in the same envelope as the bind replies, again with e set to 0.
        FCBleDeviceSdk.getSingleInstance().openLock(fcBleBindDeviceV2Bean.getMac(), fcBleBindDeviceV2Bean.getLockId(), fcBleBindDeviceV2Bean.getAesKey(), new ICallback() {
            @Override
            public void onSuccess(Object object) {
                StringBuffer sb = new StringBuffer();
                sb.append("{\"e\":"+0);
                sb.append(",\"data\":{");
                sb.append("\"onSuccess\":{\"object\":\"");
                // object is put inside quotes through its string form. For example, a null object
                // becomes "null", and an Integer 1 becomes "1".
                sb.append(object);
                sb.append("\"");
                sb.append("}");
                sb.append("}");
                sb.append(",\"message\":\"onSuccess\"}");
                callJS("openLockCallback",sb.toString());
            }

            @Override
            public void onFailed(int code, String message) {
                // Same failure shape as the bind failure, with a bare numeric code and a quoted
                // message.
                StringBuffer sb = new StringBuffer();
                sb.append("{\"e\":"+0);
                sb.append(",\"data\":{");
                sb.append("\"onFailed\":{\"code\":"+code);
                sb.append(",\"msg\":");
                sb.append(JSONObject.quote(message));
                sb.append("}");
                sb.append("}");
                sb.append(",\"message\":\"onFailed\"}");
                callJS("openLockCallback",sb.toString());
            }
        });
    }
    /**
     *   无密码配置网络
     *   mac  lockId akey  ssid password url port
     * */
    public void configNetwork(FCBleBindDeviceV2Bean fcBleBindDeviceV2Bean) {
        // Sends the bean's mac, lock id and AES key along with the Wi-Fi SSID, Wi-Fi password,
        // server url and port. Replies go to configNetworkCallback.
        FCBleDeviceSdk.getSingleInstance().configNetwork(fcBleBindDeviceV2Bean.getMac(), fcBleBindDeviceV2Bean.getLockId(), fcBleBindDeviceV2Bean.getAesKey(), fcBleBindDeviceV2Bean.getSsid(), fcBleBindDeviceV2Bean.getWifiPassword(),fcBleBindDeviceV2Bean.getUrl(),fcBleBindDeviceV2Bean.getPort(), new ICallback() {
            @Override
            public void onSuccess(Object object) {
                StringBuffer sb = new StringBuffer();
                sb.append("{\"e\":"+0);
                sb.append(",\"data\":{");
                sb.append("\"onSuccess\":{\"object\":\"");
                // As in openLock, the success object is quoted through its string form.
                sb.append(object);
                sb.append("\"");
                sb.append("}");
                sb.append("}");
                sb.append(",\"message\":\"onSuccess\"}");
                callJS("configNetworkCallback",sb.toString());
            }

            @Override
            public void onFailed(int code, String message) {
                // Failure reply in the same shape as the others: e 0, a numeric code and a quoted
                // message.
                StringBuffer sb = new StringBuffer();
                sb.append("{\"e\":"+0);
                sb.append(",\"data\":{");
                sb.append("\"onFailed\":{\"code\":"+code);
                sb.append(",\"msg\":");
                sb.append(JSONObject.quote(message));
                sb.append("}");
                sb.append("}");
                sb.append(",\"message\":\"onFailed\"}");
                callJS("configNetworkCallback",sb.toString());
            }
        });
    }
}
