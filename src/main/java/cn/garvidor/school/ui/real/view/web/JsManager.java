/*
 * Carries out requests from the web page in the hosting WebActivity and answers them by calling
 * named JavaScript functions through AgentWeb. Most answers are a JsResultBean in string form:
 * code 0 with a payload on success, or code -1 with a message on failure. Each answer goes through
 * callJS, which logs the function name and every argument and then calls quickCallJs while
 * ignoring the script's return value. Some requests only start other screens (code display,
 * scanner, image preview, gallery or file picker) with request codes for the activity to match.
 * Camera and location work runs only inside a runtime-permission callback, and the location client
 * is the one piece of state kept between calls.
 */
package cn.garvidor.school.ui.real.view.web;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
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

import com.amap.api.location.AMapLocationClient;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.just.agentweb.AgentWeb;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.config.SelectModeConfig;

import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.config.FilePickerManager;

public class JsManager {

    /**
     * Host screen used for permission requests, window attributes, system services and pickers;
     * closeWeb finishes it.
     */
    private WebActivity mActivity;
    private AgentWeb mAgentWeb;
    /**
     * Shared singleton that supplies login and avatar data and receives error logs from the page.
     */
    private DataManager mDataManager;

    public JsManager(WebActivity activity, AgentWeb agentWeb) {
        this.mActivity = activity;
        this.mAgentWeb = agentWeb;

        this.mDataManager = DataManager.getInstance();
    }

    /**
     * 向 H5 回调数据解析错误
     */
    public void callDataError(String callJS) {
        // Reports a generic parse failure as code -1 to whichever callback name the caller passes.
        String error = new JsResultBean(
                -1,
                "数据解析错误！").toString();

        callJS(callJS, error);
    }

    /**
     * Same as above, but with a caller-supplied message.
     */
    public void callDataError(String callJS, String errorMsg) {
        String error = new JsResultBean(-1, errorMsg).toString();

        callJS(callJS, error);
    }

    /**
     * 调用 H5 提供的方法
     *
     * @param functionName H5 端提供的方法名
     * @param parameter    多组参数
     */
    public void callJS(String functionName, String... parameter) {
        L.e("JavaInterface -function->>" + functionName);
        // The varargs array is null only when a caller passes null explicitly, so logging is
        // skipped then and the null is still handed on.
        if (parameter != null) {
            for (int i = 0, count = parameter.length; i < count; i++) {
                L.e("JavaInterface -parameter->>" + parameter[i]);
            }
        }
        // The empty lambda discards whatever the JavaScript function returns.
        mAgentWeb.getJsAccessEntrace().quickCallJs(functionName, result -> {
        }, parameter);
    }

    /**
     * 关闭自身
     */
    public void closeWeb() {
        mActivity.finish();
    }

    /**
     * 接收错误日志信息
     */
    public void saveErrorLog(UploadErrorBean bean) {
        mDataManager.setErrorLog(bean);
    }

    /**
     * 获取TOKEN
     */
    public void sendToken(int type) {
        // loginBean is dereferenced without a null check, so the user info and its login bean must
        // both exist before this is called.
        LoginSuccessBean loginBean = mDataManager.getUserInfo().getLoginBean();
        JsResultBean resultBean;
        if (TextUtils.isEmpty(loginBean.getAccessToken())) {
            resultBean = new JsResultBean(
                    -1,
                    "当前用户尚未登录！");
        } else {
            TokenBean tokenBean = new TokenBean();
            tokenBean.setAccessToken(loginBean.getAccessToken());
            tokenBean.setRefreshToken(loginBean.getRefreshToken());
            // token and accessToken both carry the access token.
            tokenBean.setToken(loginBean.getAccessToken());
            resultBean = new JsResultBean<TokenBean>(
                    0,
                    "成功",
                    tokenBean);
        }
        // Only type 2 gets the wrapped result. The two raw-token calls below run for every type,
        // even when the token is empty, passing the token and the platform name "android".
        if (type == 2) {
            callJS("callbackGetToken", resultBean.toString());
        }

        callJS("getTokenOwn", loginBean.getAccessToken(), "android");
        callJS("getToken", loginBean.getAccessToken(), "android");

    }

    /**
     * 获取用户头像 base64
     */
    public void getUserIcon() {
        String avatarBase64 = mDataManager.getUserInfo().getAvatarBase64();

        JsResultBean resultBean;
        // An empty or null avatar string is answered with code -1 instead of an empty payload.
        if (TextUtils.isEmpty(avatarBase64)) {
            resultBean = new JsResultBean(-1, "无法获取用户头像");
        } else {
            AvatarBean bean = new AvatarBean(avatarBase64);
            resultBean = new JsResultBean<AvatarBean>(0, "成功", bean);
        }

        callJS("getUserIconCallback", resultBean.toString());
    }

    /**
     * 打开二维码
     *
     * @param type 打开二维码类型
     */
    public void openUserCode(String type) {
        // The switch picks the CODE_TYPE extra: "userCode" selects the user code and any other
        // string selects the pay code. A null type throws NullPointerException, because Java
        // switches on a String call hashCode.
        Bundle bundle = new Bundle();
        //打开二维码
        switch (type) {
            case "userCode":
                bundle.putString("CODE_TYPE", "CODE_TYPE_VALUE_USER");
                break;
            case "payCode":
            default:
                bundle.putString("CODE_TYPE", "CODE_TYPE_VALUE_PAY");
                break;
        }
        OpenApplicationManager.getInstance().openActivity(
                PayCodeActivity.class, bundle, false);
    }

    /**
     * 打开二维码-扫描二维码/条码
     *
     * @param type 扫描类型
     */
    public void openScan(int type) {
        // The scanner opens only when every requested permission was granted; a partial grant only
        // shows a toast.
        XXPermissions.with(mActivity)
                .permission(Permission.CAMERA)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            OpenApplicationManager.getInstance().openActivity(ScanTempActivity.class, null, true, 2000);
                        } else {
                            ToastAction.toast("请授予全部权限再使用该功能");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        // never means the user blocked the prompt for good, so the app opens its
                        // system permission settings page instead of asking again.
                        if (never) {
                            ToastAction.toast("被永久拒绝授权，请手动授予权限");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(mActivity);
                        } else {
                            ToastAction.toast("获取权限失败");
                        }
                    }
                });
    }

    /**
     * Vibrates without sending anything back to the page.
     */
    public void setShock() {
        Vibrator vibrator = (Vibrator) mActivity.getSystemService(Context.VIBRATOR_SERVICE);
        // 指定时间震动，振动2秒
        vibrator.vibrate(2000);
    }

    /**
     * 获取蓝牙信息
     */
    public void getBluetoothInfo() {
        // getDefaultAdapter returns null on devices without Bluetooth. The payload code is then 2;
        // otherwise it is 1 when Bluetooth is off and 0 when it is on, always inside d.
        BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
        JsResultBean resultBean = new JsResultBean();

        if (null == bluetooth) {
            resultBean.setD(new NormalBleBean(2, "该设备不支持蓝牙"));
            callJS("callbackBluetooth", resultBean.toString());
            return;
        }
        if (!bluetooth.isEnabled()) {
            resultBean.setD(new NormalBleBean(1, "尚未开启蓝牙"));
        } else {
            resultBean.setD(new NormalBleBean(0, "蓝牙已经开启"));
        }

        callJS("callbackBluetooth", resultBean.toString());
    }

    public void getDeviceLevel() {
        BatteryManager manager = (BatteryManager) mActivity.getApplication().getSystemService(Context.BATTERY_SERVICE);

        JsResultBean resultBean = new JsResultBean();

        // A null BatteryManager sends code -1 with a message and no payload.
        if (manager != null) {

            manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CHARGE_COUNTER);
            manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_AVERAGE);
            manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW);

            //剩余电量百分比整数 取值0~100，回传格式为字符串，如 "0.5" 表示剩余50%
            int level2 = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);

            // Turns the 0 to 100 percentage into a fraction string by hand. For example, 100 gives
            // "1.0", 7 gives "0.07" and 45 gives "0.45"; the middle branch adds the zero so single
            // digits are not read as tenths.
            if (level2 == 100) {
                resultBean.setD(new BatteryBean("1.0"));
            } else if (level2 < 10) {
                resultBean.setD(new BatteryBean("0.0" + level2));
            } else {
                resultBean.setD(new BatteryBean("0." + level2));
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS);
            }
        } else {
            resultBean.setE(-1);
            resultBean.setMessage("无法获取到电量信息");
        }

        callJS("callbackDeviceLevel", resultBean.toString());
    }

    /**
     * 获取连接信息
     */
    public void getConnectionInfo() {
        JsResultBean bean = new JsResultBean();
        // whichConnected returns -1 for no connection, and 0 or 1 for the two connection kinds.
        // Those two are passed on as the strings "0" and "1" along with the IPv4 and MAC address;
        // any other value is reported as an unknown error.
        int netType = NetworkUtils.whichConnected(mActivity);
        switch (netType) {
            case -1:
                bean.setE(-1);
                bean.setMessage("网络未连接");
                break;
            case 0:
                bean.setD(new ConnectionInfoBean(NetworkUtils.getLocalIpAddressV4(), NetworkUtils.getLocalMacAddressFromIp(), "0"));
                break;
            case 1:
                bean.setD(new ConnectionInfoBean(NetworkUtils.getLocalIpAddressV4(), NetworkUtils.getLocalMacAddressFromIp(), "1"));
                break;
            default:
                bean.setE(-1);
                bean.setMessage("未知错误");
                break;
        }

        callJS("callbackConnectionInfo", bean.toString());
    }

    /**
     * Applies a page-supplied brightness to this window only and reports the old and new values
     * back.
     */
    public void setScreenBright(ScreenBrightBean bean) {
        JsResultBean jsResultBean = new JsResultBean();
        // Both values start at -1 so the callback still has defined numbers if parsing fails.
        float oldValue = -1;
        float currentValue = -1;
        try {
            // A null or non-numeric string throws here, before the window is touched.
            currentValue = Float.parseFloat(bean.getScreenBright());
            Window window = mActivity.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Old value read before the write. For example, input "0.8" on a window with no
            // override reports old "-1.0" and new "0.8".
            oldValue = params.screenBrightness;
            // 0.0 - 1.0 之间， 如果为-1则使用系统提供的默认值。
            params.screenBrightness = currentValue;
            window.setAttributes(params);
        } catch (Exception e) {
            jsResultBean.setE(-1);
            jsResultBean.setMessage("数据解析错误，请按照规则传值！");
            e.printStackTrace();
        } finally {
            // The finally block always sends setScreenBrightCallback. The payload is attached only
            // when the catch block did not set code -1, so a failure carries just the message.
            if (jsResultBean.getE() != -1) {
                bean.setOldScreenBright(String.valueOf(oldValue));
                bean.setNewScreenBright(String.valueOf(currentValue));
                jsResultBean.setD(bean);
            }
            callJS("setScreenBrightCallback", jsResultBean.toString());
        }
    }

    /**
     * 打开第三方软件
     * @param bean 包名/ 跳转activity路径
     */
    public void openThirdApp(ModuleBean bean){
        // Flags the module as opened before handing it to the application manager.
        bean.setOpen(true);
        OpenApplicationManager.getInstance().openApp(bean);
    }

    /**
     * At most one location client lives at a time; each new request destroys the previous one.
     */
    private AMapLocationClient mLocationClient = null;

    public void getAMapLocation() {
        // Every listed permission, plus the Bluetooth group, must be granted before a location
        // request starts.
        XXPermissions.with(mActivity)
                .permission("android.permission.ACCESS_COARSE_LOCATION",
                        "android.permission.ACCESS_FINE_LOCATION",
                        "android.permission.ACCESS_NETWORK_STATE",
                        "android.permission.ACCESS_WIFI_STATE",
                        "android.permission.CHANGE_WIFI_STATE",
                        "android.permission.READ_PHONE_STATE",
                        "android.permission.WRITE_EXTERNAL_STORAGE",
                        "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS")
                .permission(Permission.Group.BLUETOOTH)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all) {
                            // Destroys any earlier client so repeated page requests do not leave
                            // an old listener running.
                            if (mLocationClient != null) {
                                mLocationClient.onDestroy();
                                mLocationClient = null;
                            }
                            // The constructor can throw. The method then returns silently, and the
                            // page gets no callback.
                            try {
                                mLocationClient = new AMapLocationClient(mActivity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (mLocationClient == null) {
                                return;
                            }
                            // An error code of 0 means a valid fix. Every branch stops the client,
                            // so one answer is sent per request. On success the same payload goes
                            // to both callbackLocation and callbackAMapLocation, with coordinates,
                            // altitude, time and speed as strings; failures reach only
                            // callbackLocation.
                            mLocationClient.setLocationListener(aMapLocation -> {
                                if (aMapLocation != null) {
                                    if (aMapLocation.getErrorCode() == 0) {
                                        JsResultBean resultBean = new JsResultBean();
                                        LocationBean bean = new LocationBean();
                                        bean.setLatitude(String.valueOf(aMapLocation.getLatitude()));
                                        bean.setLongitude(String.valueOf(aMapLocation.getLongitude()));
                                        bean.setAltitude(String.valueOf(aMapLocation.getAltitude()));
                                        bean.setTime(String.valueOf(aMapLocation.getTime()));
                                        bean.setSpeed(String.valueOf(aMapLocation.getSpeed()));

                                        resultBean.setD(bean);
                                        //只需要获取一次定位信息

                                        mLocationClient.stopLocation();
                                        callJS("callbackLocation", resultBean.toString());
                                        callJS("callbackAMapLocation", resultBean.toString());
                                    } else {
                                        mLocationClient.stopLocation();
                                        callDataError("callbackLocation");
                                    }
                                } else {
                                    mLocationClient.stopLocation();
                                    callDataError("callbackLocation");
                                }

                            });
                            // Started only after the listener is attached, so the first fix cannot
                            // arrive unheard.
                            mLocationClient.startLocation();

                        } else {
                            ToastAction.toast("请授予全部权限再使用该功能");
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (never) {
                            ToastAction.toast("被永久拒绝授权，请手动清除i·示例校园数据再重试");
                            // 如果是被永久拒绝就跳转到应用权限系统设置页面
                            XXPermissions.startPermissionActivity(mActivity);
                        } else {
                            ToastAction.toast("获取权限失败");
                        }
                    }
                });
    }

    /**
     * 预览图片
     * @param path 图片地址
     */
    public void openWebImage(String path){
        // Preview opens on a list holding just this one path, at index 0.
        ArrayList<String> list = new ArrayList<>();
        list.add(path);
        ImagePreviewActivity.start(mActivity,list,0);
    }

    /**
     * 图片文件选择方式
     * @param bean 选择参数
     */
    public void selectImgFile(UploadFileBean bean){
        int selectType ;
        // mimeType picks the gallery filter. "all" switches to the generic file picker instead,
        // any unknown value falls back to images, and a null value throws NullPointerException.
        switch (bean.getMimeType()){
            case "image":
                selectType = SelectMimeType.ofImage();
                break;
            case "audio":
                selectType = SelectMimeType.ofAudio();
                break;
            case "video":
                selectType = SelectMimeType.ofVideo();
                break;
            case "all":
                //通过第三方选择文件
                openFileSelect();
                return;
            default:
                selectType = SelectMimeType.ofImage();
                break;
        }
        // Results come back under request code 188. Single-select is used when the maximum is 1 or
        // less, and multi-select when it is above 1, for example a maximum of 3.
        PictureSelector.create(mActivity)
                .openGallery(selectType)
                .setImageEngine(PictureAppMaster.getInstance().getPictureSelectorEngine().createImageLoaderEngine())
                .setRecyclerAnimationMode(1)//列表动画效果
                .isWithSelectVideoImage(true) // 图片和视频是否可以同选,只在ofAll模式下有效
                .isMaxSelectEnabledMask(true)
                .setMaxSelectNum(bean.getMaxSelectNum())
                .setMinSelectNum(bean.getMinSelectNum())
                .setMaxVideoSelectNum(1)//视频能选择的最大个数
                .setImageSpanCount(4)//每列显示个数
                .isEmptyResultReturn(false)// 未选择时不返回结果
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//默认支持横竖屏切换
                .setSelectionMode(bean.getMaxSelectNum() > 1 ? SelectModeConfig.MULTIPLE : SelectModeConfig.SINGLE)// 多选 or 单选
                .isPreviewImage(true)// 是否可预览图片
                .isPreviewVideo(true)// 是否可预览视频
                .isDisplayCamera(true)// 是否显示拍照按钮
                .isSelectZoomAnim(true)// 图片列表点击 缩放效果
                .isGif(false)// 是否显示gif图片
                .forResult(188);
    }

    /**
     * Opens the generic file picker, whose result comes back under request code 10401.
     */
    public void openFileSelect() {
        FilePickerManager.INSTANCE.from(mActivity)
                .forResult(10401);
    }
}
