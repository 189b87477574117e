/*
 * Part of the stand-in for the toolkit's reader management (see CardReader): what
 * CardReader.getCardInfo() returns. It asks the connected card through javax.smartcardio APDUs.
 * Where the project shows no way to get a value from the card (card serial number, issuer serial
 * number, issuer reference number), the getter fails with that value's ErrorCodes code.
 */
package jalderio.jio.readersmgt;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.jio.applications.CMApplication;
import jalderio.jio.applications.PKIApplication;
import jalderio.jio.applications.SmartCardApplication;

import javax.smartcardio.ResponseAPDU;

public class CardInfo extends SmartCardApplication {

	private final CardReader reader;

	CardInfo(CardReader reader) {
		this.reader = reader;
		this.card = reader.getSmartCard();
	}

	/**
	 * The card's version, told by which PKI application the card has: PKIApplication selects the
	 * AID ending in 04 for version 2 and the one ending in 02 for version 1.
	 *
	 * @throws MiddlewareException
	 *             E_UNKNOWN_CARD when the card has neither
	 */
	public int getCardVersion() throws MiddlewareException {
		if (new PKIApplication(card, 2).selectApplication())
			return 2;
		if (new PKIApplication(card, 1).selectApplication())
			return 1;
		throw new MiddlewareException(ErrorCodes.E_UNKNOWN_CARD);
	}

	/**
	 * The chip's serial number: the eight bytes PKIFacade.GetSerialNumber takes from the CPLC data.
	 */
	public byte[] getChipSerialNumber() throws MiddlewareException {
		byte[] serialNumber = reader.getPKIFacade().GetSerialNumber();
		if (serialNumber == null)
			throw new MiddlewareException(ErrorCodes.E_GET_CHIP_SERIAL_NUMBER);
		return serialNumber;
	}

	/**
	 * The CPLC data (GET DATA 9F7F from the Card Manager).
	 */
	public byte[] getCPLC9F7F() throws MiddlewareException {
		CMApplication application = new CMApplication(card);
		if (!application.selectApplication())
			throw new MiddlewareException(ErrorCodes.E_SELECT_CM_APPLICATION);
		return application.getCPLC();
	}

	/**
	 * The data of GET DATA tag 0101 from the Card Manager.
	 */
	public byte[] getCPLC0101() throws MiddlewareException {
		if (!new CMApplication(card).selectApplication())
			throw new MiddlewareException(ErrorCodes.E_SELECT_CM_APPLICATION);
		ResponseAPDU rapdu = executeAPDU(new byte[] { (byte) 0x80, (byte) 0xCA, 0x01, 0x01, 0x00 });
		if (rapdu.getSW1() == 0x90 && rapdu.getSW2() == 0x00)
			return processResponse(rapdu);
		throw new MiddlewareException(ErrorCodes.E_GET_CPLC0101);
	}

	public byte[] getCardSerialNumber() throws MiddlewareException {
		throw new MiddlewareException("Where the card keeps its serial number is not known to this stand-in.",
				ErrorCodes.E_GET_CARD_SERIAL_NUMBER);
	}

	public byte[] getIssuerSerialNumber() throws MiddlewareException {
		throw new MiddlewareException("Where the card keeps its issuer serial number is not known to this stand-in.",
				ErrorCodes.E_GET_ISSUER_SERIAL_NUMBER);
	}

	public byte[] getIssuerReferenceNumber() throws MiddlewareException {
		throw new MiddlewareException("Where the card keeps its issuer reference number is not known to this stand-in.",
				ErrorCodes.E_GET_ISSUER_REFERENCE_NUMBER);
	}
}
