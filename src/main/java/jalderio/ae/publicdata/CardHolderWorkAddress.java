/*
 * Holds a card holder's work address as a flat set of character-array fields, with a getter and a
 * setter per field and no other logic. It covers the same address parts as the home record, adds
 * Arabic and English company names, and has a land phone field where the home record has a
 * resident phone. No constructor is declared, so every field starts null. Setters accept any
 * array, including null, and store it by reference, and getters return that same array.
 */
package jalderio.ae.publicdata;

/**
 * An instance is attached to the extended card holder record through its work address setter, and
 * the record keeps the reference, not a copy.
 */
public class CardHolderWorkAddress {
	private char[] AddressTypeCode;
	/**
	 * These company names are kept apart from those on the extended record, so setting one pair
	 * here does not fill the other.
	 */
	private char[] CompanyNameArabic;
    private char[] CompanyNameEnglish;
    private char[] LocationCode;
    private char[] EmirateCode;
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
    /**
     * This land phone field sits where the home record has a resident phone, so code that copies
     * between the two classes has to map it by hand.
     */
    private char[] LandPhoneNo;
    private char[] MobilePhoneNumber;
    private char[] Email;
    /**
     * Held as raw characters; nothing in this class computes it or checks it against the address
     * fields, so editing those fields leaves it unchanged.
     */
    private char[] DataSignature;
    
	public char[] getCompanyNameArabic() {
		// Returns the stored array itself, so writing into the result also changes this object's
		// company name.
		return CompanyNameArabic;
	}
	public void setCompanyNameArabic(char[] companyNameArabic) {
		// Stores the caller's array by reference and accepts null; every setter in this class
		// works the same way.
		CompanyNameArabic = companyNameArabic;
	}
	public char[] getCompanyNameEnglish() {
		return CompanyNameEnglish;
	}
	public void setCompanyNameEnglish(char[] companyNameEnglish) {
		CompanyNameEnglish = companyNameEnglish;
	}
	public char[] getAddressTypeCode() {
		return AddressTypeCode;
	}
	public void setAddressTypeCode(char[] addressTypeCode) {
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
	/**
	 * The parameter name differs from the field name, but the value is assigned directly to the
	 * Arabic emirate description field.
	 */
	public void setEmirateDescriptionArabic(char[] emiratesDescriptionArabic) {
		EmirateDescriptionArabic = emiratesDescriptionArabic;
	}
	public char[] getEmirateDescriptionEnglish() {
		return EmirateDescriptionEnglish;
	}
	/**
	 * Writes the English emirate description; callers must use this exact name,
	 * setEmiratesDescriptionEnglish, which differs from the getter's getEmirateDescriptionEnglish.
	 */
	public void setEmiratesDescriptionEnglish(char[] emiratesDescriptionEnglish) {
		EmirateDescriptionEnglish = emiratesDescriptionEnglish;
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
	 * Work City Name in Arabic Language
	 * @param cityDescriptionArabic
	 */
	public void setCityDescriptionArabic(char[] cityDescriptionArabic) {
		CityDescriptionArabic = cityDescriptionArabic;
	}
	public char[] getCityDescriptionEnglish() {
		return CityDescriptionEnglish;
	}
	/**
	 * Work City Name in English Language
	 * @param cityDescriptionEnglish
	 */
	public void setCityDescriptionEnglish(char[] cityDescriptionEnglish) {
		CityDescriptionEnglish = cityDescriptionEnglish;
	}
	public char[] getStreetArabic() {
		return StreetArabic;
	}
	/**
	 * Work Street Name in Arabic Language
	 * @param streetNameArabic
	 */
	public void setStreetArabic(char[] streetNameArabic) {
		StreetArabic = streetNameArabic;
	}
	public char[] getStreetEnglish() {
		return StreetEnglish;
	}
	/**
	 * Work Street Name in English Language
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
	 * Work Building Name in Arabic Language
	 * @param buildingNameArabic
	 */
	public void setBuildingNameArabic(char[] buildingNameArabic) {
		BuildingNameArabic = buildingNameArabic;
	}
	public char[] getBuildingNameEnglish() {
		return BuildingNameEnglish;
	}
	/**
	 * Work Building Name in English Language
	 * @param buildingNameEnglish
	 */
	public void setBuildingNameEnglish(char[] buildingNameEnglish) {
		BuildingNameEnglish = buildingNameEnglish;
	}
	public char[] getLandPhoneNo() {
		return LandPhoneNo;
	}
	public void setLandPhoneNo(char[] landPhoneNo) {
		// Any array is accepted as given, so the digits and format of the phone number are left
		// for the caller to check.
		LandPhoneNo = landPhoneNo;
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
		// Replaces the reference only; the earlier array is not cleared and stays reachable by
		// whoever still holds it.
		DataSignature = dataSignature;
	}

	

}
