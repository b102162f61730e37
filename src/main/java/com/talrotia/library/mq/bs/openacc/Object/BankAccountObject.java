/*
 * Holds payee bank details: an integer ordering, a payee name, and for each of HKD, USD and CNY a
 * bank code, an account and an other string, mapped from JSON by Gson and written to and rebuilt
 * from an Android Parcel. equals compares all eleven fields, checking ordering first, and hashCode
 * folds the same eleven values in the same order, so equal objects hash alike. writeToParcel and
 * the Parcel constructor handle the fields in one fixed order. clone copies every field into a
 * fresh instance built with the no-argument constructor.
 */
package com.talrotia.library.mq.bs.openacc.Object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Field names keep the JSON key spelling, including the upper-case currency prefixes, so each
 * getter and setter name mirrors its key.
 */
public class BankAccountObject implements Parcelable, Cloneable {

    /**
     * Ordering
     * <p>
     */
    @SerializedName("Ordering")
    @Expose
    private int ordering;
    /**
     * PayeeName
     * <p>
     */
    @SerializedName("PayeeName")
    @Expose
    private String payeeName;
    /**
     * HKDBankCode
     * <p>
     */
    @SerializedName("HKDBankCode")
    @Expose
    private String HKDBankCode;
    /**
     * HKDBankAcc
     * <p>
     */
    @SerializedName("HKDBankAcc")
    @Expose
    private String HKDBankAcc;
    /**
     * HKDBankOther
     * <p>
     */
    @SerializedName("HKDBankOther")
    @Expose
    private String HKDBankOther;
    /**
     * USDBankCode
     * <p>
     */
    @SerializedName("USDBankCode")
    @Expose
    private String USDBankCode;
    /**
     * USDBankAcc
     * <p>
     */
    @SerializedName("USDBankAcc")
    @Expose
    private String USDBankAcc;
    /**
     * USDBankOther
     * <p>
     */
    @SerializedName("USDBankOther")
    @Expose
    private String USDBankOther;
    /**
     * CNYBankCode
     * <p>
     */
    @SerializedName("CNYBankCode")
    @Expose
    private String CNYBankCode;
    /**
     * CNYBankAcc
     * <p>
     */
    @SerializedName("CNYBankAcc")
    @Expose
    private String CNYBankAcc;
    /**
     * CNYBankOther
     * <p>
     */
    @SerializedName("CNYBankOther")
    @Expose
    private String CNYBankOther;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof BankAccountObject)) return false;
        BankAccountObject object = (BankAccountObject) obj;
        // Ordering is a primitive, so it is compared by value, and a mismatch returns before any
        // string is examined.
        if (getOrdering() != object.getOrdering()) return false;
        // Each string matches when both sides are null or both are equal. The getters here return
        // the raw field, so a null field and an empty string do not match.
        boolean isPayeeNameEqual = getPayeeName() != null ? getPayeeName().equals(object.getPayeeName()) : (object.getPayeeName() == null);
        boolean isHKDBankCodeEqual = getHKDBankCode() != null ? getHKDBankCode().equals(object.getHKDBankCode()) : (object.getHKDBankCode() == null);
        boolean isHKDBankAccEqual = getHKDBankAcc() != null ? getHKDBankAcc().equals(object.getHKDBankAcc()) : (object.getHKDBankAcc() == null);
        boolean isHKDBankOtherEqual = getHKDBankOther() != null ? getHKDBankOther().equals(object.getHKDBankOther()) : (object.getHKDBankOther() == null);
        boolean isUSDBankCodeEqual = getUSDBankCode() != null ? getUSDBankCode().equals(object.getUSDBankCode()) : (object.getUSDBankCode() == null);
        boolean isUSDBankAccEqual = getUSDBankAcc() != null ? getUSDBankAcc().equals(object.getUSDBankAcc()) : (object.getUSDBankAcc() == null);
        boolean isUSDBankOtherEqual = getUSDBankOther() != null ? getUSDBankOther().equals(object.getUSDBankOther()) : (object.getUSDBankOther() == null);
        boolean isCNYBankCodeEqual = getCNYBankCode() != null ? getCNYBankCode().equals(object.getCNYBankCode()) : (object.getCNYBankCode() == null);
        boolean isCNYBankAccEqual = getCNYBankAcc() != null ? getCNYBankAcc().equals(object.getCNYBankAcc()) : (object.getCNYBankAcc() == null);
        boolean isCNYBankOtherEqual = getCNYBankOther() != null ? getCNYBankOther().equals(object.getCNYBankOther()) : (object.getCNYBankOther() == null);

        return isPayeeNameEqual && isHKDBankCodeEqual && isHKDBankAccEqual && isHKDBankOtherEqual
                && isUSDBankCodeEqual && isUSDBankAccEqual && isUSDBankOtherEqual && isCNYBankCodeEqual
                && isCNYBankAccEqual && isCNYBankOtherEqual;

    }

    @Override
    public int hashCode() {
        // Starts from ordering and applies the multiply-by-31 fold for each string, with null
        // counting as 0; int overflow wraps as Java defines. Example: ordering 1 with every string
        // null gives 31 to the tenth power, reduced to 32 bits.
        int result = getOrdering();
        result = 31 * result + (getPayeeName() != null ? getPayeeName().hashCode() : 0);
        result = 31 * result + (getHKDBankCode() != null ? getHKDBankCode().hashCode() : 0);
        result = 31 * result + (getHKDBankAcc() != null ? getHKDBankAcc().hashCode() : 0);
        result = 31 * result + (getHKDBankOther() != null ? getHKDBankOther().hashCode() : 0);
        result = 31 * result + (getUSDBankCode() != null ? getUSDBankCode().hashCode() : 0);
        result = 31 * result + (getUSDBankAcc() != null ? getUSDBankAcc().hashCode() : 0);
        result = 31 * result + (getUSDBankOther() != null ? getUSDBankOther().hashCode() : 0);
        result = 31 * result + (getCNYBankCode() != null ? getCNYBankCode().hashCode() : 0);
        result = 31 * result + (getCNYBankAcc() != null ? getCNYBankAcc().hashCode() : 0);
        result = 31 * result + (getCNYBankOther() != null ? getCNYBankOther().hashCode() : 0);
        return result;

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue stores the int boxed as an Integer with a type tag, so the constructor has to
        // read it with readValue, not readInt.
        dest.writeValue(ordering);
        // The ten strings follow in a fixed order: the payee name, then the code, account and
        // other string for HKD, USD and CNY in turn. The Parcel constructor reads them in the same
        // order.
        dest.writeString(payeeName);
        dest.writeString(HKDBankCode);
        dest.writeString(HKDBankAcc);
        dest.writeString(HKDBankOther);
        dest.writeString(USDBankCode);
        dest.writeString(USDBankAcc);
        dest.writeString(USDBankOther);
        dest.writeString(CNYBankCode);
        dest.writeString(CNYBankAcc);
        dest.writeString(CNYBankOther);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Parcelable.Creator<BankAccountObject> CREATOR = new Parcelable.Creator<BankAccountObject>() {
        public BankAccountObject createFromParcel(Parcel in) {
            return new BankAccountObject(in);
        }

        public BankAccountObject[] newArray(int size) {
            return new BankAccountObject[size];
        }
    };

    protected BankAccountObject(Parcel in) {
        // readValue returns the boxed Integer that writeToParcel wrote, and the cast and unboxing
        // turn it back into the primitive.
        ordering = (Integer) in.readValue(Integer.class.getClassLoader());
        payeeName = in.readString();
        HKDBankCode = in.readString();
        HKDBankAcc = in.readString();
        HKDBankOther = in.readString();
        USDBankCode = in.readString();
        USDBankAcc = in.readString();
        USDBankOther = in.readString();
        CNYBankCode = in.readString();
        CNYBankAcc = in.readString();
        CNYBankOther = in.readString();
    }

    /**
     * Used by clone as the empty starting point; every field starts as null, except ordering,
     * which starts at 0.
     */
    public BankAccountObject() {
    }

    /**
     * Copies all eleven fields; the String references are shared, which is enough because Strings
     * are immutable.
     */
    public BankAccountObject clone() {
        BankAccountObject clone = new BankAccountObject();
        clone.ordering = this.ordering;
        clone.payeeName = this.payeeName;
        clone.HKDBankCode = this.HKDBankCode;
        clone.HKDBankAcc = this.HKDBankAcc;
        clone.HKDBankOther = this.HKDBankOther;
        clone.USDBankCode = this.USDBankCode;
        clone.USDBankAcc = this.USDBankAcc;
        clone.USDBankOther = this.USDBankOther;
        clone.CNYBankCode = this.CNYBankCode;
        clone.CNYBankAcc = this.CNYBankAcc;
        clone.CNYBankOther = this.CNYBankOther;

        return clone;
    }

    /**
     * @return The Ordering
     */
    public int getOrdering() {
        // Returns 0 when never set, since the field is a primitive int.
        return ordering;
    }

    /**
     * @param Ordering The Ordering
     */
    public void setOrdering(int Ordering) {
        // Changes the first value that both equals and hashCode look at.
        this.ordering = Ordering;
    }

    /**
     * @return The PayeeName
     */
    public String getPayeeName() {
        // Returns the raw field, which may be null; the same holds for every string getter below.
        return payeeName;
    }

    /**
     * @param PayeeName The PayeeName
     */
    public void setPayeeName(String PayeeName) {
        // Stores the value as given, null included; equals then treats it as matching only another
        // null.
        this.payeeName = PayeeName;
    }

    /**
     * @return The HKDBankCode
     */
    public String getHKDBankCode() {
        return HKDBankCode;
    }

    /**
     * @param HKDBankCode The HKDBankCode
     */
    public void setHKDBankCode(String HKDBankCode) {
        // The HKD, USD and CNY groups each hold a code, an account and an other string, and all
        // three groups are handled in the same way in equals, hashCode, parcelling and clone.
        this.HKDBankCode = HKDBankCode;
    }

    /**
     * @return The HKDBankAcc
     */
    public String getHKDBankAcc() {
        return HKDBankAcc;
    }

    /**
     * @param HKDBankAcc The HKDBankAcc
     */
    public void setHKDBankAcc(String HKDBankAcc) {
        this.HKDBankAcc = HKDBankAcc;
    }

    /**
     * @return The HKDBankOther
     */
    public String getHKDBankOther() {
        return HKDBankOther;
    }

    /**
     * @param HKDBankOther The HKDBankOther
     */
    public void setHKDBankOther(String HKDBankOther) {
        this.HKDBankOther = HKDBankOther;
    }

    /**
     * @return The USDBankCode
     */
    public String getUSDBankCode() {
        return USDBankCode;
    }

    /**
     * @param USDBankCode The USDBankCode
     */
    public void setUSDBankCode(String USDBankCode) {
        // Like every setter here, it changes a field that equals and hashCode read, so an object
        // used as a map key or set member should not be changed while stored.
        this.USDBankCode = USDBankCode;
    }

    /**
     * @return The USDBankAcc
     */
    public String getUSDBankAcc() {
        return USDBankAcc;
    }

    /**
     * @param USDBankAcc The USDBankAcc
     */
    public void setUSDBankAcc(String USDBankAcc) {
        this.USDBankAcc = USDBankAcc;
    }

    /**
     * @return The USDBankOther
     */
    public String getUSDBankOther() {
        return USDBankOther;
    }

    /**
     * @param USDBankOther The USDBankOther
     */
    public void setUSDBankOther(String USDBankOther) {
        this.USDBankOther = USDBankOther;
    }

    /**
     * @return The CNYBankCode
     */
    public String getCNYBankCode() {
        return CNYBankCode;
    }

    /**
     * @param CNYBankCode The CNYBankCode
     */
    public void setCNYBankCode(String CNYBankCode) {
        // The CNY fields are the last three values written to the Parcel, so fields added after
        // them must also be read after them.
        this.CNYBankCode = CNYBankCode;
    }

    /**
     * @return The CNYBankAcc
     */
    public String getCNYBankAcc() {
        return CNYBankAcc;
    }

    /**
     * @param CNYBankAcc The CNYBankAcc
     */
    public void setCNYBankAcc(String CNYBankAcc) {
        this.CNYBankAcc = CNYBankAcc;
    }

    /**
     * @return The CNYBankOther
     */
    public String getCNYBankOther() {
        return CNYBankOther;
    }

    /**
     * @param CNYBankOther The CNYBankOther
     */
    public void setCNYBankOther(String CNYBankOther) {
        this.CNYBankOther = CNYBankOther;
    }

}
