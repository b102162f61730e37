/*
 * Holds one generic selectable item with a type, text, value, Boolean selected flag and an extra
 * string, mapped from JSON by Gson and written to and rebuilt from an Android Parcel. getSelected
 * maps a null flag to false. equals, hashCode and writeToParcel all go through getSelected, so an
 * unset flag behaves exactly like false in each of them.
 */
package com.talrotia.library.mq.bs.openacc.Object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccRegGeneralItem implements Parcelable, Cloneable {
    public AccRegGeneralItem() {
    }

    public static final Creator<AccRegGeneralItem> CREATOR = new Creator<AccRegGeneralItem>() {
        @Override
        public AccRegGeneralItem createFromParcel(Parcel in) {
            return new AccRegGeneralItem(in);
        }

        @Override
        public AccRegGeneralItem[] newArray(int size) {
            return new AccRegGeneralItem[size];
        }
    };

    /**
     * ItemType
     * <p>
     */
    @SerializedName("ItemType")
    @Expose
    private String itemType;
    /**
     * Text
     * <p>
     */
    @SerializedName("Text")
    @Expose
    private String text;
    /**
     * Val
     * <p>
     */
    @SerializedName("Val")
    @Expose
    private String val;
    /**
     * Selected
     * <p>
     */
    @SerializedName("Selected")
    @Expose
    private Boolean selected;

    /**
     * Extended1
     * <p>
     */
    @SerializedName("Extended1")
    @Expose
    private String extended1;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof AccRegGeneralItem)) return false;
        AccRegGeneralItem item = (AccRegGeneralItem) obj;
        boolean isItemTypeEqual = getItemType() != null ? getItemType().equals(item.getItemType()) : (item.getItemType() == null);
        boolean isTextEqual = getText() != null ? getText().equals(item.getText()) : (item.getText() == null);
        boolean isValEqual = getVal() != null ? getVal().equals(item.getVal()) : (item.getVal() == null);
        // getSelected never returns null, so here a null flag matches a false one.
        boolean isSelectedEqual = getSelected() != null ? getSelected().equals(item.getSelected()) : (item.getSelected() == null);
        boolean isExtended1Equal = getExtended1() != null ? getExtended1().equals(item.getExtended1()) : (item.getExtended1() == null);
        return isItemTypeEqual && isTextEqual && isValEqual && isSelectedEqual && isExtended1Equal;
    }

    @Override
    public int hashCode() {
        // Example: with every field null, itemType, text and val each contribute 0, the flag
        // hashes as Boolean.FALSE, which is 1237, and the final step gives 31 times 1237 plus 0,
        // which is 38347.
        int result = getItemType() != null ? getItemType().hashCode() : 0;
        result = 31 * result + (getText() != null ? getText().hashCode() : 0);
        result = 31 * result + (getVal() != null ? getVal().hashCode() : 0);
        result = 31 * result + (getSelected() != null ? getSelected().hashCode() : 0);
        result = 31 * result + (getExtended1() != null ? getExtended1().hashCode() : 0);
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(itemType);
        dest.writeString(text);
        dest.writeString(val);
        // The flag is stored as one byte, 1 for true and 0 otherwise; a null flag is written as 0
        // because getSelected returns false for it.
        dest.writeByte((byte) (getSelected() ? 1 : 0));
        dest.writeString(extended1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the five values in the same order writeToParcel wrote them; the two methods must be
     * kept in step.
     */
    protected AccRegGeneralItem(Parcel in) {
        itemType = in.readString();
        text = in.readString();
        val = in.readString();
        // Any non-zero byte reads back as true, so after the object is rebuilt the field is never
        // null, even if it was null before writing.
        selected = in.readByte() != 0;
        extended1 = in.readString();
    }

    /**
     * Copies each field reference directly, so a null selected flag stays null here instead of
     * becoming false as it does after parcelling.
     */
    public AccRegGeneralItem clone() {
        AccRegGeneralItem clone = new AccRegGeneralItem();
        clone.extended1 = this.extended1;
        clone.itemType = this.itemType;
        clone.selected = this.selected;
        clone.text = this.text;
        clone.val = this.val;

        return clone;
    }

    /**
     * @return The ItemType
     */
    public String getItemType() {
        return itemType;
    }

    /**
     * @param ItemType The ItemType
     */
    public void setItemType(String ItemType) {
        this.itemType = ItemType;
    }

    /**
     * @return The Text
     */
    public String getText() {
        return text;
    }

    /**
     * @param Text The Text
     */
    public void setText(String Text) {
        this.text = Text;
    }

    /**
     * @return The Val
     */
    public String getVal() {
        return val;
    }

    /**
     * @param Val The Val
     */
    public void setVal(String Val) {
        this.val = Val;
    }

    /**
     * @return The Selected
     */
    public Boolean getSelected() {
        // Returns false instead of null when no flag was set.
        return selected != null ? selected : Boolean.FALSE;
    }

    /**
     * @param Selected The Selected
     */
    public void setSelected(Boolean Selected) {
        this.selected = Selected;
    }

    /**
     * @return The Extended1
     */
    public String getExtended1() {
        return extended1;
    }

    /**
     * @param Extended1 The Extended1
     */
    public void setExtended1(String Extended1) {
        this.extended1 = Extended1;
    }
}
