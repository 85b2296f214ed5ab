/*
 * Groups a named set of ModuleBean entries, with a layout style in typeStyle, plus a client-side
 * isSelect flag. Gson fills the bean, and it can move between components as a Parcelable. toString
 * gives JSON through the shared Gson instance.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import cn.garvidor.school.http.gson.GsonUtil;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MoreBean implements Parcelable {

    /**
     * typeName : 个人服务
     * modules : []
     * isSelect : false  // 是否已选择--自定义变量
     */

    @SerializedName(value = "typeName")
    private String typeName;
    @SerializedName(value = "typeStyle")
    private String typeStyle; //模块排列方式
    @SerializedName(value = "modules")
    private List<ModuleBean> modules;
    /**
     * isSelect has no SerializedName, so Gson maps it by field name. It defaults to false until
     * setSelect is called.
     */
    private boolean isSelect;

    public String getTypeName() {
        return typeName == null ? "" : typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName == null ? "" : typeName;
    }

    /**
     * A null modules list yields a fresh empty list that is not stored, so items added to it do
     * not reach the bean.
     */
    public List<ModuleBean> getModules() {
        return modules == null ? new ArrayList<>() : modules;
    }

    /**
     * Unlike the string setters, this stores null as given; getModules covers the null case.
     */
    public void setModules(List<ModuleBean> modules) {
        this.modules = modules;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getTypeStyle() {
        return typeStyle == null ? "" : typeStyle;
    }

    public void setTypeStyle(String typeStyle) {
        this.typeStyle = typeStyle == null ? "" : typeStyle;
    }

    public MoreBean() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.typeName);
        dest.writeString(this.typeStyle);
        dest.writeTypedList(this.modules);
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
    }

    protected MoreBean(Parcel in) {
        this.typeName = in.readString();
        this.typeStyle = in.readString();
        this.modules = in.createTypedArrayList(ModuleBean.CREATOR);
        this.isSelect = in.readByte() != 0;
    }

    public static final Parcelable.Creator<MoreBean> CREATOR = new Parcelable.Creator<MoreBean>() {
        @Override
        public MoreBean createFromParcel(Parcel source) {
            return new MoreBean(source);
        }

        @Override
        public MoreBean[] newArray(int size) {
            return new MoreBean[size];
        }
    };

    @Override
    public String toString() {
        return GsonUtil.getGson().toJson(this);
    }
}
