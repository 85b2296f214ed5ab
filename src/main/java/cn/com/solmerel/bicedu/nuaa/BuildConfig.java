package cn.com.solmerel.bicedu.nuaa;

/**
 * 自动生成的常量类，当build重新会进行更新
 * Automatically generated file. DO NOT MODIFY
 * <p>
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.com.solmerel.bicedu.nuaa";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "nuaa";
    public static final int VERSION_CODE = 65;
    public static final String VERSION_NAME = "1.6.5";

    public static final Boolean IS_DEBUG = false;
    public static final String APP_File_Provider = "cn.com.solmerel.bicedu.nuaa.FileProvider";  // 文件分享提供者

    // 服务器IP地址前缀
    public static final String HOST_M = "https://m.school.example";
    public static final String HOST_M1 = "https://m1.school.example";
    public static final String HOST_M2 = "https://m2.school.example";
    public static final String HOST_M2_IP = "203.0.113.10:90";
    public static final String HOST_M_IP = "203.0.113.10";

    public static final String HOST_COOKIE_URL = "https://m.school.example/";
    public static final String HOST_LOCAL_IMG = "assets://img/";  // 加载本地默认图片
    public static final String HOST_LOCAL_VUE = "file:///android_asset/vue/index.html#/";  // 加载本地vue页面

    public static final String HOST_NUAA_IMG = HOST_M1 + "/";

    /**
     * 崩溃上报应用ID
     */
    public static final String REPORT_BUG_ID = "YOUR_REPORT_BUG_ID";
    /**
     * 推送使用别名PUSH_ALIAS
     **/
    public static final String PUSH_ALIAS = "nuaa";
}
