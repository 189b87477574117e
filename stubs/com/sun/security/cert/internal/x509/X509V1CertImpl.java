/*
 * Stand-in for com.sun.security.cert.internal.x509.X509V1CertImpl, the class that
 * javax.security.cert.X509Certificate.getInstance names by default and that Java 17 no longer has
 * (OCSPCertificateValidator.main reads endCert.cer through it). It hands on to the
 * java.security.cert certificate of CertificateFactory "X.509". getInstance loads it with the boot
 * class loader, so a run puts it on -Xbootclasspath/a (see README).
 */
package com.sun.security.cert.internal.x509;

import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.util.Date;

import javax.security.cert.CertificateEncodingException;
import javax.security.cert.CertificateException;
import javax.security.cert.CertificateExpiredException;
import javax.security.cert.CertificateNotYetValidException;
import javax.security.cert.X509Certificate;

/**
 * Parses the stream once with CertificateFactory "X.509" and passes each javax.security.cert call
 * on to that java.security.cert certificate, rethrowing its certificate, encoding and validity
 * exceptions as the javax.security.cert exceptions of the same kind, with only the message kept.
 */
public class X509V1CertImpl extends X509Certificate {

	private final java.security.cert.X509Certificate cert;

	public X509V1CertImpl(InputStream in) throws CertificateException {
		try {
			cert = (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(in);
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e.toString());
		}
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		try {
			return cert.getEncoded();
		} catch (GeneralSecurityException e) {
			throw new CertificateEncodingException(e.toString());
		}
	}

	public void verify(PublicKey key) throws CertificateException, NoSuchAlgorithmException,
			InvalidKeyException, NoSuchProviderException, SignatureException {
		try {
			cert.verify(key);
		} catch (java.security.cert.CertificateException e) {
			throw new CertificateException(e.toString());
		}
	}

	public void verify(PublicKey key, String sigProvider) throws CertificateException,
			NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException, SignatureException {
		try {
			cert.verify(key, sigProvider);
		} catch (java.security.cert.CertificateException e) {
			throw new CertificateException(e.toString());
		}
	}

	public String toString() {
		return cert.toString();
	}

	public PublicKey getPublicKey() {
		return cert.getPublicKey();
	}

	public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
		checkValidity(new Date());
	}

	public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
		try {
			cert.checkValidity(date);
		} catch (java.security.cert.CertificateExpiredException e) {
			throw new CertificateExpiredException(e.getMessage());
		} catch (java.security.cert.CertificateNotYetValidException e) {
			throw new CertificateNotYetValidException(e.getMessage());
		}
	}

	/** 0 for v1 ... 2 for v3, as the encoding holds it. */
	public int getVersion() {
		return cert.getVersion() - 1;
	}

	public BigInteger getSerialNumber() {
		return cert.getSerialNumber();
	}

	public Principal getIssuerDN() {
		return cert.getIssuerDN();
	}

	public Principal getSubjectDN() {
		return cert.getSubjectDN();
	}

	public Date getNotBefore() {
		return cert.getNotBefore();
	}

	public Date getNotAfter() {
		return cert.getNotAfter();
	}

	public String getSigAlgName() {
		return cert.getSigAlgName();
	}

	public String getSigAlgOID() {
		return cert.getSigAlgOID();
	}

	public byte[] getSigAlgParams() {
		return cert.getSigAlgParams();
	}
}
