/*
 * Stand-in for the app's server (rdm.ashx), not part of the product. It answers the protocol the
 * app speaks (see ApiConnection/Api.java) from a data folder of its own and writes every state
 * change back into that folder: passwords, job states, uploaded job zips, log zips, sent messages.
 *
 * Run: java -cp target/classes rdmserver.RdmServer 8080 stubs/rdmserver/data   (binds 127.0.0.1)
 * Tests: new RdmServer(0, dir).start(), getPort(), stop() (start() again: same port, sessions kept);
 * damageNextChunk = true changes one byte of the next job chunk received, as a bad line would, so
 * that upload's fileCrc check fails.
 *
 * Data folder: users.json {user: {Password, DisplayName, Warning?}}; server.json (version,
 * licensedTo, statuses, returnReasons, idTypes, smartCard); users/<user>/jobs.json (job fields,
 * "Images": file names in users/<user>/jobs/<Id>/, the first one is the form the app shows);
 * users/<user>/messages.json [{CreationDate, Message, Sent}]. Written: users/<user>/uploads/
 * <jobId>-<guid>.zip, users/<user>/logs/<logDate>-<guid>.zip.
 *
 * Wire: POST /rdm.ashx?rqstId=.., form field Data = Base64 of the JSON with each byte rotated right
 * by 2 bits; the reply is Base64 of the UTF-8 JSON with each byte rotated left by 2 bits.
 */
package rdmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.CRC32;

public class RdmServer {
    /** The port asked for; once bound, the bound one, so that a start after stop() comes back on it. */
    private int requestedPort;
    private final File dir;
    private HttpServer http;
    /** rqstId handed out by op 105 -> user name. */
    private final Map<String, String> sessions = new HashMap<>();
    /** Tests: the next job chunk (op 130) arrives with its first byte changed. */
    public volatile boolean damageNextChunk;
    /** fileGuid -> chunks received so far (ops 130 and 200). */
    private final Map<String, Upload> uploads = new HashMap<>();

    private static class Upload {
        final String user, jobId;
        final TreeMap<Integer, byte[]> chunks = new TreeMap<>();

        Upload(String user, String jobId) {
            this.user = user;
            this.jobId = jobId;
        }
    }

    public RdmServer(int port, File dataDir) {
        this.requestedPort = port;
        this.dir = dataDir;
    }

    public static void main(String[] args) throws IOException {
        RdmServer server = new RdmServer(Integer.parseInt(args[0]), new File(args[1]));
        server.start();
        System.out.println("rdm.ashx stand-in on http://127.0.0.1:" + server.getPort() + "/ data " + server.dir);
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", requestedPort), 0);
        http.createContext("/", this::handle);
        http.start();
        requestedPort = getPort();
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

    // ---------------------------------------------------------------- wire encoding

    /** Reads a request's Data field: Base64 (white space ignored), each byte rotated left by 2. */
    public static String decodeRequest(String data) {
        byte[] b = Base64.getMimeDecoder().decode(data);
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) (((b[i] & 0xFF) << 2) | ((b[i] & 0xFF) >>> 6));
        return new String(b, StandardCharsets.UTF_8);
    }

    /** Encodes a reply: UTF-8, each byte rotated left by 2, Base64. */
    public static String encodeReply(String json) {
        byte[] b = json.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) (((b[i] & 0xFF) << 2) | ((b[i] & 0xFF) >>> 6));
        return Base64.getEncoder().encodeToString(b);
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] out;
            String type = "text/plain; charset=utf-8";
            if (path.equalsIgnoreCase("rdm.ashx") && ex.getRequestMethod().equals("POST")) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String data = null;
                for (String pair : body.split("&"))
                    if (pair.startsWith("Data="))
                        data = URLDecoder.decode(pair.substring(5), StandardCharsets.UTF_8);
                Map<String, Object> reply;
                try {
                    reply = answer(query(ex.getRequestURI().getRawQuery(), "rqstId"), Json.object(decodeRequest(data)));
                } catch (RuntimeException e) {
                    reply = fail("Bad request: " + e.getMessage());
                }
                out = encodeReply(Json.write(reply)).getBytes(StandardCharsets.US_ASCII);
            } else if (ex.getRequestMethod().equals("GET") && path.matches("users/[^/.][^/]*/jobs/[^/.][^/]*/[^/.][^/]*")
                    && new File(dir, path).isFile()) {
                // Job images: the relative ImageUrl of op 110, raw bytes.
                out = Files.readAllBytes(new File(dir, path).toPath());
                type = "application/octet-stream";
            } else {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            ex.close();
        }
    }

    private static String query(String rawQuery, String name) {
        if (rawQuery != null)
            for (String pair : rawQuery.split("&"))
                if (pair.startsWith(name + "="))
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
        return "";
    }

    // ---------------------------------------------------------------- operations

    private Map<String, Object> answer(String rqstId, Map<String, Object> req) throws IOException {
        String op = str(req, "op");
        String user = str(req, "userName");
        if (op.equals("105"))
            return logIn(user, str(req, "password"));
        if (!List.of("180", "140", "120", "150", "100", "110", "160", "130", "190", "200", "220", "20").contains(op))
            return fail("Unknown operation " + op);
        if (!users().containsKey(user))
            return fail("Unknown user " + user);
        if (!user.equals(sessions.get(rqstId)))
            return fail("Session expired, please log in again");
        Map<String, Object> server = Json.object(read("server.json"));
        switch (op) {
            case "180":
                return ok(server.get("idTypes"), rqstId);
            case "140":
                return ok(server.get("statuses"), rqstId);
            case "120":
                return ok(server.get("returnReasons"), rqstId);
            case "150":
                return ok(server.get("smartCard"), rqstId);
            case "100":
                return ok(map("version", server.get("version"), "licensedTo", server.get("licensedTo")), rqstId);
            case "110":
                return ok(listJobs(user), rqstId);
            case "160": {
                Map<String, Object> job = job(jobs(user), str(req, "JobId"));
                if (job == null || !"0".equals(job.get("ReturnedStatusId")))
                    return fail("Job " + str(req, "JobId") + " is not open for you");
                return ok(null, rqstId);
            }
            case "130":
                return uploadJob(user, req, rqstId);
            case "190":
                return changeStatus(user, req, server, rqstId);
            case "200": {
                Upload up = uploads.computeIfAbsent(str(req, "fileGuid"), g -> new Upload(user, null));
                String date = str(req, "logDate").replaceAll("[^0-9]", "");
                return chunk(up, req, new File(dir, "users/" + user + "/logs/" + date + "-" + guidName(req) + ".zip"), rqstId);
            }
            case "220":
                return messages(user, rqstId);
            default: // "20"
                return changePassword(user, str(req, "oldPassword"), str(req, "newPassword"), rqstId);
        }
    }

    private Map<String, Object> logIn(String user, String password) throws IOException {
        Map<String, Object> u = obj(users().get(user));
        if (u == null)
            return fail("Unknown user " + user);
        if (!password.equals(u.get("Password")))
            return fail("Wrong password");
        String id = UUID.randomUUID().toString();
        sessions.put(id, user);
        Map<String, Object> reply = ok(map("DisplayName", u.get("DisplayName")), id);
        if (u.get("Warning") != null) {
            reply.put("rslt", 2);
            reply.put("msg", u.get("Warning"));
        }
        return reply;
    }

    /** Every job of the user's jobs.json, in the state it is recorded in; a job leaves only with its data. */
    private List<Object> listJobs(String user) throws IOException {
        List<Object> list = new ArrayList<>();
        for (Object o : jobs(user)) {
            Map<String, Object> job = new LinkedHashMap<>(obj(o));
            List<Object> images = new ArrayList<>();
            Object names = job.remove("Images");
            for (Object name : names == null ? List.of() : (List<?>) names) {
                String url = "users/" + user + "/jobs/" + job.get("Id") + "/" + name;
                CRC32 crc = new CRC32();
                crc.update(Files.readAllBytes(new File(dir, url).toPath()));
                images.add(map("ImageUrl", url, "ImageCRC", String.format("%08X", crc.getValue())));
            }
            job.remove("State");
            job.put("ImageCount", images.size());
            job.put("ImageList", images);
            list.add(job);
        }
        return list;
    }

    private Map<String, Object> uploadJob(String user, Map<String, Object> req, String rqstId) throws IOException {
        String guid = str(req, "fileGuid");
        if (Integer.parseInt(str(req, "fileChunkNumber")) < 0) {
            // Opening call: a new GUID for the chunks that follow.
            if (job(jobs(user), str(req, "fileJobId")) == null)
                return fail("Unknown job " + str(req, "fileJobId"));
            guid = UUID.randomUUID().toString();
            uploads.put(guid, new Upload(user, str(req, "fileJobId")));
            return ok(map("fileGuid", guid), rqstId);
        }
        Upload up = uploads.get(guid);
        if (up == null || !up.user.equals(user) || up.jobId == null)
            return fail("Unknown fileGuid " + guid);
        return chunk(up, req, new File(dir, "users/" + user + "/uploads/" + up.jobId + "-" + guidName(req) + ".zip"), rqstId);
    }

    /** Keeps one chunk; with the last one joins them, checks fileCrc = Base64(MD5) and writes the file. */
    private Map<String, Object> chunk(Upload up, Map<String, Object> req, File target, String rqstId) throws IOException {
        int number = Integer.parseInt(str(req, "fileChunkNumber"));
        int count = Integer.parseInt(str(req, "fileChunkCount"));
        byte[] data = Base64.getMimeDecoder().decode(str(req, "fileChunkData"));
        if (damageNextChunk && up.jobId != null && data.length > 0) {
            data[0] ^= 1;
            damageNextChunk = false;
        }
        up.chunks.put(number, data);
        if (number < count)
            return ok(map("fileCrc", ""), rqstId);
        uploads.remove(str(req, "fileGuid"));
        byte[] all = new byte[0];
        for (int i = 1; i <= count; i++) {
            byte[] part = up.chunks.get(i);
            if (part == null)
                return fail("Chunk " + i + " of " + count + " is missing");
            byte[] joined = new byte[all.length + part.length];
            System.arraycopy(all, 0, joined, 0, all.length);
            System.arraycopy(part, 0, joined, all.length, part.length);
            all = joined;
        }
        String crc = md5(all);
        if (!crc.equals(str(req, "fileCrc").trim()))
            return fail("fileCrc does not match the file received");
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), all);
        return ok(map("fileCrc", crc), rqstId);
    }

    private Map<String, Object> changeStatus(String user, Map<String, Object> req, Map<String, Object> server, String rqstId) throws IOException {
        List<Object> jobs = jobs(user);
        Map<String, Object> job = job(jobs, str(req, "JobId"));
        if (job == null)
            return fail("Unknown job " + str(req, "JobId"));
        if (Boolean.TRUE.equals(job.get("StoppedAfterDelivery")))
            return fail("STOPPED");
        String state = str(req, "JobState");
        String status;
        if (state.equals("1")) {
            File zip = new File(dir, "users/" + user + "/uploads/" + job.get("Id") + "-" + guidName(req) + ".zip");
            if (!zip.isFile() || !md5(Files.readAllBytes(zip.toPath())).equals(str(req, "fileCrc").trim()))
                return fail("No upload of this job matches fileGuid and fileCrc");
            status = "1";
            job.put("ReturnReasonId", "0");
        } else if (state.equals("3")) {
            Map<String, Object> reason = null;
            for (Object o : (List<?>) server.get("returnReasons"))
                if (obj(o).get("Id").equals(str(req, "returnedReasonId")))
                    reason = obj(o);
            if (reason == null)
                return fail("Unknown return reason " + str(req, "returnedReasonId"));
            // The same mapping as the app's ChangeStatusDialog: reason "0" cancels, group "2" keeps it open.
            status = reason.get("Id").equals("0") ? "2" : "2".equals(reason.get("GroupId")) ? "0" : "3";
            job.put("ReturnReasonId", reason.get("Id"));
            job.put("ReturnReasonNameAR", reason.get("ArabicTitle"));
        } else {
            return fail("Unknown job state " + state);
        }
        job.put("ReturnedStatusId", status);
        for (Object o : (List<?>) server.get("statuses"))
            if (obj(o).get("Id").equals(status)) {
                job.put("ReturnedStatus", obj(o).get("EnglishTitle"));
                job.put("ReturnedStatusAR", obj(o).get("ArabicTitle"));
            }
        Map<String, Object> record = new LinkedHashMap<>(req);
        record.keySet().retainAll(List.of("JobState", "email", "comments", "sendByEmail", "returnedReasonId", "fileGuid", "fileCrc", "requestDate"));
        job.put("State", record);
        write("users/" + user + "/jobs.json", Json.write(jobs));
        return ok(null, rqstId);
    }

    /** Messages not sent before, each marked Sent so it goes out once. */
    private Map<String, Object> messages(String user, String rqstId) throws IOException {
        String path = "users/" + user + "/messages.json";
        List<Object> all = new File(dir, path).isFile() ? Json.array(read(path)) : new ArrayList<>();
        List<Object> unread = new ArrayList<>();
        for (Object o : all)
            if (!Boolean.TRUE.equals(obj(o).get("Sent"))) {
                unread.add(map("CreationDate", obj(o).get("CreationDate"), "Message", obj(o).get("Message")));
                obj(o).put("Sent", true);
            }
        if (!unread.isEmpty())
            write(path, Json.write(all));
        return ok(unread, rqstId);
    }

    private Map<String, Object> changePassword(String user, String oldPassword, String newPassword, String rqstId) throws IOException {
        Map<String, Object> users = users();
        if (!oldPassword.equals(obj(users.get(user)).get("Password")))
            return fail("Wrong old password");
        if (newPassword.isEmpty())
            return fail("The new password is empty");
        obj(users.get(user)).put("Password", newPassword);
        write("users.json", Json.write(users));
        return ok(null, rqstId);
    }

    // ---------------------------------------------------------------- helpers

    private Map<String, Object> users() throws IOException {
        return Json.object(read("users.json"));
    }

    private List<Object> jobs(String user) throws IOException {
        String path = "users/" + user + "/jobs.json";
        return new File(dir, path).isFile() ? Json.array(read(path)) : new ArrayList<>();
    }

    private static Map<String, Object> job(List<Object> jobs, String id) {
        for (Object o : jobs)
            if (obj(o).get("Id").equals(id))
                return obj(o);
        return null;
    }

    private static String guidName(Map<String, Object> req) {
        return str(req, "fileGuid").replaceAll("[^A-Za-z0-9-]", "");
    }

    private String read(String path) throws IOException {
        return new String(Files.readAllBytes(new File(dir, path).toPath()), StandardCharsets.UTF_8);
    }

    private void write(String path, String text) throws IOException {
        Files.write(new File(dir, path).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] b) {
        try {
            return Base64.getEncoder().encodeToString(MessageDigest.getInstance("MD5").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(Map<String, Object> m, String key) {
        Object v = m.get(key);
        return v == null ? "" : v.toString();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> obj(Object o) {
        return (Map<String, Object>) o;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private static Map<String, Object> ok(Object data, String rqstId) {
        Map<String, Object> m = map("rslt", 0, "msg", "");
        if (data != null)
            m.put("data", data);
        m.put("rqstId", rqstId);
        return m;
    }

    private static Map<String, Object> fail(String msg) {
        return map("rslt", 1, "msg", msg);
    }

    /** Lenient JSON: raw control characters in strings, stray commas and bare keys are accepted. */
    static class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        @SuppressWarnings("unchecked")
        static Map<String, Object> object(String text) {
            return (Map<String, Object>) new Json(text).value();
        }

        @SuppressWarnings("unchecked")
        static List<Object> array(String text) {
            return (List<Object>) new Json(text).value();
        }

        private char next() {
            while (i < s.length() && (Character.isWhitespace(s.charAt(i)) || s.charAt(i) == ','))
                i++;
            if (i >= s.length())
                throw new IllegalArgumentException("JSON ends early");
            return s.charAt(i);
        }

        private Object value() {
            char c = next();
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                while (next() != '}') {
                    String key = next() == '"' ? string() : word();
                    if (next() != ':')
                        throw new IllegalArgumentException("':' expected at " + i);
                    i++;
                    m.put(key, value());
                }
                i++;
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                while (next() != ']')
                    l.add(value());
                i++;
                return l;
            }
            if (c == '"')
                return string();
            String w = word();
            if (w.equals("true") || w.equals("false"))
                return Boolean.valueOf(w);
            if (w.equals("null"))
                return null;
            if (w.matches("-?\\d+"))
                return Long.valueOf(w);
            return Double.valueOf(w);
        }

        private String word() {
            int start = i;
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "+-._".indexOf(s.charAt(i)) >= 0))
                i++;
            if (start == i)
                throw new IllegalArgumentException("Unexpected '" + s.charAt(i) + "' at " + i);
            return s.substring(start, i);
        }

        private String string() {
            StringBuilder b = new StringBuilder();
            for (i++; s.charAt(i) != '"'; i++) {
                char c = s.charAt(i);
                if (c == '\\') {
                    c = s.charAt(++i);
                    int k = "bfnrt".indexOf(c);
                    if (c == 'u') {
                        c = (char) Integer.parseInt(s.substring(i + 1, i + 5), 16);
                        i += 4;
                    } else if (k >= 0) {
                        c = "\b\f\n\r\t".charAt(k);
                    }
                }
                b.append(c);
            }
            i++;
            return b.toString();
        }

        static String write(Object v) {
            StringBuilder b = new StringBuilder();
            write(v, b);
            return b.toString();
        }

        private static void write(Object v, StringBuilder b) {
            if (v instanceof Map) {
                b.append('{');
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (b.charAt(b.length() - 1) != '{')
                        b.append(',');
                    write(e.getKey(), b);
                    b.append(':');
                    write(e.getValue(), b);
                }
                b.append('}');
            } else if (v instanceof List) {
                b.append('[');
                for (Object o : (List<?>) v) {
                    if (b.charAt(b.length() - 1) != '[')
                        b.append(',');
                    write(o, b);
                }
                b.append(']');
            } else if (v instanceof String) {
                b.append('"');
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\')
                        b.append('\\').append(c);
                    else if (c < 0x20)
                        b.append(String.format("\\u%04x", (int) c));
                    else
                        b.append(c);
                }
                b.append('"');
            } else {
                b.append(v);
            }
        }
    }
}
