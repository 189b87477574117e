/*
 * Each test starts a main class in a child JVM through host(). host() fails the test unless the
 * child exits with status 0, and otherwise returns the child's standard output for checking.
 * readsTheSampleCard and cardWithoutPhotograph look for substrings with assertPrints, so extra or
 * reordered output still passes. noCardInserted and the ZFApplet main test compare the whole
 * output exactly. All paths are relative, so the working directory must be the project root, with
 * classes compiled into target/classes.
 */
package pcscsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The toolkit's card reading through ZFApplet, joined by the example AppletHost (its own JVM under
 * xvfb-run, as JApplet needs a display and Robolectric makes this JVM headless), on the sample card
 * folder beside the PC/SC stand-in, on a copy without the photograph and on a folder without a card;
 * and ZFApplet's own main() with the stand-in as a security provider.
 */
public class ZFAppletTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the command xvfb-run -a, this JVM's java, -Ddevicesim.dir, the extra JVM args, then
     * -cp target/classes and the main class. The -a flag lets xvfb-run pick a free display number,
     * so tests running at the same time don't collide. The child's stderr goes to this JVM's
     * stderr, so only stdout is captured.
     */
    private static String host(String devicesimDir, String mainClass, String... jvmArgs) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList("xvfb-run", "-a",
                System.getProperty("java.home") + "/bin/java", "-Ddevicesim.dir=" + devicesimDir));
        command.addAll(Arrays.asList(jvmArgs));
        command.addAll(Arrays.asList("-cp", "target/classes", mainClass));
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        // Reading stdout to the end before waitFor keeps the child from blocking on a full pipe.
        // The output is also the assertion message, so a nonzero exit shows what was printed.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    /**
     * Each expected string carries its trailing newline, so a match must end at a line end; the
     * order of lines is not checked.
     */
    private static void assertPrints(String out, String... lines) {
        for (String line : lines) {
            assertTrue(line + " in\n" + out, out.contains(line));
        }
    }

    @Test
    public void readsTheSampleCard() throws Exception {
        assertPrints(host("stubs/pcscsim/sample", "pcscsim.AppletHost"),
                "Initialize: \"\"\n", "GetCardVersion: \"2\"\n",
                "GetChipSerialNumber: \"01 23 1A 2B 3C 4D 00 05\"\n",
                "GetCPLC0101: \"01 01 08 00 11 22 33 44 55 66 77\"\n",
                "GetCPLC9F7F: \"9F 7F 2A 47 90 50 40 47 91 01 02 03 04 01 23 1A 2B 3C 4D 00 05 48 12 01 24 00 00 01"
                        + " 25 48 13 01 26 00 00 11 11 48 14 01 27 00 00 22 22\"\n",
                "subject: CN=SAMPLE CARD HOLDER, OU=Authentication, O=Sample Issuer, C=XX\n",
                "subject: CN=SAMPLE CARD HOLDER, OU=Signature, O=Sample Issuer, C=XX\n",
                "fields: 123456789012345 | 000123456\n",
                "fields: ID | 20200115 | 20300114 | SAMPLE CARD HOLDER | M | XXX | 19900517\n",
                "ReadPublicData(true, true, true, false, false, false): \"-4\" (E_GET_CARD_SERIAL_NUMBER)\n",
                "fields: 01 | 02 | 0000123\n", "fields: JPEG 24 x 32 | 0102030405060708\n",
                "SignData(1234, \"sample\"): \"-4\" (E_GET_CARD_SERIAL_NUMBER)\n",
                "Disconnect: \"\"\n");
    }

    @Test
    public void cardWithoutPhotograph() throws Exception {
        Path sample = Paths.get("stubs/pcscsim/sample"), copy = folder.getRoot().toPath().resolve("sample");
        try (Stream<Path> files = Files.walk(sample)) {
            // Files.walk yields the root first and each directory before its contents, so
            // Files.copy creates each directory (empty) before copying the files into it. The root
            // relativizes to an empty path, which resolves to copy itself.
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(sample.relativize(file).toString()));
            }
        }
        // Removing this one file from the copy makes both photograph reads below fail with
        // E_ID_READ_PHOTOGRAPHY.
        Files.delete(copy.resolve("card/A00000024300001300000101/0202"));
        assertPrints(host(copy.toString(), "pcscsim.AppletHost"),
                "ReadPublicData(true, true, true, false, false, false): \"-53\" (E_ID_READ_PHOTOGRAPHY)\n",
                "GetEF_Photography: \"-53\" (E_ID_READ_PHOTOGRAPHY)\n");
    }

    @Test
    public void noCardInserted() throws Exception {
        // An empty devicesim.dir holds no card, and the exact match requires that the failed
        // Initialize is the only line printed.
        assertEquals("Initialize: \"-1005\" (E_NO_CARDS_PRESENT)\n",
                host(folder.getRoot().getPath(), "pcscsim.AppletHost"));
    }

    @Test
    public void zfAppletMainReadsTheSampleCard() throws Exception {
        // java.security.properties loads the provider list from pcscsim.security, and the
        // DefaultType property makes DeviceSim the default javax.smartcardio TerminalFactory type.
        assertEquals("Initialize result: \nCard Version: 2\nRead Public Data result: -102\n-102\n",
                host("stubs/pcscsim/sample", "jalderio.jio.webcomponents.ZFApplet",
                        "-Djava.security.properties=stubs/pcscsim/pcscsim.security",
                        "-Djavax.smartcardio.TerminalFactory.DefaultType=DeviceSim"));
    }
}
