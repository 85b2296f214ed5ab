/*
 * Keeps one shared xUtils DbManager for HomepageModuleBean rows and points it at the database for
 * the user whose id is stored under "xgh". Every getInstance call re-checks that id, so callers
 * should fetch the instance each time rather than hold on to it across logins. All methods catch
 * every Throwable: writes report failure as false and reads return an empty list.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import android.text.TextUtils;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class HomePageModuleBeanDbManager {

    private static HomePageModuleBeanDbManager myDbBase = null;

    private static DbManager db;

    private HomePageModuleBeanDbManager() {
    }

    public static HomePageModuleBeanDbManager getInstance() {
        if (null == myDbBase) {
            myDbBase = new HomePageModuleBeanDbManager();
            db = x.getDb(BaseApplication.daoConfig);
        }

        String userId = (String) SPUtils.getUserInfo(x.app(), "xgh", "");

        // 切换数据库
        if (!db.getDaoConfig().getDbName().equals("nuaa_" + userId + ".db")) {
            // When the open database is not nuaa_<id>.db, an empty id switches to the default
            // config and any other id reopens daoConfig.
            if (TextUtils.isEmpty(userId)) {
                db = x.getDb(BaseApplication.defaultDaoConfig);
            } else {
                db = x.getDb(BaseApplication.daoConfig);
            }
        }

        return myDbBase;
    }

    public boolean insertAll(List<HomepageModuleBean> beans) {
        try {
            for (HomepageModuleBean bean : beans) {
                // Only beans whose search_py is empty get it filled before saving; existing values
                // are kept.
                if ("".equals(bean.getSearchPY())) {
                    bean.setSearchPY();
                }
            }
            db.saveOrUpdate(beans);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean deleteAll() {
        boolean b = false;
        try {
            db.delete(HomepageModuleBean.class);
            b = true;
        } catch (Throwable e) {
            b = false;
        }
        return b;
    }

    public List<HomepageModuleBean> select(String searchUrl) {
        List<HomepageModuleBean> beans = new ArrayList<>();
        // quote-escaped for use inside the SQL string literal
        String escaped = String.valueOf(searchUrl).replace("'", "''");
        try {
            // Substring match on name, dsc or search_py. Quotes are doubled, so a'b becomes a''b,
            // while % and _ in the input still act as LIKE wildcards. A null argument searches for
            // the text "null".
            beans=db.selector(HomepageModuleBean.class).expr(" name LIKE '%" + escaped + "%' or dsc LIKE '%"
                    + escaped + "%' or search_py LIKE '%" + escaped + "%'").findAll();
        } catch (Throwable e) {

        }
        return beans;
    }


    public List<HomepageModuleBean> selectAll() {
        List<HomepageModuleBean> beans = new ArrayList<>();
        try {
            beans = db.findAll(HomepageModuleBean.class);
        } catch (Throwable e) {

        }
        return beans;
    }
}
