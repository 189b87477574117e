/*
 * Extends the base card holder public data with a larger record covering occupation and employer,
 * sponsor, passport, education, mother's name, place of birth, a signature image and a signature
 * block. It also references separate home and work address objects. Each member is stored and
 * returned as the same array or object the caller passed in, with no copying, checks or defaults,
 * so all start null and can be filled in any order. To reach an address, a reader goes from this
 * record to the address object and then reads the address fields there.
 */
package jalderio.ae.publicdata;

/**
 * Code that takes the base type can be given this record, but the extra members here are reachable
 * only through this subclass's own methods.
 */
public class CardHolderPublicDataEx extends CardHolderPublicData{
    private char[] OccupationArabic;
    private char[] OccupationEnglish;
    private char[] OccupationTypeArabic;
    private char[] OccupationTypeEnglish;
    /**
     * Unlike the occupation pairs above, this field has no Arabic and English split and is held as
     * a single array.
     */
    private char[] OccupationField;
    /**
     * These company names are separate from the ones in the work address object; setting one pair
     * does not fill the other.
     */
    private char[] CompanyNameArabic;
    private char[] CompanyNameEnglish;
    private char[] SponsorUnifiedNumber;
    private char[] PassportNumber;
    private char[] PassportType;
    private char[] PassportCountry;
    private char[] PassportCountryDescriptionArabic;
    private char[] PassportCountryDescriptionEnglish;
    /**
     * Dates are held as plain characters, and no method parses or compares them, so an expiry
     * earlier than the issue date is kept as given.
     */
    private char[] PassportIssueDate;
    private char[] PassportExpiryDate;
    private char[] QualificationLevel;
    private char[] QualificationLevelDescriptionArabic;
    private char[] QualificationLevelDescriptionEnglish;
    private char[] DegreeDescriptionArabic;
    private char[] DegreeDescriptionEnglish;
    /**
     * This stands beside its Arabic and English forms, and the three are set independently, with
     * nothing keeping them consistent.
     */
    private char[] FieldofStudy;
    private char[] FieldofStudyArabic;
    private char[] FieldofStudyEnglish;
    private char[] PlaceofStudyArabic;
    private char[] PlaceofStudyEnglish;
    private char[] DateofGraduation;
    private char[] MotherFullNameArabic;
    private char[] MotherFullNameEnglish;
    private char[] PlaceOfBirthEnglish;
    private char[] PlaceOfBirthArabic;    
    /**
     * Image data is carried in a char array like the text fields, and this class neither decodes
     * nor size-checks it.
     */
    private char[] HolderSignatureImage;
    /**
     * Held apart from the address objects' own signature fields; no setter here recomputes it when
     * other members change.
     */
    private char[] CardHolderData_SF7_Signature;
    
    /**
     * The addresses are nested objects rather than arrays; a null here means no address has been
     * attached, and the record never creates one on its own.
     */
    private CardHolderWorkAddress WorkAddress;
    private CardHolderHomeAddress HomeAddress;
    
	public char[] getOccupationArabic() {
		// Returns the stored array itself, so changes written into it show through this record and
		// through any other holder of the same array.
		return OccupationArabic;
	}
	public void setOccupationArabic(char[] occupationArabic) {
		// Stores the array by reference with no null or length check; the remaining array setters
		// below behave the same way.
		OccupationArabic = occupationArabic;
	}
	public char[] getOccupationEnglish() {
		return OccupationEnglish;
	}
	public void setOccupationEnglish(char[] occupationEnglish) {
		OccupationEnglish = occupationEnglish;
	}
	public char[] getOccupationTypeArabic() {
		return OccupationTypeArabic;
	}
	public void setOccupationTypeArabic(char[] occupationTypeArabic) {
		OccupationTypeArabic = occupationTypeArabic;
	}
	public char[] getOccupationTypeEnglish() {
		return OccupationTypeEnglish;
	}
	public void setOccupationTypeEnglish(char[] occupationTypeEnglish) {
		OccupationTypeEnglish = occupationTypeEnglish;
	}
	public char[] getOccupationField() {
		return OccupationField;
	}
	public void setOccupationField(char[] occupationField) {
		OccupationField = occupationField;
	}
	public char[] getCompanyNameArabic() {
		return CompanyNameArabic;
	}
	public void setCompanyNameArabic(char[] companyNameArabic) {
		CompanyNameArabic = companyNameArabic;
	}
	public char[] getCompanyNameEnglish() {
		return CompanyNameEnglish;
	}
	public void setCompanyNameEnglish(char[] companyNameEnglish) {
		CompanyNameEnglish = companyNameEnglish;
	}
	public char[] getSponsorUnifiedNumber() {
		return SponsorUnifiedNumber;
	}
	public void setSponsorUnifiedNumber(char[] sponsorUnifiedNumber) {
		SponsorUnifiedNumber = sponsorUnifiedNumber;
	}
	public char[] getPassportNumber() {
		return PassportNumber;
	}
	public void setPassportNumber(char[] passportNumber) {
		PassportNumber = passportNumber;
	}
	public char[] getPassportType() {
		return PassportType;
	}
	public void setPassportType(char[] passportType) {
		PassportType = passportType;
	}
	public char[] getPassportCountry() {
		return PassportCountry;
	}
	public void setPassportCountry(char[] passportCountry) {
		PassportCountry = passportCountry;
	}
	public char[] getPassportCountryDescriptionArabic() {
		return PassportCountryDescriptionArabic;
	}
	public void setPassportCountryDescriptionArabic(
			char[] passportCountryDescriptionArabic) {
		PassportCountryDescriptionArabic = passportCountryDescriptionArabic;
	}
	public char[] getPassportCountryDescriptionEnglish() {
		return PassportCountryDescriptionEnglish;
	}
	public void setPassportCountryDescriptionEnglish(
			char[] passportCountryDescriptionEnglish) {
		PassportCountryDescriptionEnglish = passportCountryDescriptionEnglish;
	}
	public char[] getPassportIssueDate() {
		return PassportIssueDate;
	}
	public void setPassportIssueDate(char[] passportIssueDate) {
		PassportIssueDate = passportIssueDate;
	}
	public char[] getPassportExpiryDate() {
		return PassportExpiryDate;
	}
	public void setPassportExpiryDate(char[] passportExpiryDate) {
		PassportExpiryDate = passportExpiryDate;
	}
	public char[] getQualificationLevel() {
		return QualificationLevel;
	}
	public void setQualificationLevel(char[] qualificationLevel) {
		QualificationLevel = qualificationLevel;
	}
	public char[] getQualificationLevelDescriptionArabic() {
		return QualificationLevelDescriptionArabic;
	}
	public void setQualificationLevelDescriptionArabic(
			char[] qualificationLevelDescriptionArabic) {
		QualificationLevelDescriptionArabic = qualificationLevelDescriptionArabic;
	}
	public char[] getQualificationLevelDescriptionEnglish() {
		return QualificationLevelDescriptionEnglish;
	}
	public void setQualificationLevelDescriptionEnglish(
			char[] qualificationLevelDescriptionEnglish) {
		QualificationLevelDescriptionEnglish = qualificationLevelDescriptionEnglish;
	}
	public char[] getDegreeDescriptionArabic() {
		return DegreeDescriptionArabic;
	}
	public void setDegreeDescriptionArabic(char[] degreeDescriptionArabic) {
		DegreeDescriptionArabic = degreeDescriptionArabic;
	}
	public char[] getDegreeDescriptionEnglish() {
		return DegreeDescriptionEnglish;
	}
	public void setDegreeDescriptionEnglish(char[] degreeDescriptionEnglish) {
		DegreeDescriptionEnglish = degreeDescriptionEnglish;
	}
	public char[] getFieldofStudy() {
		return FieldofStudy;
	}
	public void setFieldofStudy(char[] fieldofStudy) {
		FieldofStudy = fieldofStudy;
	}
	public char[] getFieldofStudyArabic() {
		return FieldofStudyArabic;
	}
	public void setFieldofStudyArabic(char[] fieldofStudyArabic) {
		FieldofStudyArabic = fieldofStudyArabic;
	}
	public char[] getFieldofStudyEnglish() {
		return FieldofStudyEnglish;
	}
	public void setFieldofStudyEnglish(char[] fieldofStudyEnglish) {
		FieldofStudyEnglish = fieldofStudyEnglish;
	}
	public char[] getPlaceofStudyArabic() {
		return PlaceofStudyArabic;
	}
	public void setPlaceofStudyArabic(char[] placeofStudyArabic) {
		PlaceofStudyArabic = placeofStudyArabic;
	}
	public char[] getPlaceofStudyEnglish() {
		return PlaceofStudyEnglish;
	}
	public void setPlaceofStudyEnglish(char[] placeofStudyEnglish) {
		PlaceofStudyEnglish = placeofStudyEnglish;
	}
	public char[] getDateofGraduation() {
		return DateofGraduation;
	}
	public void setDateofGraduation(char[] dateofGraduation) {
		DateofGraduation = dateofGraduation;
	}
	public char[] getMotherFullNameArabic() {
		return MotherFullNameArabic;
	}
	public void setMotherFullNameArabic(char[] motherFullNameArabic) {
		MotherFullNameArabic = motherFullNameArabic;
	}
	public char[] getMotherFullNameEnglish() {
		return MotherFullNameEnglish;
	}
	public void setMotherFullNameEnglish(char[] motherFullNameEnglish) {
		MotherFullNameEnglish = motherFullNameEnglish;
	}
	public char[] getHolderSignatureImage() {
		return HolderSignatureImage;
	}
	public void setHolderSignatureImage(char[] holderSignatureImage) {
		HolderSignatureImage = holderSignatureImage;
	}
	public char[] getCardHolderData_SF7_Signature() {
		return CardHolderData_SF7_Signature;
	}
	public void setCardHolderData_SF7_Signature(
			char[] cardHolderData_SF7_Signature) {
		CardHolderData_SF7_Signature = cardHolderData_SF7_Signature;
	}
	/**
	 * Returns the shared address object, so changes made through its setters are seen by this
	 * record and by any other record holding the same object.
	 */
	public CardHolderWorkAddress getWorkAdress() {
		return WorkAddress;
	}
	public void setWorkAdress(CardHolderWorkAddress workAdress) {
		// Replaces the reference only; the previous address object is left as it was and may still
		// be in use elsewhere.
		WorkAddress = workAdress;
	}
	public CardHolderHomeAddress getHomeAdress() {
		return HomeAddress;
	}
	public void setHomeAdress(CardHolderHomeAddress homeAdress) {
		// As with the work address, passing null detaches the home address, and later calls to the
		// getter return null.
		HomeAddress = homeAdress;
	}
	/**
	 * The place-of-birth accessors come after the address ones, but they behave like the other
	 * array accessors, with no copy and no check.
	 */
	public char[] getPlaceOfBirthEnglish() {
		return PlaceOfBirthEnglish;
	}
	public void setPlaceOfBirthEnglish(char[] placeOfBirthEnglish) {
		PlaceOfBirthEnglish = placeOfBirthEnglish;
	}
	public char[] getPlaceOfBirthArabic() {
		return PlaceOfBirthArabic;
	}
	public void setPlaceOfBirthArabic(char[] placeOfBirthArabic) {
		PlaceOfBirthArabic = placeOfBirthArabic;
	}

 
    
}
