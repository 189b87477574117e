/*
 * Stand-in for the toolkit's public-data facade, which is not part of the project: what
 * CardReader.getPublicDataFacade() returns. It reads the ID application's files through
 * javax.smartcardio APDUs, with SmartCardApplication's select and read steps. The ID application is
 * the toolkit's application AID ending in 01 (the PKI application ends in 02 or 04), as the app's
 * own card reading selects it. File identifiers: 02 01 is EF_IDN_CN and 02 03 the non-modifiable
 * card holder data (both as the app reads them, DeviceNVSIdFormActivity); 02 05 for the modifiable
 * data follows from ErrorCodes naming the non-modifiable file CardHolderData_SF3 and the next one
 * CardHolderData_SF5; 02 02 is the photograph (as IdFormActivity.UAEReadPhotography reads it). The
 * project does not show where the signature image, the root certificate and the addresses are kept,
 * so their getters fail with E_NOT_SUPPORTED_IMPLEMENTATION.
 */
package jalderio.jio.publicdata;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.jio.applications.SmartCardApplication;

import javax.smartcardio.Card;

public class PublicDataFacade extends SmartCardApplication {

	/** Last byte of the ID application's AID. */
	private static final byte ID_APPLICATION = 0x01;

	private byte[] EF_IDN_CN;

	private byte[] EF_NonModifiableData;

	private byte[] EF_ModifiableData;

	private byte[] EF_Photography;

	public PublicDataFacade(Card card) {
		this.card = card;
	}

	/**
	 * Reads EF_IDN_CN and the files asked for, so the getters return them without reading again.
	 */
	public void readPublicData(boolean readPhotography, boolean readNonModifiableData,
			boolean readModifiableData, boolean readSignatureImage, boolean readAddress,
			boolean readRootCertificate) throws MiddlewareException {
		EF_IDN_CN = null;
		EF_NonModifiableData = null;
		EF_ModifiableData = null;
		EF_Photography = null;
		getEF_IDN_CN();
		if (readPhotography)
			getEF_Photography();
		if (readNonModifiableData)
			getEF_NonModifiableData();
		if (readModifiableData)
			getEF_ModifiableData();
		if (readSignatureImage)
			getEF_HolderSignatureImage();
		if (readAddress) {
			getEF_HomeAddress();
			getEF_WorkAddress();
		}
		if (readRootCertificate)
			getEF_RootCertificate();
	}

	/** The ID number and card number file; read from the card on first use. */
	public byte[] getEF_IDN_CN() throws MiddlewareException {
		if (EF_IDN_CN == null)
			EF_IDN_CN = readFile((byte) 0x01, ErrorCodes.E_ID_READ_IDN_CN);
		return EF_IDN_CN;
	}

	/** The non-modifiable card holder data; read from the card on first use. */
	public byte[] getEF_NonModifiableData() throws MiddlewareException {
		if (EF_NonModifiableData == null)
			EF_NonModifiableData = readFile((byte) 0x03, ErrorCodes.E_ID_READ_EF_CardHolderData_SF3);
		return EF_NonModifiableData;
	}

	/** The modifiable card holder data; read from the card on first use. */
	public byte[] getEF_ModifiableData() throws MiddlewareException {
		if (EF_ModifiableData == null)
			EF_ModifiableData = readFile((byte) 0x05, ErrorCodes.E_ID_READ_EF_CardHolderData_SF5);
		return EF_ModifiableData;
	}

	/** The photograph and its signature; read from the card on first use. */
	public byte[] getEF_Photography() throws MiddlewareException {
		if (EF_Photography == null)
			EF_Photography = readFile((byte) 0x02, ErrorCodes.E_ID_READ_PHOTOGRAPHY);
		return EF_Photography;
	}

	public byte[] getEF_HolderSignatureImage() throws MiddlewareException {
		throw notKnown("holder's signature image");
	}

	public byte[] getEF_RootCertificate() throws MiddlewareException {
		throw notKnown("root certificate");
	}

	public byte[] getEF_HomeAddress() throws MiddlewareException {
		throw notKnown("home address");
	}

	public byte[] getEF_WorkAddress() throws MiddlewareException {
		throw notKnown("work address");
	}

	/**
	 * Selects the ID application and reads its file 02 fileId whole.
	 */
	private byte[] readFile(byte fileId, int errorCode) throws MiddlewareException {
		if (!selectApplication(ID_APPLICATION))
			throw new MiddlewareException(ErrorCodes.E_SELECT_ID_APPLICATION);
		if (!selectEF((byte) 0x02, fileId))
			throw new MiddlewareException(errorCode);
		byte[] data = readSelectedEFBinary();
		if (data == null)
			throw new MiddlewareException(errorCode);
		return data;
	}

	private static MiddlewareException notKnown(String what) {
		return new MiddlewareException("The file holding the " + what
				+ " is not known to this stand-in.", ErrorCodes.E_NOT_SUPPORTED_IMPLEMENTATION);
	}
}
