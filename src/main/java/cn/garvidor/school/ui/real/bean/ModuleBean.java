/*
 * Describes one menu or content entry (name, icon, image, description, redirect target, open flag,
 * tag, menus and more), which Gson fills from several JSON shapes and Android passes between
 * components as a Parcelable. String getters and setters turn null into an empty string, so
 * callers, equals and hashCode can treat text fields as non-null. writeToParcel and the Parcel
 * constructor must handle their fields in exactly the same order. Any field added to the parcel
 * has to be added to both methods at the same position.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

public class ModuleBean implements Parcelable {

    /**
     * id : 105
     * name : 帮助手册
     * icon :
     * dsc : 首页小板块列表
     * is_open : 1
     * redirect :
     * img :
     * has_menus : 1
     * menus : []// 一维数组
     */

    private String id;
    /**
     * When reading JSON, Gson fills name from whichever of name, cellTitle, title or source_name
     * is present, and always writes it back under name. If several of these keys appear, the one
     * parsed last wins.
     */
    @SerializedName(value = "name", alternate = {"cellTitle", "title", "source_name"})
    private String name;
    /**
     * source_icon is accepted as input in place of icon.
     */
    @SerializedName(value = "icon", alternate = {"source_icon"})
    private String icon;
    /**
     * The image URL can arrive as img, image or tip_img.
     */
    @SerializedName(value = "img", alternate = {"image", "tip_img"})
    private String img;
    /**
     * The JSON key is desc, with dsc and content also accepted; the Java field keeps the name dsc,
     * which equals and hashCode use.
     */
    @SerializedName(value = "desc", alternate = {"dsc", "content"})
    private String dsc;
    /**
     * A url key fills the same field as redirect.
     */
    @SerializedName(value = "redirect", alternate = {"url"})
    private String redirect;
    /**
     * Both is_open and no_login land in this one boolean, so a payload using either key sets
     * isOpen.
     */
    @SerializedName(value = "is_open", alternate = {"no_login"})
    private boolean isOpen;
    private String tag;
    @SerializedName(value = "tag_color")
    private String tagColor;
    @SerializedName(value = "has_menus")
    private boolean hasMenus;
    private WebMenuBean menus;
    @SerializedName(value = "is_done")
    private String isDone;
    private String rate;
    private String time;
    private String source;
    private String color;
    @SerializedName(value = "app_type")
    private String appType;

    public String getAppType() {
        return appType == null ? "" : appType;
    }

    public void setAppType(String appType) {
        this.appType = appType == null ? "" : appType;
    }

    /**
     * These four fields have no SerializedName and start as false or 0. Setters change them after
     * loading. They are carried through the parcel, and Gson includes them in toString output
     * because none is transient.
     */
    private boolean isAdded = false;
    private int parentPosition = 0;
    private int childPosition = 0;
    private boolean isSchoolPush = false;

    public ModuleBean() {
    }

    /**
     * The constructors go through the setters, so a null name or redirect is stored as an empty
     * string.
     */
    public ModuleBean(String name) {
        setName(name);
    }

    public ModuleBean(String name, String redirect) {
        setName(name);
        setRedirect(redirect);
    }

    public ModuleBean(String name, String redirect, boolean isOpen) {
        setName(name);
        setRedirect(redirect);
        setOpen(isOpen);
    }

    /**
     * A null menus argument becomes a new empty WebMenuBean through setMenus.
     */
    public ModuleBean(String name, String redirect, boolean isOpen, boolean hasMenus, WebMenuBean menus) {
        setName(name);
        setRedirect(redirect);
        setOpen(isOpen);
        setHasMenus(hasMenus);
        setMenus(menus);
    }

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof ModuleBean)) {
            return false;
        }

        ModuleBean other = (ModuleBean) obj;
        if (!this.getId().equals(other.getId())) return false;
        if (!this.getName().equals(other.getName())) return false;
        if (!this.getDsc().equals(other.getDsc())) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int hash = this.getId().hashCode();
        hash = (hash * 31) + this.getName().hashCode();
        hash = (hash * 31) + this.getDsc().hashCode();
        return hash;
    }

    public String getId() {
        return id == null ? "" : id;
    }

    public void setId(String id) {
        this.id = id == null ? "" : id;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }

    public void setIcon(String icon) {
        this.icon = icon == null ? "" : icon;
    }

    public String getImg() {
        return img == null ? "" : img;
    }

    public void setImg(String img) {
        this.img = img == null ? "" : img;
    }

    public String getDsc() {
        return dsc == null ? "" : dsc;
    }

    public void setDsc(String dsc) {
        this.dsc = dsc == null ? "" : dsc;
    }

    public String getRedirect() {
        return redirect == null ? "" : redirect;
    }

    public void setRedirect(String redirect) {
        this.redirect = redirect == null ? "" : redirect;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public void setOpen(boolean open) {
        isOpen = open;
    }

    public String getTag() {
        return tag == null ? "" : tag;
    }

    public void setTag(String tag) {
        this.tag = tag == null ? "" : tag;
    }

    public String getTagColor() {
        return tagColor == null ? "" : tagColor;
    }

    public void setTagColor(String tagColor) {
        this.tagColor = tagColor == null ? "" : tagColor;
    }

    public boolean isHasMenus() {
        return hasMenus;
    }

    public void setHasMenus(boolean hasMenus) {
        this.hasMenus = hasMenus;
    }

    /**
     * A null menus yields a new WebMenuBean that is not stored, so changes made to it are lost
     * unless it is passed to setMenus.
     */
    public WebMenuBean getMenus() {
        return menus == null ? new WebMenuBean() : menus;
    }

    public void setMenus(WebMenuBean menus) {
        this.menus = menus == null ? new WebMenuBean() : menus;
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    public void setTime(String time) {
        this.time = time == null ? "" : time;
    }

    public String getSource() {
        return source == null ? "" : source;
    }

    public void setSource(String source) {
        this.source = source == null ? "" : source;
    }

    public String getColor() {
        return color == null ? "" : color;
    }

    public void setColor(String color) {
        this.color = color == null ? "" : color;
    }

    public String getIsDone() {
        return isDone == null ? "" : isDone;
    }

    public void setIsDone(String isDone) {
        this.isDone = isDone == null ? "" : isDone;
    }

    public String getRate() {
        return rate == null ? "" : rate;
    }

    public void setRate(String rate) {
        this.rate = rate == null ? "" : rate;
    }

    public boolean isAdded() {
        return isAdded;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    public int getParentPosition() {
        return parentPosition;
    }

    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    public boolean isSchoolPush() {
        return isSchoolPush;
    }

    public void setSchoolPush(boolean schoolPush) {
        isSchoolPush = schoolPush;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.img);
        dest.writeString(this.dsc);
        dest.writeString(this.redirect);
        dest.writeByte(this.isOpen ? (byte) 1 : (byte) 0);
        dest.writeString(this.tag);
        dest.writeString(this.tagColor);
        dest.writeByte(this.hasMenus ? (byte) 1 : (byte) 0);
        dest.writeSerializable(this.menus);
        dest.writeString(this.isDone);
        dest.writeString(this.rate);
        dest.writeString(this.time);
        dest.writeString(this.source);
        dest.writeString(this.color);
        dest.writeByte(this.isAdded ? (byte) 1 : (byte) 0);
        dest.writeInt(this.parentPosition);
        dest.writeInt(this.childPosition);
        dest.writeByte(this.isSchoolPush ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the write order, twenty values in total. Any byte other than 0 reads as
     * true. The setters are bypassed here, so string fields may be null, but the getters still
     * return empty strings.
     */
    protected ModuleBean(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.icon = in.readString();
        this.img = in.readString();
        this.dsc = in.readString();
        this.redirect = in.readString();
        this.isOpen = in.readByte() != 0;
        this.tag = in.readString();
        this.tagColor = in.readString();
        this.hasMenus = in.readByte() != 0;
        this.menus = (WebMenuBean) in.readSerializable();
        this.isDone = in.readString();
        this.rate = in.readString();
        this.time = in.readString();
        this.source = in.readString();
        this.color = in.readString();
        this.isAdded = in.readByte() != 0;
        this.parentPosition = in.readInt();
        this.childPosition = in.readInt();
        this.isSchoolPush = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ModuleBean> CREATOR = new Parcelable.Creator<ModuleBean>() {
        @Override
        public ModuleBean createFromParcel(Parcel source) {
            return new ModuleBean(source);
        }

        @Override
        public ModuleBean[] newArray(int size) {
            return new ModuleBean[size];
        }
    };
}
