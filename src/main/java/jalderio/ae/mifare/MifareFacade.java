package jalderio.ae.mifare;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.readersmgt.PCSCReader;

/**
 * The Class MifareFacade.
 */
public class MifareFacade {

	/** The reader. */
	private PCSCReader reader;

	/**
	 * Instantiates a new mifare facade.
	 * 
	 * @param reader
	 *            the reader
	 */
	public MifareFacade(PCSCReader reader) {
		super();
		this.reader = reader;
	}

	/**
	 * Load key.
	 * 
	 * @param bKeyType
	 *            the b key type
	 * @param abKey
	 *            the ab key
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public void loadKey(byte bKeyType, char[] abKey) throws MiddlewareException {

		long ret = UAEIDCardLibJavaWrapper.MW_MF1_LoadKey(reader.getCardHandle(), bKeyType, abKey);

		if (ret != 0) {
			throw new MiddlewareException(
					UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
		}
	}

	/**
	 * Read binary.
	 * 
	 * @param bSector
	 *            the b sector
	 * @param bBlock
	 *            the b block
	 * @param bRequestedLength
	 *            the b requested length
	 * @return the char[]
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public char[] readBinary(byte bSector, byte bBlock, byte bRequestedLength)
			throws MiddlewareException {

		char[] data = UAEIDCardLibJavaWrapper.MW_MF1_ReadBinary(
				reader.getCardHandle(), bSector, bBlock, bRequestedLength);

		if (data == null) {
			throw new MiddlewareException(
					UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
		}

		return data;
	}

	/**
	 * Update binary.
	 * 
	 * @param bSector
	 *            the b sector
	 * @param bBlock
	 *            the b block
	 * @param bDataLength
	 *            the b data length
	 * @param pabData
	 *            the pab data
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public void updateBinary(byte bSector, byte bBlock, byte bDataLength,
			char[] pabData) throws MiddlewareException {
		long ret = UAEIDCardLibJavaWrapper.MW_MF1_UpdateBinary(reader
				.getCardHandle(), bSector, bBlock, bDataLength, pabData);

		if (ret != 0) {
			throw new MiddlewareException(
					UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
		}

	}

	/**
	 * Update key.
	 * 
	 * @param dwSector
	 *            the dw sector
	 * @param dwBlock
	 *            the dw block
	 * @param dwStatus
	 *            the dw status
	 * @param pbOldKey
	 *            the pb old key
	 * @param pbNewKey
	 *            the pb new key
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public void updateKey(byte dwSector, byte dwBlock, byte dwStatus,
			char[] pbOldKey, char[] pbNewKey) throws MiddlewareException {
		long ret = UAEIDCardLibJavaWrapper.MW_MF1_UpdateKey(reader
				.getCardHandle(), dwSector, dwBlock, dwStatus, pbOldKey,
				pbNewKey);

		if (ret != 0) {
			throw new MiddlewareException(ret);
		}
	}

}
