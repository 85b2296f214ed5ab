/*
 * Keeps the app's locally saved state in one process-wide object backed by the Hawk key-value
 * store, which the private constructor sets up on first use. Most values come as a setter and
 * getter pair over a fixed key. Setters replace a null argument with an empty default before
 * storing. Getters that find nothing build a default, often store it at once, and return it, so
 * callers rarely see null. Four histories (recent modules, search keys, error logs and access log
 * entries) stay newest first by removing an equal entry and reinserting at index 0, and the device
 * ID is also cached in a static field and mirrored into SpUtils.
 */
package cn.garvidor.school.ui.real.bean;

import android.text.TextUtils;

import cn.garvidor.school.R;
import cn.garvidor.school.helper.ActivityStackManager;
import cn.garvidor.school.other.AppConfig;
import cn.garvidor.school.utils.ResourcesUtil;
import cn.garvidor.school.utils.SpUtils;

import com.orhanobut.hawk.Hawk;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据管理者
 */
public class DataManager {
    /**
     * Hawk storage keys. Renaming any of them leaves data saved under the old key unreachable, and
     * each value read back is cast to whatever type was stored under that key.
     */
    private final String KEY_SYSTEM_SETTING = "DataManager_KEY_SYSTEM_SETTING";
    private final String KEY_USER_INFO = "DataManager_KEY_USER_INFO";
    private final String KEY_HOME_DATA = "DataManager_KEY_HOME_DATA";
    private final String KEY_HOME_DATA_V2 = "DataManager_KEY_HOME_DATA_V2";
    private final String KEY_FONT_SIZE = "DataManager_KEY_FONT_SIZE";
    private final String KEY_MINE_DATA_V2 = "DataManager_KEY_MINE_DATA_V2";
    private final String KEY_HOME_YWTB_DATA_V2 = "DataManager_KEY_HOME_YWTB_DATA_V2";
    private final String KEY_HOME_LAST_MODULE_DATA = "DataManager_KEY_HOME_LAST_MODULE_DATA";
    private final String KEY_HOME_SCHEDULE_DATA_V2 = "DataManager_KEY_HOME_SCHEDULE_DATA_V2";
    private final String KEY_HOME_SEARCH_HISTORY = "DataManager_KEY_HOME_SEARCH_HISTORY";
    private final String KEY_ERROR_LOG = "DataManager_KEY_ERROR_LOG";
    private final String KEY_UPLOAD_ACCESS_APPLICATION = "DataManager_KEY_UPLOAD_ACCESS_APPLICATION";
    private final String KEY_DEVICE_ID = "DATAMANAGER_KEY_DEVICE_ID";

    /**
     * 当前选中的字体大小
     */
    public static final String FONT_SIZE_SMALL = "FONT_SIZE_SMALL";
    public static final String FONT_SIZE_MIDDLE = "FONT_SIZE_MIDDLE";
    public static final String FONT_SIZE_BIG = "FONT_SIZE_BIG";

    /**
     * Hawk must be built before any get or put, so the constructor builds it from the application
     * held by ActivityStackManager if nothing has built it yet. It then warms the device-ID cache,
     * which may read Hawk and so depends on that order.
     */
    private DataManager() {
        if (!Hawk.isBuilt()) {
            Hawk.init(ActivityStackManager.getInstance().getApplication()).build();
        }
        mDeviceId =
                getDeviceId();
    }

    /**
     * 单例
     */
    private volatile static DataManager mDataManager;

    /**
     * Double-checked locking. The unsynchronized check skips the lock once the instance exists,
     * and the second check inside the lock stops two racing threads from both constructing.
     * Because the field is volatile, other threads see the fully built object.
     */
    public static DataManager getInstance() {
        if (mDataManager == null) {
            synchronized (DataManager.class) {
                if (mDataManager == null) {
                    mDataManager = new DataManager();
                }
            }
        }
        return mDataManager;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////-----系统----///////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 保存系统配置信息
     *
     * @param systemInfoBean 系统信息
     */
    public void setSystemSetting(SystemInfoBean systemInfoBean) {
        // A null argument becomes the full default: a plain theme plus the three default home menu
        // entries, cloud disk, business lobby and campus news, in that order.
        if (systemInfoBean == null) {
            systemInfoBean = new SystemInfoBean();
            AppThemeBean appThemeBean = new AppThemeBean();
            systemInfoBean.setAppThemeBean(appThemeBean);

            List<ModuleBean> homeMenuBeans = new ArrayList<>(3);
            //网盘
            homeMenuBeans.add(getDiskModule());
            //业务大厅
            homeMenuBeans.add(getBusinessModule());
            //校情信息
            homeMenuBeans.add(getInformationModule());
            systemInfoBean.setHomeMenuBeanList(homeMenuBeans);
        } else {
            // The size is read once before anything is appended, so only one branch runs. For
            // example, a stored list holding one entry gets business and news appended, giving
            // three, while a list of three or more is left as is. Padding goes by count alone,
            // appending default entries in order without comparing them to what the list already
            // holds.
            List<ModuleBean> homeMenuBeans = systemInfoBean.getHomeMenuBeanList();
            // 菜单数量不足时追加默认菜单
            final int size = homeMenuBeans.size();
            // Exactly the missing modules are appended, up to three.
            if (size == 2) {
                homeMenuBeans.add(getInformationModule());
            }
            if (size == 1) {
                homeMenuBeans.add(getBusinessModule());
                homeMenuBeans.add(getInformationModule());
            }
            if (size == 0) {
                homeMenuBeans.add(getDiskModule());
                homeMenuBeans.add(getBusinessModule());
                homeMenuBeans.add(getInformationModule());
            }
            systemInfoBean.setHomeMenuBeanList(homeMenuBeans);
        }
        // Whichever branch ran, the normalized bean is what gets stored.
        Hawk.put(KEY_SYSTEM_SETTING, systemInfoBean);
    }

    /**
     * 获取系统配置信息
     *
     * @return 系统配置
     */
    public SystemInfoBean getSystemSetting() {
        SystemInfoBean systemInfoBean = Hawk.get(KEY_SYSTEM_SETTING);
        // When nothing is stored yet, builds the same three-entry default that setSystemSetting
        // uses for null and saves it. setSystemSetting then sees three entries and appends
        // nothing.
        if (systemInfoBean == null) {
            systemInfoBean = new SystemInfoBean();
            AppThemeBean appThemeBean = new AppThemeBean();
            systemInfoBean.setAppThemeBean(appThemeBean);

            List<ModuleBean> homeMenuBeans = new ArrayList<>(3);
            //网盘
            homeMenuBeans.add(getDiskModule());
            //业务大厅
            homeMenuBeans.add(getBusinessModule());
            //校情信息
            homeMenuBeans.add(getInformationModule());
            systemInfoBean.setHomeMenuBeanList(homeMenuBeans);
            setSystemSetting(systemInfoBean);
        }
        return systemInfoBean;
    }

    /**
     * 初始化校情信息
     *
     * @return ModuleBean
     */
    private ModuleBean getInformationModule() {
        // Each call builds a fresh module titled from the localized string resources. Unlike the
        // other two defaults, its redirect is a plain name rather than a web address.
        ModuleBean informationMenu = new ModuleBean(ResourcesUtil.getString(R.string.home_tab_menu_news));
        informationMenu.setIcon("https://m1.campus.example/image/10/38e7c40e5785225b3a6eebc675bbd293.png");
        informationMenu.setRedirect("CampusInformationIndex");
        return informationMenu;
    }

    /**
     * 初始化业务大厅
     *
     * @return ModuleBean
     */
    private ModuleBean getBusinessModule() {
        // Returns a new business-lobby entry on every call, with a localized title and a fixed
        // icon and redirect, so callers may change it without affecting later defaults.
        ModuleBean businessModules = new ModuleBean(ResourcesUtil.getString(R.string.home_tab_menu_business_lobby));
        businessModules.setIcon("https://m1.campus.example/image/10/26311ccf980768eaec69e75519a6c4cf.png");
        businessModules
                .setRedirect("https://ehall3.campus.example/api/login/school-app-login?redirect=https://ehall3.campus.example/v2/site/m_index");
        return businessModules;
    }

    /**
     * 初始化云盘
     *
     * @return ModuleBean
     */
    private ModuleBean getDiskModule() {
        // Returns a new cloud-disk entry on every call, built the same way as the other defaults.
        ModuleBean diskModules = new ModuleBean(ResourcesUtil.getString(R.string.home_tab_menu_cloud_disk));
        diskModules.setIcon("https://m1.campus.example/image/10/cf526ddcd64b536d1f26426129f95ba1.png");
        diskModules.setRedirect("https://pansso.campus.example/syncapp/school/freelogin?type=h5");
        return diskModules;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////-----用户信息----///////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 设置用户信息
     *
     * @param userInfoBean 用户信息
     */
    public void setUserInfo(UserInfoBean userInfoBean) {
        // A null argument stores an empty UserInfoBean. Unlike the default in getUserInfo, this
        // one gets no LoginSuccessBean attached.
        if (userInfoBean == null) {
            userInfoBean = new UserInfoBean();
        }
        Hawk.put(KEY_USER_INFO, userInfoBean);
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息 {@link UserInfoBean}
     */
    public UserInfoBean getUserInfo() {
        UserInfoBean userInfoBean = Hawk.get(KEY_USER_INFO);
        // When nothing is stored, the default gets an empty LoginSuccessBean so callers can read
        // login fields without a null check, and it is saved so later reads get the stored value.
        if (userInfoBean == null) {
            userInfoBean = new UserInfoBean();
            if (userInfoBean.getLoginBean() == null) {
                userInfoBean.setLoginBean(new LoginSuccessBean());
            }
            setUserInfo(userInfoBean);
        }
        return userInfoBean;
    }

    /**
     * 保存Home页面的数据
     *
     * @param homeBean {@link HomeBean}
     */
    public void setHomeBean(HomeBean homeBean) {
        if (homeBean == null) {
            homeBean = new HomeBean();
        }
        Hawk.put(KEY_HOME_DATA, homeBean);
    }

    /**
     * 获取Home页面的数据
     *
     * @return HomeBean {@link HomeBean}
     */
    public HomeBean getHomeBean() {
        // Missing home data is replaced by an empty HomeBean and stored. The V2 home, mine,
        // business-lobby and schedule getters below follow the same read, default and store
        // pattern.
        HomeBean homeBean = Hawk.get(KEY_HOME_DATA);
        if (homeBean == null) {
            homeBean = new HomeBean();
            setHomeBean(homeBean);
        }
        return homeBean;
    }

    /**
     * 保存Home页面的数据
     *
     * @param homeV2Bean 新版本数据
     */
    public void setHomeV2Bean(HomeV2Bean homeV2Bean) {
        if (homeV2Bean == null) {
            homeV2Bean = new HomeV2Bean();
        }
        Hawk.put(KEY_HOME_DATA_V2, homeV2Bean);
    }

    /**
     * 获取Home页面的数据
     *
     * @return HomeBean {@link HomeV2Bean}
     */
    public HomeV2Bean getHomeV2Bean() {
        HomeV2Bean homeV2Bean = Hawk.get(KEY_HOME_DATA_V2);
        if (homeV2Bean == null) {
            homeV2Bean = new HomeV2Bean();
            setHomeV2Bean(homeV2Bean);
        }
        return homeV2Bean;
    }


    /**
     * 设置用户设置字体大小方法
     *
     * @param fontSize 字体大小，为空时使用小号
     */
    public void setFontSize(String fontSize) {
        // Null or empty falls back to FONT_SIZE_SMALL. Any other string is stored as given,
        // without checking it against the three constants.
        if (TextUtils.isEmpty(fontSize)) {
            fontSize = FONT_SIZE_SMALL;
        }
        Hawk.put(KEY_FONT_SIZE, fontSize);
    }

    /**
     * 获取字体大小
     *
     * @return fontSize
     */
    public String getFontSize() {
        String fontSize = Hawk.get(KEY_FONT_SIZE);
        // An absent or empty stored value resets to the small size and is written back, so the
        // first read on a fresh install saves the default.
        if (TextUtils.isEmpty(fontSize)) {
            fontSize = FONT_SIZE_SMALL;
            setFontSize(FONT_SIZE_SMALL);
        }
        return fontSize;
    }

    /**
     * 保存我的模块数据
     *
     * @param mineV2Bean 新版本数据
     */
    public void setMineV2Bean(MineV2Bean mineV2Bean) {
        if (mineV2Bean == null) {
            mineV2Bean = new MineV2Bean();
        }
        Hawk.put(KEY_MINE_DATA_V2, mineV2Bean);
    }

    /**
     * 获取我的模块数据
     *
     * @return MineV2Bean {@link MineV2Bean}
     */
    public MineV2Bean getMineV2Bean() {
        MineV2Bean mineV2Bean = Hawk.get(KEY_MINE_DATA_V2);
        if (mineV2Bean == null) {
            mineV2Bean = new MineV2Bean();
            setMineV2Bean(mineV2Bean);
        }
        return mineV2Bean;
    }

    /**
     * 保存业务大厅数据
     *
     * @param homeV2YWTBBean {@link HomeV2YWTBBean}
     */
    public void setHomeV2YWTBBean(HomeV2YWTBBean homeV2YWTBBean) {
        if (homeV2YWTBBean == null) {
            homeV2YWTBBean = new HomeV2YWTBBean();
        }
        Hawk.put(KEY_HOME_YWTB_DATA_V2, homeV2YWTBBean);
    }

    /**
     * 获取业务大厅数据
     *
     * @return HomeV2YWTBBean {@link HomeV2YWTBBean}
     */
    public HomeV2YWTBBean getHomeV2YWTBBean() {
        HomeV2YWTBBean homeV2YWTBBean = Hawk.get(KEY_HOME_YWTB_DATA_V2);
        if (homeV2YWTBBean == null) {
            homeV2YWTBBean = new HomeV2YWTBBean();
            setHomeV2YWTBBean(homeV2YWTBBean);
        }
        return homeV2YWTBBean;
    }

    /**
     * 设置最近使用的 model
     *
     * @param moduleBean new recently used module
     */
    public void setHomeLastModule(ModuleBean moduleBean) {
        // A null module is ignored and the stored list is left unchanged.
        if (moduleBean == null) {
            return;
        }

        // Moves the module to the front: the first entry equal to it by ModuleBean.equals is
        // removed, then the module is inserted at index 0. For example, [A, B, C] with B gives [B,
        // A, C], and with a new D gives [D, A, B, C]. The list is never trimmed, so it grows with
        // each distinct module.
        List<ModuleBean> moduleBeans = getHomeLastModule();
        for (ModuleBean bean : moduleBeans) {
            if (moduleBean.equals(bean)) {
                moduleBeans.remove(bean);
                // The loop must exit right after remove. Iterating further over the modified
                // ArrayList in a for-each loop would throw ConcurrentModificationException.
                break;
            }
        }
        moduleBeans.add(0, moduleBean);
        Hawk.put(KEY_HOME_LAST_MODULE_DATA, moduleBeans);
    }

    /**
     * 设置最近使用modelList
     *
     * @param moduleList modelList
     */
    public void setHomeLastModuleList(List<ModuleBean> moduleList) {
        // Null is stored as an empty list, so getHomeLastModule can return it without a null
        // check.
        if (moduleList == null) {
            moduleList = new ArrayList<>();
        }
        Hawk.put(KEY_HOME_LAST_MODULE_DATA, moduleList);
    }

    /**
     * 获取最近使用module
     *
     * @return LastUseMenuBeans
     */
    public List<ModuleBean> getHomeLastModule() {
        // An absent list is created empty and saved, so setHomeLastModule always has a list to
        // prepend to.
        List<ModuleBean> list = Hawk.get(KEY_HOME_LAST_MODULE_DATA);
        if (list == null) {
            list = new ArrayList<>();
            setHomeLastModuleList(list);
        }
        return list;
    }

    /**
     * 保存日程数据
     *
     * @param homeV2ScheduleBean 数据
     */
    public void setHomeV2ScheduleBean(HomeV2ScheduleBean homeV2ScheduleBean) {
        if (homeV2ScheduleBean == null) {
            homeV2ScheduleBean = new HomeV2ScheduleBean();
        }
        Hawk.put(KEY_HOME_SCHEDULE_DATA_V2, homeV2ScheduleBean);
    }

    public HomeV2ScheduleBean getHomeV2ScheduleBean() {
        // Same pattern as the other V2 getters: absent schedule data is created empty and saved.
        HomeV2ScheduleBean homeV2ScheduleBean = Hawk.get(KEY_HOME_SCHEDULE_DATA_V2);
        if (homeV2ScheduleBean == null) {
            homeV2ScheduleBean = new HomeV2ScheduleBean();
            setHomeV2ScheduleBean(homeV2ScheduleBean);
        }
        return homeV2ScheduleBean;
    }

    /**
     * 保存搜索历史记录
     *
     * @param newKey search key
     */
    public void setSearchHistory(String newKey) {
        // Uses the same move-to-front rule as the recent-module list: an equal key is removed and
        // newKey goes to index 0, so [b, a] plus a gives [a, b]. The index loop stops right after
        // the removal, so the shifted elements are never examined.
        List<String> history = getSearchHistory();
        if (history == null) {
            history = new ArrayList<>();
        }
        for (int i = 0; i < history.size(); i++) {
            if (history.get(i).equals(newKey)) {
                history.remove(i);
                break;
            }
        }
        history.add(0, newKey);
        Hawk.put(KEY_HOME_SEARCH_HISTORY, history);
    }

    /**
     * get search history
     *
     * @return search history, never null
     */
    public List<String> getSearchHistory() {
        // Unlike most getters here, the empty default is not written back, so nothing is stored
        // until setSearchHistory runs.
        List<String> searchHistory = Hawk.get(KEY_HOME_SEARCH_HISTORY);
        if (searchHistory == null) {
            searchHistory = new ArrayList<>();
        }
        return searchHistory;
    }

    /**
     * clear search history
     */
    public void clearSearchHistory() {
        // Deleting the key makes the next getSearchHistory call return a fresh empty list.
        Hawk.delete(KEY_HOME_SEARCH_HISTORY);
    }

    /**
     * 保存异常信息
     *
     * @param uploadErrorBean {@link UploadErrorBean}
     */
    public void setErrorLog(UploadErrorBean uploadErrorBean) {
        // Error entries follow the same rule: a duplicate by UploadErrorBean.equals is dropped and
        // the new entry goes first, so a repeated error collapses into one newest entry.
        List<UploadErrorBean> logs = getErrorLog();
        if (logs == null) {
            logs = new ArrayList<>();
        }
        for (int i = 0; i < logs.size(); i++) {
            if (logs.get(i).equals(uploadErrorBean)) {
                logs.remove(i);
                break;
            }
        }
        logs.add(0, uploadErrorBean);
        Hawk.put(KEY_ERROR_LOG, logs);
    }

    /**
     * 获取异常信息
     *
     * @return List<UploadErrorBean>
     */
    public List<UploadErrorBean> getErrorLog() {
        // When no log exists, returns an empty list without storing it.
        List<UploadErrorBean> logs = Hawk.get(KEY_ERROR_LOG);
        if (logs == null) {
            logs = new ArrayList<>();

        }
        return logs;
    }

    /**
     * 设置异常信息
     *
     * @param list {@link List<UploadErrorBean>}
     */
    public void setErrorLogList(List<UploadErrorBean> list) {
        // Replaces the whole log with the list as given, without the null-to-empty step the other
        // setters apply.
        Hawk.put(KEY_ERROR_LOG, list);
    }

    /**
     * 保存访问应用信息
     *
     * @param logBean {@link UploadAccessApplicationLogBean}
     */
    public void setUploadAccessApplicationLog(UploadAccessApplicationLogBean logBean) {
        // The access log lives inside an UploadAccessApplicationBean that also carries device
        // details. The first entry equal to logBean is removed, logBean is inserted first, and
        // then the whole bean is saved.
        UploadAccessApplicationBean logAccessApplication = getUploadAccessApplicationLog();

        for (int i = 0; i < logAccessApplication.getLog().size(); i++) {
            if (logAccessApplication.getLog().get(i).equals(logBean)) {
                logAccessApplication.getLog().remove(i);
                break;
            }
        }
        logAccessApplication.getLog().add(0, logBean);
        Hawk.put(KEY_UPLOAD_ACCESS_APPLICATION, logAccessApplication);
    }

    /**
     * 获取访问应用信息
     *
     * @return UploadAccessApplicationBean
     */
    public UploadAccessApplicationBean getUploadAccessApplicationLog() {
        UploadAccessApplicationBean logAccessApplication = Hawk.get(KEY_UPLOAD_ACCESS_APPLICATION);
        // On first use, builds the header from the app version, the device ID, a fixed device type
        // and the device model (stored as the system version), adds an empty log list, and saves
        // it directly.
        if (logAccessApplication == null) {
            logAccessApplication = new UploadAccessApplicationBean();
            logAccessApplication.setAppVersion(AppConfig.getVersionName());
            logAccessApplication.setDeviceId(getDeviceId());
            logAccessApplication.setDeviceType("android");
            logAccessApplication.setSysVersion(AppConfig.getDeviceModel());
            logAccessApplication.setLog(new ArrayList<>());
            Hawk.put(KEY_UPLOAD_ACCESS_APPLICATION, logAccessApplication);
        }
        return logAccessApplication;
    }

    /**
     * 清除访问应用信息
     */
    public void clearUploadAccessApplicationLog() {
        // After deletion, the next read rebuilds the header and picks up the current device ID.
        Hawk.delete(KEY_UPLOAD_ACCESS_APPLICATION);
    }

    /**
     * Static cache of the device ID shared by all callers; an empty value means it has not been
     * looked up yet.
     */
    private static String mDeviceId = "";

    /**
     * 设置设备ID
     *
     * @param deviceId {@link String}
     */
    public void setDeviceId(String deviceId) {
        // Writes the ID to the memory cache, SpUtils and Hawk, so every lookup level in
        // getDeviceId agrees.
        mDeviceId = deviceId;
        SpUtils.setIMEI(deviceId);
        Hawk.put(KEY_DEVICE_ID, deviceId);
    }

    /**
     * 获取设备ID
     *
     * @return 设备id
     */
    public String getDeviceId() {
        // Looks in the memory cache first, then SpUtils, then Hawk, and finally uses a fixed
        // fallback string. Whatever is found, including the fallback, stays in the cache, so later
        // calls skip storage. The fallback itself is never written to SpUtils or Hawk.
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = SpUtils.getIMEI();
        }
        if (TextUtils.isEmpty(mDeviceId)) {
            mDeviceId = Hawk.get(KEY_DEVICE_ID, "ffffffffffffffffffffffff");
        }
        return mDeviceId;
    }


}
