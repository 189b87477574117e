/*
 * Checks whether a certificate has been revoked by sending an OCSP request over HTTP POST and
 * reading the reply. ValidateCertificateOCSP builds a SHA-1 certificate ID from the issuer and
 * serial number, makes a fresh nonce, encodes a request that carries the nonce as an extension,
 * and posts it. The four-argument makeOcspResponse then parses the reply and checks its status,
 * its signature, its nonce and its certificate ID. A good status returns true, while revoked or
 * unknown statuses throw; checks on the request path are wrapped in MiddlewareException.
 */
package jalderio.ae.pki;

import jalderio.ae.exceptions.MiddlewareException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPResp;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPReqGenerator;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.SingleResp;
import org.bouncycastle.ocsp.UnknownStatus;

public class OCSPCertificateValidator {
	static {
		// Registers the BouncyCastle provider so the "BC" lookups in verifyResponseSignature
		// resolve; otherwise they throw NoSuchProviderException, which surfaces as "Server Error".
		Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Checks the validity certificate using OCSP method.
	 * 
	 * @param Url
	 *            The OCSP server location
	 * @param bigint
	 *            The certificate serial number.
	 * @param Issuer
	 *            The certificate issuer certificate
	 * @return True if the certificate is valid otherwise False
	 * @throws MiddlewareException
	 *             If the request or the response fails.
	 */
	public static boolean ValidateCertificateOCSP(String Url, BigInteger bigint,
			Certificate Issuer) throws MiddlewareException {
		URL url;
		byte[] EncodedData;
		OutputStream ops = null;
		try {
			url = new URL(Url);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/ocsp-request");
			ops = con.getOutputStream();

			// The nonce is made once per call and passed both to the request builder and to the
			// response check, so verifyNonce compares against exactly what was sent.
			byte[] nonce = newNonce();
			CertificateID certId = new CertificateID(CertificateID.HASH_SHA1,
					(X509Certificate) Issuer, bigint);
			EncodedData = getOcspPackage(certId, nonce);

			ops.write(EncodedData);

			// The response is read from the same connection after the request body has been
			// written, so the write must come first.
			return makeOcspResponse(con, Issuer, certId, nonce);

		} catch (MalformedURLException e) {
			throw new MiddlewareException(e);
		} catch (IOException e2) {
			throw new MiddlewareException(e2);
		} catch (OCSPException e2) {
			throw new MiddlewareException(e2);
		} finally {
			// The stream is closed even when the request fails; a close error is swallowed so it
			// cannot replace the exception already propagating.
			try {
				if (ops != null) {
					ops.close();
				}
			} catch (IOException e) {
				// ignore
			}

		}
	}

	/**
	 * Parses and maps the certificate status but checks no signature, nonce or certificate ID.
	 */
	private static boolean makeOcspResponse(HttpURLConnection con)
			throws OCSPException {
		OCSPResp ocspResp = null;

		InputStream ipstream = null;
		try {
			try {
				ipstream = con.getInputStream();
			} catch (IOException e2) {
				throw new OCSPException("Server Error");
			}

			try {
				ocspResp = new OCSPResp(ipstream);
			} catch (IOException e1) {
				throw new OCSPException("Server Error");
			}
		} finally {
			try {
				if (ipstream != null) {
					ipstream.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}

		BasicOCSPResp brep = (BasicOCSPResp) ocspResp.getResponseObject();

		if (ocspResp.getStatus() != OCSPRespGenerator.SUCCESSFUL) {
			throw new OCSPException("OCSP response status: " + ocspResp.getStatus());
		}

		SingleResp[] singres = brep.getResponses();

		// BouncyCastle reports a good status as null; only the first single response is looked at.
		Object o = singres[0].getCertStatus();
		if (o == null) {
			return true;
		} else if (o instanceof RevokedStatus) {
			throw new OCSPException("REVOKED");
		} else if (o instanceof UnknownStatus) {
			throw new OCSPException("UNKNOWN");
		} else {
			return false;
		}
	}

	private static boolean makeOcspResponse(HttpURLConnection con,
			Certificate issuer, CertificateID certId, byte[] nonce)
			throws OCSPException {
		OCSPResp ocspResp = null;

		InputStream ipstream = null;
		try {
			try {
				ipstream = con.getInputStream();
			} catch (IOException e2) {
				// Any IOException from getInputStream, such as an HTTP error status, becomes a
				// generic "Server Error".
				throw new OCSPException("Server Error");
			}

			try {
				ocspResp = new OCSPResp(ipstream);
			} catch (IOException e1) {
				throw new OCSPException("Server Error");
			}
		} finally {
			try {
				if (ipstream != null) {
					ipstream.close();
				}
			} catch (IOException e) {
				// ignore
			}
		}

		// The status is checked before the response object is cast, because non-successful replies
		// carry no basic response.
		if (ocspResp.getStatus() != OCSPRespGenerator.SUCCESSFUL) {
			throw new OCSPException("OCSP response status: " + ocspResp.getStatus());
		}

		BasicOCSPResp brep = (BasicOCSPResp) ocspResp.getResponseObject();
		if (brep == null) {
			throw new OCSPException("Server Error");
		}

		// The signature is verified before the nonce and status are trusted, so an unsigned or
		// forged reply is rejected first.
		verifyResponseSignature(brep, issuer);
		verifyNonce(brep, nonce);

		SingleResp[] singres = brep.getResponses();
		// The first single response must carry the same certificate ID as the request, or its
		// status could belong to another certificate.
		if (singres == null || singres.length == 0
				|| !certId.equals(singres[0].getCertID())) {
			throw new OCSPException("Response does not match request");
		}

		Object o = singres[0].getCertStatus();
		if (o == null) {
			return true;
		} else if (o instanceof RevokedStatus) {
			throw new OCSPException("REVOKED");
		} else if (o instanceof UnknownStatus) {
			throw new OCSPException("UNKNOWN");
		} else {
			return false;
		}
	}

	private static void verifyResponseSignature(BasicOCSPResp brep,
			Certificate issuer) throws OCSPException {
		try {
			// First accepts a response signed directly by the issuer's key.
			if (brep.verify(issuer.getPublicKey(), "BC")) {
				return;
			}
			// Otherwise looks for a delegated responder. An embedded certificate counts only if
			// the issuer signed it, it is currently valid, its extended key usage contains
			// id-kp-OCSPSigning, and the response verifies with its key. Any failure moves on to
			// the next certificate.
			X509Certificate[] certs = brep.getCerts("BC");
			if (certs != null) {
				for (int i = 0; i < certs.length; i++) {
					X509Certificate responder = certs[i];
					try {
						responder.verify(issuer.getPublicKey());
						responder.checkValidity();
						List eku = responder.getExtendedKeyUsage();
						if (eku != null && eku.contains("1.3.6.1.5.5.7.3.9")
								&& brep.verify(responder.getPublicKey(), "BC")) {
							return;
						}
					} catch (GeneralSecurityException e) {
						// try the next certificate
					}
				}
			}
		} catch (NoSuchProviderException e) {
			throw new OCSPException("Server Error", e);
		}
		throw new OCSPException("Invalid response signature");
	}

	private static void verifyNonce(BasicOCSPResp brep, byte[] nonce)
			throws OCSPException {
		// getExtensionValue returns the extension value wrapped in a DER OCTET STRING, so the
		// expected value wraps the nonce twice. A reply with no nonce is accepted.
		byte[] value = brep.getExtensionValue(OCSPObjectIdentifiers.id_pkix_ocsp_nonce
				.getId());
		if (value == null) {
			return;
		}
		try {
			// For the 16-byte nonce, the inner octet string is 18 bytes (tag, length, data) and
			// the outer one is 20 bytes; both layers must match byte for byte.
			byte[] expected = new DEROctetString(new DEROctetString(nonce)
					.getEncoded()).getEncoded();
			if (!Arrays.equals(value, expected)) {
				throw new OCSPException("Nonce mismatch");
			}
		} catch (IOException e) {
			throw new OCSPException("Server Error", e);
		}
	}

	private static byte[] newNonce() {
		final byte[] nonce = new byte[16];
		// Random bytes keep each request distinct, so a replayed earlier reply fails the nonce
		// check.
		new SecureRandom().nextBytes(nonce);
		return nonce;
	}

	private static byte[] getOcspPackage(BigInteger bigint, Certificate certificate)
			throws OCSPException, IOException {
		// Builds the SHA-1 certificate ID and a fresh nonce itself.
		return getOcspPackage(new CertificateID(CertificateID.HASH_SHA1,
				(X509Certificate) certificate, bigint), newNonce());
	}

	private static byte[] getOcspPackage(CertificateID certId, byte[] nonce)
			throws OCSPException, IOException {
		OCSPReqGenerator gen = new OCSPReqGenerator();
		// The request holds a single certificate ID, which is why the reply's first entry is the
		// one compared.
		gen.addRequest(certId);
		gen.setRequestExtensions(getExtentions(nonce));
		OCSPReq req = gen.generate();
		return req.getEncoded();
	}

	private static X509Extensions getExtentions() {
		return getExtentions(newNonce());
	}

	private static X509Extensions getExtentions(byte[] nonce) {
		final Hashtable ht = new Hashtable();

		// The nonce extension is non-critical. The nonce is wrapped in one octet string here, and
		// the X509Extension stores it inside its own octet string value.
		final X509Extension ext = new X509Extension(false,
				new DEROctetString(new DEROctetString(nonce)));

		ht.put(OCSPObjectIdentifiers.id_pkix_ocsp_nonce, ext);

		return new X509Extensions(ht);

	}

	public static void main(String[] args) throws Exception {
		// Security.addProvider returns -1 without error when the provider is already installed, so
		// this repeated registration is harmless.
		Security.addProvider(new BouncyCastleProvider());

		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		BigInteger bi;
		Certificate Issuer = cf.generateCertificate(new FileInputStream(
				"caCert.cer"));
		javax.security.cert.X509Certificate cert = javax.security.cert.X509Certificate
				.getInstance(new FileInputStream("endCert.cer"));

		byte OcspValue[] = new byte[17];

		OcspValue[1] = (byte) -1;
		OcspValue[2] = (byte) -1;
		OcspValue[3] = (byte) 107;
		OcspValue[4] = (byte) -128;

		OcspValue[7] = (byte) -115;
		OcspValue[8] = (byte) 44;

		OcspValue[12] = (byte) 12;
		OcspValue[13] = (byte) 4;
		OcspValue[16] = (byte) 64;
		// BigInteger reads the array as a big-endian two's-complement number, which becomes the
		// serial number sent in the request.
		bi = new BigInteger(OcspValue);

		System.out.println("OCSP Server Response: "
				+ ValidateCertificateOCSP("http://responder.example:8777/adss/ocsp", bi, Issuer));
	}
}
