/*
 * Stand-in for the toolkit's LocalSecureMessaging, which is not part of the project: the secure
 * messaging jalderio.jio.pki.PKIFacade needs before a PIN can be verified (mutual authentication
 * with the card, session keys, wrapping the VERIFY command). It is computed with the card issuer's
 * keys, held in a SAM (secure access module) that the project does not have, so every step fails
 * with E_SM_NOT_INITIALIZED.
 */
package jalderio.jio.sm;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;

public class LocalSecureMessaging {

	public byte[] pkiMutualAuthentication(byte[] serialNumber, byte[] challenge,
			byte[] completeSerialNumber) throws MiddlewareException {
		throw noSam();
	}

	public byte[] pkiGenerateSessionKeys(byte[] encryptedChallenge) throws MiddlewareException {
		throw noSam();
	}

	public byte[] pkiBuildSMCommand(byte[] apdu) throws MiddlewareException {
		throw noSam();
	}

	private static MiddlewareException noSam() {
		return new MiddlewareException("Secure messaging needs the card issuer's SAM, which is not available.",
				ErrorCodes.E_SM_NOT_INITIALIZED);
	}
}
