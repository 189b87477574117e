/*
 * Holds one person's ID-card and residency details as JSON-mapped fields, with each field tied by
 * @SerializedName to a key that mostly matches its own name. The fields are split by marker
 * comments into residency and visa values, a SIFP block of identity and address fields, and SIFP+
 * and SIFP2 blocks with contact fields. All values are strings except ResidencyArticle, which is
 * an int. The only constructor takes all forty values by position, and the getters and setters
 * just read and write single fields.
 */
package com.welrorix.RD.Model;

import com.google.gson.annotations.SerializedName;

/**
 * There is no no-argument constructor, so code in Java must pass all forty arguments. Gson
 * deserialization skips the constructor and leaves any missing key at null, or 0 for
 * ResidencyArticle.
 */
public class clsIdForm {

    /**
     * This is the only numeric field, so a missing "ResidencyArticle" key gives 0, not null, and a
     * non-numeric JSON value cannot be read into it.
     */
    @SerializedName("ResidencyArticle")
    int ResidencyArticle;
    public int getResidencyArticle() {
        return ResidencyArticle;
    }

    public void setResidencyArticle(int residencyArticle) {
        ResidencyArticle = residencyArticle;
    }
    @SerializedName("Sponsor")
    String Sponsor;

    public String getSponsor() {
        return Sponsor;
    }

    public void setSponsor(String sponsor) {
        Sponsor = sponsor;
    }

    @SerializedName("VisaType")
    String VisaType;

    public String getVisaType() {
        return VisaType;
    }

    public void setVisaType(String visaType) {
        VisaType = visaType;
    }

    @SerializedName("VisaSerial")
    String VisaSerial;

    public String getVisaSerial() {
        return VisaSerial;
    }

    public void setVisaSerial(String visaSerial) {
        VisaSerial = visaSerial;
    }

    @SerializedName("Extra")
    String Extra;

    public String getExtra() {
        return Extra;
    }

    public void setExtra(String extra) {
        Extra = extra;
    }


    //---------------SIFP-----------------
    @SerializedName("CivilId")
    String civilId;
    /**
     * The Arabic and English names each come as four separate keys, and no field joins them.
     * Callers that need a full name must join parts 1 to 4 themselves.
     */
    @SerializedName("ATitle")
    String ATitle;
    @SerializedName("ArabicName1")
    String ArabicName1;
    @SerializedName("ArabicName2")
    String ArabicName2;
    @SerializedName("ArabicName3")
    String ArabicName3;
    @SerializedName("ArabicName4")
    String ArabicName4;
    @SerializedName("EnglishName1")
    String EnglishName1;
    @SerializedName("EnglishName2")
    String EnglishName2;
    @SerializedName("EnglishName3")
    String EnglishName3;
    @SerializedName("EnglishName4")
    String EnglishName4;
    @SerializedName("ArabicSex")
    String ArabicSex;
    /**
     * This lowercase "sex" key sits beside the separate "ArabicSex" key. Both are plain strings,
     * and nothing here checks that they agree.
     */
    @SerializedName("sex")
    String sex;
    @SerializedName("Nat")
    String Nat;
    @SerializedName("NatCode")
    String NatCode;
    /**
     * The birth date and the card issue and expiry dates are kept as raw strings. No format is
     * checked or parsed here, so comparing or ordering them is up to the caller.
     */
    @SerializedName("Bday")
    String Bday;
    @SerializedName("CardIssueDate")
    String CardIssueDate;
    @SerializedName("CardExpiryDate")
    String CardExpiryDate;
    @SerializedName("DocumentNo")
    String DocumentNo;
    @SerializedName("SerialNumber")
    String SerialNumber;
    /**
     * MOIRef and MOIIndc keep their acronym spelling in both the JSON key and the accessor names,
     * getMOIRef and getMOIIndc.
     */
    @SerializedName("MOIRef")
    String MOIRef;
    @SerializedName("MOIIndc")
    String MOIIndc;
    @SerializedName("UnCode")
    String UnCode;

    public String getCivilId() {
        return civilId;
    }

    public void setCivilId(String civilId) {
        this.civilId = civilId;
    }

    public String getATitle() {
        return ATitle;
    }

    public void setATitle(String ATitle) {
        this.ATitle = ATitle;
    }

    public String getArabicName1() {
        return ArabicName1;
    }

    public void setArabicName1(String arabicName1) {
        ArabicName1 = arabicName1;
    }

    public String getArabicName2() {
        return ArabicName2;
    }

    public void setArabicName2(String arabicName2) {
        ArabicName2 = arabicName2;
    }

    public String getArabicName3() {
        return ArabicName3;
    }

    public void setArabicName3(String arabicName3) {
        ArabicName3 = arabicName3;
    }

    public String getArabicName4() {
        return ArabicName4;
    }

    public void setArabicName4(String arabicName4) {
        ArabicName4 = arabicName4;
    }

    public String getEnglishName1() {
        return EnglishName1;
    }

    public void setEnglishName1(String englishName1) {
        EnglishName1 = englishName1;
    }

    public String getEnglishName2() {
        return EnglishName2;
    }

    public void setEnglishName2(String englishName2) {
        EnglishName2 = englishName2;
    }

    public String getEnglishName3() {
        return EnglishName3;
    }

    public void setEnglishName3(String englishName3) {
        EnglishName3 = englishName3;
    }

    public String getEnglishName4() {
        return EnglishName4;
    }

    public void setEnglishName4(String englishName4) {
        EnglishName4 = englishName4;
    }

    public String getArabicSex() {
        return ArabicSex;
    }

    public void setArabicSex(String arabicSex) {
        ArabicSex = arabicSex;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getNat() {
        return Nat;
    }

    public void setNat(String nat) {
        Nat = nat;
    }

    public String getNatCode() {
        return NatCode;
    }

    public void setNatCode(String natCode) {
        NatCode = natCode;
    }

    public String getBday() {
        return Bday;
    }

    public void setBday(String bday) {
        Bday = bday;
    }

    public String getCardIssueDate() {
        return CardIssueDate;
    }

    public void setCardIssueDate(String cardIssueDate) {
        CardIssueDate = cardIssueDate;
    }

    public String getCardExpiryDate() {
        return CardExpiryDate;
    }

    public void setCardExpiryDate(String cardExpiryDate) {
        CardExpiryDate = cardExpiryDate;
    }

    public String getDocumentNo() {
        return DocumentNo;
    }

    public void setDocumentNo(String documentNo) {
        DocumentNo = documentNo;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getMOIRef() {
        return MOIRef;
    }

    public void setMOIRef(String MOIRef) {
        this.MOIRef = MOIRef;
    }

    public String getMOIIndc() {
        return MOIIndc;
    }

    public void setMOIIndc(String MOIIndc) {
        this.MOIIndc = MOIIndc;
    }

    public String getUnCode() {
        return UnCode;
    }

    public void setUnCode(String unCode) {
        UnCode = unCode;
    }

    /**
     * These accessors read and write the address fields declared further down, from Dest to Floor.
     */
    public String getDest() {
        return Dest;
    }

    public void setDest(String dest) {
        Dest = dest;
    }

    public String getBlock() {
        return block;
    }

    public void setBlock(String block) {
        this.block = block;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getPlot() {
        return Plot;
    }

    public void setPlot(String plot) {
        Plot = plot;
    }

    public String getUnitTyp() {
        return UnitTyp;
    }

    public void setUnitTyp(String unitTyp) {
        UnitTyp = unitTyp;
    }

    public String getUnitNo() {
        return UnitNo;
    }

    public void setUnitNo(String unitNo) {
        UnitNo = unitNo;
    }

    public String getFloor() {
        return Floor;
    }

    public void setFloor(String floor) {
        Floor = floor;
    }

    /**
     * The address keys match the field names exactly, including the lowercase "block", so renaming
     * a field leaves its JSON key unchanged only because of the annotation.
     */
    @SerializedName("Dest")
    String Dest;
    @SerializedName("block")
    String block;
    @SerializedName("Street")
    String Street;
    @SerializedName("Plot")
    String Plot;
    @SerializedName("UnitTyp")
    String UnitTyp;
    @SerializedName("UnitNo")
    String UnitNo;
    @SerializedName("Floor")
    String Floor;

    //---------------SIFP--------------------------
    //---------------SIFP+--------------------------
    @SerializedName("BloodType")
    public String BloodType;

    /**
     * The SIFP+ and SIFP2 fields, from BloodType through TEL2, are public, so they can be set
     * directly as well as through these setters.
     */
    public String getBloodType() {
        return BloodType;
    }

    public void setBloodType(String bloodType) {
        BloodType = bloodType;
    }

    public String getGuardianCivilIDNO() {
        return GuardianCivilIDNO;
    }

    public void setGuardianCivilIDNO(String guardianCivilIDNO) {
        GuardianCivilIDNO = guardianCivilIDNO;
    }

    public String getTEL() {
        return TEL;
    }

    public void setTEL(String TEL) {
        this.TEL = TEL;
    }

    public String getEMAILADDRESS() {
        return EMAILADDRESS;
    }

    public void setEMAILADDRESS(String EMAILADDRESS) {
        this.EMAILADDRESS = EMAILADDRESS;
    }

    public String getADDITIONAL() {
        return ADDITIONAL;
    }

    public void setADDITIONAL(String ADDITIONAL) {
        this.ADDITIONAL = ADDITIONAL;
    }


    /**
     * GuardianCivilIDNO, TEL, EMAILADDRESS and ADDITIONAL use upper-case JSON keys that are
     * spelled the same as the field names.
     */
    @SerializedName("GuardianCivilIDNO")
    public String GuardianCivilIDNO;

    @SerializedName("TEL")
    public String TEL;

    @SerializedName("EMAILADDRESS")
    public String EMAILADDRESS;

    @SerializedName("ADDITIONAL")
    public String ADDITIONAL;


    //---------------SIFP+--------------------------

    //---------------SIFP2--------------------------
    @SerializedName("TEL2")
    public String TEL2;

    /**
     * TEL2 is separate from TEL, and nothing here copies one into the other.
     */
    public String getTEL2() {
        return TEL2;
    }

    public void setTEL2(String TEL2) {
        this.TEL2 = TEL2;
    }

    //---------------SIFP2--------------------------


    public clsIdForm(String civilId, String ATitle, String arabicName1, String arabicName2, String arabicName3, String arabicName4,
                     String englishName1, String englishName2, String englishName3, String englishName4, String arabicSex, String sex,
                     String nat, String natCode, String bday, String cardIssueDate, String cardExpiryDate, String documentNo,
                     String serialNumber, String MOIRef, String MOIIndc, String unCode, String dest, String block, String street,
                     String plot, String unitTyp, String unitNo, String floor, String Extra, String VisaSerial, String VisaType,
                     String Sponsor, int ResidencyArticle, String BloodType, String GuardianCivilIDNO, String TEL, String EMAILADDRESS,
                     String ADDITIONAL, String TEL2) {
        // The parameter order does not follow the order the fields are declared in. The identity
        // fields come first (1 to 22), then the address (23 to 29), then Extra, VisaSerial,
        // VisaType, Sponsor and ResidencyArticle (30 to 34), which is the reverse of their order
        // at the top of the class, and then the SIFP+ fields and TEL2 (35 to 40). Most of the
        // arguments are Strings, so swapping two of them, for example VisaSerial (31) and VisaType
        // (32), still compiles and quietly stores each value in the other field.
        this.civilId = civilId;
        this.ATitle = ATitle;
        ArabicName1 = arabicName1;
        ArabicName2 = arabicName2;
        ArabicName3 = arabicName3;
        ArabicName4 = arabicName4;
        EnglishName1 = englishName1;
        EnglishName2 = englishName2;
        EnglishName3 = englishName3;
        EnglishName4 = englishName4;
        ArabicSex = arabicSex;
        this.sex = sex;
        Nat = nat;
        NatCode = natCode;
        Bday = bday;
        CardIssueDate = cardIssueDate;
        CardExpiryDate = cardExpiryDate;
        DocumentNo = documentNo;
        SerialNumber = serialNumber;
        this.MOIRef = MOIRef;
        this.MOIIndc = MOIIndc;
        UnCode = unCode;
        Dest = dest;
        this.block = block;
        Street = street;
        Plot = plot;
        UnitTyp = unitTyp;
        UnitNo = unitNo;
        Floor = floor;
        // Parameters named exactly like their fields need the this. prefix, while lowercase
        // parameters can be assigned straight to their capitalised fields.
        this.Extra = Extra;
        this.VisaSerial = VisaSerial;
        this.VisaType = VisaType;
        this.Sponsor = Sponsor;
        // ResidencyArticle is the 34th argument and the only int, so a String passed there will
        // not compile.
        this.ResidencyArticle = ResidencyArticle;
        //---------------SIFP+--------------------------
        this.BloodType = BloodType;
        // The SIFP+ values are copied one to one from arguments 35 to 39.
        this.GuardianCivilIDNO = GuardianCivilIDNO;
        this.TEL = TEL;
        this.EMAILADDRESS = EMAILADDRESS;
        this.ADDITIONAL = ADDITIONAL;
        //---------------SIFP+--------------------------
        //---------------SIFP2--------------------------
        this.TEL2 = TEL2;
        //---------------SIFP2--------------------------
    }

}
