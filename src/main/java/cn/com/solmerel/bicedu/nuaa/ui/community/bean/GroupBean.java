/*
 * Maps one group to the GroupBean table through xUtils annotations, and acts as an index-bar item
 * keyed on the group name. group_id is the key, and CommunityGroupBeanDbManager keeps a seed row
 * whose group_id is "0". Setters and getters turn null into "", except status, which falls back to
 * "N".
 */
package cn.com.solmerel.bicedu.nuaa.ui.community.bean;

import cn.com.solmerel.bicedu.common.utils.SPUtils;

import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.x;

/**
 * GroupBean（群数据库表结构） 实体类
 */
@Table(name = "GroupBean")
public class GroupBean extends BaseIndexPinyinBean implements Serializable {

    /**
     * Filled from the stored "xgh" value whenever an instance is created, including the seed rows
     * the managers write.
     */
    @Column(name = "user_account")
    public String userAccount = (String) SPUtils.getUserInfo(x.app(), "xgh", "");

    /**
     * This key is not generated, so it must be set before saveOrUpdate; findById in
     * CommunityGroupBeanDbManager looks rows up by it.
     */
    @Column(autoGen = false, isId = true, name = "group_id")
    private String groupId;//群ID

    @Column(name = "group_name")
    private String groupName;//群名称

    @Column(name = "create_by")
    private String createBy;//创建者

    @Column(name = "type")
    private String type;//群类型

    /**
     * createGroup in CommunityGroupBeanDbManager writes milliseconds since the epoch here as text.
     */
    @Column(name = "create_time")
    private String createTime;//群创建时间

    /**
     * Stored as text, not a number; the membership manager writes the member row count here, for
     * example "7".
     */
    @Column(name = "number")
    private String number;//群成员个数

    /**
     * "N" by default; only rows set to "Y" are returned by selectSingle and selectExistAll.
     */
    @Column(name = "status")
    private String status = "N";

    /**
     * group-通讯数据库表结构实体类（群属性）
     */
    public GroupBean() {
    }

    /**
     * type and createTime stay null and their getters return ""; status keeps its "N" default.
     */
    public GroupBean(String groupId, String groupName, String createBy, String number) {
        this.setGroupId(groupId);
        this.setGroupName(groupName);
        this.setCreateBy(createBy);
        this.setNumber(number);
    }

    @Override
    public String getTarget() {
        // Supplies the group name to the index-bar base class.
        return groupName;
    }

    /**
     * 判断该数据是否存在
     */
    public String getStatus() {
        // Null reads as "N", so a row without a status counts as not present.
        return null == status ? "N" : status;
    }

    public void setStatus(String status) {
        this.status = null == status ? "N" : status;
    }

    public String getUserAccount() {
        return null == userAccount ? "" : userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = null == userAccount ? "" : userAccount;
    }

    /**
     * [群id]
     * 获取群Id
     */
    public String getGroupId() {
        return null == groupId ? "" : groupId;
    }

    /**
     * [群id]
     * 设置群Id
     *
     * @param groupId 群Id
     */
    public void setGroupId(String groupId) {
        this.groupId = null == groupId ? "" : groupId;
    }

    /**
     * [群名称] 群名称
     * 获取群名称
     */
    public String getGroupName() {
        return null == groupName ? "" : groupName;
    }

    /**
     * [群名称] 群名称
     * 设置群名称
     *
     * @param groupName 群名称
     */
    public void setGroupName(String groupName) {
        this.groupName = null == groupName ? "" : groupName;
    }

    /**
     * [创建者] 创建者
     * 获取群创建者
     */
    public String getCreateBy() {
        return null == createBy ? "" : createBy;
    }

    /**
     * [创建者] 创建者
     * 设置群创建者
     *
     * @param createBy 群创建者
     */
    public void setCreateBy(String createBy) {
        this.createBy = null == createBy ? "" : createBy;
    }

    /**
     * [类型]
     * 获取分组类型
     */
    public String getType() {
        return null == type ? "" : type;
    }

    /**
     * [类型]
     * 设置分组数据
     *
     * @param type 分组数据
     */
    public void setType(String type) {
        this.type = null == type ? "" : type;
    }

    /**
     * [创建时间]
     * 创建时间
     * 获取群创建时间
     */
    public String getCreateTime() {
        return null == createTime ? "" : createTime;
    }

    /**
     * [创建时间]
     * 创建时间
     * 设置群创建时间
     *
     * @param createTime 群创建时间
     */
    public void setCreateTime(String createTime) {
        this.createTime = null == createTime ? "" : createTime;
    }

    /**
     * 获取成员数量
     */
    public String getNumber() {
        return null == number ? "" : number;
    }

    /**
     * 设置成员数量
     *
     * @param number 成员数量
     */
    public void setNumber(String number) {
        this.number = null == number ? "" : number;
    }
}
