/*
 * Stand-in for the card middleware's XMLSignatureUpgrade, which is not part of the project. It
 * makes an enveloped XML signature (XMLDSig, RSA-SHA1) whose signature value comes from the card:
 * initSign prepares the Signature element in the document and returns the canonical SignedInfo
 * bytes for the card to sign; upgradeSignature puts the card's signature and certificate into it
 * and returns the signed document. verifyXmlDSig checks such documents. Built on the JDK's
 * javax.xml.crypto.dsig.
 */
package jalderio.ae.signature.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Collections;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XMLSignatureUpgrade {

	/** The document being signed, from initSign to upgradeSignature. */
	private Document document;

	/** The SignatureValue element of the Signature initSign added. */
	private Element signatureValue;

	/**
	 * Adds an enveloped Signature element to the XML document and returns what the card has to
	 * sign: the canonical form of its SignedInfo.
	 *
	 * @param data
	 *            the XML document to sign
	 * @return the bytes to sign with SHA-1 with RSA
	 */
	public byte[] initSign(byte[] data) throws Exception {
		document = parse(data);
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		Reference reference = factory.newReference("", factory.newDigestMethod(DigestMethod.SHA1, null),
				Collections.singletonList(factory.newTransform(Transform.ENVELOPED,
						(TransformParameterSpec) null)), null, null);
		SignedInfo signedInfo = factory.newSignedInfo(factory.newCanonicalizationMethod(
				CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				factory.newSignatureMethod(SignatureMethod.RSA_SHA1, null),
				Collections.singletonList(reference));
		// The private key stays on the card. Signing once with a throwaway key makes the API
		// compute the reference digest and the canonical SignedInfo; the throwaway signature
		// value is replaced by the card's in upgradeSignature.
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		DOMSignContext context = new DOMSignContext(generator.generateKeyPair().getPrivate(),
				document.getDocumentElement());
		context.setProperty("javax.xml.crypto.dsig.cacheReference", Boolean.TRUE);
		XMLSignature signature = factory.newXMLSignature(signedInfo, null);
		signature.sign(context);
		Element signatureElement = (Element) document.getDocumentElement().getLastChild();
		signatureValue = (Element) signatureElement.getElementsByTagNameNS(XMLSignature.XMLNS,
				"SignatureValue").item(0);
		return signature.getSignedInfo().getCanonicalizedData().readAllBytes();
	}

	/**
	 * Completes the Signature initSign prepared.
	 *
	 * @param signatureBytes
	 *            the card's signature of the bytes initSign returned
	 * @param certificate
	 *            the certificate of the card's signing key, put into KeyInfo
	 * @return the signed XML document
	 */
	public byte[] upgradeSignature(byte[] signatureBytes, X509Certificate certificate)
			throws Exception {
		if (signatureValue == null) {
			throw new IllegalStateException("initSign was not called");
		}
		signatureValue.setTextContent(Base64.getEncoder().encodeToString(signatureBytes));
		String prefix = signatureValue.getPrefix() == null ? "" : signatureValue.getPrefix() + ":";
		Element keyInfo = document.createElementNS(XMLSignature.XMLNS, prefix + "KeyInfo");
		Element x509Data = document.createElementNS(XMLSignature.XMLNS, prefix + "X509Data");
		Element x509Certificate = document.createElementNS(XMLSignature.XMLNS,
				prefix + "X509Certificate");
		x509Certificate.setTextContent(Base64.getEncoder().encodeToString(certificate.getEncoded()));
		x509Data.appendChild(x509Certificate);
		keyInfo.appendChild(x509Data);
		signatureValue.getParentNode().insertBefore(keyInfo, signatureValue.getNextSibling());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer()
				.transform(new DOMSource(document), new StreamResult(out));
		return out.toByteArray();
	}

	/**
	 * Checks every XML signature in the document against the certificate in its KeyInfo.
	 *
	 * @return true if the document has at least one Signature and all of them are valid
	 */
	public boolean verifyXmlDSig(byte[] signData) throws Exception {
		Document signed = parse(signData);
		NodeList signatures = signed.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (signatures.getLength() == 0) {
			return false;
		}
		XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
		for (int i = 0; i < signatures.getLength(); i++) {
			DOMValidateContext context = new DOMValidateContext(new CertificateKeySelector(),
					signatures.item(i));
			// The card signs with SHA-1, which the JDK's secure validation mode refuses.
			context.setProperty("org.jcp.xml.dsig.secureValidation", Boolean.FALSE);
			if (!factory.unmarshalXMLSignature(context).validate(context)) {
				return false;
			}
		}
		return true;
	}

	private static Document parse(byte[] data) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(data));
	}

	/**
	 * Takes the verification key from the X509Certificate in the signature's KeyInfo.
	 */
	private static class CertificateKeySelector extends KeySelector {
		public KeySelectorResult select(KeyInfo keyInfo, Purpose purpose, AlgorithmMethod method,
				XMLCryptoContext context) throws KeySelectorException {
			if (keyInfo != null) {
				for (Object info : keyInfo.getContent()) {
					if (!(info instanceof X509Data)) {
						continue;
					}
					for (Object item : ((X509Data) info).getContent()) {
						if (item instanceof X509Certificate) {
							final Key key = ((X509Certificate) item).getPublicKey();
							return new KeySelectorResult() {
								public Key getKey() {
									return key;
								}
							};
						}
					}
				}
			}
			throw new KeySelectorException("No X509Certificate in KeyInfo");
		}
	}
}
