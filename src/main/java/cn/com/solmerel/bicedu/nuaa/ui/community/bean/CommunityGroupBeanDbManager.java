/*
 * Stores group rows in the GroupBean table and keeps a seed row whose group_id is "0". getInstance
 * opens the database for the current account and, on first use, creates the table and writes the
 * seed row. The raw-SQL writers and selectSingle react to a DbException by writing the seed row
 * through initTable and then calling themselves again with the same arguments. status defaults to
 * "N", and selectSingle and selectExistAll return only rows whose status is "Y". selectAll and
 * selectExistAll remove the seed row before returning.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community.bean;

import android.text.TextUtils;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.SPUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

public class CommunityGroupBeanDbManager {
    private static CommunityGroupBeanDbManager myDbBase;
    private static DbManager db;

    public static CommunityGroupBeanDbManager getInstance() {
        if (myDbBase == null) {
            myDbBase = new CommunityGroupBeanDbManager();
            // The first call also makes sure the table exists in this database, and writes the
            // seed row only when it had to create the table.
            db = x.getDb(BaseApplication.daoConfig);
            try {
                TableEntity<GroupBean> tableentity = db.getTable(GroupBean.class);
                if (!tableentity.tableIsExist()) {
                    tableentity.createEntity();
                    db.saveOrUpdate(new GroupBean("0", "0", "0", "0"));
                }
            } catch (DbException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        String userInfo = (String) SPUtils.getUserInfo(x.app(), "xgh", "");
        // This is the same file-name check as in the other managers. After a switch to daoConfig
        // the table is created if missing, but no seed row is written there.
        if (!db.getDaoConfig().getDbName().equals("nuaa_" + userInfo + ".db")) {
            if (TextUtils.isEmpty(userInfo)) {
                db = x.getDb(BaseApplication.defaultDaoConfig);
            } else {
                db = x.getDb(BaseApplication.daoConfig);
                try {
                    TableEntity<GroupBean> tableentity = db.getTable(GroupBean.class);
                    if (!tableentity.tableIsExist()) {
                        tableentity.createEntity();
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        return myDbBase;
    }

    /**
     * 私有化构造器
     */
    private CommunityGroupBeanDbManager() {
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * 写入占位数据（group_id为"0"）
     */
    private void initTable() {
        try {
            // Called from the DbException paths before a retry. A failure here is only printed,
            // and the retry still runs.
            db.saveOrUpdate(new GroupBean("0", "0", "0", "0"));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新本地群组数据信息
     *
     * @param groupBean 群组对象
     * @return true : 更新成功 , false : 更新失败
     */
    public boolean updateGroupInfo(GroupBean groupBean) {
        boolean isSuccess;
        try {
            // findById looks the group up by its group_id key. For a stored group only number and
            // group_name are rewritten, and the results of those two updates do not change the
            // true that is returned. An unknown group is stored with status "N", so selectSingle
            // does not return it until its status is set to "Y".
            GroupBean selectSingle = db.findById(GroupBean.class, groupBean.getGroupId());
            if (selectSingle != null) {
                updateNumber(groupBean.getGroupId(), groupBean.getNumber());
                updateGroupName(groupBean.getGroupId(), groupBean.getGroupName());
                isSuccess = true;
            } else {
                groupBean.setStatus("N");
                isSuccess = insertOne(groupBean);
            }
        } catch (DbException e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 更新群成员数
     *
     * @param groupId 群ID
     * @param number  群成员数
     */
    public boolean updateNumber(String groupId, String number) {
        try {
            try {
                // An UPDATE that matches no row is not an error, so an unknown groupId still
                // returns true. After a DbException the result of the recursive retry is not
                // passed back, and the method ends with false.
                db.execNonQuery("UPDATE GroupBean SET number = '" + escapeSql(number) + "' WHERE group_id = '" + escapeSql(groupId) + "'");
                return true;
            } catch (DbException e) {
                initTable();
                updateNumber(groupId, number);
            }
        } catch (Throwable throwable) {

        }
        return false;
    }

    /**
     * 更新指定群名
     */
    public boolean updateGroupName(String groupId, String groupName) {
        try {
            try {
                // Follows the same pattern as updateNumber, applied to group_name.
                db.execNonQuery("UPDATE GroupBean SET group_name = '" + escapeSql(groupName) + "' WHERE group_id = '" + escapeSql(groupId) + "'");
                return true;
            } catch (DbException e) {
                initTable();
                updateGroupName(groupId, groupName);
            }
        } catch (Throwable throwable) {

        }
        return false;
    }

    /**
     * 更新指定数据是否存在
     */
    public boolean updateGroupExist(String groupId, String isExist) {
        try {
            try {
                // Writing "Y" makes the group visible to selectSingle and selectExistAll; any
                // other value hides it.
                db.execNonQuery("UPDATE GroupBean SET status = '" + escapeSql(isExist) + "' WHERE group_id = '" + escapeSql(groupId) + "'");
                return true;
            } catch (DbException e) {
                initTable();
                updateGroupExist(groupId, isExist);
            }
        } catch (Throwable throwable) {

        }
        return false;
    }

    /**
     * 插入GroupBean数据
     *
     * @param list 数据集
     * @return true : 插入成功 , false : 插入失败
     */
    public boolean insertAll(List<GroupBean> list) {
        try {
            db.saveOrUpdate(list);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 插入CommunityGroupBean数据
     *
     * @param communityGroupBean 单条数据
     * @return true :插入成功 , false : 插入失败
     */
    public boolean insertOne(GroupBean communityGroupBean) {
        try {
            db.saveOrUpdate(communityGroupBean);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 创建群
     *
     * @param creatBy   群主
     * @param groupId   群ID
     * @param groupName 群名
     */
    public boolean createGroup(String groupId, String groupName, String creatBy, int number) {
        boolean isSuccess;
        try {
            try {
                StringBuffer stringBuffer = new StringBuffer();
                // Plain INSERT, so an existing group_id (the primary key) raises DbException and
                // returns false; the placeholder-and-retry path runs only while the group is not
                // stored. create_time is milliseconds since the epoch, stored as text, and status
                // starts as "N".
                stringBuffer.append("INSERT INTO GroupBean (group_id, group_name ,create_by , create_time ,number ,status) VALUES ");
                stringBuffer.append("(").append("'").append(escapeSql(groupId)).append("'").append(" , ").append("'").append(escapeSql(groupName)).append("'");
                stringBuffer.append(" , ").append("'").append(escapeSql(creatBy)).append("'").append(" , ").append("'").append(System.currentTimeMillis() + "").append("'");
                // number is an int but is written as a quoted text literal, so 5 becomes '5',
                // which matches the String field in GroupBean.
                stringBuffer.append(" , ").append("'").append(number).append("'").append(" , ").append("'").append("N").append("'").append(")");
                db.execNonQuery(stringBuffer.toString());
                isSuccess = true;
            } catch (DbException e) {
                initTable();
                // Retries only while the group is still absent, and reports false even if the
                // retry stores it.
                if (db.findById(GroupBean.class, groupId) == null) {
                    createGroup(groupId, groupName, creatBy, number);
                }
                isSuccess = false;
            }
        } catch (Throwable throwable) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 删除指定群
     *
     * @param groupId 群ID
     */
    public boolean deleteGroup(String groupId) {
        boolean isSuccess;
        try {
            try {
                // Removes only the group row; member rows in GroupInfoBean are not touched here.
                db.execNonQuery("DELETE FROM GroupBean WHERE group_id = '" + escapeSql(groupId) + "'");
                isSuccess = true;
            } catch (DbException e) {
                initTable();
                deleteGroup(groupId);
                isSuccess = false;
            }
        } catch (Throwable throwable) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 删除所有群
     *
     * @return true : 删除成功 , false : 删除失败
     */
    public boolean deleteAll() {
        try {
            // Also removes the seed row; a later DbException path in this class writes it back.
            db.delete(GroupBean.class);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 根据指定groupId查询对应的群信息
     */
    public GroupBean selectSingle(String groupId) {
        GroupBean groupBean;
        try {
            // Only rows with status 'Y' count, so a group saved with the default "N" is not found.
            // Only a DbException starts the seed-and-retry path; other errors propagate to the
            // caller.
            groupBean = db.selector(GroupBean.class).expr(" group_id = " + "'" + escapeSql(groupId) + "'" + " AND status = 'Y' ").findFirst();
        } catch (DbException e) {
            initTable();
            groupBean = selectSingle(groupId);
        }
        return groupBean;
    }

    /**
     * 根据融云ID查询群
     *
     * @param rongId 融云ID
     * @return 数据集
     */
    public List<GroupBean> selectByRongId(String rongId) {
        List<GroupBean> mList = new ArrayList<>();
        try {
            // This is a substring match on group_id, so the seed row "0" is returned for any
            // rongId that contains 0, and for an empty rongId.
            mList = db.selector(GroupBean.class).expr(" group_id like " + "'" + "%" + escapeSql(rongId) + "%" + "'").findAll();
        } catch (Throwable throwable) {

        }
        return mList;
    }

    /**
     * 查询所有群（不含占位数据）
     */
    public List<GroupBean> selectAll() {
        List<GroupBean> mList = new ArrayList<>();
        try {
            mList = db.findAll(GroupBean.class);
            // Removes at most one seed row. The break is required, because removing from the list
            // inside a for-each loop and then advancing would throw
            // ConcurrentModificationException.
            for (GroupBean groupBean : mList) {
                if ("0".equals(groupBean.getGroupId())) {
                    mList.remove(groupBean);
                    break;
                }
            }
        } catch (DbException e) {
        } catch (Throwable throwable) {

        }
        return mList;
    }

    /**
     * 查询所有存在的群（status为Y，不含占位数据）
     */
    public List<GroupBean> selectExistAll(){
        List<GroupBean> mList = new ArrayList<>();
        try {
            // The seed row is written with the default status "N", so this filter already excludes
            // it unless its status was changed to "Y"; the loop below covers that case.
            mList = db.selector(GroupBean.class).where("status","=","Y").findAll();
            for (GroupBean groupBean : mList) {
                if ("0".equals(groupBean.getGroupId())){
                    mList.remove(groupBean);
                    break;
                }
            }
        } catch (Throwable throwable) {
        }
        return mList;
    }
}
