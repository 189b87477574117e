/*
 * Stand-in for the card middleware's PCSCReader, which is not part of the project: one PC/SC
 * reader with a card connected through the native library (UAEIDCardLibJavaWrapper). The facades
 * (jalderio.ae.pki.PKIFacade, jalderio.ae.mifare.MifareFacade) read its card handle, its name and
 * its card's version. It only runs where that native library is installed.
 */
package jalderio.ae.readersmgt;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.exceptions.MiddlewareException;

public class PCSCReader {

	/** The name of the reader, as listed by MW_ListReaders. */
	private final String readerName;

	/** The handle MW_Connect gave for the card in this reader. */
	private final long cardHandle;

	/**
	 * Connects to the card in the named reader.
	 *
	 * @param context
	 *            a context from UAEIDCardLibJavaWrapper.MW_EstablishContext
	 * @param readerName
	 *            a name from UAEIDCardLibJavaWrapper.MW_ListReaders
	 * @throws MiddlewareException
	 *             with the native code when the connection fails (a negative result)
	 */
	public PCSCReader(long context, String readerName) throws MiddlewareException {
		long handle = UAEIDCardLibJavaWrapper.MW_Connect(context, readerName);
		if (handle < 0) {
			throw new MiddlewareException(handle);
		}
		this.readerName = readerName;
		this.cardHandle = handle;
	}

	public long getCardHandle() {
		return cardHandle;
	}

	public String getReaderName() {
		return readerName;
	}

	public CardInfo getCardInfo() {
		return new CardInfo(cardHandle);
	}
}
