package cn.com.solmerel.bicedu.nuaa.ui.community.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 群关系表：一行一个群成员（群ID、群主、成员ID）；接口 queryMember 的成员另带 name、avatar
 */
@Table(name = "GroupInfoBean")
public class GroupInfoBean {

    @Column(name = "id", isId = true, autoGen = true)
    private int id;

    @Column(name = "group_id")
    private String groupId;

    @Column(name = "create_by")
    private String createBy;

    @Column(name = "user_id")
    private String uid;

    private String name;
    private String avatar;

    /**
     * The empty constructor lets reflective creators build an instance before its fields are
     * filled.
     */
    public GroupInfoBean() {
    }

    /**
     * The parameter order is group, member, creator, which differs from the column order, so check
     * it when calling.
     */
    public GroupInfoBean(String groupId, String uid, String createBy) {
        this.groupId = groupId;
        this.uid = uid;
        this.createBy = createBy;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }
}
