/*
 * Stand-in for an OCSP responder (the one OCSPCertificateValidator's main() asks at
 * http://responder.example:8777/adss/ocsp), not part of the product. Written from its caller
 * (jalderio.ae.pki.OCSPCertificateValidator): JDK HttpServer and the build's bcprov-jdk16 1.46.
 *
 * Run: java -cp target/classes:<bcprov> ocspresponder.OcspResponder 8777 stubs/ocspresponder/data
 * (binds 127.0.0.1). Tests: new OcspResponder(0, dir).start(), getPort(), stop().
 *
 * Data folder, read at each request: ca.p12 (PKCS#12 keystore, key entry "ca": the issuing CA's
 * certificate and key; its password in ca.password); serials.txt: the serial numbers the CA has
 * issued, hex, one a line, a revoked one followed by its revocation date (yyyy-MM-dd, UTC); '#'
 * starts a comment.
 *
 * Wire: POST (any path), body a DER OCSPRequest. Each CertID asked is answered good if its serial
 * is listed, revoked (at its date) if listed with a date, unknown if not listed or not of this CA.
 * The basic response is signed with the CA's key (SHA256withRSA, responder id by key) and carries
 * the request's nonce extension.
 */
package ocspresponder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.bouncycastle.asn1.ocsp.OCSPObjectIdentifiers;
import org.bouncycastle.asn1.x509.CRLReason;
import org.bouncycastle.asn1.x509.X509Extension;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.ocsp.BasicOCSPRespGenerator;
import org.bouncycastle.ocsp.CertificateID;
import org.bouncycastle.ocsp.CertificateStatus;
import org.bouncycastle.ocsp.OCSPException;
import org.bouncycastle.ocsp.OCSPReq;
import org.bouncycastle.ocsp.OCSPResp;
import org.bouncycastle.ocsp.OCSPRespGenerator;
import org.bouncycastle.ocsp.Req;
import org.bouncycastle.ocsp.RevokedStatus;
import org.bouncycastle.ocsp.UnknownStatus;

public class OcspResponder {
    static {
        Security.addProvider(new BouncyCastleProvider());
    }

    private final int requestedPort;
    private final File dir;
    private HttpServer http;

    public OcspResponder(int port, File dataDir) {
        this.requestedPort = port;
        this.dir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        OcspResponder server = new OcspResponder(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("OCSP responder stand-in on http://127.0.0.1:" + server.getPort() + "/ data " + server.dir);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null)
            http.stop(0);
        http = null;
    }

    /** The bound port, also when 0 was asked for. */
    public int getPort() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!ex.getRequestMethod().equals("POST")) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            byte[] out = answer(new OCSPReq(ex.getRequestBody().readAllBytes())).getEncoded();
            ex.getResponseHeaders().set("Content-Type", "application/ocsp-response");
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (GeneralSecurityException | OCSPException e) {
            throw new IOException(e);
        } finally {
            ex.close();
        }
    }

    private OCSPResp answer(OCSPReq req) throws IOException, GeneralSecurityException, OCSPException {
        char[] password = read("ca.password").trim().toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "ca.p12"))) {
            ks.load(in, password);
        }
        X509Certificate ca = (X509Certificate) ks.getCertificate("ca");
        PrivateKey key = (PrivateKey) ks.getKey("ca", password);
        Map<BigInteger, Date> serials = serials();

        BasicOCSPRespGenerator gen = new BasicOCSPRespGenerator(ca.getPublicKey());
        for (Req r : req.getRequestList()) {
            CertificateID id = r.getCertID();
            CertificateStatus status;
            if (!id.matchesIssuer(ca, "BC") || !serials.containsKey(id.getSerialNumber()))
                status = new UnknownStatus();
            else if (serials.get(id.getSerialNumber()) != null)
                status = new RevokedStatus(serials.get(id.getSerialNumber()), CRLReason.UNSPECIFIED);
            else
                status = CertificateStatus.GOOD;
            gen.addResponse(id, status);
        }
        X509Extension nonce = req.getRequestExtensions() == null ? null
                : req.getRequestExtensions().getExtension(OCSPObjectIdentifiers.id_pkix_ocsp_nonce);
        if (nonce != null) {
            Hashtable<Object, Object> ext = new Hashtable<>();
            ext.put(OCSPObjectIdentifiers.id_pkix_ocsp_nonce, nonce);
            gen.setResponseExtensions(new X509Extensions(ext));
        }
        return new OCSPRespGenerator().generate(OCSPRespGenerator.SUCCESSFUL,
                gen.generate("SHA256WithRSA", key, null, new Date(), "BC"));
    }

    /** serials.txt: serial -> revocation date, null when not revoked. */
    private Map<BigInteger, Date> serials() throws IOException {
        Map<BigInteger, Date> serials = new HashMap<>();
        for (String line : read("serials.txt").split("\n")) {
            String[] f = line.replaceAll("#.*", "").trim().split("\\s+");
            if (f[0].isEmpty())
                continue;
            serials.put(new BigInteger(f[0], 16), f.length < 2 ? null
                    : Date.from(LocalDate.parse(f[1]).atStartOfDay(ZoneOffset.UTC).toInstant()));
        }
        return serials;
    }

    private String read(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }
}
