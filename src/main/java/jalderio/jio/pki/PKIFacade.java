/*
 * Coordinates the card's PKI work through a CardReader: exporting two X.509 certificates from the
 * certificate file, reading a serial from CPLC data, and producing signatures after a PIN check
 * sent through secure messaging. signData and signChallenge run one sequence.
 * PKIMutualAuthentication trades a card challenge with LocalSecureMessaging and ends by generating
 * session keys, doBuildPkiSMCommand wraps the encoded PIN with that same object, doVerifyPin sends
 * it and maps the answer to exceptions, and doSign picks a key index and signs. authCertificate
 * and signCertificate stay null until exportCertificates succeeds.
 */
package jalderio.jio.pki;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.jio.applications.CMApplication;
import jalderio.jio.applications.PKIApplication;
import jalderio.jio.readersmgt.CardReader;
import jalderio.jio.sm.LocalSecureMessaging;
import jalderio.jio.utils.Utils;

import java.io.ByteArrayInputStream;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;

public class PKIFacade {
	private CardReader reader;
	private byte[] auth_cert, sign_cert;
	/**
	 * Key indexes handed to SetSigningKeySetIndex, which sends only their low byte.
	 */
	private long UAE_SIGN = 0x4, UAE_AUTHENTICATE = 0x3;
	protected Certificate authCertificate = null;
	protected Certificate signCertificate = null;

	public PKIFacade() {

	}

	public PKIFacade(CardReader reader) {
		this.reader = reader;
	}

	public void exportCertificates() throws MiddlewareException {
		int cardVersion = reader.getCardInfo().getCardVersion();
		PKIApplication pkiApplication = new PKIApplication(
				reader.getSmartCard(), cardVersion);
		try {
			// If the PKI application cannot be selected, the method returns without exporting
			// anything and without an exception. Success is judged by whether parseCertificate set
			// both byte arrays; its return value is ignored.
			if (pkiApplication.selectApplication()) {

				byte[] pkiCertificates = pkiApplication
						.readEIDACertificates();
				if (pkiCertificates == null)
					throw new MiddlewareException(
							ErrorCodes.E_PKI_EXPORT_CERTIFICATE);
				parseCertificate(pkiCertificates);

				if (auth_cert != null && sign_cert != null) {

					CertificateFactory certificateFactory = CertificateFactory
							.getInstance("X.509");
					authCertificate = certificateFactory
							.generateCertificate(new ByteArrayInputStream(
									auth_cert));
					certificateFactory = CertificateFactory.getInstance("X.509");
					signCertificate = certificateFactory
							.generateCertificate(new ByteArrayInputStream(
									sign_cert));

				} else
					throw new MiddlewareException(
							ErrorCodes.E_PKI_EXPORT_CERTIFICATE);
			}
		} catch (MiddlewareException me) {
			// MiddlewareException passes through unchanged, while any other failure, such as a
			// CertificateException on malformed bytes, is wrapped.
			throw me;
		} catch (Exception e) {
			e.printStackTrace();
			throw new MiddlewareException(e);
		}

	}

	/**
	 * Makes two passes over the store. The first walks a table of entries from index 2 until a
	 * zero tag: each tag-5 entry supplies an id byte at offset 3 (the first for authentication,
	 * the second for signing), and entries tagged 5, 3 or 1 span 5 bytes while others span 4. The
	 * second pass reads records starting 3 bytes past the zero tag.
	 */
	private int parseCertificate(byte[] CC_Store_Data) {
		int length, add1, tag; 
		byte aut_byte = 0;
		byte sig_byte = 0;

		// Walk the object id entries until the terminating zero tag
		int i = 2;
		for (;;) {
			tag = CC_Store_Data[i];
			if (tag == 0) {
				break;
			}
			if(tag == 0x05){ 
				if(aut_byte==0)
					aut_byte = CC_Store_Data[i+3];
				else
					sig_byte = CC_Store_Data[i+3];
			}
			if (tag == 5 || tag == 3 || tag == 1)
				i += 5;
			else
				i += 4;

		}

		if (aut_byte == 0 || sig_byte == 0) {
			System.out.println("Cannot localize certificates, cert object ids are not found");
		}
		// Each record starts with a length byte followed by one more byte. When the length is
		// above 0x80 it becomes the low nibble times 256 plus that next byte: 0x82 0x04 gives
		// 2*256+4 = 516, and the byte after both is compared with the ids. Only such long-form
		// records are copied, taking length bytes after the compared byte.
		for (i = i + 3;i < CC_Store_Data.length;) {
			length = CC_Store_Data[i] & 0xff;
			add1 = CC_Store_Data[++i] & 0xff;
			if (length > 0x80) {
				i++;
				length = ((length & 0x0F) * 16 * 16) + add1;
			}
			if (CC_Store_Data[i] == aut_byte && length > 0x80) {
				auth_cert = new byte[length];
				auth_cert = Arrays.copyOfRange(CC_Store_Data, i + 1, i + 1
						+ length);
			}

			if (CC_Store_Data[i] == sig_byte && length > 0x80) {
				sign_cert = new byte[length];
				sign_cert = Arrays.copyOfRange(CC_Store_Data, i + 1, i + 1
						+ length);
				// A signing match returns at once, so an authentication record stored after it is
				// never reached; -47 means the records ran out first.
				return 0;
			} 
			i = i + length + 1;
		}

		return -47;
	}

	public byte[] GetSerialNumber() throws MiddlewareException {
		byte[] cplc;

		// Selects the card-management application, so the PKI application must be selected again
		// before further PKI commands. Returns the part of the CPLC data that Utils.copyFromArray
		// picks with 13 and 8, or null when the selection fails.
		CMApplication application = new CMApplication(reader.getSmartCard());
		if (application.selectApplication()) {
			cplc = application.getCPLC();
			return Utils.copyFromArray(cplc, 13, 8);

		}
		return null;
	}

	public byte[] GetChallenge() throws MiddlewareException {

		PKIApplication application = new PKIApplication(reader.getSmartCard(),
				reader.getCardInfo().getCardVersion());

		if (application.selectApplication()) {
			return application.getChallenge();
		}
		return null;

	}

	public byte[] MutualAuthentication(byte[] dataEnc)
			throws MiddlewareException {
		// Uses the one-argument constructor and sends no selection, so it relies on the PKI
		// application already being selected on the card, for example by GetChallenge.
		return new PKIApplication(reader.getSmartCard())
				.mutualAuthentication(dataEnc);
	}

	/**
	 * Packs the low nibble of each character two per byte, pads an odd final nibble with 0xF and
	 * fills the rest of the 8 bytes with 0xFF. "1234" gives 12 34 FF FF FF FF FF FF, and "123"
	 * gives 12 3F FF FF FF FF FF FF. More than 16 characters overruns the array and surfaces as a
	 * MiddlewareException.
	 */
	public byte[] EncodePIN(byte[] PIN) throws MiddlewareException {
		byte[] PINCODE = new byte[8];
		int i;
		try {
			for (i = 0; i < PIN.length; i += 2) {
				PINCODE[i / 2] = (byte) ((PIN[i] & 0xF) << 4);
				if ((i + 1) < PIN.length) {
					PINCODE[i / 2] |= (PIN[i + 1] & 0xF);
				} else {
					PINCODE[i / 2] |= 0xF;
				}
			}
			for (int j = i / 2; j < 8; j++) {
				PINCODE[j] = (byte) 0xFF;
			}
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
		return PINCODE;
	}

	private boolean PKIMutualAuthentication(LocalSecureMessaging localSM)
			throws MiddlewareException {

		PKIApplication application = new PKIApplication(
				reader.getSmartCard(), reader.getCardInfo().getCardVersion());
		byte[] encodedSerialNumber;
		// Must be present and 8 bytes long. Version 1 sends it as the second authentication input,
		// while version 2 takes that input from GetSerialNumber's result instead.
		byte[] cardSerialNumber = reader.getCardInfo().getCardSerialNumber();
		if (cardSerialNumber == null)
			throw new MiddlewareException(
					"Card Serial Number  is null.",
					ErrorCodes.E_GET_CARD_SERIAL_NUMBER);
		if (cardSerialNumber.length != 8)
			throw new MiddlewareException(
					"Card Serial Number size is not valid: "
							+ cardSerialNumber.length,
							ErrorCodes.E_GET_CARD_SERIAL_NUMBER);
		byte[] completeNumber, roundTwoAuth;
		if (reader.getCardInfo().getCardVersion() == 1) {
			completeNumber = reader.getPKIFacade().GetSerialNumber();
			roundTwoAuth = reader.getCardInfo().getCardSerialNumber();
		} else {
			completeNumber = reader.getPKIFacade().GetSerialNumber();
			roundTwoAuth = Utils
					.copyFromArray(completeNumber, 0, 8);
		}
		// Selection comes after GetSerialNumber, which selects another application, so the
		// challenge is requested from the PKI application.
		if (application.selectApplication()) {
			byte[] challenge = application.getChallenge();
			if (challenge == null)
				throw new MiddlewareException(
						ErrorCodes.E_PKI_GET_CHALLENGE);
			encodedSerialNumber = localSM.pkiMutualAuthentication(
					roundTwoAuth, challenge, completeNumber);

			if (encodedSerialNumber == null)
				return false;
			byte[] encryptedChallenge = application
					.mutualAuthentication(encodedSerialNumber);
			if (encryptedChallenge == null)
				return false;
			byte[] status = localSM
					.pkiGenerateSessionKeys(encryptedChallenge);
			// localSM signals success only by returning the text "Success" in any letter case;
			// null or any other text fails the authentication.
			if (status != null && "Success".equalsIgnoreCase(new String(status)))
				return true;
			return false;
		}
		return false;
	}

	protected byte[] doBuildPkiSMCommand(String pin,
			LocalSecureMessaging localSM) throws MiddlewareException {

		if (pin == null || pin.length() == 0)
			throw new MiddlewareException("PIN is null.", ErrorCodes.E_NULL_ARGUMENT);
		byte[] encodedPIN = EncodePIN(pin.getBytes());
		if (encodedPIN == null)
			throw new MiddlewareException("Encoded PIN is null.",ErrorCodes.E_ENCODE_PIN);
		if (encodedPIN.length != 8)
			throw new MiddlewareException("Encoded PIN size is not valid: " + encodedPIN.length,ErrorCodes.E_ENCODE_PIN);

		byte[] pinCode = new byte[11];
		pinCode[0] = encodedPIN[0];
		pinCode[1] = encodedPIN[1];
		pinCode[2] = encodedPIN[2];
		pinCode[3] = encodedPIN[3];
		pinCode[4] = encodedPIN[4];
		pinCode[5] = encodedPIN[5];
		pinCode[6] = encodedPIN[6];
		pinCode[7] = encodedPIN[7];
		// Header bytes CLA 0x0C, P2 0x01 for version 1 or 0x81 for version 2, and Lc 8. localSM
		// then wraps the merged command, and a null result from it becomes E_PKI_SIGN_GENERAL.
		byte[] cmd = new byte[] { 0xC, 0x20, 0x0, 0x01, (byte) 8 };
		if (reader.getCardInfo().getCardVersion() == 2) {
			cmd[3] = (byte) 0x81;
		}
		byte[] verifyPINAPDU = Utils.mergeByteArrays(cmd, pinCode);
		byte[] apduBytes = localSM.pkiBuildSMCommand(verifyPINAPDU);
		if (apduBytes == null)
			throw new MiddlewareException("SMCommand built is null.",ErrorCodes.E_PKI_SIGN_GENERAL);
		return apduBytes;
	}

	protected void doVerifyPin(byte[] smCommandAPDU,
			PKIApplication pkiApplication) throws MiddlewareException {

		byte[] signatureBytes = pkiApplication.ExecuteCommand(smCommandAPDU);
		// ExecuteCommand has stripped the status word, so the answer is judged from the response
		// data. It must begin 0x99 0x02, and bytes 2 and 3 then hold the status tested below; 0x69
		// followed by 0x82, 0x83 or 0x84 means the PIN is blocked.
		if (signatureBytes.length < 2 || signatureBytes[0] != (byte) 0x99
				|| signatureBytes[1] != 0x2) {
			throw new MiddlewareException(ErrorCodes.E_UNKNOWN_ERROR);
		}
		if (signatureBytes.length >= 4
				&& signatureBytes[2] == (byte) 0x69
				&& (signatureBytes[3] == (byte) 0x83
				|| signatureBytes[3] == (byte) 0x84 || signatureBytes[3] == (byte) 0x82)) {
			throw new MiddlewareException(ErrorCodes.E_PKI_PIN_BLOCKED);
		}
		if (signatureBytes.length >= 4 && signatureBytes[2] == (byte) 0x63) {
			// The low nibble of byte 3 is the remaining count, so 0x63 0xC2 throws E_WRONG_PIN_2.
			// Nibbles above 4, and any status not matched here, return normally, and the PIN is
			// taken as verified.
			switch (signatureBytes[3] & 0xF) {
			case 0x4:
				throw new MiddlewareException("Wrong PIN four trials remaining.",ErrorCodes.E_WRONG_PIN_4);
			case 0x3:
				throw new MiddlewareException("Wrong PIN three trials remaining.",ErrorCodes.E_WRONG_PIN_3);

			case 0x2:
				throw new MiddlewareException("Wrong PIN two trials remaining.",ErrorCodes.E_WRONG_PIN_2);

			case 0x1:
				throw new MiddlewareException("Wrong PIN one trial remaining.",ErrorCodes.E_WRONG_PIN_1);
			case 0x0:
				throw new MiddlewareException("Wrong PIN zero trials remaining.",ErrorCodes.E_WRONG_PIN_0);

			}
		}



	}

	protected byte[] doSign(PKIApplication pkiApplication, long KEY_INDEX,
			byte[] dataToSign, boolean force) throws MiddlewareException {
		pkiApplication.SetSigningKeySetIndex(KEY_INDEX);
		byte[] signature;
		// With force set, the raw data is hashed with SHA-1 before signing; without it, dataToSign
		// must already be a digest of at least 20 bytes. Both callers pass true. For version 2 the
		// Sign response is replaced by ReadSignature's.
		if (!force) {
			signature = pkiApplication.Sign(dataToSign);
		} else {
			signature = pkiApplication.DigestAndSign(dataToSign);
		}
		if (reader.getCardInfo().getCardVersion() == 2) {
			signature = pkiApplication.ReadSignature();
		}
		return signature;
	}

	public byte[] signData(String PIN, byte[] dataToSign,
			LocalSecureMessaging localSM) throws MiddlewareException {


		boolean status = this.PKIMutualAuthentication(localSM);
		if (!status)
			throw new MiddlewareException(ErrorCodes.E_PKI_SIGN_GENERAL);

		// Built only after PKIMutualAuthentication has called localSM.pkiGenerateSessionKeys, so
		// the same localSM that produced the session keys wraps the PIN command.
		byte[] smCommandAPDU1 = this.doBuildPkiSMCommand(PIN, localSM);
		PKIApplication pkiApplication = new PKIApplication(
				reader.getSmartCard(), reader.getCardInfo().getCardVersion());
		doVerifyPin(smCommandAPDU1, pkiApplication);

		return doSign(pkiApplication, UAE_SIGN, dataToSign, true);

	}

	public byte[] signChallenge(String PIN, byte[] dataToSign,
			LocalSecureMessaging localSM) throws MiddlewareException {
		boolean status = this.PKIMutualAuthentication(localSM);
		if (!status)
			throw new MiddlewareException(ErrorCodes.E_PKI_SIGN_GENERAL);

		byte[] smCommandAPDU1 = this.doBuildPkiSMCommand(PIN, localSM);
		PKIApplication pkiApplication = new PKIApplication(
				reader.getSmartCard(), reader.getCardInfo().getCardVersion());
		doVerifyPin(smCommandAPDU1, pkiApplication);

		// Identical to signData except for the key index, which is UAE_AUTHENTICATE instead of
		// UAE_SIGN.
		return doSign(pkiApplication, UAE_AUTHENTICATE, dataToSign, true);
	}

	public static boolean validateSignature(Certificate x509Cert, byte[] data,
			byte[] signature) throws MiddlewareException {
		try {
			Signature verifier;
			try {
				// A missing SHA1withRSA provider yields false rather than an exception. Failures
				// in initVerify, update or verify, such as a malformed signature, are wrapped in
				// MiddlewareException.
				verifier = Signature.getInstance("SHA1withRSA");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return false;
			}
			verifier.initVerify(x509Cert.getPublicKey());
			verifier.update(data);
			return verifier.verify(signature);

		} catch (Exception e) {
			throw new MiddlewareException(e);
		}

	}

	public Certificate getAuthCertificate() {
		return authCertificate;
	}

	public Certificate getSignCertificate() {
		return signCertificate;
	}

}
