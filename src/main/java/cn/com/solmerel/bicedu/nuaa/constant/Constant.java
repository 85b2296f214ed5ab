package cn.com.solmerel.bicedu.nuaa.constant;

import android.os.Environment;

import cn.com.solmerel.bicedu.common.utils.FileUtils;

import java.io.File;
import java.io.Serializable;

import org.xutils.common.util.FileUtil;
import org.xutils.x;

public class Constant implements Serializable {
    /**
     * The address ends with '#', so anything appended to it lands in the URL fragment.
     */
    public static final String BICEDU_LOGIN_HEAD = "http://authserver.school.example/authserver/mobile/default.html#"; // 跳转页面
    public static final String BICEDU_LOGIN_HEAD_GET_USER_NAME = "http://authserver.school.example/authserver/needCaptcha.html"; // 判断预留号码是否绑定

    public static final String BICEDU_PACKAGE_NUAA = "cn.com.solmerel.bicedu.nuaa"; // 正式版包名
    /**
     * The test package differs from the release one in its last two segments, bicedu.bictest
     * instead of bicedu.nuaa.
     */
    public static final String BICEDU_PACKAGE_NUAATEST = "cn.com.solmerel.bicedu.bictest"; // 测试版包名

    /**
     * This path is relative, with no leading separator; with "/" as the separator it reads
     * Android/data/<package>/file.
     */
    public static final String BICEDU_FILES = "Android" + File.separator + "data" + File.separator + x.app().getPackageName() + File.separator + "file";
    public static final String BICEDU_FILES_DOCUMENT = BICEDU_FILES + File.separator + Environment.DIRECTORY_DOCUMENTS;
    /**
     * This resolves to Android/data/<package>/file/Documents/dist, since
     * Environment.DIRECTORY_DOCUMENTS is "Documents".
     */
    public static final String BICEDU_FILES_DOCUMENT_DIST = BICEDU_FILES_DOCUMENT + File.separator + "dist";  // 本地dist
    /**
     * Unlike BICEDU_FILES, this path ends with a separator, and BICEDU_DOWN relies on that.
     */
    public static final String BICEDU_CACHE = "Android" + File.separator + "data" + File.separator + x.app().getPackageName() + File.separator + "cache" + File.separator; // 软件本地存储文件地址
    /**
     * This is the absolute public DCIM directory, so BICEDU_IMG_CUT becomes that path plus
     * /NUAA_CUT.
     */
    public static final String BICEDU_IMG = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath(); // 系统相册路径
    public static final String BICEDU_IMG_CUT = BICEDU_IMG + File.separator + "NUAA_CUT"; // 软件本地存储裁剪文件地址
    /**
     * Both cache paths are resolved only once, when the class loads, through FileUtil.getCacheDir.
     */
    public static final String BICEDU_IMG_COMPRESS = FileUtil.getCacheDir("IMG_COMPRESS/").getAbsolutePath(); // 图片压缩路径
    public static final String BICEDU_IMG_PHOTO = FileUtil.getCacheDir("IMG").getAbsolutePath(); //　相机存放图片路径
    public static final String BICEDU_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath(); // 软件本地存储根文件地址


    /**
     * No separator is added here, so this relies on the trailing one in BICEDU_CACHE:
     * Android/data/<package>/cache/Download_NUAA.
     */
    public static final String BICEDU_DOWN = BICEDU_CACHE + "Download_NUAA"; // 软件本地存储下载文件地址
    /**
     * These web cache parts start with a separator, so they can follow a directory path that lacks
     * a trailing one.
     */
    public static final String BICEDU_CACHE_WEB = "/webCache"; // 软件webCache本地存储下载文件地址
    public static final String BICEDU_CACHE_WEB_DB = "/db"; // 软件webCacheDB本地存储下载文件地址
    public static final String BICEDU_CACHE_WEB_APP = "/app"; // 软件webCacheApp本地存储下载文件地址
    public static final String BICEDU_CACHE_IMG = File.separator + "img"; // 软件图片本地存储下载文件地址webCacheImg

    //本地资源
    public static final String BICEDU_URL_LOCAL = "file://" + FileUtils.getFileDir("dist").getAbsolutePath() + "/index.html#/"; // 本地读取dist该资源文件

    //服务器地址
    public static final String BICEDU_URL_HEAD = "http://203.0.113.20";

    public static final String BICEDU_URL_SERVICE = "http://192.168.1.111:8080/index.html/";
    /**
     * SYS_UPDATE below has a blank line between the new-version notice and the download prompt.
     */
    public static final String SYS_NO_NETWORK = "当前无网络连接，请检查网络！"; // Toast无网络
    public static final String SYS_NO_TOKEN = "该应用登录后才能使用，确定登录？"; // 该应用登录
    public static final String SYS_UPDATE = "有新版本，请升级！\n\n点击下载进行下载"; // 有新版本更新

    //h5页面路由
    public static final String BICEDU_URL_CAMPUS_INFORMATION = "CampusInformationIndex"; // 校园资讯h5地址
    /**
     * Route names mix letter case, such as FleasMarketIndex next to fabu, and are kept exactly as
     * written.
     */
    public static final String BICEDU_URL_CAMPUS_NETWORK = "CampusNetwork"; // 校园网h5地址
    public static final String BICEDU_URL_MARKET = "FleasMarketIndex"; // 跳转跳蚤市场首页h5
    public static final String BICEDU_URL_MARKET_FABU = "fabu"; // 跳转跳蚤市场添加页面h5
    public static final String BICEDU_URL_VOTE_INDEX = "VoteIndex"; // 跳转投票首页h5
    public static final String BICEDU_URL_SUBSCRIPT_INFORMATION = "SubscriptInformation"; // 订阅资讯
    /**
     * This holds the same route string as BICEDU_URL_CAMPUS_INFORMATION, so the two names are
     * interchangeable.
     */
    public static final String BICEDU_URL_SUBSCRIPT_INFORMATION_INDEX = "CampusInformationIndex"; // 校园资讯
    public static final String BICEDU_URL_WAGE = "wage"; // 我的工资h5
    public static final String BICEDU_URL_VENUE_OPENTIME = "VenueOpenTime"; // 场馆信息
    public static final String BICEDU_URL_OFFICE_PHONE = "officephone"; // 部门查询
    public static final String BICEDU_URL_SCHEDULE = "schedule"; // 日程
    public static final String BICEDU_URL_PAYMENT_INQUIRY = "PaymentInquiry"; // 缴费查询h5
    public static final String BICEDU_URL_SCRAMBLE_TICKETS_INDEX = "ScrambleTicketsIndex"; // 抢票系统
    public static final String BICEDU_URL_IM = "im"; // 即时通讯
    public static final String BICEDU_URL_KEYAN = "keyan"; // 科研小助手
    public static final String BICEDU_URL_LOST_CLAIMED = "LostClaimed"; // 失物认领h5
    public static final String BICEDU_URL_LOST_PUBLISH_POST = "PublishPost"; // 失物发布
    public static final String BICEDU_URL_MY_STUDENT = "MyStudent"; // 我的学生
    public static final String BICEDU_URL_MY_PUBLISH = "MyPublish"; // 我的发布
    public static final String BICEDU_URL_CARD = "Card"; // 校园卡


    //第三方支付及跳转
    public static final String ALIPAY_HEAD = "alipay"; // 支付宝支付头名称
    public static final String TENPAY_HEAD = "tenpay"; // 微信支付头名称
    public static final String WX_APPID = "YOUR_WX_APPID"; // 微信支付registApp请求码
    public static final String OFFICE_CALL_PHONE = "tel:"; // 拨打电话前缀
    /**
     * BICEDU_NUAA_CLEAR_DATA is built from this prefix, so editing it also changes that action.
     * The prefix lacks the bicedu segment found in the package name.
     */
    public static final String BICEDU_NUAA_BASE_RECEIVE = "cn.com.solmerel.nuaa"; // 基本广播频道，实现该识别码可以收到一些广播
    public static final String BICEDU_NUAA_REFRESH_HTTP = "cn.com.solmerel.nuaa.refresh_http"; // 刷新请求广播
    /**
     * Built from the base channel, giving "cn.com.solmerel.nuaa.clear_data".
     * BICEDU_NUAA_REFRESH_HTTP shares the prefix but is written out in full.
     */
    public static final String BICEDU_NUAA_CLEAR_DATA = BICEDU_NUAA_BASE_RECEIVE + ".clear_data"; // 清除数据
    /**
     * The two jump heads differ only in letter case, so a case-sensitive comparison has to check
     * both.
     */
    public static final String BICEDU_JUMP_HEAD = "http://thirdAppJump"; // 第三方应用跳转头
    public static final String BICEDU_JUMP_HEAD_1 = "http://thirdappjump"; // 第三方应用跳转头

    public static final String CARD_RECHARGE = "cardRecharge"; // 校园卡充值业务
    public static final String CARD_REPORT_LOSS = "cardReportLoss"; // 校园卡挂失业务
    public static final String WEB_URL_PAY_NET = "http://card.school.example/netele/fwzx/payNet"; // 支付网络费
    public static final String WEB_URL_PAY_ELEC = "http://card.school.example/netele/fwzx/payElec"; // 支付电费
    public static final String WEB_URL_PAY_PAYFOR = "http://card.school.example/netele/fwzx/payfor"; // 电子代缴费


    // 日历模块相关
    public static final String STRING_SCHEDULE_SCHOOL = "校历";   // 校历
    public static final String STRING_SCHEDULE_TIMETABLE = "课程表";   // 班级课程表
    public static final String STRING_SCHEDULE_MEETING = "会议日历";  // 会议安排日历
    public static final String STRING_SCHEDULE_MY_MEETING = "我的日历"; // 个人会议日历
}
