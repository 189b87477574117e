/*
 * Pulls personal, card and address attributes out of tag-length-value byte buffers read from an
 * identity card's files, and exposes them through typed getters. The constructor must run first.
 * It reads the ID number and card number from its buffer and keeps that buffer's leading bytes as
 * a header that every later section parse combines with its own bytes. Each parse method takes one
 * further buffer, splits it with ParserUtilsAE.parseTLVArray, looks up each attribute by numeric
 * tag in the first record and stores the raw bytes in a field. The getters convert those stored
 * bytes on demand into hex text, UTF-8 text or a Date; signature and image arrays are returned
 * unconverted.
 */
package com.welrorix.RD.Model;

import com.welrorix.RD.Tools.ParserUtilsAE;

import java.io.FileInputStream;
import java.security.cert.Certificate;
import java.util.Date;

/**
 * Every attribute field holds the raw bytes exactly as cut from a buffer, and no conversion
 * happens at parse time. A getter therefore reflects whatever the latest parse of its section
 * stored, or a null field if that section was never parsed.
 */
public class PublicDataParserAE {

	private Certificate rootCertificate;

	public Certificate getRootCertificate() {
		return rootCertificate;
	}

    //Parsed Data - General
    private byte[] cardNumber;
    /**
     * idNumber and cardNumber are assigned only by the constructor, from tags 57601 and 57602 of
     * the first record of its buffer.
     */
    private byte[] idNumber;
    //Signature Header
    private byte[] signatureHeader;

    /**
     * The modifiable-section getters render the fields marked HEX through ByteArrayToHex, and the
     * others as UTF-8 text or a Date. Each reads its field at call time, so calling one before
     * parseModifiableData hands a null field to the converter.
     */
    public String getOccupation() {
        return ParserUtilsAE.ByteArrayToHex(occupation, "");
    }

    public String getMaritalStatus() {
        return ParserUtilsAE.ByteArrayToHex(maritalStatus, "");
    }

    /**
     * familyID comes from tag 58656 and is decoded as UTF-8 text, unlike the hex-rendered codes
     * around it.
     */
    public String getFamilyID() {
        return ParserUtilsAE.ByteArrayToUTF8String(familyID);
    }

    public String getHusbandIDN() {
        return ParserUtilsAE.ByteArrayToUTF8String(husbandIDN);
    }

    public String getSponsorType() {
        return ParserUtilsAE.ByteArrayToHex(sponsorType, "");
    }

    /**
     * Reads sponsorNumber, the field filled from tag 9497; the getter's name and the field's name
     * differ, so search for sponsorNumber when tracing it.
     */
    public String getSponsorUnifiedNumber() {
        return ParserUtilsAE.ByteArrayToHex(sponsorNumber, "");
    }

    public String getSponsorName() {
        return ParserUtilsAE.ByteArrayToUTF8String(sponsorName);
    }

    public String getResidencyType() {
        return ParserUtilsAE.ByteArrayToHex(residencyType, "");
    }

    public String getResidencyNumber() {
        return ParserUtilsAE.ByteArrayToUTF8String(residencyNumber);
    }

    /**
     * The bytes from tag 17693 are turned into a Date by ParserUtilsAE.ByteArrayToDate each time
     * this is called; nothing is cached.
     */
    public Date getResidencyExpiryDate() {
        return ParserUtilsAE.ByteArrayToDate(residencyExpiryDate);
    }

    /**
     * Raw signature bytes from tag 25886 of the modifiable-data buffer, kept unchanged. The getter
     * returns the stored array itself, so a caller that writes into it alters the parser's copy.
     */
    private byte[] cardHolderData_SF5_Signature;

    public byte[] getCardHolderData_SF5_Signature() {
        return cardHolderData_SF5_Signature;
    }

    /**
     * The non-modifiable fields below are filled only by parseNonModifiableData. The trailing
     * markers name the getter's conversion: String means ByteArrayToUTF8String and Date means
     * ByteArrayToDate.
     */
    private byte[] idType; //String
    private byte[] issueDate; //Date
    private byte[] expiryDate; //Date
    private byte[] title_ar; //String
    private byte[] fullName_ar; //String
    private byte[] title; //String
    private byte[] fullName; //String
    private byte[] sex; //String
    private byte[] nationality_ar; //String
    private byte[] nationality; //String
    private byte[] dateOfBirth; //Date
    private byte[] motherFirstName_ar; //String
    private byte[] motherFirstName; //String

    public String getIdType() {
        return ParserUtilsAE.ByteArrayToUTF8String(idType);
    }

    /**
     * issueDate and expiryDate come from tags 17158 and 17159 and go through the same Date
     * conversion as the other date fields.
     */
    public Date getIssueDate() {
        return ParserUtilsAE.ByteArrayToDate(issueDate);
    }

    public Date getExpiryDate() {
        return ParserUtilsAE.ByteArrayToDate(expiryDate);
    }

    /**
     * Arabic and Latin forms of a value come from separate tags, for example 41736 for title_ar
     * and 58122 for title. Both forms are decoded the same way as UTF-8.
     */
    public String getArabicTitle() {
        return ParserUtilsAE.ByteArrayToUTF8String(title_ar);
    }

    public String getArabicFullName() {
        return ParserUtilsAE.ByteArrayToUTF8String(fullName_ar);
    }

    public String getTitle() {
        return ParserUtilsAE.ByteArrayToUTF8String(title);
    }

    public String getFullName() {
        return ParserUtilsAE.ByteArrayToUTF8String(fullName);
    }

    /**
     * sex is decoded as UTF-8 text, not rendered as hex like the code fields of the modifiable
     * section.
     */
    public String getSex() {
        return ParserUtilsAE.ByteArrayToUTF8String(sex);
    }

    public String getArabicNationality() {
        return ParserUtilsAE.ByteArrayToUTF8String(nationality_ar);
    }

    public String getNationality() {
        return ParserUtilsAE.ByteArrayToUTF8String(nationality);
    }

    /**
     * dateOfBirth is stored from tag 17167 and converted only here.
     */
    public Date getDateOfBirth() {
        return ParserUtilsAE.ByteArrayToDate(dateOfBirth);
    }

    public String getArabicMotherFirstName() {
        return ParserUtilsAE.ByteArrayToUTF8String(motherFirstName_ar);
    }

    public String getMotherFirstName() {
        return ParserUtilsAE.ByteArrayToUTF8String(motherFirstName);
    }

    /**
     * Signature bytes from tag 25362, taken last by parseNonModifiableData. The field stays null
     * when that tag has never been found.
     */
    private byte[] cardHolderData_SF3_Signature;

    public byte[] getCardHolderData_SF3_Signature() {
        return cardHolderData_SF3_Signature;
    }

	/**
	 * Decodes the bytes the constructor took from tag 57601; it is set by construction, so it
	 * needs no parse call first.
	 */
	public String getIdNumber() {
		return ParserUtilsAE.ByteArrayToUTF8String(idNumber);
	}

	public String getCardNumber() {
		return ParserUtilsAE.ByteArrayToUTF8String(cardNumber);
	}

    /**
     * Photo bytes from tag 25091 and their signature from tag 25092. Both are handed out as the
     * stored arrays, with no conversion.
     */
    private byte[] photo; //Photography
    private byte[] photo_sig;

    public byte[] getPhotography() {
        return photo;
    }

    public byte[] getPhotographySignature() {
        return photo_sig;
    }

    /**
     * Signature image bytes from tag 26418 and their signature from tag 26419, stored by
     * parseSignatureImage.
     */
    private byte[] holderSignatureImage; //Holder Signature Image
    private byte[] holderSignatureImage_sig;

    public byte[] getHolderSignatureImage() {
        return holderSignatureImage;
    }

    public byte[] getHolderSignatureImageSignature() {
        return holderSignatureImage_sig;
    }

    /**
     * Passes the JVM's working directory, read from the user.dir system property, as dir. All
     * parsing happens in the two-argument constructor.
     */
    public PublicDataParserAE(byte[] content)
            throws Exception {
		this(content, System.getProperty("user.dir"));
	}

    /**
     * Reads the ID number and card number from the first element of the outer split of content,
     * then captures the header. Whatever ParserUtilsAE throws on malformed input propagates to the
     * caller, and content needs at least four bytes for the header step.
     */
    public PublicDataParserAE(byte[] content, String dir)
            throws Exception {

        // PARSER

        byte[][] result = ParserUtilsAE.parseTLVArray(content, -1);

        // Only the first element of the outer split is searched. The tag lookup replaces result,
        // so its element 0 is the value of tag 57601; an empty lookup result makes the [0] access
        // throw ArrayIndexOutOfBoundsException.
        result = ParserUtilsAE.parseTLVArray(result[0], 57601);
        idNumber = result[0];

        // The outer split is redone because result was overwritten by the previous tag lookup. The
        // card number is then looked up by tag 57602 in the same first element.
        result = ParserUtilsAE.parseTLVArray(content, -1);
        result = ParserUtilsAE.parseTLVArray(result[0], 57602);
        cardNumber = result[0];

        //Header that is prepended to the content of the other files to build the signed data
        signatureHeader = getDataSignedHeader(content);
    }

	/**
	 * Reads bytes 2 and 3 as a big-endian unsigned 16-bit length and returns the leading bytes of
	 * content up to count = 4 + length. For bytes 0x01 and 0x2C, length is 44 + 1*256 = 300 and
	 * count is 304. The 0xFF masks turn Java's signed bytes into 0 to 255, so a byte 0xC8 counts
	 * as 200 instead of -56.
	 */
	private byte[] getDataSignedHeader(byte[] content) {
            //Select bytes 3 and 4 of the file, together they indicate the length of the byte array
            //to read
            int length = ((0xFF & content[3]));
            //Interpret length as type unsigned short
            length = length + (0xFF & content[2]) * 16 * 16;

            // The 4 covers bytes 0 to 3, which are everything up to and including the two length
            // bytes, so count spans those plus the length they announce.
            int count = 4 + length;

            // Copying starts at offset 0, so the header keeps the leading bytes and the length
            // prefix itself, not only the value it announces.
            byte[] dataSigned = ParserUtilsAE.copyFromArray(content, 0, count);
            return dataSigned;
    }

	/**
	 * Builds signatureHeader followed by the leading part of content_signed_M. The length in bytes
	 * 2 and 3 is read as in getDataSignedHeader, the signature's length is subtracted, and that
	 * many leading bytes are copied. For an announced length of 0x0100 (256) and a 64-byte
	 * signature, 192 bytes are taken. signature must be non-null and content_signed_M at least
	 * four bytes long, or the reads throw.
	 */
	private byte[] getDataSigned(byte[] signatureHeader, byte[] content_signed_M, byte[] signature) {
		//Select bytes 3 and 4 of the file, together they indicate the length of the data_signed byte array
		//to read
		int length_to_read = ((0xFF & content_signed_M[3]));

		//Interpret length_to_read as type unsigned short
		length_to_read = length_to_read + (0xFF & content_signed_M[2])*16*16;
		// Subtracting signature.length drops as many bytes as the signature holds from the
		// announced length. A signature longer than the announced length gives a negative count,
		// and copyFromArray decides what happens then.
		length_to_read = length_to_read - signature.length;

		byte[] data = ParserUtilsAE.copyFromArray(content_signed_M, 0, length_to_read);
		// signatureHeader is passed first, matching the header-then-section order stated where the
		// header is captured.
		data = ParserUtilsAE.mergeByteArrays(signatureHeader, data);

		return data;
	}

	/**
	 * Stores the photo and its signature from tags 25091 and 25092 of the first record and returns
	 * true. It returns false only for a null or zero-length buffer. Unlike the data and address
	 * sections, both lookups index result[0] without a check, so a buffer missing either tag makes
	 * the call throw rather than return.
	 */
	public boolean parsePhotography(byte[] tlv) throws Exception {
		if ( tlv != null && !"".equals(tlv) ) {
			// A non-null but zero-length buffer returns false here, before any field is touched.
			if ( tlv != null && tlv.length != 0 ) {
				byte[][] records = ParserUtilsAE.parseTLVArray(tlv, -1);
				
				byte[][] result = ParserUtilsAE.parseTLVArray(records[0], 25091);
				photo = result[0];
				
				result = ParserUtilsAE.parseTLVArray(records[0], 25092);
				photo_sig = result[0];
				
				// Relies on signatureHeader from the constructor. The length of the photo_sig just
				// extracted decides how many bytes of the announced length are left out.
				getDataSigned(signatureHeader, tlv, photo_sig);
				
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Same flow as parsePhotography for the holder's signature image. It returns true once both
	 * tags have been read, and a missing tag throws at the unchecked result[0].
	 */
	public boolean parseSignatureImage(byte[] tlv) throws Exception {
		if ( tlv != null && !"".equals(tlv) ) {
			if ( tlv != null && tlv.length != 0 ) {
				byte[][] records = ParserUtilsAE.parseTLVArray(tlv, -1);
				
				byte[][] result = ParserUtilsAE.parseTLVArray(records[0], 26418);		//67 32
				holderSignatureImage = result[0];
				
				result = ParserUtilsAE.parseTLVArray(records[0], 26419);		//67 33
				holderSignatureImage_sig = result[0];
				
				// Combines the constructor's header with the leading bytes of this buffer, sized
				// by holderSignatureImage_sig's length.
				getDataSigned(signatureHeader, tlv, holderSignatureImage_sig);
				
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Fills fifteen non-modifiable attributes plus the SF3 signature from the first record. It
	 * returns false for a null buffer, a zero-length buffer or a split with no records, and true
	 * otherwise unless a call throws.
	 */
	public boolean parseNonModifiableData(byte[] tlv) throws Exception {
		if ( tlv != null && !"".equals(tlv) ) {
			if ( tlv != null && tlv.length != 0 ) {
				byte[][] records = ParserUtilsAE.parseTLVArray(tlv, -1);

				// An empty split returns false before any field changes, so the values from an
				// earlier successful call stay in place.
				if(records.length != 0){
					//Every attribute is looked up by its tag inside the first record
					byte[][] result = ParserUtilsAE.parseTLVArray(records[0], 58117);
					// Each tag is optional. When the lookup gives null or no element, the field
					// keeps what it held before, so parsing a buffer that lacks a tag does not
					// clear a value stored by an earlier call.
					if ( result != null && result.length != 0 ) {
						idType = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 17158);
					if ( result != null && result.length != 0 ) {
						issueDate = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 17159);
					if ( result != null && result.length != 0 ) {
						expiryDate = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 41736);
					if ( result != null && result.length != 0 ) {
						title_ar = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 41737);
					if ( result != null && result.length != 0 ) {
						fullName_ar = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 58122);
					if ( result != null && result.length != 0 ) {
						title = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 58123);
					if ( result != null && result.length != 0 ) {
						fullName = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 58124);
					if ( result != null && result.length != 0 ) {
						sex = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 41741);
					if ( result != null && result.length != 0 ) {
						nationality_ar = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 58126);
					if ( result != null && result.length != 0 ) {
						nationality = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 17167);
					if ( result != null && result.length != 0 ) {
						dateOfBirth = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 41744);
					if ( result != null && result.length != 0 ) {
						motherFirstName_ar = result[0];
					}
					result = ParserUtilsAE.parseTLVArray(records[0], 58129);
					if ( result != null && result.length != 0 ) {
						motherFirstName = result[0];
					}
                    // The place-of-birth pair is stored in fields declared further down, next to
                    // their getters, but only this method fills them.
                    result = ParserUtilsAE.parseTLVArray(records[0], 41783);
					if ( result != null && result.length != 0 ) {
                        placeOfBirth_ar = result[0];
					}
                    result = ParserUtilsAE.parseTLVArray(records[0], 58168);
					if ( result != null && result.length != 0 ) {
                        placeOfBirth = result[0];
					}
					// The signature is taken last, after all attribute lookups on the same first
					// record.
					result = ParserUtilsAE.parseTLVArray(records[0], 25362);
					if ( result != null && result.length != 0 ) {
						cardHolderData_SF3_Signature = result[0];
					}
					
					// If tag 25362 was absent on this call and on every earlier one,
					// cardHolderData_SF3_Signature is still null, and reading its length inside
					// getDataSigned throws NullPointerException.
					getDataSigned(signatureHeader, tlv, cardHolderData_SF3_Signature);
					
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Fills the modifiable attributes, from occupation through date of graduation and mother full
	 * name, plus the SF5 signature, with the same keep-the-old-value rule per tag. records.length
	 * is not tested here, so a split with no records makes records[0] throw
	 * ArrayIndexOutOfBoundsException rather than return false.
	 */
	public boolean parseModifiableData(byte[] tlv) throws Exception {
		if ( tlv != null && !"".equals(tlv) ) {
			if ( tlv != null && tlv.length != 0 ) {
				byte[][] records = ParserUtilsAE.parseTLVArray(tlv, -1);

				// Codes such as occupation (tag 9493) and marital status (9494) are kept as raw
				// bytes and only rendered as hex by their getters.
				byte[][] result = ParserUtilsAE.parseTLVArray(records[0], 9493);
				if ( result != null && result.length != 0 ) {
					occupation = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 9494);
				if ( result != null && result.length != 0 ) {
					maritalStatus = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58656);
				if ( result != null && result.length != 0 ) {
					familyID = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58647);
				if ( result != null && result.length != 0 ) {
					husbandIDN = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 9496);
				if ( result != null && result.length != 0 ) {
					sponsorType = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 9497);
				if ( result != null && result.length != 0 ) {
					sponsorNumber = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 42266);
				if ( result != null && result.length != 0 ) {
					sponsorName = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 9499);
				if ( result != null && result.length != 0 ) {
					residencyType = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58652);
				if ( result != null && result.length != 0 ) {
					residencyNumber = result[0];
				}
				
				// residencyExpiryDate is stored raw from tag 17693 and becomes a Date only in its
				// getter.
				result = ParserUtilsAE.parseTLVArray(records[0], 17693);
				if ( result != null && result.length != 0 ) {
					residencyExpiryDate = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 42256);
				if ( result != null && result.length != 0 ) {
					motherFullName_ar = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58641);
				if ( result != null && result.length != 0 ) {
					motherFullName = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 42273);
				if ( result != null && result.length != 0 ) {
					occupationType_ar = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58658);
				if ( result != null && result.length != 0 ) {
					occupationType = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 9507);
				if ( result != null && result.length != 0 ) {
					occupationField = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 42276);
				if ( result != null && result.length != 0 ) {
					companyName_ar = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58661);
				if ( result != null && result.length != 0 ) {
					companyName = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58662);
				if ( result != null && result.length != 0 ) {
					passportNumber = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 9511);
				if ( result != null && result.length != 0 ) {
					passportType = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58664);
				if ( result != null && result.length != 0 ) {
					passportCountry = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 42299);
				if ( result != null && result.length != 0 ) {
					passportCountryDesc_ar = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58684);
				if ( result != null && result.length != 0 ) {
					passportCountryDesc = result[0];
				}
				
				// The passport issue and expiry dates (tags 17705 and 17706) follow the same
				// raw-now, convert-later pattern.
				result = ParserUtilsAE.parseTLVArray(records[0], 17705);
				if ( result != null && result.length != 0 ) {
					passportIssueDate = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 17706);
				if ( result != null && result.length != 0 ) {
					passportExpiryDate = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 9515);
				if ( result != null && result.length != 0 ) {
					qualificationLevel = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 42301);
				if ( result != null && result.length != 0 ) {
					qualificationLevelDesc_ar = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58686);
				if ( result != null && result.length != 0 ) {
					qualificationLevelDesc = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 42284);
				if ( result != null && result.length != 0 ) {
					degreeDesc_ar = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58669);
				if ( result != null && result.length != 0 ) {
					degreeDesc = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 9516);
				if ( result != null && result.length != 0 ) {
					fieldOfStudyCode = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 42303);
				if ( result != null && result.length != 0 ) {
					fieldOfStudy_ar = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58688);
				if ( result != null && result.length != 0 ) {
					fieldOfStudy = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 42287);
				if ( result != null && result.length != 0 ) {
					placeOfStudy_ar = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58672);
				if ( result != null && result.length != 0 ) {
					placeOfStudy = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 17713);
				if ( result != null && result.length != 0 ) {
					dateOfGraduation = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 42256);
				if ( result != null && result.length != 0 ) {
					motherFullName_ar = result[0];
				}
				
				result = ParserUtilsAE.parseTLVArray(records[0], 58641);
				if ( result != null && result.length != 0 ) {
					motherFullName = result[0];
				}

				result = ParserUtilsAE.parseTLVArray(records[0], 25886);
				if ( result != null && result.length != 0 ) {
					cardHolderData_SF5_Signature = result[0];
				}
				
				// The SF5 signature must have been found on this call or an earlier one. Otherwise
				// the null field's length is read inside getDataSigned and the call throws
				// NullPointerException.
				getDataSigned(signatureHeader, tlv, cardHolderData_SF5_Signature);
				
				return true;
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Fills the twenty home-address attributes and the home-address signature (tag 25109) from the
	 * first record. It returns false for a null or zero-length buffer or an empty split, and a
	 * missing attribute tag leaves its field unchanged.
	 */
	public boolean parseHomeAddressData(byte[] tlv) throws Exception {
		if ( tlv != null && !"".equals(tlv) ) {
			if ( tlv != null && tlv.length != 0 ) {
				byte[][] records = ParserUtilsAE.parseTLVArray(tlv, -1);
				
				// Checking for records before any lookup keeps records[0] from throwing on an
				// empty split.
				if(records.length != 0){
					byte[][] result = ParserUtilsAE.parseTLVArray(records[0], 8705);
					if ( result != null && result.length != 0 ) {
						homeAddressTypeCode = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57858);
					if ( result != null && result.length != 0 ) {
						homeAddressLocationCode = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 8707);
					if ( result != null && result.length != 0 ) {
						homeAddressEmirateCode = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41476);
					if ( result != null && result.length != 0 ) {
						homeAddressEmirateDesc_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57861);
					if ( result != null && result.length != 0 ) {
						homeAddressEmirateDesc = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 8710);
					if ( result != null && result.length != 0 ) {
						homeAddressCityCode = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41479);
					if ( result != null && result.length != 0 ) {
						homeAddressCityDesc_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57864);
					if ( result != null && result.length != 0 ) {
						homeAddressCityDesc = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41481);
					if ( result != null && result.length != 0 ) {
						homeAddressStreet_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57866);
					if ( result != null && result.length != 0 ) {
						homeAddressStreet = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57867);
					if ( result != null && result.length != 0 ) {
						homeAddressPOBox = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 8716);
					if ( result != null && result.length != 0 ) {
						homeAddressAreaCode = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41485);
					if ( result != null && result.length != 0 ) {
						homeAddressAreaDesc_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57870);
					if ( result != null && result.length != 0 ) {
						homeAddressAreaDesc = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41487);
					if ( result != null && result.length != 0 ) {
						homeAddressBuildingName_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57872);
					if ( result != null && result.length != 0 ) {
						homeAddressBuildingName = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57873);
					if ( result != null && result.length != 0 ) {
						homeAddressFlatNo = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57874);
					if ( result != null && result.length != 0 ) {
						homeAddressResidentPhoneNo = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57875);
					if ( result != null && result.length != 0 ) {
						homeAddressMobilePhoneNo = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 57876);
					if ( result != null && result.length != 0 ) {
						homeAddressEmail = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 25109);
					if ( result != null && result.length != 0 ) {
						homeAddress_Signature = result[0];
					}
					
					// Requires homeAddress_Signature to be non-null by now; an absent tag 25109 on
					// every call so far makes getDataSigned throw NullPointerException.
					getDataSigned(signatureHeader, tlv, homeAddress_Signature);
					
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

	/**
	 * Fills the twenty-one work-address attributes and the work-address signature (tag 25387),
	 * following the same structure and return rules as parseHomeAddressData.
	 */
	public boolean parseWorkAddressData(byte[] tlv) throws Exception {
		if ( tlv != null && !"".equals(tlv) ) {
			if ( tlv != null && tlv.length != 0 ) {
				byte[][] records = ParserUtilsAE.parseTLVArray(tlv, -1);
				
				if(records.length != 0){
					byte[][] result = ParserUtilsAE.parseTLVArray(records[0], 8982);
					if ( result != null && result.length != 0 ) {
						workAddressTypeCode = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58135);
					if ( result != null && result.length != 0 ) {
						workAddressLocationCode = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41752);
					if ( result != null && result.length != 0 ) {
						workAddressCompanyName_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58137);
					if ( result != null && result.length != 0 ) {
						workAddressCompanyName = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 8986);
					if ( result != null && result.length != 0 ) {
						workAddressEmirateCode = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41755);
					if ( result != null && result.length != 0 ) {
						workAddressEmirateDesc_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58140);
					if ( result != null && result.length != 0 ) {
						workAddressEmirateDesc = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 8989);
					if ( result != null && result.length != 0 ) {
						workAddressCityCode = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41758);
					if ( result != null && result.length != 0 ) {
						workAddressCityDesc_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58143);
					if ( result != null && result.length != 0 ) {
						workAddressCityDesc = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58144);
					if ( result != null && result.length != 0 ) {
						workAddressPOBox = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41761);
					if ( result != null && result.length != 0 ) {
						workAddressStreet_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58146);
					if ( result != null && result.length != 0 ) {
						workAddressStreet = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 8995);
					if ( result != null && result.length != 0 ) {
						workAddressAreaCode = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41764);
					if ( result != null && result.length != 0 ) {
						workAddressAreaDesc_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58149);
					if ( result != null && result.length != 0 ) {
						workAddressAreaDesc = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 41766);
					if ( result != null && result.length != 0 ) {
						workAddressBuildingName_ar = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58151);
					if ( result != null && result.length != 0 ) {
						workAddressBuildingName = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58152);
					if ( result != null && result.length != 0 ) {
						workAddressLandPhoneNo = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58153);
					if ( result != null && result.length != 0 ) {
						workAddressMobilePhoneNo = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 58154);
					if ( result != null && result.length != 0 ) {
						workAddressEmail = result[0];
					}
					
					result = ParserUtilsAE.parseTLVArray(records[0], 25387);
					if ( result != null && result.length != 0 ) {
						workAddress_Signature = result[0];
					}
					
					// As with the home address, a work-address signature never found leaves the
					// field null, and its length read inside getDataSigned throws.
					getDataSigned(signatureHeader, tlv, workAddress_Signature);
					
					return true;
				}
				else {
					return false;
				}
			}
			else {
				return false;
			}
		}
		else {
			return false;
		}
	}

    /**
     * Declared here but filled by parseNonModifiableData from tag 41783, with its Latin
     * counterpart taken from tag 58168.
     */
    private byte[] placeOfBirth_ar; //String

    public String getPlaceOfBirth_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(placeOfBirth_ar);
    }

    private byte[] placeOfBirth; //String

    public String getPlaceOfBirth() {
        return ParserUtilsAE.ByteArrayToUTF8String(placeOfBirth);
    }

    //Parsed Data - Modifiable Attributes
    private byte[] occupation; //HEX
    /**
     * Fields from here to motherFullName are written only by parseModifiableData. HEX marks those
     * rendered through ByteArrayToHex by their getters.
     */
    private byte[] maritalStatus; //HEX
    private byte[] familyID; //String
    private byte[] husbandIDN; //String
    private byte[] sponsorType; //HEX
    private byte[] sponsorNumber; //HEX
    private byte[] sponsorName; //String
    private byte[] residencyType; //HEX
    private byte[] residencyNumber; //String
    private byte[] residencyExpiryDate; //Date
    private byte[] occupationType_ar; //String
    private byte[] occupationType; //String
    private byte[] occupationField; //HEX
    private byte[] companyName_ar; //String
    private byte[] companyName; //String
    private byte[] passportNumber; //String
    private byte[] passportType; //HEX
    private byte[] passportCountry; //String
    private byte[] passportCountryDesc_ar; //String
    private byte[] passportCountryDesc; //String
    private byte[] passportIssueDate; //Date
    private byte[] passportExpiryDate; //Date
    private byte[] qualificationLevel; //HEX
    private byte[] qualificationLevelDesc_ar; //String
    private byte[] qualificationLevelDesc; //String
    private byte[] degreeDesc_ar; //String
    private byte[] degreeDesc; //String
    private byte[] fieldOfStudyCode; //HEX
    private byte[] fieldOfStudy_ar; //String
    private byte[] fieldOfStudy; //String
    private byte[] placeOfStudy_ar; //String
    private byte[] placeOfStudy; //String
    private byte[] dateOfGraduation; //Date
    private byte[] motherFullName_ar; //String
    private byte[] motherFullName; //String

    /**
     * The Arabic mother full name comes from tag 42256 and is decoded as UTF-8 text.
     */
    public String getMotherFullName_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(motherFullName_ar);
    }

    public String getMotherFullName() {
        return ParserUtilsAE.ByteArrayToUTF8String(motherFullName);
    }

    //Parsed Data - Home Address
    private byte[] homeAddressTypeCode; //HEX
    /**
     * The home-address fields are written only by parseHomeAddressData; codes are rendered as hex
     * and descriptions as UTF-8 text.
     */
    private byte[] homeAddressLocationCode; //HEX
    private byte[] homeAddressEmirateCode; //HEX
    private byte[] homeAddressEmirateDesc_ar; //String
    private byte[] homeAddressEmirateDesc; //String
    private byte[] homeAddressCityCode; //HEX
    private byte[] homeAddressCityDesc_ar; //String
    private byte[] homeAddressCityDesc; //String
    private byte[] homeAddressStreet_ar; //String
    private byte[] homeAddressStreet; //String
    private byte[] homeAddressPOBox; //String
    private byte[] homeAddressAreaCode; //HEX
    private byte[] homeAddressAreaDesc_ar; //String
    private byte[] homeAddressAreaDesc; //String
    private byte[] homeAddressBuildingName_ar; //String
    private byte[] homeAddressBuildingName; //String
    private byte[] homeAddressFlatNo; //String
    private byte[] homeAddressResidentPhoneNo; //String
    private byte[] homeAddressMobilePhoneNo; //String
    private byte[] homeAddressEmail; //String
    private byte[] homeAddress_Signature;

    /**
     * Returns the stored signature array itself, or null when tag 25109 was never found.
     */
    public byte[] getHomeAddress_Signature() {
        return homeAddress_Signature;
    }

    /**
     * Code getters such as this one go through ByteArrayToHex, while description, street, phone
     * and e-mail getters decode UTF-8.
     */
    public String getHomeAddressTypeCode() {
        return ParserUtilsAE.ByteArrayToHex(homeAddressTypeCode, "");
    }
    public String getHomeAddressLocationCode() {
        return ParserUtilsAE.ByteArrayToHex(homeAddressLocationCode, "");
    }
    public String getHomeAddressEmirateCode() {
        return ParserUtilsAE.ByteArrayToHex(homeAddressEmirateCode, "");
    }
    public String getHomeAddressEmirateDesc_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressEmirateDesc_ar);
    }
    public String getHomeAddressEmirateDesc() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressEmirateDesc);
    }
    public String getHomeAddressCityCode() {
        return ParserUtilsAE.ByteArrayToHex(homeAddressCityCode, "");
    }
    public String getHomeAddressCityDesc_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressCityDesc_ar);
    }
    public String getHomeAddressCityDesc() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressCityDesc);
    }
    public String getHomeAddressStreet_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressStreet_ar);
    }
    public String getHomeAddressStreet() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressStreet);
    }
    /**
     * The P.O. box is decoded as text, not rendered as hex like the neighbouring code fields.
     */
    public String getHomeAddressPOBox() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressPOBox);
    }
    public String getHomeAddressAreaCode() {
        return ParserUtilsAE.ByteArrayToHex(homeAddressAreaCode, "");
    }
    public String getHomeAddressAreaDesc_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressAreaDesc_ar);
    }
    public String getHomeAddressAreaDesc() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressAreaDesc);
    }
    public String getHomeAddressBuildingName_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressBuildingName_ar);
    }
    public String getHomeAddressBuildingName() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressBuildingName);
    }
    public String getHomeAddressFlatNo() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressFlatNo);
    }
    public String getHomeAddressResidentPhoneNo() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressResidentPhoneNo);
    }
    public String getHomeAddressMobilePhoneNo() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressMobilePhoneNo);
    }
    public String getHomeAddressEmail() {
        return ParserUtilsAE.ByteArrayToUTF8String(homeAddressEmail);
    }

    //Parsed Data - Work Address
    private byte[] workAddressTypeCode; //HEX
    /**
     * The work-address fields are written only by parseWorkAddressData, with the same split
     * between hex codes and UTF-8 text as the home address.
     */
    private byte[] workAddressLocationCode; //HEX
    private byte[] workAddressCompanyName_ar; //String
    private byte[] workAddressCompanyName; //String
    private byte[] workAddressEmirateCode; //HEX
    private byte[] workAddressEmirateDesc_ar; //String
    private byte[] workAddressEmirateDesc; //String
    private byte[] workAddressCityCode; //HEX
    private byte[] workAddressCityDesc_ar; //String
    private byte[] workAddressCityDesc; //String
    private byte[] workAddressPOBox; //String
    private byte[] workAddressStreet_ar; //String
    private byte[] workAddressStreet; //String
    private byte[] workAddressAreaCode; //HEX
    private byte[] workAddressAreaDesc_ar; //String
    private byte[] workAddressAreaDesc; //String
    private byte[] workAddressBuildingName_ar; //String
    private byte[] workAddressBuildingName; //String
    private byte[] workAddressLandPhoneNo; //String
    private byte[] workAddressMobilePhoneNo; //String
    private byte[] workAddressEmail; //String
    private byte[] workAddress_Signature;

    public String getWorkAddressTypeCode() {
        return ParserUtilsAE.ByteArrayToHex(workAddressTypeCode, "");
    }
    public String getWorkAddressLocationCode() {
        return ParserUtilsAE.ByteArrayToHex(workAddressLocationCode, "");
    }
    /**
     * Returns the stored work-address signature array, or null when tag 25387 was never found.
     */
    public byte[] getWorkAddress_Signature() {
        return workAddress_Signature;
    }
    public String getWorkAddressCompanyName_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressCompanyName_ar);
    }
    public String getWorkAddressCompanyName() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressCompanyName);
    }
    public String getWorkAddressEmirateCode() {
        return ParserUtilsAE.ByteArrayToHex(workAddressEmirateCode, "");
    }
    public String getWorkAddressEmirateDesc_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressEmirateDesc_ar);
    }
    public String getWorkAddressEmirateDesc() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressEmirateDesc);
    }
    public String getWorkAddressCityCode() {
        return ParserUtilsAE.ByteArrayToHex(workAddressCityCode, "");
    }
    public String getWorkAddressCityDesc_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressCityDesc_ar);
    }
    public String getWorkAddressCityDesc() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressCityDesc);
    }
    public String getWorkAddressPOBox() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressPOBox);
    }
    public String getWorkAddressStreet_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressStreet_ar);
    }
    public String getWorkAddressStreet() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressStreet);
    }
    public String getWorkAddressAreaCode() {
        return ParserUtilsAE.ByteArrayToHex(workAddressAreaCode, "");
    }
    public String getWorkAddressAreaDesc_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressAreaDesc_ar);
    }
    public String getWorkAddressAreaDesc() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressAreaDesc);
    }
    public String getWorkAddressBuildingName_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressBuildingName_ar);
    }
    public String getWorkAddressBuildingName() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressBuildingName);
    }
    /**
     * The land and mobile phone numbers come from tags 58152 and 58153 and are decoded as text.
     */
    public String getWorkAddressLandPhoneNo() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressLandPhoneNo);
    }
    public String getWorkAddressMobilePhoneNo() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressMobilePhoneNo);
    }
    public String getWorkAddressEmail() {
        return ParserUtilsAE.ByteArrayToUTF8String(workAddressEmail);
    }

    public String getOccupationType_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(occupationType_ar);
    }

    public String getOccupationType() {
        return ParserUtilsAE.ByteArrayToUTF8String(occupationType);
    }

    /**
     * occupationField, from tag 9507, is rendered as hex like the other code fields.
     */
    public String getOccupationField() {
        return ParserUtilsAE.ByteArrayToHex(occupationField, "");
    }

    public String getCompanyName_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(companyName_ar);
    }

    public String getCompanyName() {
        return ParserUtilsAE.ByteArrayToUTF8String(companyName);
    }

    public String getPassportNumber() {
        return ParserUtilsAE.ByteArrayToUTF8String(passportNumber);
    }

    /**
     * passportType is a hex-rendered code, while passportCountry beside it is decoded as text.
     */
    public String getPassportType() {
        return ParserUtilsAE.ByteArrayToHex(passportType, "");
    }

    public String getPassportCountry() {
        return ParserUtilsAE.ByteArrayToUTF8String(passportCountry);
    }

    public String getPassportCountryDesc_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(passportCountryDesc_ar);
    }

    public String getPassportCountryDesc() {
        return ParserUtilsAE.ByteArrayToUTF8String(passportCountryDesc);
    }

    public Date getPassportIssueDate() {
        return ParserUtilsAE.ByteArrayToDate(passportIssueDate);
    }

    public Date getPassportExpiryDate() {
        return ParserUtilsAE.ByteArrayToDate(passportExpiryDate);
    }

    /**
     * qualificationLevel, from tag 9515, is rendered as hex, and its descriptions are decoded as
     * UTF-8.
     */
    public String getQualificationLevel() {
        return ParserUtilsAE.ByteArrayToHex(qualificationLevel, "");
    }

    public String getQualificationLevelDesc_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(qualificationLevelDesc_ar);
    }

    public String getQualificationLevelDesc() {
        return ParserUtilsAE.ByteArrayToUTF8String(qualificationLevelDesc);
    }

    public String getDegreeDesc_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(degreeDesc_ar);
    }

    public String getDegreeDesc() {
        return ParserUtilsAE.ByteArrayToUTF8String(degreeDesc);
    }

    public String getFieldOfStudy() {
        return ParserUtilsAE.ByteArrayToUTF8String(fieldOfStudy);
    }

    public String getFieldOfStudy_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(fieldOfStudy_ar);
    }

    /**
     * fieldOfStudyCode, from tag 9516, is rendered as hex, unlike the two fieldOfStudy texts.
     */
    public String getFieldOfStudyCode() {
        return ParserUtilsAE.ByteArrayToHex(fieldOfStudyCode, "");
    }

    public String getPlaceOfStudy_ar() {
        return ParserUtilsAE.ByteArrayToUTF8String(placeOfStudy_ar);
    }

    public String getPlaceOfStudy() {
        return ParserUtilsAE.ByteArrayToUTF8String(placeOfStudy);
    }

    /**
     * Converts the bytes from tag 17713 into a Date on each call.
     */
    public Date getGraduationDate() {
        return ParserUtilsAE.ByteArrayToDate(dateOfGraduation);
    }

    public void parseRootCertificate(String certDir) throws Exception {
    }

    /**
     * Runs the parser over sample files in the working directory. The ID and card-number file goes
     * to the constructor first, because every later section parse relies on the header it
     * captures. Each section file is then parsed and its boolean printed, and finally selected
     * getters print decoded values.
     */
    public static void main(String[] args) {
        try {
            FileInputStream f = new FileInputStream("EF_IDN_CN.txt");
            byte[] b = new byte[f.available()];
            f.read(b);
            f.close();

            // Construction must come before the section parses, since it sets the header and the
            // ID and card numbers printed next.
            PublicDataParserAE parser = new PublicDataParserAE(b, "data_signing_certs");

            System.out.println("CN: " + parser.getCardNumber());
            System.out.println("IDN: " + parser.getIdNumber());

            f = new FileInputStream("EF_SigImage.txt");
            b = new byte[f.available()];
            f.read(b);
            f.close();

            // valid holds parseSignatureImage's return, which is true once the buffer is non-null
            // and non-empty and its tags were read without an exception.
            boolean valid = parser.parseSignatureImage(b);
            System.out.println("Holder Signature Image signature validation: " + valid);

            f = new FileInputStream("EF_HomeAddress.txt");
            b = new byte[f.available()];
            f.read(b);
            f.close();

            valid = parser.parseHomeAddressData(b);
            System.out.println("Home Address signature validation: " + valid);

            f = new FileInputStream("EF_WorkAddress.txt");
            b = new byte[f.available()];
            f.read(b);
            f.close();

            valid = parser.parseWorkAddressData(b);
            System.out.println("Work Address signature validation: " + valid);

            f = new FileInputStream("EF_Photo.txt");
            b = new byte[f.available()];
            f.read(b);
            f.close();

            valid = parser.parsePhotography(b);
            System.out.println("Photography signature validation: " + valid);

            f = new FileInputStream("EF_Mod.txt");
            b = new byte[f.available()];
            f.read(b);
            f.close();

            // Modifiable data is parsed before non-modifiable data, but the order among sections
            // does not change the results. Each section writes its own fields and shares only
            // signatureHeader, which none of them modifies.
            valid = parser.parseModifiableData(b);
            System.out.println("ModifiableData signature validation: " + valid);

            f = new FileInputStream("EF_NonMod.txt");
            b = new byte[f.available()];
            f.read(b);
            f.close();

            valid = parser.parseNonModifiableData(b);
            System.out.println("NonModifiableData signature validation: " + valid);

            System.out.println();
            System.out.println();

            // These getters read fields filled by the section parses above. Values from the
            // modifiable and non-modifiable sections appear only because those parses ran first.
            System.out.println("Full Name: " + parser.getFullName());
            System.out.println("Arabic Full Name: " + parser.getArabicFullName());
            System.out.println("Expiry Date: " + parser.getExpiryDate());
            System.out.println("Marital Status: " + parser.getMaritalStatus());
            System.out.println("Occupation: " + parser.getOccupation());
            System.out.println("Sex: " + parser.getSex());
            System.out.println("Sponsor Type: " + parser.getSponsorType());
            System.out.println("Residency Type: " + parser.getResidencyType());
            System.out.println("Date of birth: " + parser.getDateOfBirth());
            System.out.println("Issue Date: " + parser.getIssueDate());
            System.out.println("Residency Expiry Date: " + parser.getResidencyExpiryDate());
            System.out.println("ID Type: " + parser.getIdType());
            System.out.println("Title: " + parser.getTitle());
            System.out.println("Arabic Title: " + parser.getArabicTitle());
            System.out.println("Nationality: " + parser.getNationality());
            System.out.println("Arabic Nationality: " + parser.getArabicNationality());
            System.out.println("Mother first name: " + parser.getMotherFirstName());
            System.out.println("Arabic mother first name: " + parser.getArabicMotherFirstName());
            System.out.println("Family ID: " + parser.getFamilyID());
            System.out.println("Husband IDN: " + parser.getHusbandIDN());
            System.out.println("Sponsor Unified Number: " + parser.getSponsorUnifiedNumber());
            System.out.println("Sponsor Name: " + parser.getSponsorName());
            System.out.println("Residency Number: " + parser.getResidencyNumber());
            System.out.println("Home: City Description: " + parser.getHomeAddressCityDesc());
        }
        catch (Exception e) {
            // A failure at any step ends main here, so later files are neither read nor printed.
            e.printStackTrace();
        }
    }
}
