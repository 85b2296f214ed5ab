/*
 * Serializable model of a group-list response: a status string plus a list of GroupListBean. Each
 * inner bean extends BaseIndexPinyinBean and returns its group name from getTarget, the text its
 * index base class works from. Every getter and setter of the inner bean turns null into "", so
 * callers read non-null strings.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 群聊的类
 */
public class CommunityGroupListBean implements Serializable{

    /**
     * Returned as stored and is null until setData is called.
     */
    private ArrayList<GroupListBean> data;
    private String status;

    public ArrayList<GroupListBean> getData() {
        return data;
    }

    public void setData(ArrayList<GroupListBean> data) {
        this.data = data;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Being a non-static inner class, each instance holds a reference to an enclosing
     * CommunityGroupListBean. It needs one to be created, and serializing it also serializes that
     * outer object.
     */
    public class GroupListBean extends BaseIndexPinyinBean implements Serializable {

        private String createBy;

        private String createTime;
        private String groupId;
        private String groupName;
        private String number;



        /**
         * Null is mapped to "" both when set and when read, so fields never set also read as "".
         * For example, setCreateBy(null) followed by getCreateBy() gives "".
         */
        public String getCreateBy() {
            return createBy== null ? "" : createBy;
        }

        public void setCreateBy(String createBy) {
            this.createBy = createBy== null ? "" : createBy;
        }

        public String getCreateTime() {
            return createTime== null ? "" : createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime== null ? "" : createTime;
        }

        public String getGroupId() {
            return groupId== null ? "" : groupId;
        }

        public void setGroupId(String groupId) {
            this.groupId = groupId== null ? "" : groupId;
        }

        public String getGroupName() {
            return groupName== null ? "" : groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName== null ? "" : groupName;
        }

        public String getNumber() {
            return number== null ? "" : number;
        }

        public void setNumber(String number) {
            this.number = number== null ? "" : number;
        }

        /**
         * Returns the raw field rather than getGroupName, so this skips the null-to-"" mapping.
         */
        @Override
        public String getTarget() {
            return groupName;
        }
    }
}
