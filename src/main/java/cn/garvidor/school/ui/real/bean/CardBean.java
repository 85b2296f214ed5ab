/*
 * Represents a card parsed from JSON, with a name, description, icon, a count taken from the nums
 * key, a type code and a nested list of ModuleBean entries, and passes it between components as a
 * Parcelable. Strings map null to "" through the accessors, and the module list is created on
 * first read when it is absent. The nested list is parceled with ModuleBean's own CREATOR, so both
 * classes must stay Parcelable-compatible.
 */
package cn.garvidor.school.ui.real.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CardBean implements Parcelable {
    @SerializedName("cardName")
    private String cardName;

    @SerializedName("cardDesc")
    private String cardDesc;

    @SerializedName("cardIcon")
    private String cardIcon;

    /**
     * The JSON key nums maps onto number.
     */
    @SerializedName("nums")
    private int number;

    @SerializedName("type")
    private int type;

    @SerializedName("moduleList")
    private List<ModuleBean> moduleList;

    public String getCardName() {
        return null == cardName ? "" : cardName;
    }

    public void setCardName(String cardName) {
        this.cardName = cardName == null ? "" : cardName;
    }

    public String getCardDesc() {
        return null == cardDesc ? "" : cardDesc;
    }

    public void setCardDesc(String cardDesc) {
        this.cardDesc = cardDesc == null ? "" : cardDesc;
    }

    public String getCardIcon() {
        return null == cardIcon ? "" : cardIcon;
    }

    public void setCardIcon(String cardIcon) {
        this.cardIcon = cardIcon == null ? "" : cardIcon;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<ModuleBean> getModuleList() {
        // Assigns the new empty list to the field before returning it, so items a caller adds to
        // the returned list stay in this card, and later calls return that same list.
        return moduleList = null == moduleList ? new ArrayList<>() : moduleList;
    }

    public void setModuleList(List<ModuleBean> moduleList) {
        // Accepts null unchanged; the next getModuleList call replaces it with an empty list.
        this.moduleList = moduleList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.cardName);
        parcel.writeString(this.cardDesc);
        parcel.writeString(this.cardIcon);
        parcel.writeInt(this.number);
        parcel.writeInt(this.type);
        // Writes the raw field, so a list that was never read through the getter may still be null
        // here; the order must match the constructor.
        parcel.writeTypedList(this.moduleList);
    }

    public CardBean() {
    }

    protected CardBean(Parcel in) {
        this.cardName = in.readString();
        this.cardDesc = in.readString();
        this.cardIcon = in.readString();
        this.number = in.readInt();
        this.type = in.readInt();
        // Rebuilds each module through ModuleBean.CREATOR, in the order written above.
        this.moduleList = in.createTypedArrayList(ModuleBean.CREATOR);
    }

    public static final Creator<CardBean> CREATOR = new Creator<CardBean>() {
        @Override
        public CardBean createFromParcel(Parcel source) {
            return new CardBean(source);
        }

        @Override
        public CardBean[] newArray(int size) {
            return new CardBean[size];
        }
    };
}
