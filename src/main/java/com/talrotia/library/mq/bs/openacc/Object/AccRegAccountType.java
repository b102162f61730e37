/*
 * Holds one account-type entry made of a code, a selected string and an assigned account number,
 * mapped from JSON keys by Gson and written to and rebuilt from an Android Parcel. equals and
 * hashCode both read the fields through the same getters, so they agree with each other. clone
 * copies the three strings into a new instance.
 */
package com.talrotia.library.mq.bs.openacc.Object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccRegAccountType implements Parcelable, Cloneable {
    public AccRegAccountType() {
    }

    public static final Creator<AccRegAccountType> CREATOR = new Creator<AccRegAccountType>() {
        @Override
        public AccRegAccountType createFromParcel(Parcel in) {
            return new AccRegAccountType(in);
        }

        @Override
        public AccRegAccountType[] newArray(int size) {
            return new AccRegAccountType[size];
        }
    };

    /**
     * Code
     * <p>
     */
    @SerializedName("Code")
    @Expose
    private String code;
    /**
     * Selected
     * <p>
     */
    @SerializedName("Selected")
    @Expose
    private String selected;
    /**
     * AssignedAccountNum
     * <p>
     */
    @SerializedName("AssignedAccountNum")
    @Expose
    private String assignedAccountNum;

    @Override
    public boolean equals(Object obj) {

        if (this == obj) return true;
        if (!(obj instanceof AccRegAccountType)) return false;
        AccRegAccountType type = (AccRegAccountType) obj;
        // getCode turns a null code into an empty string, so a null code and an empty code compare
        // equal. The other two fields compare null-safely, with null matching only null.
        boolean isCodeEqual = getCode() != null ? getCode().equals(type.getCode()) : (type.getCode() == null);
        boolean isSelectedEqual = getSelected() != null ? getSelected().equals(type.getSelected()) : (type.getSelected() == null);
        boolean isAssignedAccountNumEqual = getAssignedAccountNum() != null ? getAssignedAccountNum().equals(type.getAssignedAccountNum()) : (type.getAssignedAccountNum() == null);


        return isCodeEqual && isSelectedEqual && isAssignedAccountNumEqual;
    }


    @Override
    public int hashCode() {
        // Also reads through getCode, so null and empty codes hash alike and stay consistent with
        // equals.
        int result = getCode() != null ? getCode().hashCode() : 0;
        result = 31 * result + (getSelected() != null ? getSelected().hashCode() : 0);
        result = 31 * result + (getAssignedAccountNum() != null ? getAssignedAccountNum().hashCode() : 0);

        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; swapping two lines
        // would swap the values after the object is rebuilt.
        dest.writeString(code);
        dest.writeString(selected);
        dest.writeString(assignedAccountNum);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    protected AccRegAccountType(Parcel in) {
        code = in.readString();
        selected = in.readString();
        assignedAccountNum = in.readString();
    }

    /**
     * Copying the references is enough because Strings are immutable; super.clone is not called.
     */
    public AccRegAccountType clone() {
        AccRegAccountType clone = new AccRegAccountType();
        clone.assignedAccountNum = this.assignedAccountNum;
        clone.code = this.code;
        clone.selected = this.selected;

        return clone;
    }

    /**
     * @return The code
     */
    public String getCode() {
        // Never returns null; callers get an empty string when no code was set.
        return code != null ? code : "";
    }

    /**
     * @param Code The Code
     */
    public void setCode(String Code) {
        this.code = Code;
    }

    /**
     * @return The Selected
     */
    public String getSelected() {
        return selected;
    }

    /**
     * @param Selected The Selected
     */
    public void setSelected(String Selected) {
        this.selected = Selected;
    }

    /**
     * @return The AssignedAccountNum
     */
    public String getAssignedAccountNum() {
        return assignedAccountNum;
    }

    /**
     * @param assignedAccountNum The AssignedAccountNum
     */
    public void setAssignedAccountNum(String assignedAccountNum) {
        this.assignedAccountNum = assignedAccountNum;
    }

}
