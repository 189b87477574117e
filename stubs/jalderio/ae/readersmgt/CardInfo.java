/*
 * Part of the stand-in for the card middleware's reader management (see PCSCReader): what
 * PCSCReader.getCardInfo() returns. It asks the native library about the connected card.
 */
package jalderio.ae.readersmgt;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.exceptions.MiddlewareException;

public class CardInfo {

	private final long cardHandle;

	CardInfo(long cardHandle) {
		this.cardHandle = cardHandle;
	}

	/**
	 * The card's version (1 or 2) as the native library reports it.
	 *
	 * @throws MiddlewareException
	 *             with the native code when the library reports an error (a negative result)
	 */
	public int getCardVersion() throws MiddlewareException {
		int version = UAEIDCardLibJavaWrapper.MW_GetCardVersion(cardHandle);
		if (version < 0) {
			throw new MiddlewareException(version);
		}
		return version;
	}
}
