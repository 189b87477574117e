/*
 * Stand-in for the toolkit's CMApplication, which is not part of the project: the card's Card
 * Manager (the GlobalPlatform issuer security domain), reached like the other applications through
 * javax.smartcardio APDUs. PKIFacade.GetSerialNumber takes the chip's serial from its CPLC data.
 */
package jalderio.jio.applications;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;

import javax.smartcardio.Card;
import javax.smartcardio.ResponseAPDU;

public class CMApplication extends SmartCardApplication {

	public CMApplication(Card card) {
		this.card = card;
	}

	/**
	 * Selects the Card Manager by its Open Platform AID A0 00 00 00 03 00 00 00.
	 *
	 * @return true if the card answers 90 00
	 */
	public boolean selectApplication() throws MiddlewareException {
		byte[] selectAPDU = new byte[] { 0x00, (byte) 0xA4, 0x04, 0x00, 0x08, (byte) 0xA0, 0x00, 0x00, 0x00, 0x03, 0x00, 0x00, 0x00 };
		ResponseAPDU rapdu = executeAPDU(selectAPDU);
		return rapdu.getSW1() == 0x90 && rapdu.getSW2() == 0x00;
	}

	/**
	 * Reads the Card Production Life Cycle data with GET DATA tag 9F7F.
	 *
	 * @return the answer without its status word: tag 9F 7F, length, then the CPLC fields
	 * @throws MiddlewareException
	 *             E_GET_CPLC9F7F when the card does not answer 90 00
	 */
	public byte[] getCPLC() throws MiddlewareException {
		byte[] getDataAPDU = new byte[] { (byte) 0x80, (byte) 0xCA, (byte) 0x9F, 0x7F, 0x00 };
		ResponseAPDU rapdu = executeAPDU(getDataAPDU);
		if (rapdu.getSW1() == 0x90 && rapdu.getSW2() == 0x00)
			return processResponse(rapdu);
		throw new MiddlewareException(ErrorCodes.E_GET_CPLC9F7F);
	}
}
