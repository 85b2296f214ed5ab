/*
 * Reads and writes friend rows in the xUtils FriendBean table. getInstance picks the database file
 * for the shared static DbManager from the stored "xgh" value. Every other method queries through
 * that handle, so it uses whichever database the most recent getInstance call chose. Queries are
 * built by joining values into SQL text after escapeSql doubles their single quotes. Every method
 * catches Throwable, so a failure gives false, an empty result or the pre-built default.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community.bean;

import android.text.TextUtils;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.x;

/**
 * FriendBean（好友数据库表） 管理类
 */

public class CommunityFriendBeanDbManager {

    /**
     * Shared by all callers, and replaced inside getInstance whenever the open database name no
     * longer matches the current account.
     */
    private static DbManager db;
    private static CommunityFriendBeanDbManager myDbBase;

    public static CommunityFriendBeanDbManager getInstance() {
        if(myDbBase == null){
            myDbBase = new CommunityFriendBeanDbManager();
            db = x.getDb(BaseApplication.daoConfig);
        }
        // The expected file name is "nuaa_" + xgh + ".db"; for example, xgh "2019001" expects
        // "nuaa_2019001.db". On a mismatch, an empty xgh selects defaultDaoConfig and any other
        // value reopens daoConfig.
        String userInfo = (String) SPUtils.getUserInfo(x.app(), "xgh", "");
        if(!db.getDaoConfig().getDbName().equals("nuaa_" + userInfo +".db")){
            if(TextUtils.isEmpty(userInfo)){
                db = x.getDb(BaseApplication.defaultDaoConfig);
            }else {
                db = x.getDb(BaseApplication.daoConfig);
            }
        }
        return myDbBase;
    }

    /**
     * 私有化构造器
     */
    private CommunityFriendBeanDbManager(){
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String s) {
        // Doubling quotes keeps a value inside its quoted literal, so O'Neil becomes O''Neil. A
        // null input stays null, and string concatenation then writes the text null into the SQL.
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * 插入FriendBean数据
     * @param list 数据集
     * @return true : 插入成功 , false : 插入失败
     */
    public boolean insertAll(List<FriendBean> list){
        try {
            // uid is the table key, so an entry whose uid is already stored is updated rather than
            // inserted a second time. Any error makes the call report false.
            db.saveOrUpdate(list);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 插入FriendBean数据
     * @param friendBean 单条数据
     * @return true :插入成功 , false : 插入失败
     */
    public boolean insertOne(FriendBean friendBean){
        try {
            db.saveOrUpdate(friendBean);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 删除FriendBean数据
     * @return true :删除成功 , false : 删除失败
     */
    public boolean deleteAll(){
        try {
            // Clears the table in the current database file for every user_account, not only the
            // logged-in one.
            db.delete(FriendBean.class);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 根据融云ID查询数据
     * @param rongId 融云ID
     * @return 数据集
     */
    public List<FriendBean> selectByRongId(String rongId) {
        List<FriendBean> mList = new ArrayList<>();
        try {
            // This is a substring match, so rongId "12" also returns rows with uid "123" or "512".
            // On error the empty list built above is returned.
            mList = db.selector(FriendBean.class).expr(" uid like " + "'" + "%" + escapeSql(rongId) + "%" + "'").findAll();
        } catch (Throwable throwable) {

        }
        return mList;
    }

    /**
     * 根据工号查询集合中的单条好友
     */
    public FriendBean selectByUserId(String userId){
        FriendBean friendBean = new FriendBean();
        try {
            // The empty bean built above comes back only if the query throws; otherwise the caller
            // gets whatever findFirst returns for no match.
            friendBean = db.selector(FriendBean.class).expr(" uid = " + "'" + escapeSql(userId) + "'").findFirst();
        } catch (Throwable throwable) {
            return friendBean;
        }
        return friendBean;
    }

    /**
     * 查询集合中所有的用户
     */
    public List<FriendBean> selectAll() {
        List<FriendBean> mList = new ArrayList<>();
        try {
            String userInfo = escapeSql((String) SPUtils.getUserInfo(x.app(), "xgh", ""));
            // Limits rows to the logged-in account and drops that account's own entry: with xgh
            // "A1" the filter is user_account = 'A1' and uid != 'A1'.
            mList = db.selector(FriendBean.class).expr(" user_account = " + "'" + userInfo + "'" + " and uid != " + "'" + userInfo + "'").findAll();
        } catch (Throwable throwable) {

        }
        return mList;
    }

    public List<FriendBean> selectOneFriend(String xgh) {
        List<FriendBean> mList = new ArrayList<>();
        try {
            String userInfo = escapeSql((String) SPUtils.getUserInfo(x.app(), "xgh", ""));
            // Both conditions must hold, so the same uid stored under another account is not
            // returned.
            mList = db.selector(FriendBean.class).expr(" user_account = " + "'" + userInfo + "'" + " and uid = " + "'" + escapeSql(xgh) + "'").findAll();
        } catch (Throwable throwable) {

        }
        return mList;
    }

    /**
     * 根据工号查询非指定集合中所有的用户
     */
    public List<FriendBean> selectBarringAll(List<FriendBean> list) {
        List<FriendBean> mList = new ArrayList<>();
        if (list == null) {
            return mList;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            // Beans with uids a and b give " uid != 'a' and  uid != 'b'"; no separator follows the
            // last item.
            stringBuffer.append(" uid != " + "'" + escapeSql(list.get(i).getUid()) + "'");
            if (i < list.size() - 1) {
                stringBuffer.append(" and ");
            }
        }
        try {

            // An empty input list yields no filter and returns every row. Neither branch restricts
            // user_account.
            mList = stringBuffer.length() == 0 ? db.selector(FriendBean.class).findAll() : db.selector(FriendBean.class).expr(stringBuffer.toString()).findAll();
        } catch (Throwable throwable) {

        }
        return mList;
    };

    /**
     * 根据关键字查询
     */
    public List<FriendBean> selectBySearchAll(String keyWord) {
        List<FriendBean> mList = new ArrayList<>();
        // A blank keyword returns nothing instead of matching every row through '%%'.
        if (TextUtils.isEmpty(keyWord)){
            return mList;
        }
        String escaped = escapeSql(keyWord);
        StringBuffer stringBuffer = new StringBuffer();
        // A row is returned if any one of uid, name or the uppercase pinyin matches. SQLite LIKE
        // ignores ASCII case, so "zhang" still matches name_py "ZHANGSAN".
        stringBuffer.append(" uid like " + "'" + "%" + escaped + "%" + "'");
        stringBuffer.append(" or name like " + "'" + "%" + escaped + "%" + "'");
        stringBuffer.append(" or name_py like " + "'" + "%" + escaped + "%" + "'");
        try {
            mList = db.selector(FriendBean.class).expr(stringBuffer.toString()).findAll();
        } catch (Throwable throwable) {

        }
        return mList;
    }
}
