/*
 * Example, not part of the product: stands in for the web page and its browser's applet host around
 * the toolkit's jalderio.jio.webcomponents.ZFApplet. It selects the PC/SC stand-in (PcscSim) as the
 * PC/SC service, creates the applet and calls init() (the host's part), then calls each of the
 * applet's public methods as a page would and prints what each returns; a negative code is followed
 * by its ErrorCodes name, a certificate by its subject, a Base64 file by its fields and the photograph
 * by its picture's size and its signature.
 * The card is the card folder named by the system property "devicesim.dir" (see DeviceSim).
 * JApplet needs a display: run it under xvfb-run.
 */
package pcscsim;

import jalderio.ae.exceptions.ErrorCodes;
import jalderio.jio.utils.ImageUtils;
import jalderio.jio.utils.Utils;
import jalderio.jio.webcomponents.ZFApplet;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.StringJoiner;

public final class AppletHost {

    private AppletHost() {
    }

    /** The host's part: the PC/SC stand-in as the PC/SC service, then a new ZFApplet and its init(). */
    public static ZFApplet start() {
        Security.addProvider(new PcscSim());
        System.setProperty("javax.smartcardio.TerminalFactory.DefaultType", PcscSim.TYPE);
        ZFApplet applet = new ZFApplet();
        applet.init();
        return applet;
    }

    public static void main(String[] args) throws Exception {
        ZFApplet applet = start();
        String result = applet.Initialize();
        show("Initialize", result);
        if (!result.isEmpty()) {
            return;
        }
        show("GetAppletVersion", applet.GetAppletVersion());
        show("GetCardVersion", applet.GetCardVersion());
        show("GetCardSerialNumber", applet.GetCardSerialNumber());
        show("GetChipSerialNumber", applet.GetChipSerialNumber());
        show("GetIssuerSerialNumber", applet.GetIssuerSerialNumber());
        show("GetIssuerReferenceNumber", applet.GetIssuerReferenceNumber());
        show("GetCPLC0101", applet.GetCPLC0101());
        show("GetCPLC9F7F", applet.GetCPLC9F7F());
        certificate("GetAuthCertificate", applet.GetAuthCertificate());
        certificate("GetSignCertificate", applet.GetSignCertificate());
        show("ReadPublicData(true, true, true, false, false, false)",
                applet.ReadPublicData(true, true, true, false, false, false));
        file("GetEF_IDN_CN", applet.GetEF_IDN_CN());
        file("GetEF_NonModifiableData", applet.GetEF_NonModifiableData());
        file("GetEF_ModifiableData", applet.GetEF_ModifiableData());
        photograph("GetEF_Photography", applet.GetEF_Photography());
        file("GetEF_HolderSignatureImage", applet.GetEF_HolderSignatureImage());
        file("GetEF_RootCertificate", applet.GetEF_RootCertificate());
        file("GetEF_HomeAddressData", applet.GetEF_HomeAddressData());
        file("GetEF_WorkAddressData", applet.GetEF_WorkAddressData());
        show("SignData(1234, \"sample\")", applet.SignData("1234", "c2FtcGxl"));
        show("SignChallenge(1234, 8 bytes)", applet.SignChallenge("1234", "AQIDBAUGBwg="));
        show("Disconnect", applet.Disconnect());
    }

    private static boolean isCode(String value) {
        return value != null && value.matches("-\\d+");
    }

    private static void show(String method, String value) {
        System.out.println(method + ": " + (value == null ? "null" : "\"" + value + "\"")
                + (isCode(value) ? " (" + ErrorCodes.getErrorMessage(Long.parseLong(value)) + ")" : ""));
    }

    private static void certificate(String method, String value) throws Exception {
        if (value == null || value.isEmpty() || isCode(value)) {
            show(method, value);
            return;
        }
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(value)));
        System.out.println(shortened(method, value) + ", subject: " + cert.getSubjectX500Principal());
    }

    /** A long value as its first 32 characters and its length. */
    private static String shortened(String method, String value) {
        return method + ": \"" + value.substring(0, 32) + "...\" (" + value.length() + " chars)";
    }

    /**
     * The photograph file, shortened, and its fields: the picture by its size (decoded with the
     * toolkit's own ImageUtils) and its signature in hex.
     */
    private static void photograph(String method, String value) throws Exception {
        if (value == null || value.isEmpty() || isCode(value)) {
            show(method, value);
            return;
        }
        byte[] record = Utils.parseTLVArray(Base64.getMimeDecoder().decode(value), -1)[0];
        BufferedImage photo = ImageUtils.FiletoImage(
                new ByteArrayInputStream(Utils.parseTLVArray(record, 0x6203)[0]));
        System.out.println(shortened(method, value));
        System.out.println("    fields: JPEG " + photo.getWidth() + " x " + photo.getHeight() + " | "
                + Utils.ByteArrayToHex(Utils.parseTLVArray(record, 0x6204)[0], ""));
    }

    /** A Base64 file and its fields, read with the toolkit's own TLV reader (text, or hex if not text). */
    private static void file(String method, String value) {
        show(method, value);
        if (value != null && !isCode(value)) {
            byte[] record = Utils.parseTLVArray(Base64.getMimeDecoder().decode(value), -1)[0];
            StringJoiner fields = new StringJoiner(" | ");
            for (byte[] field : Utils.parseTLVArray(record, -1)) {
                String text = new String(field, StandardCharsets.US_ASCII);
                fields.add(text.matches("[\\x20-\\x7E]+") ? text : Utils.ByteArrayToHex(field, ""));
            }
            System.out.println("    fields: " + fields);
        }
    }
}
