/*
 * Keeps group membership in the GroupInfoBean table, one row per member, holding group_id, the
 * owner in create_by and the member in user_id. getInstance uses the same per-account database
 * switch as the other managers. On its first call, if it has to create the table, it also writes a
 * seed row with three "0" values. addFriend, deleteMembers and deleteMember recount the group's
 * rows after changing them, then write the count into GroupBean through
 * CommunityGroupBeanDbManager.updateNumber. selectFriendsInGroup joins the membership rows with
 * FriendBean and GroupBean to return member details.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community.bean;

import android.text.TextUtils;

import cn.com.solmerel.bicedu.base.app.BaseApplication;
import cn.com.solmerel.bicedu.common.utils.SPUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * GroupInfoBean（群关系数据库表） 管理类
 */

public class CommunityGroupInfoBeanDbManager {
    private static CommunityGroupInfoBeanDbManager myDbBase;
    private static DbManager db;

    public static CommunityGroupInfoBeanDbManager getInstance() {
        if (myDbBase == null) {
            myDbBase = new CommunityGroupInfoBeanDbManager();
            db = x.getDb(BaseApplication.daoConfig);
            try {
                TableEntity<GroupInfoBean> tableentity = db.getTable(GroupInfoBean.class);
                if (!tableentity.tableIsExist()) {
                    tableentity.createEntity();
                    db.saveOrUpdate(new GroupInfoBean("0", "0", "0"));
                }
            } catch (DbException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        String userInfo = (String) SPUtils.getUserInfo(x.app(), "xgh", "");
        // A switch to the default database skips the table check. A switch to daoConfig creates
        // the table if missing, without a seed row.
        if (!db.getDaoConfig().getDbName().equals("nuaa_" + userInfo +".db")){
            if (TextUtils.isEmpty(userInfo)){
                db = x.getDb(BaseApplication.defaultDaoConfig);
            }else {
                db = x.getDb(BaseApplication.daoConfig);
                try {
                    TableEntity<GroupInfoBean> tableentity = db.getTable(GroupInfoBean.class);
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
     *  私有化构造器
     */
    private CommunityGroupInfoBeanDbManager(){
    }

    /**
     * 转义SQL字符串中的单引号
     */
    private static String escapeSql(String s) {
        return s == null ? null : s.replace("'", "''");
    }

    /**
     * Used only by createGroupMembers, before its single retry.
     */
    private void initTable(){
        try {
            db.saveOrUpdate(new GroupInfoBean("0","0","0"));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据群ID更新群主
     * @param groupId 群ID
     * @param userId  群主ID
     * @return true   更改成功
     */
    public boolean updateGroupLord(String groupId,String userId){
        boolean isSuccess;
        try {
            // Every membership row of the group carries the owner, so all rows with this group_id
            // are rewritten. An unknown groupId changes nothing and still returns true.
            db.execNonQuery("UPDATE GroupInfoBean SET create_by = '"+escapeSql(userId)+"' WHERE group_id = '"+escapeSql(groupId)+"'");
            isSuccess=true;
        } catch (DbException e) {
            e.printStackTrace();
            isSuccess=false;
        }
        return isSuccess;
    }

    /**
     * 根据群ID删除群成员
     * @param groupId 群ID
     * @return true   删除成功
     */
    public boolean deleteGroupInfo(String groupId){
        boolean isSuccess;
        try {
            // Removes every member row of the group, but not the GroupBean row, and leaves the
            // stored member count unchanged.
            db.execNonQuery("DELETE FROM GroupInfoBean WHERE group_id = '"+escapeSql(groupId)+"'");
            isSuccess=true;
        } catch (DbException e) {
            e.printStackTrace();
            isSuccess=false;
        }
        return isSuccess;
    }

    /**
     * 批量添加群成员
     * @param infoBeans 群成员数据集
     * @param groupId 群ID
     * @return true    添加成功
     */
    public boolean insertAll(List<GroupInfoBean> infoBeans,String groupId){
        // If the group already has rows, ids are copied from rows with the same uid so the update
        // hits existing rows. Only user_id, create_by and group_id are written; beans without a
        // matching row are inserted with saveBindingId. Otherwise
        // saveBindingId inserts the rows and writes generated ids back into the beans.
        try {
            List<GroupInfoBean> groupInfoBeans = selectAllByGroupId(groupId);
            if(groupInfoBeans != null && selectAllByGroupId(groupId).size() > 0){
                List<GroupInfoBean> oldBeans = new ArrayList<>();
                List<GroupInfoBean> newBeans = new ArrayList<>();
                for(GroupInfoBean bean : infoBeans){
                    boolean found = false;
                    for(GroupInfoBean bean1 : groupInfoBeans){
                        // Matching is by uid, so two incoming beans with the same uid both receive
                        // that row's id.
                        if(bean.getUid().equals(bean1.getUid())){
                            bean.setId(bean1.getId());
                            found = true;
                            break;
                        }
                    }
                    if(found){
                        oldBeans.add(bean);
                    }else{
                        newBeans.add(bean);
                    }
                }
                db.update(oldBeans, "user_id", "create_by", "group_id");
                if(!newBeans.isEmpty()){
                    db.saveBindingId(newBeans);
                }
            }else{
                db.saveBindingId(infoBeans);
            }
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 群添加新成员
     * @param list 成员集合
     * @param groupId 群ID
     */
    public boolean addFriend(List<GroupInfoBean> list,String groupId){
        try {
            // The count comes from the rows now stored, not from list.size(): a group of 5 rows
            // plus 2 new ones gives "7". The result of updateNumber is not checked, so true
            // follows even if writing the count fails.
            db.saveBindingId(list);
            List<GroupInfoBean> memberList = selectAllByGroupId(groupId);
            CommunityGroupBeanDbManager.getInstance().updateNumber(groupId,memberList.size() + "");
            return true;
        } catch (Throwable throwable) {

        }
        return false;
    }

    /**
     * 批量添加群成员
     * @param creatBy 群主
     * @param groupId 群ID
     * @param friendBeans 群成员集合
     */
    public boolean createGroupMembers(String groupId,String creatBy ,List<FriendBean> friendBeans) {
        boolean isSuccess;
        try {
            StringBuffer stringBuffer = new StringBuffer();
            try {
                // Builds one multi-row INSERT: friends f1 and f2 for group g1 owned by u0 give
                // VALUES ('g1' , 'u0' , 'f1'),('g1' , 'u0' , 'f2'). An empty list leaves the
                // statement ending at VALUES, which SQLite rejects; the retry then throws too, and
                // the outer catch returns false. The group's member count is not updated here.
                stringBuffer.append("INSERT INTO GroupInfoBean (group_id , create_by ,user_id) VALUES ");
                for (int i = 0; i < friendBeans.size(); i++) {
                    stringBuffer.append("(");
                    stringBuffer.append("'").append(escapeSql(groupId)).append("'").append(" , ").append("'").append(escapeSql(creatBy)).append("'");
                    stringBuffer.append(" , ").append("'").append(escapeSql(friendBeans.get(i).getUid())).append("'").append(")");
                    if (i != friendBeans.size() - 1){
                        stringBuffer.append(",");
                    }
                }
                db.execNonQuery(stringBuffer.toString());
                isSuccess = true;
            } catch (DbException e) {
                // Writes the placeholder, retries the insert once and reports false whatever the
                // retry does.
                initTable();
                db.execNonQuery(stringBuffer.toString());
                isSuccess = false;
            }
        } catch (Throwable throwable) {
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * 移除群成员
     * @param list 群成员集合
     */
    public boolean deleteMembers(List<GroupInfoBean> list){
        try {
            StringBuffer stringBuffer = new StringBuffer();
            String groupId = "";
            // The IN list is built from the beans' uids, so u1 and u2 give 'u1','u2'. The group_id
            // comes from the first bean, so every bean is treated as a member of that one group.
            for (int i = 0; i < list.size(); i++) {
                stringBuffer.append("'");
                stringBuffer.append(escapeSql(list.get(i).getUid()));
                stringBuffer.append("'");
                if(i == list.size() - 1){
                    groupId = list.get(0).getGroupId();
                    continue;
                }
                stringBuffer.append(",");
            }
            db.execNonQuery("DELETE FROM GroupInfoBean WHERE user_id IN (" + stringBuffer.toString() + ") and group_id = '" + escapeSql(groupId) + "'");
            List<GroupInfoBean> memberList = selectAllByGroupId(groupId);
            // The recount runs after the delete, so the stored number reflects the remaining rows.
            CommunityGroupBeanDbManager.getInstance().updateNumber(groupId,memberList.size() + "");
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 移除指定群成员
     * @param groupId 群ID
     * @param userId 成员ID
     * @return true : 操作成功 false : 操作失败
     */
    public boolean deleteMember(String groupId,String userId){
        try {
            // Deletes the member only within the given group; rows for the same user in other
            // groups stay.
            db.execNonQuery("DELETE FROM GroupInfoBean WHERE user_id = '"+escapeSql(userId)+"'" + " and group_id = " + "'" + escapeSql(groupId) + "'");
            List<GroupInfoBean> memberList = selectAllByGroupId(groupId);
            CommunityGroupBeanDbManager.getInstance().updateNumber(groupId,memberList.size() + "");
            return true;
        } catch (Throwable throwable) {
        }
        return false;
    }

    /**
     * 删除群成员
     */
    public boolean deleteAll() {
        try {
            // Clears membership for every group in the current database, seed row included,
            // without changing any GroupBean counts.
            db.delete(GroupInfoBean.class);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * 根据群ID查询群成员数据
     * @param groupId 群ID
     * @return 群成员数据集合
     */
    public List<GroupInfoBean> selectAllByGroupId(String groupId){
        List<GroupInfoBean> groupInfoBeanList = new ArrayList<>();
        try {
            // The empty list built above is returned only when the query throws.
            groupInfoBeanList = db.selector(GroupInfoBean.class)
                    .expr("group_id = " + "'" + escapeSql(groupId) + "'").findAll();
        } catch (Throwable throwable) {
            return groupInfoBeanList;
        }
        return groupInfoBeanList;
    }

    /**
     * 根据群iD查询群成员信息
     * @param groupId 群ID
     * @return 返回群成员数据集合(群成员keys)
     */
    public List<DbModel> selectFriendsInGroup(String groupId) {
        List<DbModel> dbModels = new ArrayList<>();
        try {
            try {
                // The inner joins keep a member only when that user also has a FriendBean row and
                // the group has a GroupBean row. Each DbModel exposes the keys uid, name, avatar
                // and create_by, and neither status nor user_account is filtered.
                dbModels.addAll(db.findDbModelAll(new SqlInfo("select bu.uid,bu.name,bu.avatar,acug.create_by from FriendBean bu " +
                        "inner join GroupInfoBean acug on bu.uid = acug.user_id " +
                        "inner join GroupBean acg on acug.group_id = acg.group_id where acg.group_id = " + "'" + escapeSql(groupId) + "'")));
            } catch (DbException e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {

        }
        return dbModels;
    }
}
