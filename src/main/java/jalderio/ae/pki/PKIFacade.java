package jalderio.ae.pki;

import jalderio.ae.UAEIDCardLibJavaWrapper;
import jalderio.ae.exceptions.ErrorCodes;
import jalderio.ae.exceptions.MiddlewareException;
import jalderio.ae.readersmgt.PCSCReader;
import jalderio.ae.signature.cms.PKCS7SignatureUpgrade;
import jalderio.ae.signature.xml.XMLSignatureUpgrade;
import jalderio.ae.utils.Utils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.PrivilegedActionException;
import java.security.cert.CRL;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

import javax.crypto.Cipher;

import sun.security.x509.CRLDistributionPointsExtension;
import sun.security.x509.DistributionPoint;
import sun.security.x509.GeneralName;
import sun.security.x509.URIName;
import sun.security.x509.X509CertImpl;

public class PKIFacade {

	/** The authentication certificate. */
	protected Certificate authCertificate = null;

	/** The signing certificate. */
	protected Certificate signCertificate = null;

	/** The reader. */
	private PCSCReader reader;

	/**
	 * Instantiates a new PKI facade.
	 */
	public PKIFacade() {
		super();
	}

	/**
	 * Instantiates a new PKI facade.
	 * 
	 * @param reader
	 *            the reader
	 */
	public PKIFacade(PCSCReader reader) {
		this.reader = reader;
	}

	/**
	 * Gets the auth certificate.
	 * 
	 * @return the auth certificate
	 */
	public Certificate getAuthCertificate() {
		return this.authCertificate;
	}

	/**
	 * Gets the sign certificate.
	 * 
	 * @return the sign certificate
	 */
	public Certificate getSignCertificate() {
		return this.signCertificate;
	}

	/**
	 * Read and set the certificates from the card to current instance.
	 * 
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public void exportCertificates() throws MiddlewareException {
		if (this.authCertificate != null && this.signCertificate != null) {
			return;
		}
		try {
			char[] bData = UAEIDCardLibJavaWrapper.MW_ExportCertificates(
					reader.getCardHandle(), reader.getCardInfo().getCardVersion());

			if (bData == null) {
				throw new MiddlewareException(
						UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
			}
			char[] authCertServerData = Arrays.copyOfRange(bData, 0, bData.length / 2);
			char[] signCertServerData = Arrays.copyOfRange(bData, bData.length / 2,
					bData.length);
			this.authCertificate = CertificateFactory.getInstance("X.509")
					.generateCertificate(
							new ByteArrayInputStream(Utils.ToByteArray(authCertServerData)));
			this.signCertificate = CertificateFactory.getInstance("X.509")
					.generateCertificate(
							new ByteArrayInputStream(Utils.ToByteArray(signCertServerData)));

		} catch (MiddlewareException e) {
			throw e;
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
	}

	public void exportRFUCertificate(int bRFUCertID) throws MiddlewareException {
		if (this.authCertificate != null && this.signCertificate != null) {
			return;
		}
		try {
			char[] bData = UAEIDCardLibJavaWrapper.MW_ExportRFUCertificate(
					reader.getCardHandle(), bRFUCertID);

			if (bData == null) {
				throw new MiddlewareException(
						UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
			}
			char[] authCertServerData = Arrays.copyOfRange(bData, 0, bData.length / 2);
			char[] signCertServerData = Arrays.copyOfRange(bData, bData.length / 2,
					bData.length);
			this.authCertificate = CertificateFactory.getInstance("X.509")
					.generateCertificate(
							new ByteArrayInputStream(Utils.ToByteArray(authCertServerData)));
			this.signCertificate = CertificateFactory.getInstance("X.509")
					.generateCertificate(
							new ByteArrayInputStream(Utils.ToByteArray(signCertServerData)));

		} catch (MiddlewareException e) {
			throw e;
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
	}

	/**
	 * Sign the data using Sign Private Key if Sign PIN verification
	 * completed.
	 * 
	 * @param userPIN
	 *            the user pin
	 * @param dataToSign
	 *            the data to sign
	 * @return the byte[] containing encrypted data
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public byte[] signData(String userPIN, byte[] dataToSign)
			throws MiddlewareException {
		try {
			char[] bData = UAEIDCardLibJavaWrapper.MW_SignData(reader
					.getCardHandle(), userPIN.toCharArray(), Utils
					.ToCharArray(dataToSign));
			if (bData == null) {
				throw new MiddlewareException(
						UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
			}
			return Utils.ToByteArray(bData);
		} catch (MiddlewareException e) {
			throw e;
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
	}

	public byte[] signWitRFU(String userPIN, int bRFUKeyIDUsed, byte[] dataToSign)
			throws MiddlewareException {
		try {
			char[] bData = UAEIDCardLibJavaWrapper.MW_SignWithRFU(
					reader.getCardHandle(), userPIN.toCharArray(), bRFUKeyIDUsed,
					Utils.ToCharArray(dataToSign));
			if (bData == null) {
				throw new MiddlewareException(
						UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
			}
			return Utils.ToByteArray(bData);
		} catch (MiddlewareException e) {
			throw e;
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
	}

	/**
	 * Sign the data using Sign Private Key if Sign PIN verification
	 * completed.
	 * 
	 * @param userPIN
	 *            the user pin
	 * @param dataToSign
	 *            the data to sign
	 * @return the byte[] containing detached signature encoded as a PKCS#7
	 *         detached signature
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public byte[] signPKCS7(String userPIN, byte[] dataToSign, boolean pToDetached)
			throws MiddlewareException {
		try {
			char[] bData = UAEIDCardLibJavaWrapper.MW_SignData(reader
					.getCardHandle(), userPIN.toCharArray(), Utils
					.ToCharArray(dataToSign));
			if (bData == null) {
				throw new MiddlewareException(
						UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
			}
			byte[] dataSignature = Utils.ToByteArray(bData);
			this.exportCertificates();
			return new PKCS7SignatureUpgrade().upgradeSignature(dataSignature,
					(X509Certificate) this.signCertificate, dataToSign, false);
		} catch (MiddlewareException e) {
			throw e;
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
	}

	/**
	 * Sign the data using Sign Private Key if Sign PIN verification
	 * completed.
	 * 
	 * @param userPIN
	 *            the user pin
	 * @param dataToSign
	 *            the data to sign
	 * @return the byte[] containing XMLSignature
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public byte[] signXmlDSig(String userPIN, byte[] dataToSign)
			throws MiddlewareException {
		try {
			XMLSignatureUpgrade dsig = new XMLSignatureUpgrade();
			dataToSign = dsig.initSign(dataToSign);
			char[] bData = UAEIDCardLibJavaWrapper.MW_SignData(reader
					.getCardHandle(), userPIN.toCharArray(), Utils
					.ToCharArray(dataToSign));
			if (bData == null) {
				throw new MiddlewareException(
						UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
			}
			byte[] dataSignature = Utils.ToByteArray(bData);
			this.exportCertificates();
			return dsig.upgradeSignature(dataSignature,
					(X509Certificate) this.signCertificate);
		} catch (MiddlewareException e) {
			throw e;
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
	}

	public byte[] authenticate_PinCached(byte[] challenge)
			throws MiddlewareException {
		try {
			char[] bData = UAEIDCardLibJavaWrapper.MW_Authenticate_PinCached(reader
					.getCardHandle(), Utils.ToCharArray(challenge));

			if (bData == null) {
				throw new MiddlewareException(
						UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
			}
			return Utils.ToByteArray(bData);
		} catch (MiddlewareException e) {
			throw e;
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
	}

	/**
	 * Authentication Method.
	 * 
	 * @param PIN
	 *            The PIN to authenticate
	 * @param RandomNumber
	 *            The Random number to sign
	 * @return Signed Challenge Data
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public byte[] authenticate(String PIN, byte[] RandomNumber)
			throws MiddlewareException {
		try {
			if (RandomNumber == null || RandomNumber.length == 0) {
				throw new Exception("Data is empty");
			}
			if (reader.getReaderName() == null || reader.getReaderName().length() == 0) {
				throw new Exception("Reader name is empty");
			}

			char[] bData = UAEIDCardLibJavaWrapper.MW_Authenticate(
					reader.getCardHandle(), PIN.toCharArray(), Utils
							.ToCharArray(RandomNumber));
			if (bData == null) {
				throw new MiddlewareException(
						UAEIDCardLibJavaWrapper.MW_GetLastErrorStatus());
			}
			return Utils.ToByteArray(bData);
		} catch (MiddlewareException e) {
			throw e;
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
	}

	/**
	 * Verify PIN.
	 * 
	 * @param PIN
	 *            the PIN
	 * @return true, if successful
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public boolean verifyPin(String PIN) throws MiddlewareException {
		long ret = UAEIDCardLibJavaWrapper.MW_VerifyPIN(reader.getCardHandle(),
				PIN.toCharArray());

		if (ret != 0) {
			throw new MiddlewareException(ret);
		}
		return ret == 0;
	}

	/**
	 * Change PIN.
	 * 
	 * @param oldPIN
	 *            the old pin
	 * @param newPIN
	 *            the new pin
	 * @return true, if successful
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public boolean changePin(String oldPIN, String newPIN)
			throws MiddlewareException {
		long ret;

		if (oldPIN == null || "".equals(oldPIN)) {
			throw new MiddlewareException(ErrorCodes.E_NULL_ARGUMENT);
		}
		if (newPIN == null || "".equals(newPIN)) {
			throw new MiddlewareException(ErrorCodes.E_NULL_ARGUMENT);
		}
		try {
			ret = UAEIDCardLibJavaWrapper.MW_ChangePIN(reader.getCardHandle(), oldPIN
					.toCharArray(), newPIN.toCharArray());

			if (ret != 0) {
				throw new MiddlewareException(ret);
			}

		} catch (MiddlewareException e) {
			throw e;
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
		return ret == 0;
	}

	/**
	 * Reset PIN.
	 * 
	 * @param PUK
	 *            the puk
	 * @return true, if successful
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public boolean resetPin(String PUK) throws MiddlewareException {

		long ret;

		if (PUK == null || "".equals(PUK)) {
			throw new MiddlewareException(ErrorCodes.E_NULL_ARGUMENT);
		}
		try {
			ret = UAEIDCardLibJavaWrapper.MW_UnBlockPIN(reader.getCardHandle(),
					PUK.toCharArray());

			if (ret != 0) {
				throw new MiddlewareException(ret);
			}
		} catch (MiddlewareException e) {
			throw e;
		} catch (Exception e) {
			throw new MiddlewareException(e);
		}
		return ret == 0;
	}

	/**
	 * Function to verify certificate signature form signed part and Signature.
	 * 
	 * @param signature
	 *            the signature
	 * @param publicKey
	 *            the public key
	 * @param signData
	 *            the sign data
	 * @return true, if verify
	 * @throws Exception
	 *             the exception
	 */
	public boolean verify(byte[] signature, Certificate publicKey,
			byte[] signData) throws Exception {

		Cipher instance = Cipher.getInstance("RSA");
		instance.init(Cipher.DECRYPT_MODE, publicKey);
		byte[] dec = instance.doFinal(signature);
		System.out.print(Utils.ByteArrayToHex(dec, " "));
		MessageDigest mdd = MessageDigest.getInstance("SHA1");
		byte[] s = mdd.digest(signData);
		if ((Utils.ByteArrayToHex(dec, " ").endsWith(Utils.ByteArrayToHex(s,
				" ")))) {
			return true;
		} else {
			return false;

		}
	}

	/**
	 * @param signData
	 *            the signature information
	 * @return true, if successful
	 * @throws Exception
	 *             the exception
	 */
	public boolean verifyXmlDSig(byte[] signData) throws Exception {
		return new XMLSignatureUpgrade().verifyXmlDSig(signData);
	}

	/**
	 * @param signData
	 *            the signature information
	 * @return true, if successful
	 * @throws Exception
	 *             the exception
	 */
	public boolean verifyPKCS7(byte[] signData) throws Exception {
		return new PKCS7SignatureUpgrade().verifyPKCS7(signData);
	}

	/**
	 * @param signData
	 *            the signature information
	 * @return true, if successful
	 * @throws Exception
	 *             the exception
	 */
	public boolean verifyPKCS7(byte[] signData, byte[] originalData)
			throws Exception {
		return new PKCS7SignatureUpgrade().verifyPKCS7(signData, originalData);
	}

	/**
	 * Validate certificate from the provided CRL file.
	 * 
	 * @param certificate
	 *            the certificate
	 * @param crl
	 *            the crl
	 * @return true, if successful
	 * @throws Exception
	 *             the exception
	 */
	public boolean validateCertificateOffline(Certificate certificate, CRL crl)
			throws Exception {
		return validateCertificate(certificate, crl);
	}

	/**
	 * Downloads a CRL file from net.
	 * 
	 * @param urlStr
	 *            the url str
	 * @return A CRL Object
	 * @throws CertificateException
	 * @throws MalformedURLException
	 * @throws IOException
	 * @throws CRLException
	 */
	public CRL downloadCRL(String urlStr) throws CertificateException,
			MalformedURLException, IOException, CRLException {
		CRL crl = null;

		// Download CRL in DER format
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		URL url = new URL(urlStr);
		URLConnection urlConnection = url.openConnection();
		InputStream is = urlConnection.getInputStream();
		try {
			crl = (CRL) cf.generateCRL(is);
		} finally {
			is.close();
		}

		return crl;
	}

	/**
	 * Validate certificate from the Certificate Distribution Point (CDP)
	 * 
	 * @param certificate
	 *            the certificate
	 * @return true, if no CRL found at the distribution points revokes the
	 *         certificate
	 * @throws PrivilegedActionException
	 * @throws CertificateException
	 * @throws CertificateEncodingException
	 * @throws CRLException
	 * @throws IOException
	 * @throws MiddlewareException
	 */
	public boolean validateCertificateCDP(Certificate certificate)
			throws IOException, CRLException, CertificateEncodingException,
			CertificateException, PrivilegedActionException, MiddlewareException {
		try {
			// Variable to Hold the CRL location
			URIName uriName = null;
			// Get the CRL certificate object
			CertificateFactory.getInstance("X.509");

			// Prepare the certificate implementations to extract the extension
			X509CertImpl x509Cert = new X509CertImpl(certificate.getEncoded());

			// Get teh CRL Distribution Extensions
			CRLDistributionPointsExtension crlDistributionPoints = x509Cert
					.getCRLDistributionPointsExtension();
			// Check if there is no CDP
			if (crlDistributionPoints == null) {
				throw new MiddlewareException(
						ErrorCodes.E_PKI_CDP_NOT_FOUND);
			}
			// Get the distribution points
			ArrayList points = (ArrayList) crlDistributionPoints.get("points");
			// Iterate through each point
			for (Iterator ptIt = points.iterator(); ptIt.hasNext();) {
				// Get the current distribution point
				DistributionPoint dp = (DistributionPoint) ptIt.next();
				// get CRL NAMES
				for (Iterator crlNameIt = dp.getFullName().iterator(); crlNameIt
						.hasNext();) {
					// Get the general name from the iterator
					GeneralName name = (GeneralName) crlNameIt.next();
					// Get the URI name object from the name
					if (name.getName() instanceof URIName) {
						uriName = (URIName) name.getName();
						// Fail as soon as one CRL rejects the certificate
						if (!validateCertificate(certificate, downloadCRL(uriName.getURI()
								.toString()))) {
							return false;
						}
					}
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
		return true;
	}

	/**
	 * Validate certificate.
	 * 
	 * @param certificate
	 *            the certificate
	 * @param crl
	 *            the crl
	 * @return true, if successful
	 * @throws MiddlewareException
	 *             the exception
	 */
	private boolean validateCertificate(Certificate certificate, CRL crl)
			throws MiddlewareException {
		X509CRL x509crl = (X509CRL) crl;
		X509Certificate x509Certificate = (X509Certificate) certificate;

		if (!x509crl.getIssuerDN().equals(x509Certificate.getIssuerDN())) {
			throw new MiddlewareException(ErrorCodes.E_PKI_CRL_INVALID_ISSUER);
		}
		Date now = new Date();
		if (now.getTime() > x509crl.getNextUpdate().getTime()) {
			throw new MiddlewareException(ErrorCodes.E_PKI_CRL_EXPIRED);
		}
		if (now.getTime() < x509crl.getThisUpdate().getTime()) {
			throw new MiddlewareException(ErrorCodes.E_PKI_CRL_NOT_YET_VALID);
		}

		return !x509crl.isRevoked(certificate);
	}

	/**
	 * Validate certificate using OCSP.
	 * 
	 * @param certificate
	 *            the certificate
	 * @param issuer
	 *            the issuer
	 * @param ocspServerUrl
	 *            the ocsp server url
	 * @return true, if VALID
	 * @throws MiddlewareException
	 *             the middleware exception
	 */
	public boolean ValidateCertificateOCSP(X509Certificate certificate,
			X509Certificate issuer, String ocspServerUrl)
			throws MiddlewareException {
		return OCSPCertificateValidator.ValidateCertificateOCSP(ocspServerUrl,
				certificate.getSerialNumber(), issuer);
	}

	public void setRfuPin(String newPIN) throws MiddlewareException {
		long ret = UAEIDCardLibJavaWrapper.MW_SetRFUPIN(reader.getCardHandle(),
				newPIN.toCharArray());
		if (ret != 0) {
			throw new MiddlewareException(ret);
		}
	}

	public void loadRfuCertificate(int nRfuID, String password, byte[] c,
			byte[] puk, String subCAID, String keyLen) throws MiddlewareException {
		long ret = UAEIDCardLibJavaWrapper.MW_LoadRFUCertificate(reader
				.getCardHandle(), nRfuID, password.toCharArray(), Utils
				.ToCharArray(c), Utils.ToCharArray(puk), subCAID, keyLen);

		if (ret < 0) {
			throw new MiddlewareException(ret);
		}

	}

}
