/*
 * Lets a web page drive native features of the Android host and hear back from it, replying by
 * calling named JavaScript functions in the page. Each reporting method builds a JsResultBean
 * holding a code, a message and an optional payload bean. It then passes that bean's string form
 * to callJS, which runs the named function through AgentWeb. The fragment supplies the activity
 * for permissions, system services and the window, and is the result host for the pickers. The
 * only state that changes between calls is the location client, which is replaced on each location
 * request.
 */
package cn.garvidor.school.ui.real.view.web.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import cn.garvidor.school.action.ToastAction;
import cn.garvidor.school.ui.demo.activity.ImagePreviewActivity;
import cn.garvidor.school.ui.real.bean.DataManager;
import cn.garvidor.school.ui.real.bean.LoginSuccessBean;
import cn.garvidor.school.ui.real.bean.ModuleBean;
import cn.garvidor.school.ui.real.bean.UploadErrorBean;
import cn.garvidor.school.ui.real.manager.application.OpenApplicationManager;
import cn.garvidor.school.ui.real.view.message2.WebFragment;
import cn.garvidor.school.ui.real.view.pay.PayCodeActivity;
import cn.garvidor.school.ui.real.view.scan.ScanTempActivity;
import cn.garvidor.school.ui.real.view.web.baen.AvatarBean;
import cn.garvidor.school.ui.real.view.web.baen.BatteryBean;
import cn.garvidor.school.ui.real.view.web.baen.ConnectionInfoBean;
import cn.garvidor.school.ui.real.view.web.baen.JsResultBean;
import cn.garvidor.school.ui.real.view.web.baen.LocationBean;
import cn.garvidor.school.ui.real.view.web.baen.NormalBleBean;
import cn.garvidor.school.ui.real.view.web.baen.ScreenBrightBean;
import cn.garvidor.school.ui.real.view.web.baen.TokenBean;
import cn.garvidor.school.ui.real.view.web.baen.UploadFileBean;
import cn.garvidor.school.utils.L;
import cn.garvidor.school.utils.NetworkUtils;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.just.agentweb.AgentWeb;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

/**
 * Each public method is one native action. Most end in exactly one callJS to a fixed callback
 * name. The launchers (pay code, scan, third-party app, image preview, pickers) reply to the page
 * through other means, or not at all.
 */
public class JsManager {
    /**
     * Used as the source of the attached activity, as the thing closed by closeWeb, and as the
     * result host for the gallery and file pickers.
     */
    private WebFragment mFragment;
    /**
     * Only callJS touches this, so every reply to the page goes through the same AgentWeb
     * instance.
     */
    private AgentWeb mAgentWeb;
    private DataManager mDataManager;

    //声明AMapLocationClient类对象
    private AMapLocationClient mLocationClient = null;

    /**
     * Takes the singleton DataManager once, so token, avatar and error log calls all share the
     * same user data.
     */
    public JsManager(WebFragment fragment, AgentWeb agentWeb) {
        mFragment = fragment;
        mAgentWeb = agentWeb;
        mDataManager = DataManager.getInstance();

    }

    /**
     * 数据解析错误
     *
     * @param function
     */
    public void callDataError(String function) {
        // Code -1 marks failure in every result built here, and 0 marks success where a code is
        // set.
        JsResultBean tempBean = new JsResultBean(-1, "数据解析错误！");
        callJS(function, tempBean.toString());
    }

    /**
     * 自定义错误提示
     *
     * @param s
     */
    public void callDataError(String function, String s) {
        JsResultBean tempBean = new JsResultBean(-1, s);
        callJS(function, tempBean.toString());

    }

    /**
     * 调用js方法
     */
    public void callJS(String function, String... parameter) {
        // Logs the function name and each argument at error level before the call, so every reply
        // to the page shows in the log.
        L.e("JavaInterface -function->>" + function);
        // The varargs array is null only when a caller passes null explicitly. A call with no
        // arguments gives an empty array and skips the loop.
        if (parameter != null)
            for (String item : parameter) {
                L.e("JavaInterface -parameter->>" + item);
            }

        // Each string becomes a separate argument of the JavaScript function. The callback does
        // nothing, so whatever the function returns is ignored.
        mAgentWeb.getJsAccessEntrace().quickCallJs(function, value -> {
        }, parameter);
    }

    /**
     * 关闭网页
     */
    public void closeWeb() {
        mFragment.finish();
    }

    /**
     * 保存错误日志
     *
     * @param uploadErrorBean
     */
    public void saveErrorLog(UploadErrorBean uploadErrorBean) {
        // Only stores the bean in DataManager; nothing is sent back to the page.
        mDataManager.setErrorLog(uploadErrorBean);
    }

    /**
     * 向网页发送Token
     */
    public void sendToken(int i) {
        LoginSuccessBean loginSuccessBean = mDataManager.getUserInfo().getLoginBean();
        String accessToken = loginSuccessBean.getAccessToken();
        JsResultBean jsResultBean = null;
        // An empty or null access token gives a -1 result, but the two raw-token calls below still
        // run.
        if (TextUtils.isEmpty(accessToken)) {
            jsResultBean = new JsResultBean(-1, "当前用户尚未登录！");
        } else {
            TokenBean tokenBean = new TokenBean();
            tokenBean.setAccessToken(accessToken);
            tokenBean.setRefreshToken(loginSuccessBean.getRefreshToken());
            // The token field carries the same access token, so the page can read it under either
            // name.
            tokenBean.setToken(accessToken);

            jsResultBean = new JsResultBean(0, "成功", tokenBean);
        }

        // Only mode 2 gets the wrapped result bean. Every mode gets the bare token plus "android"
        // under both getTokenOwn and getToken. For example, i = 1 with token "abc" makes two
        // calls, each with ("abc", "android").
        if (i == 2) {
            callJS("callbackGetToken", jsResultBean.toString());
        }
        callJS("getTokenOwn",
                loginSuccessBean.getAccessToken(),
                "android");
        callJS("getToken", loginSuccessBean.getAccessToken(),
                "android");
    }

    /**
     * 用户头像
     */
    public void getUserIcon() {
        // The avatar is sent as the stored Base64 string, not fetched from a URL, despite the
        // variable name.
        String avatarUrl = mDataManager.getUserInfo().getAvatarBase64();
        JsResultBean jsResultBean = null;
        if (TextUtils.isEmpty(avatarUrl)) {
            jsResultBean = new JsResultBean(-1, "无法获取用户头像");
        } else {
            AvatarBean avatarBean = new AvatarBean(avatarUrl);
            jsResultBean = new JsResultBean(0, "成功", avatarBean);
        }

        callJS("getUserIconCallback", jsResultBean.toString());
    }

    /**
     * 显示二维码名片
     * <p>
     * payCode  缴费二维码
     * userCode  用户二维码
     *
     * @param codeType
     */
    public void openUserCode(String codeType) {
        Bundle bundle = new Bundle();
        // Only "userCode" picks the user card. "payCode" and any other string fall through to the
        // pay code.
        switch (codeType) {
            case "userCode":
                bundle.putString("CODE_TYPE", "CODE_TYPE_VALUE_USER");
                break;
            case "payCode":
            default:
                bundle.putString("CODE_TYPE", "CODE_TYPE_VALUE_PAY");
                break;
        }
        OpenApplicationManager.getInstance().openActivity(PayCodeActivity.class, bundle, false);
    }

    /**
     * 开启扫一扫功能
     *
     * @param type
     */
    public void openScan(int type) {
        // Asks for camera permission first; the scan screen opens only from the granted callback.
        XXPermissions.with(mFragment.getAttachActivity())
                .permission(Manifest.permission.CAMERA)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // all is true only when every requested permission was granted. A partial
                        // grant just shows a toast and opens nothing.
                        if (all) {
                            OpenApplicationManager.getInstance().openActivity(ScanTempActivity.class, null, true, 2000);
                        } else {
                            ToastAction.toast("请授予全部权限再使用该功能");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the user chose not to be asked again, so the app sends them
                        // to its system permission settings page instead of re-requesting.
                        if (never) {
                            ToastAction.toast("被永久拒绝授权，请手动授予权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(mFragment.getAttachActivity());
                        } else {
                            ToastAction.toast("获取权限失败");
                        }
                    }
                });
    }

    /**
     * 震动效果
     */
    public void setShock() {
        Vibrator vibrator = (Vibrator) mFragment.getAttachActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates once for 2000 milliseconds. No result is reported to the page.
        vibrator.vibrate(2000);
    }

    /**
     * 检测蓝牙状态
     */
    public void getBluetoothInfo() {
        // Returns null on devices without Bluetooth hardware, which is the first case checked
        // below.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The state goes into NormalBleBean codes: 0 on, 1 off, 2 unsupported. The outer result's
        // code is never set here, so the page reads the state from the payload.
        JsResultBean jsResultBean = new JsResultBean();
        if (bluetoothAdapter == null) {
            // 设备不支持蓝牙
            jsResultBean.setD(new NormalBleBean(2, "该设备不支持蓝牙"));
            callJS("callbackBluetooth", jsResultBean.toString());
            return;
        }
        if (!bluetoothAdapter.isEnabled()) {
            jsResultBean.setD(new NormalBleBean(1, "尚未开启蓝牙"));
        } else {
            jsResultBean.setD(new NormalBleBean(0, "蓝牙已经开启"));
        }


        callJS("callbackBluetooth", jsResultBean.toString());
    }

    /**
     * 检测手机电量
     */
    public void getDeviceLevel() {
        BatteryManager mBatteryManager =
                (BatteryManager) mFragment.getAttachActivity().getApplication().getSystemService(Context.BATTERY_SERVICE);

        JsResultBean jsResultBean = new JsResultBean();
        if (mBatteryManager != null) {
            String deviceLevel = "";//两位小数，1.0表示满电量

            int chargeProperty = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            int currentAverageProperty = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            int currentChargeProperty = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);
            // Capacity is the charge level as a percentage, 0 to 100.
            int batteryProperty = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            // The percentage is written as a two-decimal fraction string. 100 gives "1.0", 57
            // gives "0.57" and 5 gets a leading zero to give "0.05".
            if (batteryProperty == 100) {
                deviceLevel = "1.0";
            } else {
                // 个位数电量需补零，例如 5 -> "0.05"
                deviceLevel = "0." + (batteryProperty >= 0 && batteryProperty < 10 ? "0" : "") + String.valueOf(batteryProperty);
            }

            // API 26 及以上
            if (Build.VERSION.SDK_INT >= 26) {
                int statusProperty = mBatteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            }

            // Only the level string is sent; nothing else read from the battery is included.
            jsResultBean.setD(new BatteryBean(deviceLevel));

        } else {
            // Without a BatteryManager the page gets -1 and a message with no payload.
            jsResultBean.setE(-1);
            jsResultBean.setMessage("无法获取到电量信息");
        }

        callJS("callbackDeviceLevel", jsResultBean.toString());
    }

    /**
     * 检测网络链接状态
     */
    public void getConnectionInfo() {
        JsResultBean jsResultBean = new JsResultBean();
        // The helper returns a ConnectivityManager type constant, or -1 when there is no
        // connection.
        int connectionType = NetworkUtils.whichConnected(mFragment.getAttachActivity());
        switch (connectionType) {
            case ConnectivityManager.TYPE_WIFI://如果是WIFI

                // Wi-Fi and mobile both send the IPv4 address and the MAC address. The last field
                // tells them apart: "1" for Wi-Fi and "0" for mobile.
                jsResultBean.setD(new ConnectionInfoBean(
                        NetworkUtils.getLocalIpAddressV4(),
                        NetworkUtils.getLocalMacAddressFromIp(),
                        "1"
                ));
                break;
            case ConnectivityManager.TYPE_MOBILE:

                jsResultBean.setD(new ConnectionInfoBean(
                        NetworkUtils.getLocalIpAddressV4(),
                        NetworkUtils.getLocalMacAddressFromIp(),
                        "0"
                ));
                break;
            case -1:
                jsResultBean.setE(-1);
                jsResultBean.setMessage("网络未连接");
                break;
            // Any other connection type is reported as an unknown error rather than as connected.
            default:
                jsResultBean.setE(-1);
                jsResultBean.setMessage("未知错误");
                break;
        }

        callJS("callbackConnectionInfo", jsResultBean.toString());
    }

    /**
     * 设置屏幕亮度
     */
    public void setScreenBright(ScreenBrightBean screenBrightBean) {
        JsResultBean jsResultBean = new JsResultBean();
        // Both start at -1, which the success path overwrites before it reads them.
        float oldBrightVal = -1;
        float newBrightVal = -1;

        try {
            // A null or non-numeric value throws here, before the window is touched, so brightness
            // stays unchanged on bad input.
            newBrightVal = Float.parseFloat(screenBrightBean.getScreenBright());

            Window mWindow = mFragment.getAttachActivity().getWindow();
            WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
            // The old value is the window's own override. The platform uses -1 to mean it follows
            // the system setting, and otherwise values run from 0 to 1.
            oldBrightVal = mLayoutParams.screenBrightness;
            // 只有修改LayoutParams.screenBrightness才能影响当前窗口的屏幕亮度
            mLayoutParams.screenBrightness = newBrightVal;
            mWindow.setAttributes(mLayoutParams);
        } catch (Exception e) {
            jsResultBean.setE(-1);
            jsResultBean.setMessage("数据解析错误，请按照规则传值！");
            e.printStackTrace();
        } finally {
            // finally runs on both paths. Only the catch block sets the code to -1, so success
            // attaches the bean with old and new values. For example, input "0.8" on a window
            // following the system gives old "-1.0" and new "0.8". Failure sends only the message.
            if (jsResultBean.getE() != -1) {
                screenBrightBean.setOldScreenBright(String.valueOf(oldBrightVal));
                screenBrightBean.setNewScreenBright(String.valueOf(newBrightVal));
                jsResultBean.setD(screenBrightBean);
            }
            callJS("setScreenBrightCallback", jsResultBean.toString());
        }
    }

    /**
     * 打开第三方应用
     *
     * @param scanInfoBean
     */
    public void openThirdApp(ModuleBean scanInfoBean) {
        // The module is marked as open before OpenApplicationManager receives it.
        scanInfoBean.setOpen(true);
        OpenApplicationManager.getInstance().openApp(scanInfoBean);
    }

    /**
     * 获取高德地图坐标
     */
    public void getAMapLocation() {
        // All of these permissions must be granted, not just the two location ones, or no location
        // is attempted.
        XXPermissions.with(mFragment.getAttachActivity())
                .permission(Manifest.permission.ACCESS_COARSE_LOCATION,//模糊定位时的权限
                        Manifest.permission.ACCESS_FINE_LOCATION,//精确定位时的权限
                        Manifest.permission.ACCESS_NETWORK_STATE,
                        Manifest.permission.ACCESS_WIFI_STATE,
                        Manifest.permission.CHANGE_WIFI_STATE,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS,
                        Manifest.permission.BLUETOOTH,
                        Manifest.permission.BLUETOOTH_ADMIN)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // Any client left from an earlier request is destroyed first, so only
                            // one client is ever listening.
                            if (mLocationClient != null) {
                                mLocationClient.onDestroy();
                                mLocationClient = null;
                            }
                            // If construction throws, the client stays null and the method returns
                            // below without replying to the page.
                            try {
                                mLocationClient = new AMapLocationClient(mFragment.getAttachActivity());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (mLocationClient == null) {
                                return;
                            }
                            mLocationClient.setLocationListener(aMapLocation -> {
                                // The AMap error code 0 means a valid fix. A null location or any
                                // other code is treated as failure.
                                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                                    JsResultBean jsResultBean = new JsResultBean();
                                    LocationBean locationBean = new LocationBean();
                                    locationBean.setLatitude(String.valueOf(aMapLocation.getLatitude()));
                                    locationBean.setLongitude(String.valueOf(aMapLocation.getLongitude()));
                                    locationBean.setAltitude(String.valueOf(aMapLocation.getAltitude()));
                                    locationBean.setTime(String.valueOf(aMapLocation.getTime()));
                                    locationBean.setSpeed(String.valueOf(aMapLocation.getSpeed()));
                                    jsResultBean.setD(locationBean);
                                    // Stopping after the first result makes each request a single
                                    // fix rather than continuous tracking.
                                    mLocationClient.stopLocation();
                                    // The same location payload is sent under both callback names.
                                    callJS("callbackLocation", jsResultBean.toString());
                                    callJS("callbackAMapLocation", jsResultBean.toString());
                                } else {
                                    mLocationClient.stopLocation();
                                    // Failure is reported only to callbackLocation, with the
                                    // generic parse-error message.
                                    callDataError("callbackLocation");
                                }
                            });
                            mLocationClient.startLocation();

                        } else {
                            ToastAction.toast("请授予全部权限再使用该功能");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastAction.toast("被永久拒绝授权，请手动清除示例校园数据再重试");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(mFragment.getAttachActivity());
                        } else {
                            ToastAction.toast("获取权限失败");
                        }
                    }
                });
    }

    /**
     * 预览图片
     *
     * @param imageUrl
     */
    public void openWebImage(String imageUrl) {
        // The viewer takes a list and a start index, so the single URL is wrapped and shown at
        // index 0.
        ArrayList<String> objects = new ArrayList<>();
        objects.add(imageUrl);
        ImagePreviewActivity.start(mFragment.getAttachActivity(), objects, 0);
    }

    /**
     * webview 调用上传文件接口
     *
     * @param uploadFileBean
     */
    public void selectImgFile(UploadFileBean uploadFileBean) {
        int chooseMode;
        // "all" hands off to the generic file picker. "video" and "audio" select those types, and
        // "image" or any other value falls back to images.
        switch (uploadFileBean.getMimeType()) {
            case "video":
                chooseMode = SelectMimeType.ofVideo();
                break;
            case "audio":
                chooseMode = SelectMimeType.ofAudio();
                break;
            case "all":
                openFileSelect();
                return;
            case "image":
                chooseMode = SelectMimeType.ofImage();
                break;
            default:
                chooseMode = SelectMimeType.ofImage();
                break;
        }
        // The chosen media goes back to the fragment under request code 188, which is how the host
        // tells it apart from the file picker's 10401.
        PictureSelector.create(mFragment)
                .openGallery(chooseMode)//全部.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                .setRecyclerAnimationMode(1)
                .isWithSelectVideoImage(true)//图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)//选择数到了最大阀值列表是否启用蒙层效果
                .setMaxSelectNum(uploadFileBean.getMaxSelectNum())//最大选择数量
                .setMinSelectNum(uploadFileBean.getMinSelectNum())//最小选择数量
                .setMaxVideoSelectNum(1)//选择视频最大数量，需配合setMaxSelectNum使用
                .setImageSpanCount(4)//每行数量
                .isEmptyResultReturn(false)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//屏幕方向
                .setSelectionMode(uploadFileBean.getMaxSelectNum() <= 1 ? 1 : 2)//单选或多选
                .isPreviewImage(true)//是否可预览图片
                .isPreviewVideo(true)//是否可预览视频
                .isDisplayCamera(true)//是否显示拍照按钮
                .isSelectZoomAnim(true)
                .isGif(false)
                .forResult(188);

    }


    /**
     * 打开文件选择器
     */
    public void openFileSelect() {
        // Chosen files go back to the fragment under request code 10401.
        FilePickerManager.INSTANCE
                .from(mFragment)
                .forResult(10401);
    }
}
