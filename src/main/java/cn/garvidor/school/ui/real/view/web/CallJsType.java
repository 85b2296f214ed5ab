/*
 * Two tables for the JavaScript bridges. The int constants serve as Message.what codes that the
 * bridges queue on WebActivity's web handler, one per kind of request. The values shown are all
 * distinct and fill 1 to 0x2F (47) without gaps, plus TYPE_SHOW_ERROR, whose literal -00000001 is
 * octal and equals -1. A new code must avoid all of these and also the raw 100 and 101 that
 * AndroidInterface sends. The nested JsFun holds names of page-side JavaScript functions that
 * native code calls with results or errors. For example, BtLeInterface passes
 * FUN_BT_ON_BTLE_CALLBACK to AgentWeb, and the other bridges pass *_CALLBACK names to
 * JsManager.callDataError.
 */
package cn.garvidor.school.ui.real.view.web;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 回调类型
 */
public class CallJsType {

    /**
     * 无参数 停止进度条
     */
    public static final int TYPE_STOP_PROGRESS = 0X00000001;

    /**
     * 显示错误日志
     */
    public static final int TYPE_SHOW_ERROR_LOG = 0X0000002F;

    /**
     * 保存 日志 提示
     */
    public static final int TYPE_SAVE_ERROR_LOG = 0X0000002D;


    /**
     * 保存 日志 不弹窗
     */
    public static final int TYPE_SAVE_ERROR_LOG_NOT_SHOW = 0X0000002E;

    /**
     * 打开文件选择
     */
    public static final int TYPE_OPEN_SELECT_FILE = 0X0000002C;
    /**
     * 网页加载完成
     */
    public static final int TYPE_WEB_PAGE_FINISH = 0X00000024;
    /**
     * 网页重新加载
     */
    public static final int TYPE_WEB_RELOAD = 0X0000002A;
    /**
     * img标签点击时候（H5 定义）：
     * 1.模式1： 无参
     * 2.模式2：带参数 这时候是检测到网页上的图片要显示在原生上
     */
    public static final int TYPE_SET_WEB_IMAGE_CLICK = 0X00000028;
    /**
     * 网页是否返回刷新
     */
    public static final int TYPE_IS_NEED_REFRESH = 0X00000029;
    /**
     * 跳转付款码
     */
    public static final int TYPE_GO_TO_PAY_CODE = 0X00000011;
    /**
     * 修改默认的头像
     */
    public static final int TYPE_ANDROID_REPLACE_CARD_AVATAR = 0X0000001D;

    /**
     * 打开网络图片
     */
    public static final int TYPE_OPEN_WEB_IMAGE = 0X00000026;

    /**
     * 打开网络图片（方式2）
     */
    public static final int TYPE_OPEN_WEB_IMAGE_2 = 0X00000027;

    /**
     * 跳转主页
     */
    public static final int TYPE_GO_TO_MAIN = 0X00000013;
    /**
     * 图片上传 初始化
     */
    public static final int TYPE_INIT_IMAGE_UPLOAD = 0X00000023;
    /**
     * 表单上传文件 初始化
     */
    public static final int TYPE_INIT_FILE_UPLOAD = 0X00000022;
    /**
     * 获取用户头像
     */
    public static final int TYPE_GET_USER_ICON = 0X00000012;
    /**
     * 显示个人二维码
     */
    public static final int TYPE_GO_TO_USER_INFO_CODE = 0X00000010;
    /**
     * 定位(android)
     */
    public static final int TYPE_GET_GAODE_LOCATION = 0X00000025;
    /**
     * 获取震动状态(android)
     */
    public static final int TYPE_SET_SHOCK = 0X0000000D;
    /**
     * 获取电量(android)
     */
    public static final int TYPE_GET_DEVICE_LEVEL = 0X0000000B;

    /**
     * 获取连接状态(android)
     */
    public static final int TYPE_GET_CONNECTION_INFO = 0X0000000A;

    /**
     * 获取蓝牙状态(android)
     */
    public static final int TYPE_GET_BLUETOOTH_INFO = 0X0000000C;
    /**
     * 原生回调 扫码
     */
    public static final int TYPE_GET_SCAN = 0X0000000E;
    /**
     * 原生回调 扫码（方式2）
     */
    public static final int TYPE_GET_SCAN_2 = 0X0000000F;
    /**
     * 获取 H5 Token
     */
    public static final int TYPE_GET_TOKEN = 0X00000006;
    /**
     * 过期
     */
    public static final int TYPE_TOKEN_EXPIRED = 0X00000007;
    /**
     * 设置屏幕亮度
     */
    public static final int TYPE_SET_SCREEN_BRIGHT = 0X00000008;
    /**
     * 以 App 跳转应用
     */
    public static final int TYPE_OPEN_THIRD_APP = 0X00000009;
    /**
     * 设置的标题
     */
    public static final int TYPE_SET_TITLE = 0X00000014;
    /**
     * 跳转到 人脸识别
     */
    public static final int TYPE_FACE_LIVE_AND_GET_IMG = 0X00000015;
    /**
     * 设置显示 顶部栏
     */
    public static final int TYPE_SET_TOP_VIEW = 0X00000003;

    /**
     * 设置右侧 菜单
     */
    public static final int TYPE_SET_MENUS = 0X00000004;

    /**
     * 设置顶部栏
     */
    public static final int TYPE_SET_ACTION_BAR = 0X00000005;
    /**
     * 清理搜索框
     */
    public static final int TYPE_CLEAR_SEARCH = 0X00000002;

    /**
     * 错误显示
     */
    public static final int TYPE_SHOW_ERROR = -00000001;

    /**
     * 加载完成
     */
    public static final int TYPE_LOADING_COMPLETED = 0X0000002B;

    //蓝牙设备
    /**
     * 判断蓝牙状态
     */
    public static final int TYPE_BT_IS_BTLE_OPEN = 0X00000017;
    /**
     * 请求设备权限
     */
    public static final int TYPE_BT_REQUEST_PERMISSION = 0X00000016;
    /**
     * 打开蓝牙
     */
    public static final int TYPE_BT_OPEN_BTLE = 0X00000018;
    /**
     * 扫描蓝牙设备
     */
    public static final int TYPE_BT_SEARCH_BTLE = 0X00000019;
    /**
     * 连接设备
     */
    public static final int TYPE_BT_CONNECT_BTLE = 0X0000001A;
    /**
     * 推送数据到设备
     */
    public static final int TYPE_BT_PUSH_BTLE_DATA = 0X0000001B;
    /**
     * 断开设备连接
     */
    public static final int TYPE_BT_DISCONNECT_BTLE = 0X0000001C;
    //--------------------------------------
    //锁具蓝牙设备
    /**
     * 初始化设备
     */
    public static final int TYPE_FCBLE_INIT_DEVICE = 0X0000001E;
    /**
     * 绑定设备
     */
    public static final int TYPE_FCBLE_BIND_DEVICE = 0X0000001F;
    /**
     * 开门
     */
    public static final int TYPE_FCBLE_OPEN_LOCK = 0X00000020;
    /**
     * 配网
     */
    public static final int TYPE_FCBLE_CONFIG_NETWORK = 0X00000021;

    /**
     * Declared as a source-retention annotation but used here as a holder. Fields of an annotation
     * type are implicitly public static final, so each is a compile-time String constant
     * referenced as CallJsType.JsFun.NAME. The retention policy does not affect these constants,
     * and writing public static final on later fields changes nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface JsFun {
        // 获取 token 回调
        String FUN_GET_TOKEN_CALLBACK_1 = "callbackGetToken";
        // 获取 token 回调
        String FUN_GET_TOKEN_CALLBACK_2 = "getTokenOwn";
        // 获取 token 回调
        String FUN_GET_TOKEN_CALLBACK_3 = "getToken";
        //发送图片
        String FUN_SEND_USER_ICON = "FUN_SEND_USER_ICON";
        //发送图片 base64 给 H5
        String FUN_CALLBACK_SEND_IMG_BASE64_TO_VUE = "androidGetImageData";
        //设置顶部栏回调
        String FUN_SET_SHOW_TOP_VIEW_CALLBACK = "callbackSetShowTopView";
        //打开第三方应用回调
        String FUN_OPEN_THIRD_APP_CALLBACK = "openThirdAppCallback";
        //扫码回调
        String FUN_SCAN_CALLBACK = "callbackScan";
        /**
         * Only the string value matters: the page must expose a function with exactly this name
         * for a call to reach it, so renaming a value breaks the page side.
         */
        String FUN_CONNECTION_INFO_CALLBACK = "callbackConnectionInfo";
        String FUN_NORMAL_BLE_STATUS_CALLBACK = "callbackBluetooth";
        String FUN_BATTERY_STATUS_CALLBACK = "callbackDeviceLevel";
        /**
         * DeviceInterface.setScreenBright reports unusable JSON to this function.
         */
        String FUN_SET_SCREEN_BRIGHT_CALLBACK = "setScreenBrightCallback";
        /**
         * setActionBar reports unusable JSON here; setMenus uses FUN_SET_MENUS_CALLBACK and
         * setShowTopView uses FUN_SET_SHOW_TOP_VIEW_CALLBACK in the same way.
         */
        String FUN_SET_ACTION_BAR_CALLBACK = "setActionBarCallback";
        String FUN_SET_MENUS_CALLBACK = "setMenusCallback";
        String FUN_INIT_MIME_TYPE_CALLBACK = "initMimeTypeCallback";
        String FUN_INIT_MIME_CALLBACK = "initMimeCallback";
        //蓝牙设备 响应
        /**
         * 配网
         */
        public static final String FUN_FCBT_CONFIG_NETWORK = "configNetworkCallback";
        /**
         * 绑定锁
         */
        public static final String FUN_FCBT_BIND_DEVICE = "bindDeviceCallback";
        /**
         * 开锁
         */
        public static final String FUN_FCBT_OPEN_LOCK = "openLockCallback";

        public static final String FUN_BT_ON_USER_ICON_CALLBACK = "getUserIconCallback";

        /**
         * These FUN_BT_* names equal the request names that BtLeInterface puts into its error
         * replies, so the page can match a reply to the request it made.
         */
        public static final String FUN_BT_IS_BTLE_OPEN = "isBtLeOpen";
        public static final String FUN_BT_REQUEST_PERMISSIONS = "requestBlePermissions";
        public static final String FUN_BT_OPEN_BTLE = "openBtLe";
        public static final String FUN_BT_SEARCH_BTLE = "searchBtLe";
        public static final String FUN_BT_CONNECT_BTLE = "connectBtLe";
        public static final String FUN_BT_DISCONNECT_BTLE = "disconnectBtLe";
        public static final String FUN_BT_PUSH_BTLE_DATA = "pushBtLeData";

        /**
         * The single page function for BtLeInterface's error replies: each failed parse calls it
         * with a serialized BtLeResponseBean rather than a per-request function.
         */
        public static final String FUN_BT_ON_BTLE_CALLBACK = "onBtLeCallBack";

        /**
         * 主动回调事件
         */
        public static final String FUN_BT_RECEIVE_BTLE_NOTIFY = "receiveBtLeNotify";

        public static final String FUN_CALLBACK_LOCATION = "callbackLocation";
        public static final String FUN_CALLBACK_AMAP_LOCATION = "callbackAMapLocation";
    }
}
