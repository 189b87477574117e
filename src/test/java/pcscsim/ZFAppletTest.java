package pcscsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The toolkit's card reading through ZFApplet, joined by the example AppletHost (its own JVM under
 * xvfb-run, as JApplet needs a display and Robolectric makes this JVM headless), on the sample card
 * folder beside the PC/SC stand-in and on a folder without a card.
 */
public class ZFAppletTest {

    @Rule
    public TemporaryFolder noCard = new TemporaryFolder();

    private static String host(String devicesimDir) throws Exception {
        Process p = new ProcessBuilder("xvfb-run", "-a", System.getProperty("java.home") + "/bin/java",
                "-Ddevicesim.dir=" + devicesimDir, "-cp", "target/classes", "pcscsim.AppletHost")
                .redirectError(ProcessBuilder.Redirect.INHERIT).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    @Test
    public void readsTheSampleCard() throws Exception {
        String out = host("stubs/pcscsim/sample");
        for (String line : new String[] {"Initialize: \"\"\n", "GetCardVersion: \"2\"\n",
                "GetChipSerialNumber: \"01 23 1A 2B 3C 4D 00 05\"\n",
                "GetCPLC0101: \"01 01 08 00 11 22 33 44 55 66 77\"\n",
                "GetCPLC9F7F: \"9F 7F 2A 47 90 50 40 47 91 01 02 03 04 01 23 1A 2B 3C 4D 00 05 48 12 01 24 00 00 01"
                        + " 25 48 13 01 26 00 00 11 11 48 14 01 27 00 00 22 22\"\n",
                "subject: CN=SAMPLE CARD HOLDER, OU=Authentication, O=Sample Issuer, C=XX\n",
                "subject: CN=SAMPLE CARD HOLDER, OU=Signature, O=Sample Issuer, C=XX\n",
                "fields: 123456789012345 | 000123456\n",
                "fields: ID | 20200115 | 20300114 | SAMPLE CARD HOLDER | M | XXX | 19900517\n",
                "fields: 01 | 02 | 0000123\n", "SignData(1234, \"sample\"): \"-4\" (E_GET_CARD_SERIAL_NUMBER)\n",
                "Disconnect: \"\"\n"}) {
            assertTrue(line + " in\n" + out, out.contains(line));
        }
    }

    @Test
    public void noCardInserted() throws Exception {
        assertEquals("Initialize: \"-1005\" (E_NO_CARDS_PRESENT)\n", host(noCard.getRoot().getPath()));
    }
}
