/*
 * Shared input of the device stand-ins in stubs/ (com.acs.smartcard.Reader, com.xiongdi.natives.EmpPad,
 * com.upek.android.ptapi, com.futronictech, pcscsim.PcscSim), not part of the product. A run names a
 * folder in the system property "devicesim.dir"; without the property, or with an empty folder, no card
 * is in any reader and no finger is on any sensor.
 *
 *   <dir>/card/              present = a card is inserted; the folder is the card's master file (3F00)
 *   <dir>/card/atr           the card's ATR, hex (a card without it does not answer the reset)
 *   <dir>/card/offset_unit   optional, decimal: bytes per READ BINARY offset step (4 for a card that
 *                            addresses its files in 4-byte words); 1 when absent
 *   <dir>/card/wrong_le      optional, present = a READ BINARY whose Le asks for more bytes than the
 *                            EF holds from its offset answers 6C xx (xx: the bytes there are) instead
 *                            of those bytes and 62 82
 *   <dir>/card/.../XXXX      an EF (a file: its bytes are the EF's content) or a DF (a folder), XXXX
 *                            being its 2-byte file id in hex
 *   <dir>/card/<AID hex>     a DF that SELECT by name (P1=04) finds
 *   <dir>/card/.../XXXX.fci  optional: hex of the FCI that selecting XXXX returns instead of the one
 *                            built here (62 L [80 02 size] 82 01 01|38 83 02 fid | 84 L aid)
 *   <dir>/card/.../TTTT.data optional: hex of what GET DATA (CLA 80) with P1 P2 = TTTT answers while the
 *                            DF holding it is selected (the Card Manager's CPLC data, tag 9F7F)
 *   <dir>/finger.pgm         present = a finger on the fingerprint sensor: binary PGM (P5), maxval 255
 *
 * Everything is read when it is used, so a run can insert or remove the card or place a finger while the
 * app runs. The card answers SELECT (A4: P1 00 01 02 03 04 08 09; P2 0C returns no FCI), READ BINARY (B0),
 * GET RESPONSE (C0) and GET DATA (CA, with CLA 80 only) with the ISO 7816-4 status words: a SELECT
 * without Le that asks for the FCI answers 61 xx and leaves it for the next command, a GET RESPONSE; a
 * read past the end gives the bytes there are and 62 82 (or 6C xx, see wrong_le); 6A 82 file not found,
 * 6986 no EF selected, 6B 00 offset beyond the end, 6700 wrong length, 6A 86 wrong P1/P2, 6A 88 no such
 * data object, 6D 00 unknown instruction, 6E 00 class not 00.
 */
package devicesim;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class DeviceSim {

    public static final String PROPERTY = "devicesim.dir";

    private DeviceSim() {
    }

    private static File input(String name) {
        String dir = System.getProperty(PROPERTY);
        return dir == null || dir.isEmpty() ? null : new File(dir, name);
    }

    public static boolean cardPresent() {
        File card = input("card");
        return card != null && card.isDirectory();
    }

    /** The inserted card, not yet reset, or null when there is none. */
    public static Card card() {
        return cardPresent() ? new Card(input("card")) : null;
    }

    /** The finger on the sensor as an 8-bit grey image, or null when there is none. */
    public static Grey finger() {
        File file = input("finger.pgm");
        if (file == null || !file.isFile()) {
            return null;
        }
        byte[] b = read(file);
        int[] pos = {0};
        String magic = token(b, pos);
        int width = Integer.parseInt(token(b, pos));
        int height = Integer.parseInt(token(b, pos));
        int maxval = Integer.parseInt(token(b, pos));
        int start = pos[0] + 1;
        if (!"P5".equals(magic) || maxval != 255 || width <= 0 || height <= 0 || b.length < start + width * height) {
            throw new IllegalStateException(file + " is not a binary PGM (P5) with maxval 255");
        }
        return new Grey(width, height, Arrays.copyOfRange(b, start, start + width * height));
    }

    private static String token(byte[] b, int[] pos) {
        int i = pos[0];
        while (i < b.length && (Character.isWhitespace(b[i]) || b[i] == '#')) {
            if (b[i] == '#') {
                while (i < b.length && b[i] != '\n') i++;
            } else {
                i++;
            }
        }
        int start = i;
        while (i < b.length && !Character.isWhitespace(b[i])) i++;
        pos[0] = i;
        return new String(b, start, i - start, StandardCharsets.US_ASCII);
    }

    static byte[] read(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + file, e);
        }
    }

    static byte[] hex(String s) {
        s = s.replaceAll("\\s", "");
        if (s.length() % 2 != 0 || !s.matches("[0-9A-Fa-f]*")) {
            throw new IllegalStateException("not hex: " + s);
        }
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        return b;
    }

    static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02X", x & 0xFF));
        return s.toString();
    }

    public static final class Grey {
        public final int width;
        public final int height;
        /** Row by row, one byte per pixel. */
        public final byte[] pixels;

        Grey(int width, int height, byte[] pixels) {
            this.width = width;
            this.height = height;
            this.pixels = pixels;
        }
    }

    /** One card session, from a reset on; not thread-safe. */
    public static final class Card {
        private final File mf;
        private File df;
        private File ef;
        private byte[] pending;

        Card(File mf) {
            this.mf = mf;
            this.df = mf;
        }

        /** Resets the card: its ATR, or null when it gives none; the selection is back at the MF. */
        public byte[] reset() {
            df = mf;
            ef = null;
            pending = null;
            File atr = new File(mf, "atr");
            byte[] b = atr.isFile() ? hex(new String(read(atr), StandardCharsets.US_ASCII)) : new byte[0];
            return b.length == 0 ? null : b;
        }

        /** One command APDU in; the response data followed by SW1 SW2 out. */
        public byte[] transmit(byte[] apdu) {
            byte[] waiting = pending;
            pending = null;
            if (apdu.length < 4) return sw(0x6700);
            int p1 = apdu[2] & 0xFF;
            int p2 = apdu[3] & 0xFF;
            byte[] data = new byte[0];
            int le = -1;
            if (apdu.length == 5) {
                le = apdu[4] & 0xFF;
            } else if (apdu.length > 5) {
                int lc = apdu[4] & 0xFF;
                if (lc == 0 || (apdu.length != 5 + lc && apdu.length != 6 + lc)) return sw(0x6700);
                data = Arrays.copyOfRange(apdu, 5, 5 + lc);
                if (apdu.length == 6 + lc) le = apdu[5 + lc] & 0xFF;
            }
            if (apdu[0] == (byte) 0x80 && (apdu[1] & 0xFF) == 0xCA) return getData(p1, p2, data, le);
            if (apdu[0] != 0x00) return sw(0x6E00);
            switch (apdu[1] & 0xFF) {
                case 0xA4:
                    return select(p1, p2, data, le);
                case 0xB0:
                    return readBinary(p1, p2, data, le);
                case 0xC0:
                    if (data.length != 0 || le < 0) return sw(0x6700);
                    if (p1 != 0 || p2 != 0) return sw(0x6A86);
                    if (waiting == null) return sw(0x6985);
                    return respond(waiting, le);
                default:
                    return sw(0x6D00);
            }
        }

        private byte[] select(int p1, int p2, byte[] data, int le) {
            File target;
            switch (p1) {
                case 0x00:
                    if (data.length == 0 || "3F00".equals(hex(data))) {
                        target = mf;
                    } else {
                        target = child(df, data, null);
                        if (target == null && !df.equals(mf)) target = child(df.getParentFile(), data, null);
                    }
                    break;
                case 0x01:
                    target = child(df, data, Boolean.TRUE);
                    break;
                case 0x02:
                    target = child(df, data, Boolean.FALSE);
                    break;
                case 0x03:
                    target = df.equals(mf) ? null : df.getParentFile();
                    break;
                case 0x04:
                    target = data.length == 0 ? null : named(mf, hex(data));
                    if (target != null && !target.isDirectory()) target = null;
                    break;
                case 0x08:
                    target = path(mf, data);
                    break;
                case 0x09:
                    target = path(df, data);
                    break;
                default:
                    return sw(0x6A86);
            }
            if (target == null) return sw(0x6A82);
            if (target.isDirectory()) {
                df = target;
                ef = null;
            } else {
                df = target.getParentFile();
                ef = target;
            }
            if ((p2 & 0x0C) == 0x0C) return sw(0x9000);
            byte[] fci = fci(target);
            if (le < 0) {
                pending = fci;
                return sw(0x6100 | (fci.length & 0xFF));
            }
            return respond(fci, le);
        }

        private byte[] readBinary(int p1, int p2, byte[] data, int le) {
            if (data.length != 0 || le < 0) return sw(0x6700);
            if (ef == null) return sw(0x6986);
            if ((p1 & 0x80) != 0) return sw(0x6A81);
            byte[] content = read(ef);
            long offset = (long) ((p1 << 8) | p2) * offsetUnit();
            if (offset > content.length) return sw(0x6B00);
            int want = le == 0 ? 256 : le;
            int n = (int) Math.min(want, content.length - offset);
            if (n > 0 && n < want && new File(mf, "wrong_le").isFile()) return sw(0x6C00 | n);
            byte[] r = Arrays.copyOf(Arrays.copyOfRange(content, (int) offset, (int) offset + n), n + 2);
            return status(r, n < want ? 0x6282 : 0x9000);
        }

        private byte[] getData(int p1, int p2, byte[] data, int le) {
            if (data.length != 0 || le < 0) return sw(0x6700);
            File object = new File(df, String.format("%02X%02X.data", p1, p2));
            if (!object.isFile()) return sw(0x6A88);
            return respond(hex(new String(read(object), StandardCharsets.US_ASCII)), le);
        }

        private byte[] respond(byte[] data, int le) {
            int want = le == 0 ? 256 : le;
            int n = Math.min(want, data.length);
            int rest = data.length - n;
            if (rest > 0) pending = Arrays.copyOfRange(data, n, data.length);
            return status(Arrays.copyOf(data, n + 2), rest > 0 ? 0x6100 | (rest & 0xFF) : 0x9000);
        }

        private int offsetUnit() {
            File unit = new File(mf, "offset_unit");
            return unit.isFile() ? Integer.parseInt(new String(read(unit), StandardCharsets.US_ASCII).trim()) : 1;
        }

        /** The entry of dir named by the 2-byte file id; isDir null: DF or EF. */
        private static File child(File dir, byte[] fid, Boolean isDir) {
            if (fid.length != 2) return null;
            File f = named(dir, hex(fid));
            return f == null || (isDir != null && f.isDirectory() != isDir) ? null : f;
        }

        private static File named(File dir, String name) {
            File[] entries = dir.listFiles();
            if (entries != null) {
                for (File f : entries) {
                    if (f.getName().equalsIgnoreCase(name)) return f;
                }
            }
            return null;
        }

        private File path(File from, byte[] data) {
            if (data.length == 0 || data.length % 2 != 0) return null;
            File f = from;
            for (int i = 0; i < data.length; i += 2) {
                byte[] fid = {data[i], data[i + 1]};
                if (i == 0 && from.equals(mf) && "3F00".equals(hex(fid))) continue;
                if (!f.isDirectory()) return null;
                f = child(f, fid, null);
                if (f == null) return null;
            }
            return f;
        }

        private byte[] fci(File target) {
            File given = new File(target.getParentFile(), target.getName() + ".fci");
            if (!target.equals(mf) && given.isFile()) return hex(new String(read(given), StandardCharsets.US_ASCII));
            ByteArrayOutputStream t = new ByteArrayOutputStream();
            String name = target.equals(mf) ? "3F00" : target.getName();
            if (target.isFile()) {
                long size = target.length();
                t.write(0x80);
                t.write(2);
                t.write((int) (size >> 8));
                t.write((int) size);
            }
            t.write(0x82);
            t.write(1);
            t.write(target.isFile() ? 0x01 : 0x38);
            byte[] id = hex(name);
            t.write(id.length == 2 ? 0x83 : 0x84);
            t.write(id.length);
            t.write(id, 0, id.length);
            byte[] body = t.toByteArray();
            byte[] fci = new byte[body.length + 2];
            fci[0] = 0x62;
            fci[1] = (byte) body.length;
            System.arraycopy(body, 0, fci, 2, body.length);
            return fci;
        }

        private static byte[] sw(int sw) {
            return status(new byte[2], sw);
        }

        /** Writes sw into the last two bytes of r. */
        private static byte[] status(byte[] r, int sw) {
            r[r.length - 2] = (byte) (sw >> 8);
            r[r.length - 1] = (byte) sw;
            return r;
        }
    }
}
