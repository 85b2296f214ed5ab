/*
 * Holds a theme color string and falls back to the app's colorPrimary string resource whenever no
 * color is stored. Instances are passed around as a Parcelable that carries only the color field.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.garvidor.school.R;
import cn.garvidor.school.utils.ResourcesUtil;

public class AppThemeBean implements Parcelable {

    private String color;

    public String getColor() {
        // Null and empty both fall back: setColor(null) stores "", and this method then returns
        // the colorPrimary resource value.
        return TextUtils.isEmpty(color) ? ResourcesUtil.getString(R.string.colorPrimary) : color;
    }

    /**
     * Returns this so calls can chain, as in new AppThemeBean().setColor(value).
     */
    public AppThemeBean setColor(final String color) {
        this.color = null == color ? "" : color;
        return this;
    }

    public AppThemeBean() {
        // Stores the resolved resource value itself, so the default color survives parceling.
        setColor(ResourcesUtil.getString(R.string.colorPrimary));
    }

    public AppThemeBean(final String color) {
        setColor(color);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(color);
    }

    protected AppThemeBean(Parcel in) {
        color = in.readString();
    }

    public static final Creator<AppThemeBean> CREATOR = new Creator<AppThemeBean>() {
        @Override
        public AppThemeBean createFromParcel(Parcel source) {
            return new AppThemeBean(source);
        }

        @Override
        public AppThemeBean[] newArray(int size) {
            return new AppThemeBean[size];
        }
    };
}
