/*
 * Holds the home address block of a card holder as a flat set of character-array fields, each with
 * a getter and a setter and no other logic. No constructor is declared, so a new instance starts
 * with every field null. Nothing here checks length, format or presence, so a caller may fill any
 * subset of fields in any order. Arrays are stored and returned by reference, so the object and
 * whoever filled it share the same arrays.
 */
package jalderio.ae.publicdata;

/**
 * An instance is attached to the extended card holder record through that record's home address
 * setter, which keeps the reference rather than a copy, so one address object can be shared by
 * several records.
 */
public class CardHolderHomeAddress {
	/**
	 * Code fields such as this one sit beside Arabic and English description pairs, and no method
	 * ties a code to its descriptions, so setting a code leaves the matching descriptions as they
	 * were.
	 */
	private char[] AddressTypeCode;
    private char[] LocationCode;
    private char[] EmirateCode;
    /**
     * The Arabic and English forms are separate arrays; filling one leaves its counterpart null
     * until its own setter is called.
     */
    private char[] EmirateDescriptionArabic;
    private char[] EmirateDescriptionEnglish;
    private char[] CityCode;
    private char[] CityDescriptionArabic;
    private char[] CityDescriptionEnglish;
    private char[] StreetArabic;
    private char[] StreetEnglish;
    private char[] POBox;
    private char[] AreaCode;
    private char[] AreaDescriptionArabic;
    private char[] AreaDescriptionEnglish;
    private char[] BuildingNameArabic;
    private char[] BuildingNameEnglish;
    private char[] FlatNo;
    /**
     * The home record keeps a resident phone, while the work record has a land phone field
     * instead, so code that copies between the two classes has to map these by hand.
     */
    private char[] ResidentPhoneNumber;
    private char[] MobilePhoneNumber;
    private char[] Email;
    /**
     * Held as raw characters beside the address fields; nothing in this class computes it or
     * checks it against them, so changing an address field leaves this value unchanged.
     */
    private char[] DataSignature;
    
	public char[] getAddressTypeCode() {
		// Returns the stored array itself, not a copy, so writing into the result also changes
		// this object's value.
		return AddressTypeCode;
	}
	public void setAddressTypeCode(char[] addressTypeCode) {
		// Stores the caller's array by reference and accepts null, which clears the field; the
		// same holds for every setter below.
		AddressTypeCode = addressTypeCode;
	}
	public char[] getLocationCode() {
		return LocationCode;
	}
	public void setLocationCode(char[] locationCode) {
		LocationCode = locationCode;
	}
	public char[] getEmirateCode() {
		return EmirateCode;
	}
	public void setEmirateCode(char[] emirateCode) {
		EmirateCode = emirateCode;
	}
	public char[] getEmirateDescriptionArabic() {
		return EmirateDescriptionArabic;
	}
	public void setEmirateDescriptionArabic(char[] emirateDescriptionArabic) {
		EmirateDescriptionArabic = emirateDescriptionArabic;
	}
	public char[] getEmirateDescriptionEnglish() {
		return EmirateDescriptionEnglish;
	}
	public void setEmirateDescriptionEnglish(char[] emirateDescriptionEnglish) {
		EmirateDescriptionEnglish = emirateDescriptionEnglish;
	}
	public char[] getCityCode() {
		return CityCode;
	}
	public void setCityCode(char[] cityCode) {
		CityCode = cityCode;
	}
	public char[] getCityDescriptionArabic() {
		return CityDescriptionArabic;
	}
	/**
	 * Holder City Name in Arabic Language
	 * @param cityDescriptionArabic
	 */
	public void setCityDescriptionArabic(char[] cityDescriptionArabic) {
		CityDescriptionArabic = cityDescriptionArabic;
	}
	public char[] getCityDescriptionEnglish() {
		return CityDescriptionEnglish;
	}
	/**
	 * Holder City Name in English Language
	 * @param cityDescriptionEnglish
	 */
	public void setCityDescriptionEnglish(char[] cityDescriptionEnglish) {
		CityDescriptionEnglish = cityDescriptionEnglish;
	}
	public char[] getStreetArabic() {
		return StreetArabic;
	}
	/**
	 * Holder Street Name in Arabic Language
	 * @param streetNameArabic
	 */
	public void setStreetArabic(char[] streetNameArabic) {
		StreetArabic = streetNameArabic;
	}
	public char[] getStreetEnglish() {
		return StreetEnglish;
	}
	/**
	 * Holder Street Name in English Language
	 * @param streetNameEnglish
	 */
	public void setStreetEnglish(char[] streetNameEnglish) {
		StreetEnglish = streetNameEnglish;
	}
	public char[] getPOBox() {
		return POBox;
	}
	public void setPOBox(char[] pOBox) {
		POBox = pOBox;
	}
	public char[] getAreaCode() {
		return AreaCode;
	}
	public void setAreaCode(char[] areaCode) {
		AreaCode = areaCode;
	}
	public char[] getAreaDescriptionArabic() {
		return AreaDescriptionArabic;
	}
	public void setAreaDescriptionArabic(char[] areaDescriptionArabic) {
		AreaDescriptionArabic = areaDescriptionArabic;
	}
	public char[] getAreaDescriptionEnglish() {
		return AreaDescriptionEnglish;
	}
	public void setAreaDescriptionEnglish(char[] areaDescriptionEnglish) {
		AreaDescriptionEnglish = areaDescriptionEnglish;
	}
	public char[] getBuildingNameArabic() {
		return BuildingNameArabic;
	}
	/**
	 * Holder Building Name in Arabic Language
	 * @param buildingNameArabic
	 */
	public void setBuildingNameArabic(char[] buildingNameArabic) {
		BuildingNameArabic = buildingNameArabic;
	}
	public char[] getBuildingNameEnglish() {
		return BuildingNameEnglish;
	}
	/**
	 * Holder Building Name in English Language
	 * @param buildingNameEnglish
	 */
	public void setBuildingNameEnglish(char[] buildingNameEnglish) {
		BuildingNameEnglish = buildingNameEnglish;
	}
	public char[] getFlatNo() {
		return FlatNo;
	}
	/**
	 * Holder Apartment/Villa Number 
	 * @param flatNo
	 */
	public void setFlatNo(char[] flatNo) {
		FlatNo = flatNo;
	}
	public char[] getResidentPhoneNumber() {
		return ResidentPhoneNumber;
	}
	public void setResidentPhoneNumber(char[] residentPhoneNumber) {
		ResidentPhoneNumber = residentPhoneNumber;
	}
	public char[] getMobilePhoneNumber() {
		return MobilePhoneNumber;
	}
	public void setMobilePhoneNumber(char[] mobilePhoneNumber) {
		MobilePhoneNumber = mobilePhoneNumber;
	}
	public char[] getEmail() {
		return Email;
	}
	public void setEmail(char[] email) {
		Email = email;
	}
	public char[] getDataSignature() {
		return DataSignature;
	}
	public void setDataSignature(char[] dataSignature) {
		// Replaces the reference only; any earlier array is not cleared and stays reachable by
		// whoever still holds it.
		DataSignature = dataSignature;
	}
 

}
