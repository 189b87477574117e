/*
 * Stand-in for the card middleware's PKCS7SignatureUpgrade, which is not part of the project. The
 * card signs data on its own (SHA-1 with RSA, PKCS#1 v1.5); this class wraps such a raw signature
 * and the signer's certificate into a PKCS#7 (CMS) SignedData, and checks SignedData signatures.
 * Built on the ASN.1 classes of bcprov-jdk16 1.46, which has no CMS generator.
 */
package jalderio.ae.signature.cms;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEREncodable;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.cms.Attribute;
import org.bouncycastle.asn1.cms.AttributeTable;
import org.bouncycastle.asn1.cms.CMSAttributes;
import org.bouncycastle.asn1.cms.CMSObjectIdentifiers;
import org.bouncycastle.asn1.cms.ContentInfo;
import org.bouncycastle.asn1.cms.IssuerAndSerialNumber;
import org.bouncycastle.asn1.cms.SignedData;
import org.bouncycastle.asn1.cms.SignerIdentifier;
import org.bouncycastle.asn1.cms.SignerInfo;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.DigestInfo;
import org.bouncycastle.asn1.x509.X509CertificateStructure;

public class PKCS7SignatureUpgrade {

	/** The digest the card's signatures are made over. */
	private static final AlgorithmIdentifier SHA1 = new AlgorithmIdentifier(
			OIWObjectIdentifiers.idSHA1, DERNull.INSTANCE);

	private static final AlgorithmIdentifier RSA = new AlgorithmIdentifier(
			PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);

	/**
	 * Builds a PKCS#7 SignedData from a signature the card made over the data.
	 *
	 * @param signature
	 *            the card's SHA-1 with RSA signature of data
	 * @param certificate
	 *            the certificate of the key that signed
	 * @param data
	 *            the signed data
	 * @param encapsulate
	 *            true to carry the data inside the SignedData, false for a detached signature
	 * @return the DER encoded ContentInfo holding the SignedData
	 */
	public byte[] upgradeSignature(byte[] signature, X509Certificate certificate,
			byte[] data, boolean encapsulate) throws Exception {
		X509CertificateStructure cert = X509CertificateStructure.getInstance(ASN1Object
				.fromByteArray(certificate.getEncoded()));
		SignerInfo signerInfo = new SignerInfo(new SignerIdentifier(
				new IssuerAndSerialNumber(cert.getIssuer(), cert.getSerialNumber())),
				SHA1, null, RSA, new DEROctetString(signature), null);
		ContentInfo content = new ContentInfo(CMSObjectIdentifiers.data,
				encapsulate ? new DEROctetString(data) : null);
		SignedData signedData = new SignedData(new DERSet(SHA1), content,
				new DERSet(cert), null, new DERSet(signerInfo));
		return new ContentInfo(CMSObjectIdentifiers.signedData, signedData)
				.getEncoded(ASN1Encodable.DER);
	}

	/**
	 * Checks a SignedData that carries its data.
	 *
	 * @return true if every signer's signature over the carried data is valid; false for a
	 *         detached signature, which has nothing to check against
	 */
	public boolean verifyPKCS7(byte[] signData) throws Exception {
		return verifyPKCS7(signData, null);
	}

	/**
	 * Checks a SignedData against the original data (for a detached signature).
	 *
	 * @param originalData
	 *            the signed data, or null to use the data the SignedData carries
	 * @return true if there is at least one signer, each found among the SignedData's
	 *         certificates, and each signature is valid
	 */
	public boolean verifyPKCS7(byte[] signData, byte[] originalData) throws Exception {
		ContentInfo contentInfo = ContentInfo.getInstance(ASN1Object.fromByteArray(signData));
		SignedData signedData = SignedData.getInstance(contentInfo.getContent());
		byte[] content = originalData;
		if (content == null) {
			DEREncodable encapsulated = signedData.getEncapContentInfo().getContent();
			if (encapsulated == null) {
				return false;
			}
			content = ASN1OctetString.getInstance(encapsulated).getOctets();
		}
		ASN1Set signerInfos = signedData.getSignerInfos();
		if (signerInfos.size() == 0) {
			return false;
		}
		for (int i = 0; i < signerInfos.size(); i++) {
			SignerInfo signerInfo = SignerInfo.getInstance(signerInfos.getObjectAt(i));
			X509Certificate signer = findSigner(signedData.getCertificates(), signerInfo);
			if (signer == null || !verifySigner(signerInfo, signer, content)) {
				return false;
			}
		}
		return true;
	}

	private X509Certificate findSigner(ASN1Set certificates, SignerInfo signerInfo)
			throws Exception {
		if (certificates == null || signerInfo.getSID().isTagged()) {
			return null;
		}
		IssuerAndSerialNumber id = IssuerAndSerialNumber.getInstance(signerInfo.getSID().getId());
		X500Principal issuer = new X500Principal(id.getName().getEncoded());
		CertificateFactory factory = CertificateFactory.getInstance("X.509");
		for (int i = 0; i < certificates.size(); i++) {
			byte[] encoded = ((ASN1Encodable) certificates.getObjectAt(i)).getEncoded(ASN1Encodable.DER);
			X509Certificate cert = (X509Certificate) factory
					.generateCertificate(new ByteArrayInputStream(encoded));
			if (cert.getSerialNumber().equals(id.getSerialNumber().getValue())
					&& cert.getIssuerX500Principal().equals(issuer)) {
				return cert;
			}
		}
		return null;
	}

	private boolean verifySigner(SignerInfo signerInfo, X509Certificate signer, byte[] content)
			throws Exception {
		String digestOid = signerInfo.getDigestAlgorithm().getAlgorithm().getId();
		byte[] digest = MessageDigest.getInstance(digestOid).digest(content);
		byte[] signed = digest;
		ASN1Set attributes = signerInfo.getAuthenticatedAttributes();
		if (attributes != null) {
			// With signed attributes the signature covers them, and they hold the data's digest.
			Attribute messageDigest = new AttributeTable(attributes).get(CMSAttributes.messageDigest);
			if (messageDigest == null || !Arrays.equals(digest, ASN1OctetString.getInstance(
					messageDigest.getAttrValues().getObjectAt(0)).getOctets())) {
				return false;
			}
			signed = MessageDigest.getInstance(digestOid).digest(
					attributes.getEncoded(ASN1Encodable.DER));
		}
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, signer.getPublicKey());
		byte[] decrypted;
		try {
			decrypted = rsa.doFinal(signerInfo.getEncryptedDigest().getOctets());
		} catch (BadPaddingException e) {
			// Not made with the signer's key.
			return false;
		}
		DigestInfo digestInfo = DigestInfo.getInstance(ASN1Object.fromByteArray(decrypted));
		return digestInfo.getAlgorithmId().getAlgorithm().getId().equals(digestOid)
				&& Arrays.equals(digestInfo.getDigest(), signed);
	}
}
