/*
 * Maps one friend to the FriendBean table through xUtils column annotations, and serves as an item
 * for the index bar. uid is the key, and user_account is filled at construction from the stored
 * "xgh" value. Most getters and setters turn null into "", but setNumber stores "0" for null.
 * setNamePY converts a Chinese name into uppercase pinyin before storing it.
 */
package cn.com.solmerel.bicedu.nuaa.ui.community.bean;

import android.text.TextUtils;

import cn.com.solmerel.bicedu.common.utils.SPUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.google.gson.annotations.SerializedName;
import com.mcxtzhang.indexlib.IndexBar.bean.BaseIndexPinyinBean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;
import org.xutils.x;

/**
 * FriendBean（好友数据库表结构） 实体类
 */
@Table(name = "FriendBean")
public class FriendBean extends BaseIndexPinyinBean implements Serializable {

    /**
     * Set from preferences when the object is built. Gson also uses the no-argument constructor,
     * so parsed beans start with the current account unless the JSON sets this field.
     */
    @Column(name = "user_account")//用户账号，用来区分不同用户相同好友的情况
    public String userAccount = (String) SPUtils.getUserInfo(x.app(), "xgh", "");

    /**
     * This is the only key, and it is not generated, so saveOrUpdate keeps one row per uid in a
     * database file, whatever user_account holds.
     */
    @Column(name = "uid", isId = true, autoGen = false)
    public String uid;//用户ID

    @Column(name = "name")
    public String name;//用户名称

    @Column(name = "name_py")
    public String namePY;//用户名称拼音（字母）

    @SerializedName("avatar")
    @Column(name = "avatar")
    public String avatar;//头像

    @SerializedName("dept_name")
    @Column(name = "dept_name")
    public String nameDept;//单位名称

    @SerializedName("dept_id")
    @Column(name = "dept_id")
    public String idDept;//单位ID

    private boolean select = false;//选择状态

    private int type = 0;//类型

    private String number;//数量

    private boolean isTop = false;//是否置顶 默认为false

    public FriendBean() {
    }

    public FriendBean(String uid, String name, int type) {
        this.setUid(uid);
        this.setName(name);
        this.setType(type);
    }

    public String getNumber() {
        // Null reads as "" here, while setNumber stores "0" for null.
        return null == number ? "" : number;
    }

    public void setNumber(String number) {
        this.number = null == number ? "0" : number;
    }

    public String getAvatar() {
        return null == avatar ? "" : avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = null == avatar ? "" : avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String getTarget() {
        return name;
    }

    @Override
    public boolean isNeedToPinyin() {
        // Returns false for pinned items, which tells the index-bar base class to skip pinyin
        // handling and the suspension header for them.
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getUserAccount() {
        return null == userAccount ? "" : userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = null == userAccount ? "" : userAccount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Reads the same field as getUserAccount, with the same null handling.
     */
    public String getUserAccound() {
        return null == userAccount ? "" : userAccount;
    }

    public void setUserAccound(String userAccount) {
        this.userAccount = null == userAccount ? "" : userAccount;
    }

    public String getUid() {
        return null == uid ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = null == uid ? "" : uid;
    }

    /**
     * 获取用户名称
     */
    public String getName() {
        return null == name ? "" : name;
    }

    /**
     * 设置用户名称
     *
     * @param name 用户名称
     */
    public void setName(String name) {
        this.name = null == name ? "" : name;
    }

    /**
     * 获取用户名称拼音（字母）
     */
    public String getNamePY() {
        return null == namePY ? "" : namePY;
    }

    /**
     * 设置用户名称拼音（字母）
     *
     * @param namePY 用户名称
     */
    public void setNamePY(String namePY) {
        // The argument is the name itself, not its pinyin: "张三" is stored as "ZHANGSAN", converted
        // one character at a time with no separators.
        this.namePY = null == namePY ? "" : nameConvertToPY(namePY);
    }

    /**
     * 根据中文获取拼音
     */
    private String nameConvertToPY(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }

        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < name.length(); i++) {
            stringBuffer.append(Pinyin.toPinyin(name.charAt(i)).toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * 比较当前对象与指定好友对象，判断是否相同
     */
    public boolean friendEqual(FriendBean friendBean) {
        // Equality here means the same display name under the same account. uid is not compared,
        // so two friends who share a name count as equal.
        return name.equals(friendBean.getName()) && userAccount.equals(friendBean.getUserAccount());
    }

    public String getNameDept() {
        return null == nameDept ? "" : nameDept;
    }

    public void setNameDept(String nameDept) {
        this.nameDept = null == nameDept ? "" : nameDept;
    }

    public String getIdDept() {
        return null == idDept ? "" : idDept;
    }

    public void setIdDept(String idDept) {
        this.idDept = null == idDept ? "" : idDept;
    }
}
