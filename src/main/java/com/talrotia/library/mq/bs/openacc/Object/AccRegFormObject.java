/*
 * Holds one account-registration form as a flat set of string fields plus three nested lists, read
 * from and written to JSON through Gson annotations and carried between Android components as a
 * Parcelable. Data enters in one of three ways: Gson fills the fields by reflection through the
 * no-argument constructor, the Parcel constructor reads them back in a fixed order, or clone()
 * copies them from another instance. The Parcel constructor and writeToParcel must read and write
 * the same fields in the same order, and that order differs from the declaration order because the
 * three lists go last. equals and hashCode walk the same fields in the same order, so both must
 * change whenever a field is added.
 */
package com.talrotia.library.mq.bs.openacc.Object;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Apart from getFormId, the accessors do no conversion or validation; any checks on these values
 * happen outside this class. Cloneable is implemented, but clone() never calls Object.clone; it
 * builds a fresh instance and copies each field by hand. It therefore never throws
 * CloneNotSupportedException, and its signature returns AccRegFormObject directly so callers need
 * no cast.
 */
public class AccRegFormObject implements Parcelable, Cloneable {
    @Expose
    @SerializedName("ID")
    private String iD;
    /**
     * This is a boxed Integer rather than an int, so a missing or null "FormId" in the JSON leaves
     * it null instead of 0. getFormId turns that null into -1 for callers. The field is parcelled
     * with writeValue and readValue, not writeString, because it is the only non-String scalar,
     * and like iD it has no setter here.
     */
    @Expose
    @SerializedName("FormId")
    private Integer formId;
    /**
     * The referrer name and telephone are kept as two independent strings; nothing here requires
     * both to be present together.
     */
    @Expose
    @SerializedName("ReferrerName")
    private String referrerName;
    @Expose
    @SerializedName("ReferrerTel")
    private String referrerTel;
    /**
     * Personal details such as sex, names and nationality are stored exactly as received. Because
     * equals uses String.equals, a difference in case or whitespace makes two forms unequal.
     */
    @Expose
    @SerializedName("Sex")
    private String sex;
    @Expose
    @SerializedName("ChineseName")
    private String chineseName;
    @Expose
    @SerializedName("EngName")
    private String engName;
    /**
     * The identity number and identity type are separate strings. Nothing in this class checks
     * that the number matches the type.
     */
    @Expose
    @SerializedName("IdentityNumber")
    private String identityNumber;
    @Expose
    @SerializedName("IdentityType")
    private String identityType;
    @Expose
    @SerializedName("Nationality")
    private String nationality;
    /**
     * The birth date stays a String and is never parsed here. Two forms whose dates differ only in
     * format are therefore treated as unequal.
     */
    @Expose
    @SerializedName("Birth")
    private String birth;
    @Expose
    @SerializedName("Email")
    private String email;
    /**
     * An address is split into four line fields, and each line is compared, hashed, parcelled and
     * cloned on its own. A line moved from addr1 to addr2 therefore counts as a different form.
     */
    @Expose
    @SerializedName("Addr1")
    private String addr1;
    @Expose
    @SerializedName("Addr2")
    private String addr2;
    @Expose
    @SerializedName("Addr3")
    private String addr3;
    @Expose
    @SerializedName("Addr4")
    private String addr4;
    /**
     * Phone numbers are stored as a prefix and a number in separate fields. This applies here, to
     * the mobile pair and to the business pair, and none of the pairs are ever joined inside this
     * class.
     */
    @Expose
    @SerializedName("ResidentTelPrefix")
    private String residentTelPrefix;
    @Expose
    @SerializedName("ResidentTelNum")
    private String residentTelNum;
    @Expose
    @SerializedName("MobilePrefix")
    private String mobilePrefix;
    @Expose
    @SerializedName("MobileNum")
    private String mobileNum;
    /**
     * The branch is a plain string, and no lookup or mapping happens here.
     */
    @Expose
    @SerializedName("Branch")
    private String branch;
    /**
     * These five fields hold only path strings for the captured images. The class never opens,
     * loads or checks the files, so a stale path survives parcelling and cloning unchanged.
     */
    @Expose
    @SerializedName("ImgHKIDFrontPath")
    private String imgHKIDFrontPath;
    @Expose
    @SerializedName("ImgHKIDBackPath")
    private String imgHKIDBackPath;
    @Expose
    @SerializedName("ImgAddressProofPath")
    private String imgAddressProofPath;
    @Expose
    @SerializedName("ImgSignPath")
    private String imgSignPath;
    @Expose
    @SerializedName("ImgBankReceiptPath")
    private String imgBankReceiptPath;
    /**
     * The list starts as null, not empty, and a JSON payload without "AccRegGeneralItems" leaves
     * it null. A null list and an empty list are different states: equals treats them as unequal
     * and clone keeps null as null. The element type must supply its own CREATOR and clone(),
     * because the Parcel constructor and clone() both rely on them.
     */
    @Expose
    @SerializedName("AccRegGeneralItems")
    private ArrayList<AccRegGeneralItem> accRegGeneralItems = null;
    /**
     * The employment and office fields follow the same pattern as the home address: plain strings
     * with four separate address lines.
     */
    @Expose
    @SerializedName("EmploymentStatus")
    private String employmentStatus;
    @Expose
    @SerializedName("NameOfEmployer")
    private String nameOfEmployer;
    @Expose
    @SerializedName("OfficeAddr1")
    private String officeAddr1;
    @Expose
    @SerializedName("OfficeAddr2")
    private String officeAddr2;
    @Expose
    @SerializedName("OfficeAddr3")
    private String officeAddr3;
    @Expose
    @SerializedName("OfficeAddr4")
    private String officeAddr4;
    /**
     * The business telephone is a prefix and number pair, handled exactly like the resident and
     * mobile pairs above.
     */
    @Expose
    @SerializedName("BusinessTelPrefix")
    private String businessTelPrefix;
    @Expose
    @SerializedName("BusinessTelNum")
    private String businessTelNum;
    @Expose
    @SerializedName("BusinessNature")
    private String businessNature;
    @Expose
    @SerializedName("BusinessPosition")
    private String businessPosition;
    /**
     * The service years, annual income and net asset values are strings, so any numeric meaning
     * belongs to callers. Comparison is textual, which means "10" and "10.0" are unequal.
     */
    @Expose
    @SerializedName("ServiceYear")
    private String serviceYear;
    @Expose
    @SerializedName("AnnualIncome")
    private String annualIncome;
    @Expose
    @SerializedName("NetAsset")
    private String netAsset;
    /**
     * The tax district and the ownership of residence are free strings with no fixed set of
     * allowed values in this class.
     */
    @Expose
    @SerializedName("TaxDistrict")
    private String taxDistrict;
    @Expose
    @SerializedName("OwnershipOfResidence")
    private String ownershipOfResidence;
    /**
     * The owned-property address mirrors the other addresses with four independent lines.
     */
    @Expose
    @SerializedName("OwnedPropertiesAddr1")
    private String ownedPropertiesAddr1;
    @Expose
    @SerializedName("OwnedPropertiesAddr2")
    private String ownedPropertiesAddr2;
    @Expose
    @SerializedName("OwnedPropertiesAddr3")
    private String ownedPropertiesAddr3;
    @Expose
    @SerializedName("OwnedPropertiesAddr4")
    private String ownedPropertiesAddr4;
    /**
     * The account-type list follows the same null-by-default rule as the general items. In the
     * Parcel stream it sits second of the three typed lists, after the general items.
     */
    @Expose
    @SerializedName("AccRegAccountTypes")
    private ArrayList<AccRegAccountType> accRegAccountTypes = null;
    /**
     * Yes/no style answers are held as Strings, not booleans. Their accepted values are set
     * outside this class, so unset, empty and any literal stay distinct here.
     */
    @Expose
    @SerializedName("IsTradeChinaA")
    private String isTradeChinaA;
    @Expose
    @SerializedName("HasHKBankAccount")
    private String hasHKBankAccount;
    /**
     * The objective and its free-text "other" companion are two fields, and nothing here links
     * whether one is filled to the other.
     */
    @Expose
    @SerializedName("Objective")
    private String objective;
    @Expose
    @SerializedName("ObjectiveOther")
    private String objectiveOther;
    @Expose
    @SerializedName("NameOfOtherExpr")
    private String nameOfOtherExpr;
    /**
     * The JSON key "HasRelateionshipWithDirector" must stay spelled exactly as written, or Gson
     * stops binding this field. The getter and setter names use the same spelling.
     */
    @Expose
    @SerializedName("HasRelateionshipWithDirector")
    private String hasRelateionshipWithDirector;
    @Expose
    @SerializedName("DirectorName")
    private String directorName;
    /**
     * Together these participant fields form one group: the flag, the company name, the
     * relationship and an ID. Each is stored independently.
     */
    @Expose
    @SerializedName("IsHKEXParticipant")
    private String isHKEXParticipant;
    @Expose
    @SerializedName("ParticipantCoName")
    private String participantCoName;
    @Expose
    @SerializedName("ParticipantRelationship")
    private String participantRelationship;

    @Expose
    @SerializedName("ParticipantID")
    private String participantID;
    /**
     * The user agent is carried as a plain field; nothing in this class fills it automatically.
     */
    @Expose
    @SerializedName("UserAgent")
    private String userAgent;
    /**
     * The spouse fields cover the margin-account flag, the spouse's name and, further down, the
     * spouse's account number. They are separate strings with no cross-checks.
     */
    @Expose
    @SerializedName("IsSpouseHasMarginAcc")
    private String isSpouseHasMarginAcc;
    @Expose
    @SerializedName("SpouseName")
    private String spouseName;
    /**
     * The JSON key is "PDataUsable", and the accessors are named getpDataUsable and
     * setpDataUsable. Code that goes through them must use those exact names.
     */
    @Expose
    @SerializedName("PDataUsable")
    private String pDataUsable;
    @Expose
    @SerializedName("IsAcceptTandC")
    private String isAcceptTandC;
    /**
     * The created, last-edit, submitted and client-number-assignment times are all strings. None
     * is parsed or compared as a time, so any ordering between them is not enforced here.
     */
    @Expose
    @SerializedName("CreatedTime")
    private String createdTime;
    @Expose
    @SerializedName("LastEditTime")
    private String lastEditTime;
    /**
     * The IP address and, at the end, the IP country are stored as received; their accessors are
     * getiPAddress and getiPCountry.
     */
    @Expose
    @SerializedName("IPAddress")
    private String iPAddress;
    /**
     * The form status is a free string. This class never checks status transitions.
     */
    @Expose
    @SerializedName("FormStatus")
    private String formStatus;
    /**
     * Like the director key, "CureentViewPosition" must match the payload exactly. Together with
     * previousViewPosition it is held as a string, not a number.
     */
    @Expose
    @SerializedName("CureentViewPosition")
    private String cureentViewPosition;
    /**
     * The JSON key is "BSSClientNum", and the accessors are getbSSClientNum and setbSSClientNum.
     */
    @Expose
    @SerializedName("BSSClientNum")
    private String bSSClientNum;
    @Expose
    @SerializedName("Lang")
    private String lang;
    /**
     * The submitted time is written "SubmitedTime" in JSON; the key and accessor spelling must
     * stay in step with the payload.
     */
    @Expose
    @SerializedName("SubmitedTime")
    private String submitedTime;
    /**
     * The bank-account list is the last of the three nested lists. Like the others it starts null,
     * is parcelled as a typed list and is copied element by element in clone().
     */
    @Expose
    @SerializedName("AccRegBankAccounts")
    private ArrayList<BankAccountObject> accRegBankAccounts = null;
    @Expose
    @SerializedName("AssignClientNumTime")
    private String assignClientNumTime;
    @Expose
    @SerializedName("Relationship")
    private String relationship;
    /**
     * The previous view position is stored alongside the current one. Nothing here updates one
     * when the other changes.
     */
    @Expose
    @SerializedName("PreviousViewPosition")
    private String previousViewPosition;
    @Expose
    @SerializedName("UserName")
    private String userName;
    @Expose
    @SerializedName("StockOptionSettleAcc")
    private String stockOptionSettleAcc;
    @Expose
    @SerializedName("SpouseAccountNum")
    private String spouseAccountNum;
    /**
     * In the Parcel stream, iPCountry is the last scalar field written and read before the three
     * lists. A new scalar field should go in at the same place on both sides.
     */
    @Expose
    @SerializedName("IPCountry")
    private String iPCountry;

    /**
     * The getters and setters that follow return and store references directly. For Strings this
     * is harmless because they are immutable, but for the three lists it exposes internal state.
     */
    public String getIsSpouseHasMarginAcc() {
        return isSpouseHasMarginAcc;
    }

    public void setIsSpouseHasMarginAcc(String isSpouseHasMarginAcc) {
        this.isSpouseHasMarginAcc = isSpouseHasMarginAcc;
    }

    public String getSpouseName() {
        return spouseName;
    }

    public void setSpouseName(String spouseName) {
        this.spouseName = spouseName;
    }

    /**
     * The accessor name keeps the field's lowercase leading letter, so JavaBeans-style tools that
     * infer property names may not see it as "pDataUsable".
     */
    public String getpDataUsable() {
        return pDataUsable;
    }

    public void setpDataUsable(String pDataUsable) {
        this.pDataUsable = pDataUsable;
    }

    public String getIsAcceptTandC() {
        return isAcceptTandC;
    }

    public void setIsAcceptTandC(String isAcceptTandC) {
        this.isAcceptTandC = isAcceptTandC;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public String getLastEditTime() {
        return lastEditTime;
    }

    public void setLastEditTime(String lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    /**
     * The accessors getiPAddress and setiPAddress keep the field's odd casing in the same way.
     */
    public String getiPAddress() {
        return iPAddress;
    }

    public void setiPAddress(String iPAddress) {
        this.iPAddress = iPAddress;
    }

    public String getFormStatus() {
        return formStatus;
    }

    public void setFormStatus(String formStatus) {
        this.formStatus = formStatus;
    }

    /**
     * The accessor name repeats the field's spelling, so callers must write
     * getCureentViewPosition.
     */
    public String getCureentViewPosition() {
        return cureentViewPosition;
    }

    public void setCureentViewPosition(String cureentViewPosition) {
        this.cureentViewPosition = cureentViewPosition;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getParticipantRelationship() {
        return participantRelationship;
    }

    public void setParticipantRelationship(String participantRelationship) {
        this.participantRelationship = participantRelationship;
    }

    public String getParticipantID() {
        return participantID;
    }

    public void setParticipantID(String participantID) {
        this.participantID = participantID;
    }

    public String getParticipantCoName() {
        return participantCoName;
    }

    public void setParticipantCoName(String participantCoName) {
        this.participantCoName = participantCoName;
    }

    public String getIsHKEXParticipant() {
        return isHKEXParticipant;
    }

    public void setIsHKEXParticipant(String isHKEXParticipant) {
        this.isHKEXParticipant = isHKEXParticipant;
    }

    public String getDirectorName() {
        return directorName;
    }

    public void setDirectorName(String directorName) {
        this.directorName = directorName;
    }

    public String getHasRelateionshipWithDirector() {
        return hasRelateionshipWithDirector;
    }

    public void setHasRelateionshipWithDirector(String hasRelateionshipWithDirector) {
        this.hasRelateionshipWithDirector = hasRelateionshipWithDirector;
    }

    public String getNameOfOtherExpr() {
        return nameOfOtherExpr;
    }

    public void setNameOfOtherExpr(String nameOfOtherExpr) {
        this.nameOfOtherExpr = nameOfOtherExpr;
    }

    public String getObjectiveOther() {
        return objectiveOther;
    }

    public void setObjectiveOther(String objectiveOther) {
        this.objectiveOther = objectiveOther;
    }

    public String getObjective() {
        return objective;
    }

    public void setObjective(String objective) {
        this.objective = objective;
    }

    public String getHasHKBankAccount() {
        return hasHKBankAccount;
    }

    public void setHasHKBankAccount(String hasHKBankAccount) {
        this.hasHKBankAccount = hasHKBankAccount;
    }

    public String getIsTradeChinaA() {
        return isTradeChinaA;
    }

    public void setIsTradeChinaA(String isTradeChinaA) {
        this.isTradeChinaA = isTradeChinaA;
    }

    /**
     * This returns the live list, not a copy, so adding or removing items through it changes this
     * form. It also changes the form's equals and hashCode results, which matters if the form is
     * already a key in a HashMap or a member of a HashSet.
     */
    public ArrayList<AccRegAccountType> getAccRegAccountTypes() {
        return accRegAccountTypes;
    }

    /**
     * This stores the caller's list reference as-is; later changes by the caller show through this
     * form. Passing null resets the field to the absent state that equals, parcelling and clone
     * all treat as distinct from empty.
     */
    public void setAccRegAccountTypes(ArrayList<AccRegAccountType> accRegAccountTypes) {
        this.accRegAccountTypes = accRegAccountTypes;
    }

    public String getOwnedPropertiesAddr4() {
        return ownedPropertiesAddr4;
    }

    public void setOwnedPropertiesAddr4(String ownedPropertiesAddr4) {
        this.ownedPropertiesAddr4 = ownedPropertiesAddr4;
    }

    public String getOwnedPropertiesAddr3() {
        return ownedPropertiesAddr3;
    }

    public void setOwnedPropertiesAddr3(String ownedPropertiesAddr3) {
        this.ownedPropertiesAddr3 = ownedPropertiesAddr3;
    }

    public String getOwnedPropertiesAddr2() {
        return ownedPropertiesAddr2;
    }

    public void setOwnedPropertiesAddr2(String ownedPropertiesAddr2) {
        this.ownedPropertiesAddr2 = ownedPropertiesAddr2;
    }

    public String getOwnedPropertiesAddr1() {
        return ownedPropertiesAddr1;
    }

    public void setOwnedPropertiesAddr1(String ownedPropertiesAddr1) {
        this.ownedPropertiesAddr1 = ownedPropertiesAddr1;
    }

    public String getOwnershipOfResidence() {
        return ownershipOfResidence;
    }

    public void setOwnershipOfResidence(String ownershipOfResidence) {
        this.ownershipOfResidence = ownershipOfResidence;
    }

    public String getTaxDistrict() {
        return taxDistrict;
    }

    public void setTaxDistrict(String taxDistrict) {
        this.taxDistrict = taxDistrict;
    }

    public String getNetAsset() {
        return netAsset;
    }

    public void setNetAsset(String netAsset) {
        this.netAsset = netAsset;
    }

    public String getAnnualIncome() {
        return annualIncome;
    }

    public void setAnnualIncome(String annualIncome) {
        this.annualIncome = annualIncome;
    }

    public String getServiceYear() {
        return serviceYear;
    }

    public void setServiceYear(String serviceYear) {
        this.serviceYear = serviceYear;
    }

    public String getBusinessPosition() {
        return businessPosition;
    }

    public void setBusinessPosition(String businessPosition) {
        this.businessPosition = businessPosition;
    }

    public String getBusinessNature() {
        return businessNature;
    }

    public void setBusinessNature(String businessNature) {
        this.businessNature = businessNature;
    }

    public String getBusinessTelNum() {
        return businessTelNum;
    }

    public void setBusinessTelNum(String businessTelNum) {
        this.businessTelNum = businessTelNum;
    }

    public String getBusinessTelPrefix() {
        return businessTelPrefix;
    }

    public void setBusinessTelPrefix(String businessTelPrefix) {
        this.businessTelPrefix = businessTelPrefix;
    }

    public String getOfficeAddr4() {
        return officeAddr4;
    }

    public void setOfficeAddr4(String officeAddr4) {
        this.officeAddr4 = officeAddr4;
    }

    public String getOfficeAddr3() {
        return officeAddr3;
    }

    public void setOfficeAddr3(String officeAddr3) {
        this.officeAddr3 = officeAddr3;
    }

    public String getOfficeAddr2() {
        return officeAddr2;
    }

    public void setOfficeAddr2(String officeAddr2) {
        this.officeAddr2 = officeAddr2;
    }

    public String getOfficeAddr1() {
        return officeAddr1;
    }

    public void setOfficeAddr1(String officeAddr1) {
        this.officeAddr1 = officeAddr1;
    }

    public String getNameOfEmployer() {
        return nameOfEmployer;
    }

    public void setNameOfEmployer(String nameOfEmployer) {
        this.nameOfEmployer = nameOfEmployer;
    }

    public String getEmploymentStatus() {
        return employmentStatus;
    }

    public void setEmploymentStatus(String employmentStatus) {
        this.employmentStatus = employmentStatus;
    }

    /**
     * This returns the live general-items list or null. Callers must handle null because the field
     * starts null and a JSON payload without the key leaves it null.
     */
    public ArrayList<AccRegGeneralItem> getAccRegGeneralItems() {
        return accRegGeneralItems;
    }

    /**
     * The caller's list is kept by reference, so the caller and this form share it until one of
     * them replaces it.
     */
    public void setAccRegGeneralItems(ArrayList<AccRegGeneralItem> accRegGeneralItems) {
        this.accRegGeneralItems = accRegGeneralItems;
    }

    public String getImgBankReceiptPath() {
        return imgBankReceiptPath;
    }

    public void setImgBankReceiptPath(String imgBankReceiptPath) {
        this.imgBankReceiptPath = imgBankReceiptPath;
    }

    public String getImgSignPath() {
        return imgSignPath;
    }

    public void setImgSignPath(String imgSignPath) {
        this.imgSignPath = imgSignPath;
    }

    public String getImgAddressProofPath() {
        return imgAddressProofPath;
    }

    public void setImgAddressProofPath(String imgAddressProofPath) {
        this.imgAddressProofPath = imgAddressProofPath;
    }

    public String getImgHKIDBackPath() {
        return imgHKIDBackPath;
    }

    public void setImgHKIDBackPath(String imgHKIDBackPath) {
        this.imgHKIDBackPath = imgHKIDBackPath;
    }

    /**
     * The image path getters return exactly what was stored, and nothing checks that the file
     * exists.
     */
    public String getImgHKIDFrontPath() {
        return imgHKIDFrontPath;
    }

    public void setImgHKIDFrontPath(String imgHKIDFrontPath) {
        this.imgHKIDFrontPath = imgHKIDFrontPath;
    }

    public String getBranch() {
        return branch;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public void setMobileNum(String mobileNum) {
        this.mobileNum = mobileNum;
    }

    public String getMobilePrefix() {
        return mobilePrefix;
    }

    public void setMobilePrefix(String mobilePrefix) {
        this.mobilePrefix = mobilePrefix;
    }

    public String getResidentTelNum() {
        return residentTelNum;
    }

    public void setResidentTelNum(String residentTelNum) {
        this.residentTelNum = residentTelNum;
    }

    public String getResidentTelPrefix() {
        return residentTelPrefix;
    }

    public void setResidentTelPrefix(String residentTelPrefix) {
        this.residentTelPrefix = residentTelPrefix;
    }

    public String getAddr4() {
        return addr4;
    }

    public void setAddr4(String addr4) {
        this.addr4 = addr4;
    }

    public String getAddr3() {
        return addr3;
    }

    public void setAddr3(String addr3) {
        this.addr3 = addr3;
    }

    public String getAddr2() {
        return addr2;
    }

    public void setAddr2(String addr2) {
        this.addr2 = addr2;
    }

    public String getAddr1() {
        return addr1;
    }

    public void setAddr1(String addr1) {
        this.addr1 = addr1;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getIdentityType() {
        return identityType;
    }

    public void setIdentityType(String identityType) {
        this.identityType = identityType;
    }

    public String getIdentityNumber() {
        return identityNumber;
    }

    public void setIdentityNumber(String identityNumber) {
        this.identityNumber = identityNumber;
    }

    public String getEngName() {
        return engName;
    }

    public void setEngName(String engName) {
        this.engName = engName;
    }

    public String getChineseName() {
        return chineseName;
    }

    public void setChineseName(String chineseName) {
        this.chineseName = chineseName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getReferrerTel() {
        return referrerTel;
    }

    public void setReferrerTel(String referrerTel) {
        this.referrerTel = referrerTel;
    }

    public String getReferrerName() {
        return referrerName;
    }

    public void setReferrerName(String referrerName) {
        this.referrerName = referrerName;
    }

    /**
     * A null formId is reported as -1 so callers get a primitive int. For example, a form built
     * with the no-argument constructor and never bound returns -1, while one bound from {"FormId":
     * 7} returns 7. A JSON value of -1 is indistinguishable from an absent one through this
     * getter. equals still compares the raw Integer, so null and -1 are unequal there.
     */
    public int getFormId() {
        return formId == null ? -1 : formId;
    }

    /**
     * As with the other list setters, the reference is stored without copying.
     */
    public void setAccRegBankAccounts(ArrayList<BankAccountObject> accRegBankAccounts) {
        this.accRegBankAccounts = accRegBankAccounts;
    }

    /**
     * This returns the bank-account list by reference, or null when it was never set.
     */
    public ArrayList<BankAccountObject> getAccRegBankAccounts() {
        return accRegBankAccounts;
    }

    /**
     * This is the only way to read iD, and no setter sits beside it in this class.
     */
    public String getiD() {
        return iD;
    }

    /**
     * The language code is a free string; nothing here selects locale behaviour from it.
     */
    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getSubmitedTime() {
        return submitedTime;
    }

    public void setSubmitedTime(String submitedTime) {
        this.submitedTime = submitedTime;
    }

    /**
     * The stock-option settlement account and the spouse account number are plain strings,
     * compared textually by equals.
     */
    public String getStockOptionSettleAcc() {
        return stockOptionSettleAcc;
    }

    public void setStockOptionSettleAcc(String stockOptionSettleAcc) {
        this.stockOptionSettleAcc = stockOptionSettleAcc;
    }

    public String getSpouseAccountNum() {
        return spouseAccountNum;
    }

    public void setSpouseAccountNum(String spouseAccountNum) {
        this.spouseAccountNum = spouseAccountNum;
    }

    public String getiPCountry() {
        return iPCountry;
    }

    public void setiPCountry(String iPCountry) {
        this.iPCountry = iPCountry;
    }

    /**
     * Android uses CREATOR to rebuild instances when unmarshalling a Parcel, so it must stay
     * public static final and be named exactly CREATOR. Other classes also reference it, for
     * example through createTypedArrayList.
     */
    public static final Creator<AccRegFormObject> CREATOR = new Creator<AccRegFormObject>() {
        @Override
        public AccRegFormObject createFromParcel(Parcel in) {
            // This delegates to the protected Parcel constructor, which consumes the fields in the
            // order writeToParcel produced them.
            return new AccRegFormObject(in);
        }

        @Override
        public AccRegFormObject[] newArray(int size) {
            // This returns an array of the requested size whose slots are all null; Android fills
            // them in afterwards.
            return new AccRegFormObject[size];
        }
    };

    /**
     * The bSSClientNum accessors keep the field's lowercase leading letter in their names.
     */
    public String getbSSClientNum() {
        return bSSClientNum;
    }

    public void setbSSClientNum(String bSSClientNum) {
        this.bSSClientNum = bSSClientNum;
    }

    /**
     * The assignment time is an unparsed string, like the other timestamps.
     */
    public String getAssignClientNumTime() {
        return assignClientNumTime;
    }

    public void setAssignClientNumTime(String assignClientNumTime) {
        this.assignClientNumTime = assignClientNumTime;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getPreviousViewPosition() {
        return previousViewPosition;
    }

    public void setPreviousViewPosition(String previousViewPosition) {
        this.previousViewPosition = previousViewPosition;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Gson needs this no-argument constructor to create instances before filling fields by
     * reflection, and clone() uses it as well. It leaves every field null, so the three lists
     * start null.
     */
    public AccRegFormObject() {

    }

    /**
     * This reads fields in exactly the sequence writeToParcel wrote them. Parcel has no field
     * names, so inserting, removing or reordering a read without the matching write shifts every
     * later value into the wrong field. For example, dropping the referrerTel read would put the
     * sex value into referrerTel.
     */
    protected AccRegFormObject(Parcel in) {
        iD = in.readString();
        // readValue pairs with writeValue, which writes a type tag before the value. That lets a
        // null formId come back as null instead of failing the cast.
        formId = (Integer) in.readValue(Integer.class.getClassLoader());
        referrerName = in.readString();
        referrerTel = in.readString();
        sex = in.readString();
        chineseName = in.readString();
        engName = in.readString();
        identityNumber = in.readString();
        identityType = in.readString();
        nationality = in.readString();
        birth = in.readString();
        email = in.readString();
        addr1 = in.readString();
        addr2 = in.readString();
        addr3 = in.readString();
        addr4 = in.readString();
        residentTelPrefix = in.readString();
        residentTelNum = in.readString();
        mobilePrefix = in.readString();
        mobileNum = in.readString();
        branch = in.readString();
        imgHKIDFrontPath = in.readString();
        imgHKIDBackPath = in.readString();
        imgAddressProofPath = in.readString();
        imgSignPath = in.readString();
        imgBankReceiptPath = in.readString();
        employmentStatus = in.readString();
        nameOfEmployer = in.readString();
        officeAddr1 = in.readString();
        officeAddr2 = in.readString();
        officeAddr3 = in.readString();
        officeAddr4 = in.readString();
        businessTelPrefix = in.readString();
        businessTelNum = in.readString();
        businessNature = in.readString();
        businessPosition = in.readString();
        serviceYear = in.readString();
        annualIncome = in.readString();
        netAsset = in.readString();
        taxDistrict = in.readString();
        ownershipOfResidence = in.readString();
        ownedPropertiesAddr1 = in.readString();
        ownedPropertiesAddr2 = in.readString();
        ownedPropertiesAddr3 = in.readString();
        ownedPropertiesAddr4 = in.readString();
        isTradeChinaA = in.readString();
        hasHKBankAccount = in.readString();
        objective = in.readString();
        objectiveOther = in.readString();
        nameOfOtherExpr = in.readString();
        hasRelateionshipWithDirector = in.readString();
        directorName = in.readString();
        isHKEXParticipant = in.readString();
        participantCoName = in.readString();
        participantRelationship = in.readString();
        participantID = in.readString();
        userAgent = in.readString();
        isSpouseHasMarginAcc = in.readString();
        spouseName = in.readString();
        pDataUsable = in.readString();
        isAcceptTandC = in.readString();
        createdTime = in.readString();
        lastEditTime = in.readString();
        iPAddress = in.readString();
        formStatus = in.readString();
        cureentViewPosition = in.readString();
        bSSClientNum = in.readString();
        lang = in.readString();
        submitedTime = in.readString();
        assignClientNumTime = in.readString();
        relationship = in.readString();
        previousViewPosition = in.readString();
        userName = in.readString();
        stockOptionSettleAcc = in.readString();
        spouseAccountNum = in.readString();
        iPCountry = in.readString();
        // The three lists are read last, in the same order writeTypedList wrote them. A null list
        // was written as a -1 length, so createTypedArrayList returns null and the
        // null-versus-empty distinction survives the trip.
        accRegGeneralItems = in.createTypedArrayList(AccRegGeneralItem.CREATOR);
        accRegAccountTypes = in.createTypedArrayList(AccRegAccountType.CREATOR);
        accRegBankAccounts = in.createTypedArrayList(BankAccountObject.CREATOR);
    }

    /**
     * Two forms are equal only if every field matches, with null equal to null and Strings
     * compared by content. The method returns false at the first difference. It checks instanceof
     * rather than getClass, so an instance of a subclass can compare equal to a plain instance.
     */
    @Override
    public boolean equals(Object obj) {
        // Returning early for the same reference skips the field-by-field walk entirely.
        if (this == obj) return true;
        // instanceof is false for null, so a null argument returns false here without a separate
        // check.
        if (!(obj instanceof AccRegFormObject)) return false;

        AccRegFormObject other = (AccRegFormObject) obj;

        // Each line applies the same null-safe rule: if this side is non-null, compare with
        // equals; otherwise the other side must also be null. For example, this "A" against other
        // null gives unequal, and null against null passes on to the next field.
        if (getiD() != null ? !getiD().equals(other.getiD()) : other.getiD() != null) return false;
        // formId is compared through the field rather than getFormId, so a null id and an explicit
        // -1 count as different even though the getter returns -1 for both.
        if (formId != null ? !formId.equals(other.formId) : other.formId != null) return false;
        if (getReferrerName() != null ? !getReferrerName().equals(other.getReferrerName()) : other.getReferrerName() != null)
            return false;
        if (getReferrerTel() != null ? !getReferrerTel().equals(other.getReferrerTel()) : other.getReferrerTel() != null)
            return false;
        if (getSex() != null ? !getSex().equals(other.getSex()) : other.getSex() != null)
            return false;
        if (getChineseName() != null ? !getChineseName().equals(other.getChineseName()) : other.getChineseName() != null)
            return false;
        if (getEngName() != null ? !getEngName().equals(other.getEngName()) : other.getEngName() != null)
            return false;
        if (getIdentityNumber() != null ? !getIdentityNumber().equals(other.getIdentityNumber()) : other.getIdentityNumber() != null)
            return false;
        if (getIdentityType() != null ? !getIdentityType().equals(other.getIdentityType()) : other.getIdentityType() != null)
            return false;
        if (getNationality() != null ? !getNationality().equals(other.getNationality()) : other.getNationality() != null)
            return false;
        if (getBirth() != null ? !getBirth().equals(other.getBirth()) : other.getBirth() != null)
            return false;
        if (getEmail() != null ? !getEmail().equals(other.getEmail()) : other.getEmail() != null)
            return false;
        if (getAddr1() != null ? !getAddr1().equals(other.getAddr1()) : other.getAddr1() != null)
            return false;
        if (getAddr2() != null ? !getAddr2().equals(other.getAddr2()) : other.getAddr2() != null)
            return false;
        if (getAddr3() != null ? !getAddr3().equals(other.getAddr3()) : other.getAddr3() != null)
            return false;
        if (getAddr4() != null ? !getAddr4().equals(other.getAddr4()) : other.getAddr4() != null)
            return false;
        if (getResidentTelPrefix() != null ? !getResidentTelPrefix().equals(other.getResidentTelPrefix()) : other.getResidentTelPrefix() != null)
            return false;
        if (getResidentTelNum() != null ? !getResidentTelNum().equals(other.getResidentTelNum()) : other.getResidentTelNum() != null)
            return false;
        if (getMobilePrefix() != null ? !getMobilePrefix().equals(other.getMobilePrefix()) : other.getMobilePrefix() != null)
            return false;
        if (getMobileNum() != null ? !getMobileNum().equals(other.getMobileNum()) : other.getMobileNum() != null)
            return false;
        if (getBranch() != null ? !getBranch().equals(other.getBranch()) : other.getBranch() != null)
            return false;
        if (getImgHKIDFrontPath() != null ? !getImgHKIDFrontPath().equals(other.getImgHKIDFrontPath()) : other.getImgHKIDFrontPath() != null)
            return false;
        if (getImgHKIDBackPath() != null ? !getImgHKIDBackPath().equals(other.getImgHKIDBackPath()) : other.getImgHKIDBackPath() != null)
            return false;
        if (getImgAddressProofPath() != null ? !getImgAddressProofPath().equals(other.getImgAddressProofPath()) : other.getImgAddressProofPath() != null)
            return false;
        if (getImgSignPath() != null ? !getImgSignPath().equals(other.getImgSignPath()) : other.getImgSignPath() != null)
            return false;
        if (getImgBankReceiptPath() != null ? !getImgBankReceiptPath().equals(other.getImgBankReceiptPath()) : other.getImgBankReceiptPath() != null)
            return false;
        if (getEmploymentStatus() != null ? !getEmploymentStatus().equals(other.getEmploymentStatus()) : other.getEmploymentStatus() != null)
            return false;
        if (getNameOfEmployer() != null ? !getNameOfEmployer().equals(other.getNameOfEmployer()) : other.getNameOfEmployer() != null)
            return false;
        if (getOfficeAddr1() != null ? !getOfficeAddr1().equals(other.getOfficeAddr1()) : other.getOfficeAddr1() != null)
            return false;
        if (getOfficeAddr2() != null ? !getOfficeAddr2().equals(other.getOfficeAddr2()) : other.getOfficeAddr2() != null)
            return false;
        if (getOfficeAddr3() != null ? !getOfficeAddr3().equals(other.getOfficeAddr3()) : other.getOfficeAddr3() != null)
            return false;
        if (getOfficeAddr4() != null ? !getOfficeAddr4().equals(other.getOfficeAddr4()) : other.getOfficeAddr4() != null)
            return false;
        if (getBusinessTelPrefix() != null ? !getBusinessTelPrefix().equals(other.getBusinessTelPrefix()) : other.getBusinessTelPrefix() != null)
            return false;
        if (getBusinessTelNum() != null ? !getBusinessTelNum().equals(other.getBusinessTelNum()) : other.getBusinessTelNum() != null)
            return false;
        if (getBusinessNature() != null ? !getBusinessNature().equals(other.getBusinessNature()) : other.getBusinessNature() != null)
            return false;
        if (getBusinessPosition() != null ? !getBusinessPosition().equals(other.getBusinessPosition()) : other.getBusinessPosition() != null)
            return false;
        if (getServiceYear() != null ? !getServiceYear().equals(other.getServiceYear()) : other.getServiceYear() != null)
            return false;
        if (getAnnualIncome() != null ? !getAnnualIncome().equals(other.getAnnualIncome()) : other.getAnnualIncome() != null)
            return false;
        if (getNetAsset() != null ? !getNetAsset().equals(other.getNetAsset()) : other.getNetAsset() != null)
            return false;
        if (getTaxDistrict() != null ? !getTaxDistrict().equals(other.getTaxDistrict()) : other.getTaxDistrict() != null)
            return false;
        if (getOwnershipOfResidence() != null ? !getOwnershipOfResidence().equals(other.getOwnershipOfResidence()) : other.getOwnershipOfResidence() != null)
            return false;
        if (getOwnedPropertiesAddr1() != null ? !getOwnedPropertiesAddr1().equals(other.getOwnedPropertiesAddr1()) : other.getOwnedPropertiesAddr1() != null)
            return false;
        if (getOwnedPropertiesAddr2() != null ? !getOwnedPropertiesAddr2().equals(other.getOwnedPropertiesAddr2()) : other.getOwnedPropertiesAddr2() != null)
            return false;
        if (getOwnedPropertiesAddr3() != null ? !getOwnedPropertiesAddr3().equals(other.getOwnedPropertiesAddr3()) : other.getOwnedPropertiesAddr3() != null)
            return false;
        if (getOwnedPropertiesAddr4() != null ? !getOwnedPropertiesAddr4().equals(other.getOwnedPropertiesAddr4()) : other.getOwnedPropertiesAddr4() != null)
            return false;
        if (getIsTradeChinaA() != null ? !getIsTradeChinaA().equals(other.getIsTradeChinaA()) : other.getIsTradeChinaA() != null)
            return false;
        if (getHasHKBankAccount() != null ? !getHasHKBankAccount().equals(other.getHasHKBankAccount()) : other.getHasHKBankAccount() != null)
            return false;
        if (getObjective() != null ? !getObjective().equals(other.getObjective()) : other.getObjective() != null)
            return false;
        if (getObjectiveOther() != null ? !getObjectiveOther().equals(other.getObjectiveOther()) : other.getObjectiveOther() != null)
            return false;
        if (getNameOfOtherExpr() != null ? !getNameOfOtherExpr().equals(other.getNameOfOtherExpr()) : other.getNameOfOtherExpr() != null)
            return false;
        if (getHasRelateionshipWithDirector() != null ? !getHasRelateionshipWithDirector().equals(other.getHasRelateionshipWithDirector()) : other.getHasRelateionshipWithDirector() != null)
            return false;
        if (getDirectorName() != null ? !getDirectorName().equals(other.getDirectorName()) : other.getDirectorName() != null)
            return false;
        if (getIsHKEXParticipant() != null ? !getIsHKEXParticipant().equals(other.getIsHKEXParticipant()) : other.getIsHKEXParticipant() != null)
            return false;
        if (getParticipantCoName() != null ? !getParticipantCoName().equals(other.getParticipantCoName()) : other.getParticipantCoName() != null)
            return false;
        if (getParticipantRelationship() != null ? !getParticipantRelationship().equals(other.getParticipantRelationship()) : other.getParticipantRelationship() != null)
            return false;
        if (getParticipantID() != null ? !getParticipantID().equals(other.getParticipantID()) : other.getParticipantID() != null)
            return false;
        if (getUserAgent() != null ? !getUserAgent().equals(other.getUserAgent()) : other.getUserAgent() != null)
            return false;
        if (getIsSpouseHasMarginAcc() != null ? !getIsSpouseHasMarginAcc().equals(other.getIsSpouseHasMarginAcc()) : other.getIsSpouseHasMarginAcc() != null)
            return false;
        if (getSpouseName() != null ? !getSpouseName().equals(other.getSpouseName()) : other.getSpouseName() != null)
            return false;
        if (getpDataUsable() != null ? !getpDataUsable().equals(other.getpDataUsable()) : other.getpDataUsable() != null)
            return false;
        if (getIsAcceptTandC() != null ? !getIsAcceptTandC().equals(other.getIsAcceptTandC()) : other.getIsAcceptTandC() != null)
            return false;
        if (getCreatedTime() != null ? !getCreatedTime().equals(other.getCreatedTime()) : other.getCreatedTime() != null)
            return false;
        if (getLastEditTime() != null ? !getLastEditTime().equals(other.getLastEditTime()) : other.getLastEditTime() != null)
            return false;
        if (getiPAddress() != null ? !getiPAddress().equals(other.getiPAddress()) : other.getiPAddress() != null)
            return false;
        if (getFormStatus() != null ? !getFormStatus().equals(other.getFormStatus()) : other.getFormStatus() != null)
            return false;
        if (getCureentViewPosition() != null ? !getCureentViewPosition().equals(other.getCureentViewPosition()) : other.getCureentViewPosition() != null)
            return false;
        if (getbSSClientNum() != null ? !getbSSClientNum().equals(other.getbSSClientNum()) : other.getbSSClientNum() != null)
            return false;
        if (getLang() != null ? !getLang().equals(other.getLang()) : other.getLang() != null)
            return false;
        if (getSubmitedTime() != null ? !getSubmitedTime().equals(other.getSubmitedTime()) : other.getSubmitedTime() != null)
            return false;
        if (getAssignClientNumTime() != null ? !getAssignClientNumTime().equals(other.getAssignClientNumTime()) : other.getAssignClientNumTime() != null)
            return false;
        if (getRelationship() != null ? !getRelationship().equals(other.getRelationship()) : other.getRelationship() != null)
            return false;
        if (getPreviousViewPosition() != null ? !getPreviousViewPosition().equals(other.getPreviousViewPosition()) : other.getPreviousViewPosition() != null)
            return false;
        if (getUserName() != null ? !getUserName().equals(other.getUserName()) : other.getUserName() != null)
            return false;
        if (getStockOptionSettleAcc() != null ? !getStockOptionSettleAcc().equals(other.getStockOptionSettleAcc()) : other.getStockOptionSettleAcc() != null)
            return false;
        if (getSpouseAccountNum() != null ? !getSpouseAccountNum().equals(other.getSpouseAccountNum()) : other.getSpouseAccountNum() != null)
            return false;
        if (getiPCountry() != null ? !getiPCountry().equals(other.getiPCountry()) : other.getiPCountry() != null)
            return false;
        // The lists are compared with ArrayList.equals, which needs the same length and
        // pairwise-equal elements in the same order. The result therefore depends on the element
        // classes' own equals.
        if (getAccRegGeneralItems() != null ? !getAccRegGeneralItems().equals(other.getAccRegGeneralItems()) : other.getAccRegGeneralItems() != null)
            return false;
        if (getAccRegAccountTypes() != null ? !getAccRegAccountTypes().equals(other.getAccRegAccountTypes()) : other.getAccRegAccountTypes() != null)
            return false;
        // The last field's comparison is returned directly instead of being tested and followed by
        // return true; the null-safe rule is the same.
        return getAccRegBankAccounts() != null ? getAccRegBankAccounts().equals(other.getAccRegBankAccounts()) : other.getAccRegBankAccounts() == null;

    }

    /**
     * The hash combines the same fields in the same order as equals, so equal forms hash equally.
     * Changing the field set in one method without the other breaks HashMap and HashSet lookups.
     */
    @Override
    public int hashCode() {
        // The seed is the iD hash, or 0 when iD is null. Each later line multiplies the running
        // value by 31 and adds the next field's hash, using 0 for null. For example, with iD "a"
        // and everything else null, the steps give 97, then 31*97 = 3007, then 31*3007 = 93217,
        // and so on.
        int result = getiD() != null ? getiD().hashCode() : 0;
        // Integer.hashCode is the int value itself, so formId 7 adds 7 at this step. The
        // multiplications wrap around on int overflow, which is expected and harmless for hashing.
        result = 31 * result + (formId != null ? formId.hashCode() : 0);
        result = 31 * result + (getReferrerName() != null ? getReferrerName().hashCode() : 0);
        result = 31 * result + (getReferrerTel() != null ? getReferrerTel().hashCode() : 0);
        result = 31 * result + (getSex() != null ? getSex().hashCode() : 0);
        result = 31 * result + (getChineseName() != null ? getChineseName().hashCode() : 0);
        result = 31 * result + (getEngName() != null ? getEngName().hashCode() : 0);
        result = 31 * result + (getIdentityNumber() != null ? getIdentityNumber().hashCode() : 0);
        result = 31 * result + (getIdentityType() != null ? getIdentityType().hashCode() : 0);
        result = 31 * result + (getNationality() != null ? getNationality().hashCode() : 0);
        result = 31 * result + (getBirth() != null ? getBirth().hashCode() : 0);
        result = 31 * result + (getEmail() != null ? getEmail().hashCode() : 0);
        result = 31 * result + (getAddr1() != null ? getAddr1().hashCode() : 0);
        result = 31 * result + (getAddr2() != null ? getAddr2().hashCode() : 0);
        result = 31 * result + (getAddr3() != null ? getAddr3().hashCode() : 0);
        result = 31 * result + (getAddr4() != null ? getAddr4().hashCode() : 0);
        result = 31 * result + (getResidentTelPrefix() != null ? getResidentTelPrefix().hashCode() : 0);
        result = 31 * result + (getResidentTelNum() != null ? getResidentTelNum().hashCode() : 0);
        result = 31 * result + (getMobilePrefix() != null ? getMobilePrefix().hashCode() : 0);
        result = 31 * result + (getMobileNum() != null ? getMobileNum().hashCode() : 0);
        result = 31 * result + (getBranch() != null ? getBranch().hashCode() : 0);
        result = 31 * result + (getImgHKIDFrontPath() != null ? getImgHKIDFrontPath().hashCode() : 0);
        result = 31 * result + (getImgHKIDBackPath() != null ? getImgHKIDBackPath().hashCode() : 0);
        result = 31 * result + (getImgAddressProofPath() != null ? getImgAddressProofPath().hashCode() : 0);
        result = 31 * result + (getImgSignPath() != null ? getImgSignPath().hashCode() : 0);
        result = 31 * result + (getImgBankReceiptPath() != null ? getImgBankReceiptPath().hashCode() : 0);
        result = 31 * result + (getEmploymentStatus() != null ? getEmploymentStatus().hashCode() : 0);
        result = 31 * result + (getNameOfEmployer() != null ? getNameOfEmployer().hashCode() : 0);
        result = 31 * result + (getOfficeAddr1() != null ? getOfficeAddr1().hashCode() : 0);
        result = 31 * result + (getOfficeAddr2() != null ? getOfficeAddr2().hashCode() : 0);
        result = 31 * result + (getOfficeAddr3() != null ? getOfficeAddr3().hashCode() : 0);
        result = 31 * result + (getOfficeAddr4() != null ? getOfficeAddr4().hashCode() : 0);
        result = 31 * result + (getBusinessTelPrefix() != null ? getBusinessTelPrefix().hashCode() : 0);
        result = 31 * result + (getBusinessTelNum() != null ? getBusinessTelNum().hashCode() : 0);
        result = 31 * result + (getBusinessNature() != null ? getBusinessNature().hashCode() : 0);
        result = 31 * result + (getBusinessPosition() != null ? getBusinessPosition().hashCode() : 0);
        result = 31 * result + (getServiceYear() != null ? getServiceYear().hashCode() : 0);
        result = 31 * result + (getAnnualIncome() != null ? getAnnualIncome().hashCode() : 0);
        result = 31 * result + (getNetAsset() != null ? getNetAsset().hashCode() : 0);
        result = 31 * result + (getTaxDistrict() != null ? getTaxDistrict().hashCode() : 0);
        result = 31 * result + (getOwnershipOfResidence() != null ? getOwnershipOfResidence().hashCode() : 0);
        result = 31 * result + (getOwnedPropertiesAddr1() != null ? getOwnedPropertiesAddr1().hashCode() : 0);
        result = 31 * result + (getOwnedPropertiesAddr2() != null ? getOwnedPropertiesAddr2().hashCode() : 0);
        result = 31 * result + (getOwnedPropertiesAddr3() != null ? getOwnedPropertiesAddr3().hashCode() : 0);
        result = 31 * result + (getOwnedPropertiesAddr4() != null ? getOwnedPropertiesAddr4().hashCode() : 0);
        result = 31 * result + (getIsTradeChinaA() != null ? getIsTradeChinaA().hashCode() : 0);
        result = 31 * result + (getHasHKBankAccount() != null ? getHasHKBankAccount().hashCode() : 0);
        result = 31 * result + (getObjective() != null ? getObjective().hashCode() : 0);
        result = 31 * result + (getObjectiveOther() != null ? getObjectiveOther().hashCode() : 0);
        result = 31 * result + (getNameOfOtherExpr() != null ? getNameOfOtherExpr().hashCode() : 0);
        result = 31 * result + (getHasRelateionshipWithDirector() != null ? getHasRelateionshipWithDirector().hashCode() : 0);
        result = 31 * result + (getDirectorName() != null ? getDirectorName().hashCode() : 0);
        result = 31 * result + (getIsHKEXParticipant() != null ? getIsHKEXParticipant().hashCode() : 0);
        result = 31 * result + (getParticipantCoName() != null ? getParticipantCoName().hashCode() : 0);
        result = 31 * result + (getParticipantRelationship() != null ? getParticipantRelationship().hashCode() : 0);
        result = 31 * result + (getParticipantID() != null ? getParticipantID().hashCode() : 0);
        result = 31 * result + (getUserAgent() != null ? getUserAgent().hashCode() : 0);
        result = 31 * result + (getIsSpouseHasMarginAcc() != null ? getIsSpouseHasMarginAcc().hashCode() : 0);
        result = 31 * result + (getSpouseName() != null ? getSpouseName().hashCode() : 0);
        result = 31 * result + (getpDataUsable() != null ? getpDataUsable().hashCode() : 0);
        result = 31 * result + (getIsAcceptTandC() != null ? getIsAcceptTandC().hashCode() : 0);
        result = 31 * result + (getCreatedTime() != null ? getCreatedTime().hashCode() : 0);
        result = 31 * result + (getLastEditTime() != null ? getLastEditTime().hashCode() : 0);
        result = 31 * result + (getiPAddress() != null ? getiPAddress().hashCode() : 0);
        result = 31 * result + (getFormStatus() != null ? getFormStatus().hashCode() : 0);
        result = 31 * result + (getCureentViewPosition() != null ? getCureentViewPosition().hashCode() : 0);
        result = 31 * result + (getbSSClientNum() != null ? getbSSClientNum().hashCode() : 0);
        result = 31 * result + (getLang() != null ? getLang().hashCode() : 0);
        result = 31 * result + (getSubmitedTime() != null ? getSubmitedTime().hashCode() : 0);
        result = 31 * result + (getAssignClientNumTime() != null ? getAssignClientNumTime().hashCode() : 0);
        result = 31 * result + (getRelationship() != null ? getRelationship().hashCode() : 0);
        result = 31 * result + (getPreviousViewPosition() != null ? getPreviousViewPosition().hashCode() : 0);
        result = 31 * result + (getUserName() != null ? getUserName().hashCode() : 0);
        result = 31 * result + (getStockOptionSettleAcc() != null ? getStockOptionSettleAcc().hashCode() : 0);
        result = 31 * result + (getSpouseAccountNum() != null ? getSpouseAccountNum().hashCode() : 0);
        result = 31 * result + (getiPCountry() != null ? getiPCountry().hashCode() : 0);
        // List hashes come from ArrayList.hashCode, which mixes the element hashes. The form's
        // hash therefore changes whenever a shared list returned by a getter is modified.
        result = 31 * result + (getAccRegGeneralItems() != null ? getAccRegGeneralItems().hashCode() : 0);
        result = 31 * result + (getAccRegAccountTypes() != null ? getAccRegAccountTypes().hashCode() : 0);
        result = 31 * result + (getAccRegBankAccounts() != null ? getAccRegBankAccounts().hashCode() : 0);
        // The result can be any int, including negative values, because of the wraparound.
        return result;
    }

    /**
     * This returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Fields go out in a fixed order that the Parcel constructor mirrors exactly, starting with iD
     * and formId. The declaration-order lists are written last instead. The flags argument is not
     * used when writing these values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and marks it, so null Strings come back as null rather than as
        // empty strings.
        dest.writeString(iD);
        // formId is the only field written with writeValue, so its boxed Integer and a possible
        // null keep a type tag on the wire.
        dest.writeValue(formId);
        dest.writeString(referrerName);
        dest.writeString(referrerTel);
        dest.writeString(sex);
        dest.writeString(chineseName);
        dest.writeString(engName);
        dest.writeString(identityNumber);
        dest.writeString(identityType);
        dest.writeString(nationality);
        dest.writeString(birth);
        dest.writeString(email);
        dest.writeString(addr1);
        dest.writeString(addr2);
        dest.writeString(addr3);
        dest.writeString(addr4);
        dest.writeString(residentTelPrefix);
        dest.writeString(residentTelNum);
        dest.writeString(mobilePrefix);
        dest.writeString(mobileNum);
        dest.writeString(branch);
        dest.writeString(imgHKIDFrontPath);
        dest.writeString(imgHKIDBackPath);
        dest.writeString(imgAddressProofPath);
        dest.writeString(imgSignPath);
        dest.writeString(imgBankReceiptPath);
        dest.writeString(employmentStatus);
        dest.writeString(nameOfEmployer);
        dest.writeString(officeAddr1);
        dest.writeString(officeAddr2);
        dest.writeString(officeAddr3);
        dest.writeString(officeAddr4);
        dest.writeString(businessTelPrefix);
        dest.writeString(businessTelNum);
        dest.writeString(businessNature);
        dest.writeString(businessPosition);
        dest.writeString(serviceYear);
        dest.writeString(annualIncome);
        dest.writeString(netAsset);
        dest.writeString(taxDistrict);
        dest.writeString(ownershipOfResidence);
        dest.writeString(ownedPropertiesAddr1);
        dest.writeString(ownedPropertiesAddr2);
        dest.writeString(ownedPropertiesAddr3);
        dest.writeString(ownedPropertiesAddr4);
        dest.writeString(isTradeChinaA);
        dest.writeString(hasHKBankAccount);
        dest.writeString(objective);
        dest.writeString(objectiveOther);
        dest.writeString(nameOfOtherExpr);
        dest.writeString(hasRelateionshipWithDirector);
        dest.writeString(directorName);
        dest.writeString(isHKEXParticipant);
        dest.writeString(participantCoName);
        dest.writeString(participantRelationship);
        dest.writeString(participantID);
        dest.writeString(userAgent);
        dest.writeString(isSpouseHasMarginAcc);
        dest.writeString(spouseName);
        dest.writeString(pDataUsable);
        dest.writeString(isAcceptTandC);
        dest.writeString(createdTime);
        dest.writeString(lastEditTime);
        dest.writeString(iPAddress);
        dest.writeString(formStatus);
        dest.writeString(cureentViewPosition);
        dest.writeString(bSSClientNum);
        dest.writeString(lang);
        dest.writeString(submitedTime);
        dest.writeString(assignClientNumTime);
        dest.writeString(relationship);
        dest.writeString(previousViewPosition);
        dest.writeString(userName);
        dest.writeString(stockOptionSettleAcc);
        dest.writeString(spouseAccountNum);
        // This is the last scalar write; it must stay directly before the typed lists to match the
        // read order.
        dest.writeString(iPCountry);
        // writeTypedList writes a -1 length for a null list, or the size followed by each
        // element's own writeToParcel. The three calls must stay in the order general items,
        // account types, bank accounts.
        dest.writeTypedList(accRegGeneralItems);
        dest.writeTypedList(accRegAccountTypes);
        dest.writeTypedList(accRegBankAccounts);
    }

    /**
     * The copy is deep for the three lists but shares the String and Integer values, which is
     * harmless because those types are immutable. After cloning, changes to either form's lists or
     * list items do not show in the other, as long as the element clone() methods themselves copy.
     */
    @Override
    public AccRegFormObject clone() {
        // The copy is built through the no-argument constructor instead of super.clone(), so no
        // field is copied implicitly. A field added later must be added here by hand or it stays
        // null in the copy.
        AccRegFormObject result = new AccRegFormObject();
        // iD has no setter, so it can only be copied by assigning the field directly; that works
        // because the code is inside the same class.
        result.iD = iD;
        result.formId = formId;
        result.referrerName = referrerName;
        result.referrerTel = referrerTel;
        result.sex = sex;
        result.chineseName = chineseName;
        result.engName = engName;
        result.identityNumber = identityNumber;
        result.identityType = identityType;
        result.nationality = nationality;
        result.birth = birth;
        result.email = email;
        result.addr1 = addr1;
        result.addr2 = addr2;
        result.addr3 = addr3;
        result.addr4 = addr4;
        result.residentTelPrefix = residentTelPrefix;
        result.residentTelNum = residentTelNum;
        result.mobilePrefix = mobilePrefix;
        result.mobileNum = mobileNum;
        result.branch = branch;
        result.imgHKIDFrontPath = imgHKIDFrontPath;
        result.imgHKIDBackPath = imgHKIDBackPath;
        result.imgAddressProofPath = imgAddressProofPath;
        result.imgSignPath = imgSignPath;
        result.imgBankReceiptPath = imgBankReceiptPath;
        result.employmentStatus = employmentStatus;
        result.nameOfEmployer = nameOfEmployer;
        result.officeAddr1 = officeAddr1;
        result.officeAddr2 = officeAddr2;
        result.officeAddr3 = officeAddr3;
        result.officeAddr4 = officeAddr4;
        result.businessTelPrefix = businessTelPrefix;
        result.businessTelNum = businessTelNum;
        result.businessNature = businessNature;
        result.businessPosition = businessPosition;
        result.serviceYear = serviceYear;
        result.annualIncome = annualIncome;
        result.netAsset = netAsset;
        result.taxDistrict = taxDistrict;
        result.ownershipOfResidence = ownershipOfResidence;
        result.ownedPropertiesAddr1 = ownedPropertiesAddr1;
        result.ownedPropertiesAddr2 = ownedPropertiesAddr2;
        result.ownedPropertiesAddr3 = ownedPropertiesAddr3;
        result.ownedPropertiesAddr4 = ownedPropertiesAddr4;
        result.isTradeChinaA = isTradeChinaA;
        result.hasHKBankAccount = hasHKBankAccount;
        result.objective = objective;
        result.objectiveOther = objectiveOther;
        result.nameOfOtherExpr = nameOfOtherExpr;
        result.hasRelateionshipWithDirector = hasRelateionshipWithDirector;
        result.directorName = directorName;
        result.isHKEXParticipant = isHKEXParticipant;
        result.participantCoName = participantCoName;
        result.participantRelationship = participantRelationship;
        result.participantID = participantID;
        result.userAgent = userAgent;
        result.isSpouseHasMarginAcc = isSpouseHasMarginAcc;
        result.spouseName = spouseName;
        result.pDataUsable = pDataUsable;
        result.isAcceptTandC = isAcceptTandC;
        result.createdTime = createdTime;
        result.lastEditTime = lastEditTime;
        result.iPAddress = iPAddress;
        result.formStatus = formStatus;
        result.cureentViewPosition = cureentViewPosition;
        result.bSSClientNum = bSSClientNum;
        result.lang = lang;
        result.submitedTime = submitedTime;
        result.assignClientNumTime = assignClientNumTime;
        result.relationship = relationship;
        result.previousViewPosition = previousViewPosition;
        result.userName = userName;
        result.stockOptionSettleAcc = stockOptionSettleAcc;
        result.spouseAccountNum = spouseAccountNum;
        // The scalar copy ends with iPCountry, and the lists are handled below so that each gets
        // its own new ArrayList.
        result.iPCountry = iPCountry;
        // A null list stays null in the copy, because the no-argument constructor already set it
        // to null. An empty list becomes a new empty list, so the null-versus-empty state is
        // preserved.
        if (accRegGeneralItems != null) {
            result.accRegGeneralItems = new ArrayList<AccRegGeneralItem>();
            for (AccRegGeneralItem item : accRegGeneralItems) {
                // Each element is replaced by its own clone() rather than shared. This calls
                // clone() on every item, so a null element inside the list would throw
                // NullPointerException here.
                result.accRegGeneralItems.add(item.clone());
            }
        }
        if (accRegAccountTypes != null) {
            result.accRegAccountTypes = new ArrayList<AccRegAccountType>();
            for (AccRegAccountType item : accRegAccountTypes) {
                result.accRegAccountTypes.add(item.clone());
            }
        }
        if (accRegBankAccounts != null) {
            result.accRegBankAccounts = new ArrayList<BankAccountObject>();
            for (BankAccountObject item : accRegBankAccounts) {
                result.accRegBankAccounts.add(item.clone());
            }
        }
        // The returned copy equals this form under equals, provided the element classes' clone()
        // and equals agree.
        return result;
    }
}
