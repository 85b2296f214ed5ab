/*
 * Defines the int codes used as Message.what values when web bridge calls are posted to the page
 * activity's Handler, as FCBleInterface does with its three FCBLE codes. It also holds JavaScript
 * function names in JsFun. Every code is distinct: -1 for errors, then 1 through 32 with no gaps,
 * though 32 (TYPE_GET_SCAN_2) is declared before 26. A new code must avoid every existing value,
 * or the handler cannot tell the two messages apart.
 */
package cn.com.solmerel.bicedu.nuaa.ui.web.bean;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * @Description: 设置Handler发送消息的类型类
 */

public final class SetWebType{

    /**
     * 错误提示
     */
    public static final int TYPE_SHOW_ERROR = -1;

    /**
     * 停止进度条
     */
    public static final int TYPE_STOP_PROGRESS = 1;

    /**
     * 清除搜索
     */
    public static final int TYPE_CLEAR_SEARCH = 2;

    /**
     * 设置顶部View的高度
     */
    public static final int TYPE_SET_TOP_VIEW = 3;

    /**
     * 设置Menus
     */
    public static final int TYPE_SET_MENUS = 4;

    /**
     * 设置ActionBar
     */
    public static final int TYPE_SET_ACTION_BAR = 5;

    /**
     * 获取TOKEN
     */
    public static final int TYPE_GET_TOKEN = 6;

    /**
     * TOKEN失效
     */
    public static final int TYPE_TOKEN_EXPIRED = 7;

    /**
     * 设置屏幕亮度
     */
    public static final int TYPE_SET_SCREEN_BRIGHT = 8;

    /**
     * 打开第三方应用
     */
    public static final int TYPE_OPEN_THIRD_APP = 9;

    /**
     * 获取连接信息
     */
    public static final int TYPE_GET_CONNECTION_INFO = 10;

    /**
     * 获取设备电量
     */
    public static final int TYPE_GET_DEVICE_LEVEL = 11;

    /**
     * 获取蓝牙信息
     */
    public static final int TYPE_GET_BLUETOOTH_INFO = 12;

    /**
     * 设置震动
     */
    public static final int TYPE_SET_SHOCK = 13;

    /**
     * 扫码
     */
    public static final int TYPE_GET_SCAN = 14;

    /**
     * 界面跳转–个人信息
     */
    public static final int TYPE_GO_TO_USER_INFO_CODE = 15;

    /**
     * 界面跳转–主页
     */
    public static final int TYPE_GO_TO_MAIN = 16;

    /**
     * 设置标题
     */
    public static final int TYPE_SET_TITLE = 17;

    /**
     * 人脸识别并获取图片
     */
    public static final int TYPE_FACE_LIVE_AND_GET_IMG = 18;

    /**
     * 请求蓝牙权限
     */
    public static final int TYPE_BT_REQUEST_PERMISSION = 19;

    /**
     * 是否打开蓝牙
     */
    public static final int TYPE_BT_IS_BTLE_OPEN = 20;

    /**
     * 打开蓝牙
     */
    public static final int TYPE_BT_OPEN_BTLE = 21;

    /**
     * 搜索蓝牙
     */
    public static final int TYPE_BT_SEARCH_BTLE = 22;

    /**
     * 蓝牙连接
     */
    public static final int TYPE_BT_CONNECT_BTLE = 23;

    /**
     * 推送蓝牙数据
     */
    public static final int TYPE_BT_PUSH_BTLE_DATA = 24;

    /**
     * 断开蓝牙连接
     */
    public static final int TYPE_BT_DISCONNECT_BTLE = 25;

    /**
     *  打开扫描
     */
    public static final int TYPE_GET_SCAN_2 = 32;

    /**
     * 更换卡片头像
     */
    public static final int TYPE_ANDROID_REPLACE_CARD_AVATAR = 26;

    /**
     * 跳转到支付界面
     */
    public static final int TYPE_GO_TO_PAY_CODE = 27;

    /**
     * 获取用户头像
     */
    public static final int TYPE_GET_USER_ICON = 28;

    /**
     * FCBLE - 绑定设备
     */
    public static final int TYPE_FCBLE_BIND_DEVICE = 29;

    /**
     * FCBLE - 开锁
     */
    public static final int TYPE_FCBLE_OPEN_LOCK = 30;

    /**
     * FCBLE - 配网
     */
    public static final int TYPE_FCBLE_CONFIG_NETWORK = 31;


    /**
     * js函数
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface JsFun {
        /**
         * Fields of an annotation type are implicitly public static final, so JsFun serves only as
         * a holder for these string constants. SOURCE retention drops the annotation from the
         * class file, but these compile-time constant strings are inlined where they are used.
         */
        String FUN_BT_ON_BTLE_CALLBACK = "onBtLeCallBack";
        String FUN_BT_ON_USER_ICON_CALLBACK = "getUserIconCallback";
        String FUN_BT_RECEIVE_BTLE_NOTIFY = "receiveBtLeNotify";
        String FUN_BT_REQUEST_PERMISSIONS = "requestPermissions";
        String FUN_BT_IS_BTLE_OPEN = "isBtLeOpen";
        String FUN_BT_OPEN_BTLE = "openBtLe";
        String FUN_BT_SEARCH_BTLE = "searchBtLe";
        String FUN_BT_CONNECT_BTLE = "connectBtLe";
        String FUN_BT_PUSH_BTLE_DATA = "pushBtLeData";
        String FUN_BT_DISCONNECT_BTLE = "disconnectBtLe";
        /**
         * Unlike the others, this value repeats the constant's own name rather than a camel-case
         * function name.
         */
        String FUN_SEND_USER_ICON = "FUN_SEND_USER_ICON";

        /**
         * These callback names match the three FCBLE message codes above by name: bind device,
         * configure network and open lock.
         */
        String FUN_FCBT_BIND_DEVICE = "bindDeviceCallback";
        String FUN_FCBT_CONFIG_NETWORK = "configNetworkCallback";
        String FUN_FCBT_OPEN_LOCK = "openLockCallback";

    }

}
