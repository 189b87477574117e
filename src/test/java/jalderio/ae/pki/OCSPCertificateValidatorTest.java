package jalderio.ae.pki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import jalderio.ae.exceptions.MiddlewareException;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import ocspresponder.OcspResponder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** ValidateCertificateOCSP against the OCSP responder stand-in on the sample data (stubs/ocspresponder). */
public class OCSPCertificateValidatorTest {
    private final OcspResponder responder = new OcspResponder(0, new File("stubs/ocspresponder/data"));
    private String url;

    @Before
    public void start() throws Exception {
        responder.start();
        // The URL is built only after start, since the port is read from the running responder.
        url = "http://127.0.0.1:" + responder.getPort() + "/adss/ocsp";
    }

    @After
    public void stop() {
        responder.stop();
    }

    private static X509Certificate cert(String name) throws Exception {
        try (FileInputStream in = new FileInputStream(new File("stubs/ocspresponder/sample", name))) {
            return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        }
    }

    /** The reason ValidateCertificateOCSP refuses with. */
    private String refusal(BigInteger serial, X509Certificate issuer) throws Exception {
        try {
            OCSPCertificateValidator.ValidateCertificateOCSP(url, serial, issuer);
        } catch (MiddlewareException e) {
            // The cause's message carries the reason, such as "REVOKED" or "UNKNOWN", compared by
            // the test.
            return e.getCause().getMessage();
        }
        // Reached only if the check passed; the return satisfies the compiler after fail throws.
        fail("accepted " + serial.toString(16));
        return null;
    }

    @Test
    public void goodRevokedUnknownAndAnotherSigner() throws Exception {
        X509Certificate ca = cert("caCert.cer"), end = cert("endCert.cer");
        assertTrue(OCSPCertificateValidator.ValidateCertificateOCSP(url, end.getSerialNumber(), ca));
        // This serial is expected to come back revoked from the sample data.
        assertEquals("REVOKED", refusal(new BigInteger("5eed0001", 16), ca));
        assertEquals("UNKNOWN", refusal(BigInteger.valueOf(12345), ca));
        // Trusting endCert as the issuer: the response is signed with the CA's key, another key than endCert's.
        assertEquals("Invalid response signature", refusal(end.getSerialNumber(), end));
    }
}
