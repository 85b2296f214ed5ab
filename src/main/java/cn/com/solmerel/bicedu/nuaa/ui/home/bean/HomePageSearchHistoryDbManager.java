/*
 * Stores search history rows in a per-user xUtils database. It uses the same switching rule as
 * HomePageModuleBeanDbManager and re-checks the user id under "xgh" on every getInstance call.
 * insert keeps one row per history text by deleting any earlier row with the same text before
 * saving. Failures are swallowed: writes return false, select returns null and selectAll returns
 * an empty list.
 */
package cn.com.solmerel.bicedu.nuaa.ui.home.bean;

import android.text.TextUtils;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

public class HomePageSearchHistoryDbManager {

    private static HomePageSearchHistoryDbManager myDbBase = null;

    private static DbManager db;

    private HomePageSearchHistoryDbManager() {
    }

    public static HomePageSearchHistoryDbManager getInstance() {
        if (null == myDbBase) {
            myDbBase = new HomePageSearchHistoryDbManager();
            db = x.getDb(BaseApplication.daoConfig);
        }

        String userId = (String) SPUtils.getUserInfo(x.app(), "xgh", "");

        // 切换数据库
        if (!db.getDaoConfig().getDbName().equals("nuaa_" + userId + ".db")) {
            if (TextUtils.isEmpty(userId)) {
                db = x.getDb(BaseApplication.defaultDaoConfig);
            } else {
                db = x.getDb(BaseApplication.daoConfig);
            }
        }

        return myDbBase;
    }

    public boolean insert(SearchHistoryBean bean) {
        try {
            // A lookup error also yields null, so in that case the bean is simply saved; when a
            // match exists, select runs a second time to fetch the row to delete.
            if (select(bean) == null) {
                db.saveOrUpdate(bean);
            } else {
                db.delete(select(bean));
                db.saveOrUpdate(bean);
            }
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean insertAll(List<SearchHistoryBean> beans) {
        try {
            db.saveOrUpdate(beans);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }


    public boolean deleteAll() {
        boolean b = false;
        try {
            db.delete(SearchHistoryBean.class);
            b = true;
        } catch (Throwable e) {
            b = false;
        }
        return b;
    }


    public SearchHistoryBean select(SearchHistoryBean bean) {
        SearchHistoryBean beans = null;
        try {
            // quote-escaped for use inside the SQL string literal
            String history = String.valueOf(bean.getHistory()).replace("'", "''");
            // Exact match on the history column, with quotes doubled. A null history is searched
            // as the text "null", because String.valueOf turns null into that string.
            beans = db.selector(SearchHistoryBean.class).expr(" history = '" + history + "'").findFirst();
        } catch (Throwable e) {
           return null;

        }
        return beans;
    }

    public List<SearchHistoryBean> selectAll() {
        List<SearchHistoryBean> beans = new ArrayList<>();
        try {
            beans = db.findAll(SearchHistoryBean.class);
        } catch (Throwable e) {

        }
        return beans;
    }
}
