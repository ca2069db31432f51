/*
 * Stand-in for the app's backend server, which cannot be had: a small working replacement of the
 * hosts api.example, service.example, clinics.example, attachments.provider.example and the
 * app.*.example static pages, on the JDK (com.sun.net.httpserver.HttpsServer on port 443 of the
 * address the JVM hosts file gives api.example, certificate stubs/server/server.p12 with the .example
 * names; the app reaches it through the same hosts file, stubs/hosts). Seed data:
 * stubs/server/data.json, kept in memory (never written back).
 *
 * Start: java -Djdk.net.hosts.file=stubs/hosts -cp target/test-classes:<gson jar>:<spongycastle core jar> stubserver.StubServer
 * (from the project root). It prints READY when listening and stops when its standard input closes.
 * Lines on standard input: "expire" expires every access token issued so far; "maintenance S E"
 * moves the maintenance notice to start S and end E days from now; "version X.Y.Z" publishes that app
 * version in appLaunch; "nolength" leaves Content-Length out of HEAD answers, as a chunked download
 * does; "outage" answers the next request 503 with no Message header. Each is answered "done: <line>".
 * In-process: StubServer.start() / StubServer.stop(). System properties: stubserver.dir (default
 * stubs/server), stubserver.port (default 443).
 */
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.spongycastle.asn1.pkcs.RSAPrivateKey;

import javax.crypto.Cipher;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.RSAPrivateCrtKeySpec;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubServer {

    static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");
    static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");
    static final DateTimeFormatter DMY_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm:ss");

    static HttpsServer server;
    static File dir;
    static JsonObject data;
    static PrivateKey privateKey;
    static final SecureRandom random = new SecureRandom();
    static final Map<String, Session> sessions = new HashMap<>();
    /** Set by the "outage" command: the next request answers 503 with a plain body and no Message header, as a proxy in front would. */
    static volatile boolean outage;
    /** Set by the "nolength" command: HEAD answers leave Content-Length out, as a chunked download does. */
    static volatile boolean noLength;
    static final Map<String, byte[]> files = new HashMap<>();
    static int fileCount = 100;
    static final List<JsonObject> deleted = new ArrayList<>();

    /** An issued access token. */
    static class Session {
        JsonObject member;
        long expires;
    }

    /** An answer other than success, sent with a Message header. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One incoming request with its decoded parameters. */
    static class Req {
        HttpExchange ex;
        String host, path, method;
        Map<String, String> query = new HashMap<>();
        Map<String, String> body = new HashMap<>();
        List<String[]> fileNames = new ArrayList<>();
        List<byte[]> fileData = new ArrayList<>();

        String p(String name) {
            String v = body.get(name);
            return v != null ? v : query.get(name);
        }

        String need(String name) {
            String v = p(name);
            if (v == null || v.trim().isEmpty()) throw new Fail(409, "Please provide " + name + ".");
            return v.trim();
        }
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("READY");
        System.out.flush();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            String[] cmd = line.trim().split(" ");
            if (cmd[0].equals("expire")) expireTokens();
            if (cmd[0].equals("maintenance")) maintenanceWindow(Integer.parseInt(cmd[1]), Integer.parseInt(cmd[2]));
            if (cmd[0].equals("nolength")) noLength = true;
            if (cmd[0].equals("outage")) outage = true;
            if (cmd[0].equals("version")) data.getAsJsonObject("appLaunch").getAsJsonObject("options").addProperty("androidversion_cl3_income", cmd[1]);
            System.out.println("done: " + line.trim());
            System.out.flush();
        }
        stop();
        System.exit(0);
    }

    public static synchronized void start() throws Exception {
        if (server != null) return;
        dir = new File(System.getProperty("stubserver.dir", "stubs/server"));
        data = JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "data.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        privateKey = loadPrivateKey(new String(Files.readAllBytes(new File(dir, "app-private-key.txt").toPath()), StandardCharsets.US_ASCII));
        sessions.clear();
        files.clear();
        deleted.clear();
        seedDates();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        int port = Integer.getInteger("stubserver.port", 443);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), port), 50); // as the hosts file maps it
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    /** Makes every token issued so far expired (their next use answers 440). */
    public static void expireTokens() {
        synchronized (sessions) {
            for (Session s : sessions.values()) s.expires = 0;
        }
    }

    /** Moves the maintenance notice to start and end that many days from now (negative: past). */
    public static void maintenanceWindow(int startInDays, int endInDays) {
        synchronized (sessions) {
            data.getAsJsonObject("maintenance").addProperty("startInDays", startInDays);
            data.getAsJsonObject("maintenance").addProperty("endInDays", endInDays);
        }
    }

    // ------------------------------------------------------------------------------------------
    // dispatch

    /** One request at a time (the data is plain JSON in memory). */
    static void handle(HttpExchange ex) {
        try {
            Req r = read(ex);
            if (outage) {
                outage = false;
                send(r, 503, "text/plain; charset=utf-8", "Service Unavailable".getBytes(StandardCharsets.UTF_8), null);
                return;
            }
            synchronized (sessions) {
                route(r);
            }
        } catch (Fail f) {
            fail(ex, f.code, f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            fail(ex, 500, "The server is currently experiencing some issues, please try again later.");
        } finally {
            ex.close();
        }
    }

    static void route(Req r) throws Exception {
        String hp = r.host + r.path;
        boolean post = r.method.equals("POST");
        if (hp.startsWith("api.example/api/v3/users/") && post) {
            users(r, r.path.substring("/api/v3/users/".length()));
        } else if (hp.equals("api.example/api/v3/users/family")) {
            family(r);
        } else if (hp.equals("api.example/api/v3/users/benefits")) {
            benefits(r);
        } else if (hp.equals("api.example/api/v3/countries")) {
            json(r, 200, data.get("countries"));
        } else if (hp.equals("api.example/api/v3/maintenance")) {
            json(r, 200, maintenance());
        } else if (hp.equals("api.example/api/v3/benefitBalance")) {
            benefitBalance(r);
        } else if (hp.equals("api.example/api/v3/benefitBalance/detail")) {
            benefitDetail(r);
        } else if (hp.equals("api.example/api/v3/elrivioOptions")) {
            options(r);
        } else if (hp.equals("clinics.example/api/v3/appLaunch")) {
            json(r, 200, data.get("appLaunch"));
        } else if (hp.equals("clinics.example/api/v3/clinics")) {
            clinics(r);
        } else if (hp.equals("clinics.example/api/v3/clinics/rating") && post) {
            rating(r);
        } else if (hp.startsWith("service.example/api/v3/eclaims") || hp.startsWith("service.example/api/v3/visitHistory")) {
            eclaims(r, r.path.substring("/api/v3/".length()), post);
        } else if (hp.startsWith("attachments.provider.example/V2/mobile/")) {
            attachmentFile(r, r.path.substring("/V2/mobile/".length()));
        } else if (r.host.startsWith("app.") && r.host.endsWith(".example") && r.path.equals("/v2/app/info/TOU_pdf.html")) {
            send(r, 200, "text/html; charset=utf-8", data.getAsJsonObject("pages").get("tou").getAsString().getBytes(StandardCharsets.UTF_8), null);
        } else if (hp.startsWith("app.clinicnet.example/v2/app/images/") && hp.endsWith(".jpg")) {
            clinicImage(r, r.path.substring("/v2/app/images/".length(), r.path.length() - 4));
        } else if (r.host.startsWith("app.") && r.host.endsWith(".example") && r.path.equals("/v2/app/info/TOU.pdf")) {
            List<String> lines = new ArrayList<>(); // the terms page's text, one line a block
            for (String l : data.getAsJsonObject("pages").get("tou").getAsString().replaceAll("(?s)<head>.*</head>|<[^>]+>", "\n").split("\n"))
                if (!l.trim().isEmpty()) lines.add(l.trim());
            send(r, 200, "application/pdf", pdf(lines), null);
        } else if (hp.equals("app.provider.example/v2/specialist/hospital-list.pdf")) {
            JsonObject hl = data.getAsJsonObject("pages").getAsJsonObject("hospitalList");
            send(r, 200, "application/pdf", pdf(strings(hl.getAsJsonArray("lines"))), null);
        } else {
            throw new Fail(404, "Not found.");
        }
    }

    // ------------------------------------------------------------------------------------------
    // users/*

    static void users(Req r, String op) {
        switch (op) {
            case "register": {
                int programId = programId(r);
                JsonObject m = findMember("nric", r.need("nric"), programId, r.p("isDependant"));
                if (m == null) throw new Fail(404, "NRIC/Passport is not found.");
                if (!s(m, "dob").equals(r.need("dob"))) throw new Fail(409, "The date of birth does not match our records.");
                String email = r.need("email").toLowerCase(Locale.ROOT);
                JsonObject other = findMember("email", email, programId, null);
                if (other != null && other != m) throw new Fail(409, "This email address is already in use.");
                String contact = r.need("contactNo"), cc = r.need("countryCode");
                if (!contact.matches("\\d+") || ("65".equals(cc) ? contact.length() != 8 : contact.length() < 8))
                    throw new Fail(409, "The contact number is not valid.");
                m.addProperty("email", email);
                m.addProperty("contactNo", contact);
                m.addProperty("countryCode", cc);
                m.addProperty("emailVerified", false);
                json(r, 200, account(m, newSession(m)));
                return;
            }
            case "login":
            case "loginAgreement": {
                JsonObject m = findMember("email", r.need("email"), programId(r), r.p("isDependant"));
                if (m == null) throw new Fail(404, "The username is not registered.");
                if (op.equals("loginAgreement") && "N".equals(s(m, "loginEnabled")))
                    throw new Fail(403, "Account Disabled");
                if (m.get("password").isJsonNull()) throw new Fail(401, "Your password has not been set up. Please register.");
                if (!s(m, "password").equals(decrypt(r.need("password")))) throw new Fail(401, "Incorrect username or password.");
                // an explicit log-in asks for the OTP again; the app's loginAgreement replay keeps the member's verification
                if (op.equals("login")) m.remove("otpVerified");
                json(r, 200, account(m, newSession(m)));
                return;
            }
            case "loginAgreementLocal": {
                JsonObject m = findMember("nric", r.need("nric"), programId(r), null);
                if (m == null) throw new Fail(404, "NRIC/Passport is not found.");
                json(r, 200, flags(m, new JsonObject()));
                return;
            }
            case "requestOTP": {
                JsonObject m = otpMember(r);
                String otp = String.format("%04d", random.nextInt(10000));
                m.addProperty("otp", otp);
                System.out.println("OTP for " + s(m, "email") + ": " + otp);
                System.out.flush();
                send(r, 204, null, null, null);
                return;
            }
            case "verifyOTP":
            case "verifyEmail": {
                JsonObject m = otpMember(r);
                if (!r.need("otp").equals(s(m, "otp"))) throw new Fail(409, "The OTP is invalid. Please try again.");
                m.add("otp", JsonNull.INSTANCE);
                m.addProperty("otpVerified", true);
                if (op.equals("verifyEmail")) m.addProperty("emailVerified", true);
                send(r, 204, null, null, null);
                return;
            }
            case "setPassword":
            case "setPasswordExisted": {
                JsonObject m = session(r, false).member;
                if (m.has("emailVerified") && !m.get("emailVerified").getAsBoolean())
                    throw new Fail(409, "Please verify your email address first.");
                String pw = decrypt(r.need("password"));
                // setPasswordExisted confirms the password the member already has (the screen asks for the current one)
                if (op.equals("setPasswordExisted") && !pw.equals(s(m, "password"))) throw new Fail(409, "The password is incorrect.");
                m.addProperty("password", checkNewPassword(pw));
                if (m.get("loginAgreementDate").isJsonNull()) m.addProperty("loginAgreementDate", LocalDate.now().format(DMY));
                send(r, 204, null, null, null);
                return;
            }
            case "resetPassword":
            case "resetPasswordByNric": {
                JsonObject m = op.equals("resetPassword")
                        ? findMember("email", r.need("email"), programId(r), r.p("isDependant"))
                        : findMember("nric", decrypt(r.need("nric")), programId(r), r.p("isDependant"));
                if (m == null || m.get("email").isJsonNull()) throw new Fail(404, "No account matches these details.");
                String pw = "Tmp" + (100000 + random.nextInt(900000)) + "x";
                m.addProperty("password", pw);
                System.out.println("New password for " + s(m, "email") + ": " + pw);
                System.out.flush();
                JsonObject o = new JsonObject();
                o.addProperty("email", s(m, "email"));
                json(r, 200, o);
                return;
            }
            case "retrieveUsername": {
                int programId = programId(r);
                for (JsonElement e : data.getAsJsonArray("members")) {
                    JsonObject m = e.getAsJsonObject();
                    if (m.get("programId").getAsInt() == programId && s(m, "dob").equals(r.need("dob"))
                            && s(m, "contactNo").equals(r.need("contactNo")) && s(m, "countryCode").equals(r.need("countryCode"))
                            && dependantMatches(m, r.p("isDependant")) && !m.get("email").isJsonNull()) {
                        JsonObject o = new JsonObject();
                        o.addProperty("email", s(m, "email"));
                        json(r, 200, o);
                        return;
                    }
                }
                throw new Fail(404, "No account matches these details.");
            }
            case "changePassword": {
                JsonObject m = session(r, false).member;
                if (!s(m, "password").equals(decrypt(r.need("password")))) throw new Fail(401, "The current password is incorrect.");
                String pw = checkNewPassword(decrypt(r.need("newPassword")));
                if (pw.equals(s(m, "password"))) throw new Fail(409, "The new password must differ from the current one.");
                m.addProperty("password", pw);
                JsonObject o = new JsonObject();
                o.add("user", user(m, r.ex.getRequestHeaders().getFirst("AccessToken")));
                json(r, 200, o);
                return;
            }
            case "updateEmail": {
                JsonObject m = session(r, true).member;
                String email = r.need("e").toLowerCase(Locale.ROOT);
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(409, "The email address is not valid.");
                JsonObject other = findMember("email", email, m.get("programId").getAsInt(), null);
                if (other != null && other != m) throw new Fail(409, "This email address is already in use.");
                m.addProperty("email", email);
                send(r, 204, null, null, null);
                return;
            }
            case "logout": {
                session(r, false).member.remove("otpVerified");
                sessions.remove(r.ex.getRequestHeaders().getFirst("AccessToken"));
                send(r, 204, null, null, null);
                return;
            }
            default:
                throw new Fail(404, "Not found.");
        }
    }

    static JsonObject otpMember(Req r) {
        if (r.ex.getRequestHeaders().getFirst("AccessToken") != null) return session(r, false).member;
        String email = r.p("email");
        if (email == null) throw new Fail(401, "Session is invalid. Please log in again.");
        JsonObject m = findMember("email", email, -1, null);
        if (m == null) throw new Fail(404, "The username is not registered.");
        return m;
    }

    static String checkNewPassword(String pw) {
        if (pw.length() < 8 || !pw.matches(".*[A-Z].*") || !pw.matches(".*\\d.*"))
            throw new Fail(409, "Password must have at least 8 characters, 1 upper-case letter and 1 digit.");
        return pw;
    }

    static int programId(Req r) {
        String p = r.p("programId");
        if (p == null) p = r.p("programid");
        try {
            return p == null ? -1 : Integer.parseInt(p.trim());
        } catch (NumberFormatException e) {
            throw new Fail(409, "Unknown program.");
        }
    }

    static boolean dependantMatches(JsonObject m, String isDependant) {
        return isDependant == null || Boolean.parseBoolean(isDependant) == m.get("isDependant").getAsBoolean();
    }

    /** A member by email or NRIC (case-insensitive), in the program (-1: any) and of the kind asked. */
    static JsonObject findMember(String key, String value, int programId, String isDependant) {
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            if (!m.get(key).isJsonNull() && s(m, key).equalsIgnoreCase(value.trim())
                    && (programId < 0 || m.get("programId").getAsInt() == programId) && dependantMatches(m, isDependant))
                return m;
        }
        return null;
    }

    static String newSession(JsonObject m) {
        byte[] b = new byte[24];
        random.nextBytes(b);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(b);
        Session s = new Session();
        s.member = m;
        s.expires = System.currentTimeMillis() + data.get("tokenTtlSeconds").getAsLong() * 1000;
        sessions.put(token, s);
        return token;
    }

    /** The caller's session: 401 missing/unknown token, 440 expired, 428 when an OTP is still due. */
    static Session session(Req r, boolean otpDue) {
        String token = r.ex.getRequestHeaders().getFirst("AccessToken");
        Session s = token == null ? null : sessions.get(token);
        if (s == null) throw new Fail(401, "Session is invalid. Please log in again.");
        if (s.expires < System.currentTimeMillis()) throw new Fail(440, "Your session has expired. Please log in again.");
        if (otpDue && s.member.get("restrictOTP").getAsBoolean() && !s.member.has("otpVerified"))
            throw new Fail(428, "Please verify with the OTP sent to your email address.");
        return s;
    }

    /** Claim, visit and option calls also carry the member's own credentials (Basic nric:password); a wrong password answers 401. */
    static JsonObject withPassword(Req r, JsonObject m) {
        String basic = Base64.getEncoder().encodeToString((s(m, "nric") + ":" + s(m, "password")).getBytes(StandardCharsets.UTF_8));
        if (!("Basic " + basic).equals(r.ex.getRequestHeaders().getFirst("Authorization"))) throw new Fail(401, null);
        return m;
    }

    static JsonObject flags(JsonObject m, JsonObject o) {
        o.add("loginAgreementDate", m.get("loginAgreementDate"));
        for (String k : new String[]{"allowLogin", "allowEcard", "allowElrivioSubmit", "loginEnabled", "allowViewBenefitBalance"})
            o.addProperty(k, s(m, k));
        return o;
    }

    static JsonObject user(JsonObject m, String token) {
        JsonObject u = flags(m, new JsonObject());
        u.addProperty("accessToken", token);
        for (String k : new String[]{"nric", "name", "email", "contactNo", "countryCode"}) u.add(k, m.get(k));
        u.addProperty("dob", s(m, "dob"));
        u.addProperty("programId", m.get("programId").getAsInt());
        u.addProperty("isDependant", m.get("isDependant").getAsBoolean());
        u.addProperty("restrictOTP", m.get("restrictOTP").getAsBoolean());
        u.addProperty("verified", !m.has("emailVerified") || m.get("emailVerified").getAsBoolean());
        List<JsonObject> recs = recordsOf(m);
        if (!recs.isEmpty()) {
            JsonObject rec = recs.get(0);
            u.addProperty("recordId", recs.size() == 1 ? s(rec, "id") : "");
            u.addProperty("companyCode", s(rec, "company"));
            u.addProperty("company", s(company(rec), "name"));
            JsonObject main = mainRecord(rec);
            u.addProperty("referenceCode", s(main, "nric"));
        }
        return u;
    }

    static JsonObject account(JsonObject m, String token) {
        JsonObject o = flags(m, new JsonObject());
        o.add("user", user(m, token));
        o.addProperty("accessToken", token);
        return o;
    }

    // ------------------------------------------------------------------------------------------
    // records, family, e-card

    static List<JsonObject> recordsOf(JsonObject m) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("records"))
            if (s(e.getAsJsonObject(), "nric").equalsIgnoreCase(s(m, "nric"))) list.add(e.getAsJsonObject());
        return list;
    }

    static JsonObject record(String id) {
        for (JsonElement e : data.getAsJsonArray("records"))
            if (s(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    static JsonObject mainRecord(JsonObject rec) {
        return rec.has("main") ? record(s(rec, "main")) : rec;
    }

    /** The main record of a family followed by its dependants' records. */
    static List<JsonObject> familyOf(JsonObject rec) {
        JsonObject main = mainRecord(rec);
        List<JsonObject> list = new ArrayList<>();
        list.add(main);
        for (JsonElement e : data.getAsJsonArray("records"))
            if (s(main, "id").equals(s(e.getAsJsonObject(), "main"))) list.add(e.getAsJsonObject());
        return list;
    }

    static JsonObject company(JsonObject rec) {
        for (JsonElement e : data.getAsJsonArray("companies"))
            if (s(e.getAsJsonObject(), "code").equals(s(rec, "company"))) return e.getAsJsonObject();
        throw new IllegalStateException("no company " + s(rec, "company"));
    }

    static JsonObject plan(JsonObject rec) {
        return data.getAsJsonObject("plans").getAsJsonObject(s(company(rec), "plan"));
    }

    /** A record the member may see: one of the member's own, or (for a main member) of the family. */
    static JsonObject visibleRecord(JsonObject m, String id) {
        if (id == null) return null;
        for (JsonObject own : recordsOf(m)) {
            if (s(own, "id").equals(id)) return own;
            if (own.has("main")) continue;
            for (JsonObject f : familyOf(own)) if (s(f, "id").equals(id)) return f;
        }
        return null;
    }

    /** The record asked for, or the member's only record; several records answer 300. */
    static JsonObject chooseRecord(Req r, JsonObject m, List<JsonObject> candidates) {
        String id = r.p("recordId") != null ? r.p("recordId") : r.p("recordID");
        if (id != null && !id.isEmpty() && !id.equals("null")) {
            JsonObject rec = visibleRecord(m, id);
            if (rec == null) throw new Fail(404, null);
            return rec;
        }
        if (candidates.isEmpty()) throw new Fail(404, null);
        if (candidates.size() > 1) {
            JsonArray a = new JsonArray();
            for (JsonObject rec : candidates) {
                JsonObject o = new JsonObject();
                o.addProperty("id", s(rec, "id"));
                o.addProperty("c", s(company(rec), "name"));
                a.add(o);
            }
            json(r, 300, a);
            return null;
        }
        return candidates.get(0);
    }

    static void family(Req r) {
        JsonObject m = session(r, false).member; // the setup assistant loads the family before the OTP
        JsonObject rec = chooseRecord(r, m, recordsOf(m));
        if (rec == null) return;
        JsonArray a = new JsonArray();
        for (JsonObject f : familyOf(rec)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", s(f, "id"));
            o.addProperty("t", f.has("main") ? 2 : 1);
            o.addProperty("n", s(f, "name"));
            o.addProperty("ic", s(f, "nric"));
            o.addProperty("dob", s(f, "dob"));
            if (!f.has("main")) {
                o.addProperty("cc", s(f, "company"));
                o.addProperty("cn", s(company(f), "name"));
            }
            a.add(o);
        }
        json(r, 200, a);
    }

    static void benefits(Req r) {
        Session s = session(r, true);
        JsonObject m = s.member;
        List<JsonObject> candidates = recordsOf(m);
        String nric = r.p("nric");
        if (nric != null && !nric.isEmpty() && (r.p("recordID") == null && r.p("recordId") == null)) {
            String plain = decrypt(nric);
            candidates = new ArrayList<>();
            for (JsonObject own : recordsOf(m))
                for (JsonObject f : familyOf(own))
                    if (s(f, "nric").equalsIgnoreCase(plain) && !candidates.contains(f)) candidates.add(f);
        }
        JsonObject rec = chooseRecord(r, m, candidates);
        if (rec == null) return;
        JsonObject o = new JsonObject();
        JsonObject main = mainRecord(rec);
        o.addProperty("n", s(rec, "name"));
        o.addProperty("ic", s(rec, "nric"));
        o.addProperty("e", s(main, "name"));
        o.addProperty("c", s(company(rec), "name"));
        JsonObject plan = plan(rec);
        if ("Y".equals(s(m, "allowEcard")) && plan.has("policies")) o.addProperty("bs", plan.get("policies").toString());
        else o.add("bs", JsonNull.INSTANCE);
        o.addProperty("s", s(rec, "status"));
        o.addProperty("cc", s(rec, "company"));
        o.addProperty("t", rec.has("main") ? 2 : 1);
        o.addProperty("d", LocalDateTime.now().format(DMY_TIME));
        json(r, 200, o);
    }

    // ------------------------------------------------------------------------------------------
    // clinics

    static void clinics(Req r) {
        JsonObject m = session(r, true).member;
        int programId = programId(r);
        List<JsonObject> candidates = recordsOf(m);
        String nric = r.p("nric");
        if (nric != null && !decrypt(nric).equalsIgnoreCase(s(m, "nric"))) throw new Fail(404, "Unable to retrieve clinics.");
        JsonObject rec = chooseRecord(r, m, candidates);
        if (rec == null) return;
        JsonArray a = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("clinics")) {
            JsonObject c = e.getAsJsonObject();
            if (!contains(c.getAsJsonArray("programs"), programId)) continue;
            if (c.has("companies") && !contains(c.getAsJsonArray("companies"), s(rec, "company"))) continue;
            JsonObject o = c.deepCopy();
            o.remove("programs");
            o.remove("companies");
            o.remove("ratings");
            a.add(o);
        }
        json(r, 200, a);
    }

    /** The clinic's photo (the clinics' "image" URLs): a picture drawn from its mastercode. */
    static void clinicImage(Req r, String mastercode) throws Exception {
        if (data.getAsJsonArray("clinics").asList().stream().noneMatch(c -> s(c.getAsJsonObject(), "c").equals(mastercode)))
            throw new Fail(404, "Not found.");
        BufferedImage img = new BufferedImage(480, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2E7D9A));
        g.fillRect(0, 0, 480, 240);
        g.setColor(Color.WHITE);
        g.fillRect(200, 60, 80, 120);
        g.fillRect(160, 100, 160, 40);
        g.setColor(new Color((mastercode.hashCode() & 0x7F7F7F) + 0x404040));
        g.fillRect(0, 200, 480, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        send(r, 200, "image/jpeg", out.toByteArray(), null);
    }

    static void rating(Req r) {
        JsonObject m = session(r, true).member;
        String id = r.p("mastercode") != null ? r.p("mastercode") : r.need("c");
        JsonObject clinic = null;
        for (JsonElement e : data.getAsJsonArray("clinics"))
            if (s(e.getAsJsonObject(), "c").equals(id)) clinic = e.getAsJsonObject();
        if (clinic == null) throw new Fail(404, "Clinic not found.");
        if (!r.need("rating").matches("[1-5]")) throw new Fail(409, "Please give a rating from 1 to 5.");
        JsonObject rating = new JsonObject();
        for (Map.Entry<String, String> p : r.body.entrySet()) rating.addProperty(p.getKey(), p.getValue());
        rating.addProperty("member", s(m, "nric"));
        rating.addProperty("date", LocalDateTime.now().format(DMY_TIME));
        for (int i = 0; i < r.fileData.size(); i++) {
            String name = "rating-" + System.currentTimeMillis() + "-" + r.fileNames.get(i)[1];
            files.put(name, r.fileData.get(i));
            rating.addProperty("photo", name);
        }
        if (!clinic.has("ratings")) clinic.add("ratings", new JsonArray());
        clinic.getAsJsonArray("ratings").add(rating);
        System.out.println("Rating of " + id + ": " + rating);
        System.out.flush();
        send(r, 204, null, null, null);
    }

    // ------------------------------------------------------------------------------------------
    // benefit balance, options

    static LocalDate[] year(Req r) {
        String y = r.p("year");
        int year = LocalDate.now().getYear();
        if ("previousYear".equals(y)) year--;
        else if (y != null && y.matches("\\d{4}")) year = Integer.parseInt(y);
        return new LocalDate[]{LocalDate.of(year, 1, 1), LocalDate.of(year, 12, 31)};
    }

    /** Amount used of one coverage in the period: approved or pending claims and visits. */
    static double used(JsonObject rec, String benefitId, LocalDate[] period) {
        double sum = 0;
        for (JsonElement e : data.getAsJsonArray("claims")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "recordId").equals(s(rec, "id")) && s(c, "benefitId").equals(benefitId)
                    && !"Rejected".equals(s(c, "status")) && in(date(s(c, "visitDate")), period))
                sum += c.get("claimableAmount").getAsDouble();
        }
        for (JsonElement e : data.getAsJsonArray("visits")) {
            JsonObject v = e.getAsJsonObject();
            if (s(v, "recordId").equals(s(rec, "id")) && s(v, "benefitId").equals(benefitId) && in(date(s(v, "visitDate")), period))
                sum += v.get("payableAmount").getAsDouble();
        }
        return Math.round(sum * 100) / 100.0;
    }

    static List<JsonObject> coverages(JsonObject rec) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement g : plan(rec).getAsJsonArray("benefits"))
            for (JsonElement o : g.getAsJsonObject().getAsJsonArray("options")) list.add(o.getAsJsonObject());
        return list;
    }

    static void benefitBalance(Req r) {
        JsonObject m = session(r, true).member;
        if (!"Y".equals(s(m, "allowViewBenefitBalance"))) throw new Fail(404, null);
        JsonObject rec = chooseRecord(r, m, recordsOf(m));
        if (rec == null) return;
        LocalDate[] period = year(r);
        JsonArray items = new JsonArray();
        for (JsonObject cov : coverages(rec)) {
            if (!cov.has("limit")) continue;
            items.add(balanceJson(rec, cov, period));
        }
        if (items.size() == 0) throw new Fail(404, null);
        JsonObject o = new JsonObject();
        o.addProperty("startDate", period[0].format(DMY));
        o.addProperty("endDate", period[1].format(DMY));
        o.add("benefitBalances", items);
        json(r, 200, o);
    }

    static JsonObject balanceJson(JsonObject rec, JsonObject cov, LocalDate[] period) {
        double limit = cov.get("limit").getAsDouble();
        double used = used(rec, s(cov, "id"), period);
        JsonObject o = new JsonObject();
        o.addProperty("name", s(cov, "name"));
        o.addProperty("code", s(cov, "code"));
        o.addProperty("startDate", period[0].format(DMY));
        o.addProperty("endDate", period[1].format(DMY));
        o.addProperty("limit", money(limit));
        o.addProperty("used", money(used));
        o.addProperty("balance", money(Math.max(0, limit - used)));
        return o;
    }

    static void benefitDetail(Req r) {
        JsonObject m = session(r, true).member;
        JsonObject rec = chooseRecord(r, m, recordsOf(m));
        if (rec == null) return;
        LocalDate[] period = year(r);
        String code = r.need("code");
        JsonObject cov = null;
        for (JsonObject c : coverages(rec)) if (s(c, "code").equals(code) && c.has("limit")) cov = c;
        if (cov == null) throw new Fail(404, null);
        Map<String, JsonArray> groups = new java.util.LinkedHashMap<>();
        JsonObject plan = plan(rec);
        if (plan.has("combinedLimits")) {
            for (JsonElement e : plan.getAsJsonArray("combinedLimits")) {
                JsonObject cl = e.getAsJsonObject();
                if (!contains(cl.getAsJsonArray("codes"), code)) continue;
                double used = 0;
                for (JsonObject c : coverages(rec))
                    if (contains(cl.getAsJsonArray("codes"), s(c, "code"))) used += used(rec, s(c, "id"), period);
                double limit = cl.get("limit").getAsDouble();
                JsonArray limits = groups.computeIfAbsent(s(cl, "group"), k -> new JsonArray());
                for (String[] lv : new String[][]{{s(cl, "label") + " limit", money(limit)}, {s(cl, "label") + " used", money(used)},
                        {s(cl, "label") + " balance", money(Math.max(0, limit - used))}}) {
                    JsonObject x = new JsonObject();
                    x.addProperty("label", lv[0]);
                    x.addProperty("value", lv[1]);
                    limits.add(x);
                }
            }
        }
        JsonArray combined = new JsonArray();
        for (Map.Entry<String, JsonArray> g : groups.entrySet()) {
            JsonObject x = new JsonObject();
            x.addProperty("group", g.getKey());
            x.add("limits", g.getValue());
            combined.add(x);
        }
        JsonObject b = balanceJson(rec, cov, period);
        JsonObject o = new JsonObject();
        o.add("combinedLimits", combined);
        JsonObject yearly = new JsonObject();
        yearly.addProperty("title", s(cov, "name") + " yearly limit");
        yearly.add("amount", b.get("limit"));
        o.add("yearlyLimit", yearly);
        o.add("balance", b.get("balance"));
        json(r, 200, o);
    }

    static void options(Req r) {
        JsonObject m = withPassword(r, session(r, true).member);
        JsonObject rec = chooseRecord(r, m, recordsOf(m));
        if (rec == null) return;
        JsonObject o = new JsonObject();
        o.add("dl", data.get("diagnoses"));
        JsonArray bl = new JsonArray();
        for (JsonElement g : plan(rec).getAsJsonArray("benefits")) {
            JsonObject group = new JsonObject();
            group.addProperty("n", s(g.getAsJsonObject(), "group"));
            JsonArray opts = new JsonArray();
            for (JsonElement e : g.getAsJsonObject().getAsJsonArray("options")) {
                JsonObject b = e.getAsJsonObject();
                JsonObject x = new JsonObject();
                x.addProperty("id", s(b, "id"));
                x.addProperty("code", s(b, "code"));
                x.addProperty("n", s(b, "name"));
                x.addProperty("sd", b.get("requiresDiagnosis").getAsBoolean());
                x.addProperty("pt", s(b, "providerLabel"));
                opts.add(x);
            }
            group.add("ol", opts);
            bl.add(group);
        }
        o.add("bl", bl);
        JsonArray cl = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("currencies")) {
            JsonObject x = new JsonObject();
            x.add("c", e.getAsJsonObject().get("c"));
            x.add("n", e.getAsJsonObject().get("n"));
            cl.add(x);
        }
        o.add("cl", cl);
        json(r, 200, o);
    }

    // ------------------------------------------------------------------------------------------
    // eclaims, visits, attachments

    static void eclaims(Req r, String op, boolean post) throws Exception {
        JsonObject m = withPassword(r, session(r, true).member);
        if (op.equals("eclaims") && post) {
            submit(r, m);
        } else if (op.equals("eclaims")) {
            JsonObject rec = chooseRecord(r, m, recordsOf(m));
            if (rec == null) return;
            LocalDate from, to;
            try {
                from = LocalDate.parse(r.need("from"), YMD);
                to = LocalDate.parse(r.need("to"), YMD);
            } catch (java.time.format.DateTimeParseException e) {
                throw new Fail(409, "The dates are not valid.");
            }
            List<JsonObject> who = "Y".equals(r.p("family")) ? familyOf(rec) : List.of(rec);
            JsonArray a = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("claims")) {
                JsonObject c = e.getAsJsonObject();
                LocalDate d = date(s(c, "submissionDate"));
                if (who.contains(record(s(c, "recordId"))) && visibleRecord(m, s(c, "recordId")) != null && !d.isBefore(from) && !d.isAfter(to))
                    a.add(claimJson(c));
            }
            if (a.size() == 0) throw new Fail(404, null);
            json(r, 200, a);
        } else if (op.equals("eclaims/detail")) {
            json(r, 200, claimJson(claim(r, m)));
        } else if (op.equals("eclaims/update") && post) {
            JsonObject c = claim(r, m);
            if (!"Submitted".equals(s(c, "status"))) throw new Fail(409, "This claim can no longer be edited.");
            fillClaim(c, r, record(s(c, "recordId")));
            send(r, 204, null, null, null);
        } else if (op.equals("eclaims/delete") && post) {
            JsonObject c = claim(r, m);
            if (!"Submitted".equals(s(c, "status"))) throw new Fail(409, "This claim can no longer be deleted.");
            data.getAsJsonArray("claims").remove(c);
            deleted.add(c);
            send(r, 204, null, null, null);
        } else if (op.equals("eclaims/refreshPending") && post) {
            JsonObject c = claim(r, m);
            if (!"Pending".equals(s(c, "status"))) throw new Fail(409, "This claim is not pending.");
            c.addProperty("status", "Pending Review");
            send(r, 204, null, null, null);
        } else if (op.equals("eclaims/attachments") && post) {
            JsonObject c = claim(r, m);
            if (r.fileData.isEmpty()) throw new Fail(409, "Please attach a file.");
            if (!List.of("Submitted", "Pending", "Pending Review").contains(s(c, "status")))
                throw new Fail(409, "Attachments can no longer be changed.");
            for (int i = 0; i < r.fileData.size(); i++) addAttachment(c, r.fileNames.get(i)[1], r.fileData.get(i));
            send(r, 204, null, null, null);
        } else if (op.equals("eclaims/attachments/delete") && post) {
            // with filename: one file of an open claim; without: every file of a claim just deleted
            JsonObject c;
            List<JsonElement> gone = new ArrayList<>();
            if (r.p("filename") != null) {
                c = claim(r, m);
                if (!List.of("Submitted", "Pending", "Pending Review").contains(s(c, "status")))
                    throw new Fail(409, "Attachments can no longer be changed.");
                gone.add(attachment(c, r.p("filename")));
            } else {
                c = null;
                for (JsonObject d : deleted)
                    if (s(d, "tx").equals(r.need("transactionNo")) && visibleRecord(m, s(d, "recordId")) != null) c = d;
                if (c == null) throw new Fail(409, "Only the files of a deleted claim can be removed together.");
                c.getAsJsonArray("attachments").forEach(gone::add);
            }
            for (JsonElement att : gone) {
                c.getAsJsonArray("attachments").remove(att);
                files.remove(s(c, "tx") + "/" + s(att.getAsJsonObject(), "filename"));
            }
            send(r, 204, null, null, null);
        } else if (op.equals("eclaims/transactionForm") && post) {
            JsonObject sent = JsonParser.parseString(r.need("elrivio")).getAsJsonObject();
            String tx = s(sent, "transactionNo").isEmpty() ? s(sent, "tx") : s(sent, "transactionNo");
            JsonObject c = null; // the claim, or for a visit with no claim the visit
            for (JsonElement e : data.getAsJsonArray("claims"))
                if (!tx.isEmpty() && s(e.getAsJsonObject(), "tx").equals(tx) && visibleRecord(m, s(e.getAsJsonObject(), "recordId")) != null) c = e.getAsJsonObject();
            for (JsonElement e : data.getAsJsonArray("visits"))
                if (c == null && tx.isEmpty() && s(e.getAsJsonObject(), "vn").equals(s(sent, "vn")) && visibleRecord(m, s(e.getAsJsonObject(), "recordId")) != null) c = e.getAsJsonObject();
            if (c == null) throw new Fail(404, "Claim not found.");
            if (tx.isEmpty()) tx = s(c, "vn");
            JsonObject j = claimJson(c);
            List<String> lines = new ArrayList<>();
            lines.add("Transaction Form");
            lines.add("");
            for (String[] f : new String[][]{{"Transaction No", "tx"}, {"Claimant", "name"}, {"NRIC/Passport", "nric"}, {"Company", "company"},
                    {"Status", "status"}, {"Submission Date", "submissionDate"}, {"Visit Date", "visitDate"}, {"Benefit", "benefit"},
                    {"Diagnosis", "diagnosis"}, {"Provider", "providerName"}, {"Receipt No", "receiptNo"}, {"Currency", "currency"},
                    {"Amount", "amount"}, {"Claimable Amount", "claimableAmount"}, {"Payable Amount", "payableAmount"}})
                lines.add(f[0] + ": " + (j.get(f[1]).isJsonNull() ? "NA" : j.get(f[1]).getAsJsonPrimitive().isNumber() ? money(j.get(f[1]).getAsDouble()) : j.get(f[1]).getAsString()));
            Map<String, String> h = new HashMap<>();
            h.put("X-Appt-Filename", "TransactionForm_" + tx + ".pdf");
            send(r, 200, "application/pdf", pdf(lines), h);
        } else if (op.equals("visitHistory")) {
            JsonObject rec = chooseRecord(r, m, recordsOf(m));
            if (rec == null) return;
            LocalDate[] period = year(r);
            JsonArray a = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("visits")) {
                JsonObject v = e.getAsJsonObject();
                if (s(v, "recordId").equals(s(rec, "id")) && in(date(s(v, "visitDate")), period)) a.add(claimJson(v));
            }
            if (a.size() == 0) throw new Fail(404, null);
            JsonObject o = new JsonObject();
            o.addProperty("startDate", period[0].format(DMY));
            o.addProperty("endDate", period[1].format(DMY));
            o.add("visits", a);
            json(r, 200, o);
        } else if (op.equals("visitHistory/detail")) {
            String vn = r.need("visitNo");
            for (JsonElement e : data.getAsJsonArray("visits")) {
                JsonObject v = e.getAsJsonObject();
                if (s(v, "vn").equals(vn) && visibleRecord(m, s(v, "recordId")) != null) {
                    json(r, 200, claimJson(v));
                    return;
                }
            }
            throw new Fail(404, "Visit not found.");
        } else {
            throw new Fail(404, "Not found.");
        }
    }

    /** The claim named by transactionNo, on a record the member may see (recordId, when sent, must match). */
    static JsonObject claim(Req r, JsonObject m) {
        String tx = r.need("transactionNo");
        String rid = r.p("recordId") != null ? r.p("recordId") : r.p("recordID");
        for (JsonElement e : data.getAsJsonArray("claims")) {
            JsonObject c = e.getAsJsonObject();
            if (s(c, "tx").equals(tx) && visibleRecord(m, s(c, "recordId")) != null && (rid == null || rid.equals(s(c, "recordId"))))
                return c;
        }
        throw new Fail(404, "Claim not found.");
    }

    static JsonObject attachment(JsonObject c, String filename) {
        for (JsonElement e : c.getAsJsonArray("attachments"))
            if (s(e.getAsJsonObject(), "filename").equals(filename)) return e.getAsJsonObject();
        throw new Fail(404, "Attachment not found.");
    }

    static void addAttachment(JsonObject c, String original, byte[] bytes) {
        String safe = original.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = s(c, "tx") + "-" + (++fileCount) + "-" + safe;
        JsonObject a = new JsonObject();
        a.addProperty("filename", name);
        a.addProperty("original_filename", original);
        c.getAsJsonArray("attachments").add(a);
        files.put(s(c, "tx") + "/" + name, bytes);
    }

    static void submit(Req r, JsonObject m) {
        if (!"Y".equals(s(m, "allowElrivioSubmit"))) throw new Fail(403, "You are not allowed to submit claims.");
        JsonObject rec = visibleRecord(m, r.need("recordId"));
        if (rec == null) throw new Fail(404, "Claimant not found.");
        if (r.fileData.isEmpty()) throw new Fail(409, "Please attach at least one document.");
        JsonObject c = new JsonObject();
        int max = 100000;
        for (JsonElement e : data.getAsJsonArray("claims")) max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), "tx")));
        for (JsonObject d : deleted) max = Math.max(max, Integer.parseInt(s(d, "tx")));
        c.addProperty("tx", String.valueOf(max + 1));
        c.addProperty("recordId", s(rec, "id"));
        fillClaim(c, r, rec);
        c.addProperty("status", "Submitted");
        c.add("paymentStatus", JsonNull.INSTANCE);
        c.addProperty("submissionDate", LocalDate.now().format(DMY));
        c.add("payableAmount", JsonNull.INSTANCE);
        c.addProperty("docByMember", r.p("docByMember") == null ? "Y" : r.p("docByMember"));
        c.add("attachments", new JsonArray());
        for (int i = 0; i < r.fileData.size(); i++) addAttachment(c, r.fileNames.get(i)[1], r.fileData.get(i));
        data.getAsJsonArray("claims").add(c);
        JsonObject o = new JsonObject();
        o.addProperty("transactionNo", s(c, "tx"));
        json(r, 200, o);
    }

    /** Validates the claim fields of a submission or an edit and stores them on the claim. */
    static void fillClaim(JsonObject c, Req r, JsonObject rec) {
        JsonObject benefit = null;
        for (JsonObject b : coverages(rec)) if (s(b, "id").equals(r.need("benefitId"))) benefit = b;
        if (benefit == null) throw new Fail(409, "The benefit is not available to this claimant.");
        String diagnosis = r.p("diagnosisCode") == null ? "" : r.p("diagnosisCode").trim();
        if (benefit.get("requiresDiagnosis").getAsBoolean() && diagnosis.isEmpty()) throw new Fail(409, "Please select a diagnosis.");
        if (!diagnosis.isEmpty() && lookup(data.getAsJsonArray("diagnoses"), diagnosis) == null) throw new Fail(409, "Unknown diagnosis.");
        LocalDate visit;
        try {
            visit = LocalDate.parse(r.need("visitDate"), DMY);
        } catch (Exception e) {
            throw new Fail(409, "The visit date is not valid.");
        }
        if (visit.isAfter(LocalDate.now())) throw new Fail(409, "The visit date cannot be in the future.");
        if (visit.isBefore(LocalDate.now().minusDays(data.get("claimWithinDays").getAsInt())))
            throw new Fail(409, "Claims must be submitted within " + data.get("claimWithinDays").getAsInt() + " days of the visit.");
        String receipt = r.need("receiptNo");
        for (JsonElement e : data.getAsJsonArray("claims")) {
            JsonObject o = e.getAsJsonObject();
            if (o != c && s(o, "recordId").equals(s(rec, "id")) && s(o, "receiptNo").equalsIgnoreCase(receipt))
                throw new Fail(409, "A claim with this receipt number already exists.");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.need("amount").replace(",", ""));
        } catch (NumberFormatException e) {
            throw new Fail(409, "The amount is not valid.");
        }
        if (amount <= 0) throw new Fail(409, "The amount must be more than zero.");
        JsonObject currency = lookup(data.getAsJsonArray("currencies"), r.need("currency"));
        if (currency == null) throw new Fail(409, "Unknown currency.");
        String provider = r.need("providerName");
        String remarks = r.p("remarks") == null ? "" : r.p("remarks");
        if (provider.length() > 100 || remarks.length() > 256) throw new Fail(409, "The provider name or remarks are too long.");
        c.addProperty("benefitId", s(benefit, "id"));
        c.addProperty("diagnosisCode", diagnosis);
        c.addProperty("visitDate", visit.format(DMY));
        c.addProperty("receiptNo", receipt);
        c.addProperty("providerName", provider);
        c.addProperty("amount", amount);
        c.addProperty("currency", s(currency, "c"));
        c.addProperty("claimableAmount", Math.round(amount * currency.get("rate").getAsDouble() * 100) / 100.0);
        c.addProperty("remarks", remarks);
    }

    /** The claim object the app reads (E5 items, C1), also used for visits (E6 items) with vn. */
    static JsonObject claimJson(JsonObject c) {
        JsonObject rec = record(s(c, "recordId"));
        JsonObject benefit = null;
        for (JsonObject b : coverages(rec)) if (s(b, "id").equals(s(c, "benefitId"))) benefit = b;
        JsonObject diagnosis = lookup(data.getAsJsonArray("diagnoses"), s(c, "diagnosisCode"));
        JsonObject o = new JsonObject();
        o.addProperty("tx", s(c, "tx"));
        o.addProperty("transactionNo", s(c, "tx"));
        if (c.has("vn")) o.addProperty("vn", s(c, "vn"));
        o.addProperty("recordId", s(rec, "id"));
        o.addProperty("name", s(rec, "name"));
        o.addProperty("nric", s(rec, "nric"));
        o.addProperty("company", s(company(rec), "name"));
        o.add("status", c.get("status"));
        o.add("paymentStatus", c.has("paymentStatus") ? c.get("paymentStatus") : JsonNull.INSTANCE);
        o.add("submissionDate", c.has("submissionDate") ? c.get("submissionDate") : JsonNull.INSTANCE);
        o.add("visitDate", c.get("visitDate"));
        o.add("amount", c.get("amount"));
        o.add("claimableAmount", c.has("claimableAmount") ? c.get("claimableAmount") : c.get("payableAmount"));
        o.add("payableAmount", c.get("payableAmount"));
        o.add("currency", c.get("currency"));
        o.add("benefitId", c.get("benefitId"));
        o.addProperty("benefitCode", benefit == null ? "" : s(benefit, "code"));
        o.addProperty("benefit", benefit == null ? "" : s(benefit, "name"));
        o.add("diagnosisCode", c.get("diagnosisCode"));
        o.addProperty("diagnosis", diagnosis == null ? "" : s(diagnosis, "n"));
        o.add("providerName", c.get("providerName"));
        o.addProperty("receiptNo", s(c, "receiptNo"));
        o.addProperty("remarks", s(c, "remarks"));
        if (c.has("docByMember")) o.add("docByMember", c.get("docByMember"));
        return o;
    }

    /** GET list?... lists a claim's attachments (AccessToken); GET <filename>?... sends one (size=m: a thumbnail). */
    static void attachmentFile(Req r, String name) throws Exception {
        String tx = r.need("transactionNo"), rid = r.need("recordID");
        JsonObject c = null;
        for (JsonElement e : data.getAsJsonArray("claims"))
            if (s(e.getAsJsonObject(), "tx").equals(tx) && s(e.getAsJsonObject(), "recordId").equals(rid)) c = e.getAsJsonObject();
        if (c == null) throw new Fail(404, "Claim not found.");
        if (name.equals("list")) {
            if (visibleRecord(session(r, true).member, rid) == null) throw new Fail(404, "Claim not found.");
            json(r, 200, c.getAsJsonArray("attachments"));
            return;
        }
        attachment(c, name);
        byte[] bytes = files.get(tx + "/" + name);
        String lower = name.toLowerCase(Locale.ROOT);
        String type = lower.endsWith(".pdf") ? "application/pdf" : lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
        if ("m".equals(r.p("size")) && type.startsWith("image/")) {
            BufferedImage img = ImageIO.read(new java.io.ByteArrayInputStream(bytes));
            if (img != null && img.getWidth() > 200) bytes = png(img, 200 * img.getHeight() / img.getWidth() + 1, 200);
        }
        send(r, 200, type, bytes, null);
    }

    // ------------------------------------------------------------------------------------------
    // maintenance, seed dates

    static JsonObject maintenance() {
        JsonObject n = data.getAsJsonObject("maintenance");
        JsonObject o = new JsonObject();
        o.addProperty("publish", n.get("publish").getAsBoolean());
        o.addProperty("startDate", LocalDateTime.now().plusDays(n.get("startInDays").getAsInt()).withNano(0).withSecond(0).format(DMY_TIME));
        o.addProperty("endDate", LocalDateTime.now().plusDays(n.get("endInDays").getAsInt()).withNano(0).withSecond(0).format(DMY_TIME));
        o.addProperty("dismissible", n.get("dismissible").getAsBoolean());
        o.add("title", n.get("title"));
        o.add("message", n.get("message"));
        return o;
    }

    /** Seed claims and visits give days before today; they become dates, and their files are made. */
    static void seedDates() throws Exception {
        for (JsonElement e : data.getAsJsonArray("claims")) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("visitDate", seedDate(c.remove("visitDaysAgo").getAsInt()));
            c.addProperty("submissionDate", seedDate(c.remove("submittedDaysAgo").getAsInt()));
            JsonObject currency = lookup(data.getAsJsonArray("currencies"), s(c, "currency"));
            c.addProperty("claimableAmount", Math.round(c.get("amount").getAsDouble() * currency.get("rate").getAsDouble() * 100) / 100.0);
            for (JsonElement a : c.getAsJsonArray("attachments")) {
                String name = s(a.getAsJsonObject(), "filename");
                files.put(s(c, "tx") + "/" + name, name.endsWith(".pdf")
                        ? pdf(List.of("Receipt " + s(c, "receiptNo"), s(c, "providerName"), s(c, "currency") + " " + money(c.get("amount").getAsDouble())))
                        : receiptImage(s(c, "tx")));
            }
        }
        for (JsonElement e : data.getAsJsonArray("visits")) {
            JsonObject v = e.getAsJsonObject();
            v.addProperty("visitDate", seedDate(v.remove("daysAgo").getAsInt()));
        }
    }

    /** Today minus the days, kept inside this year (under 365 days) or last year (365 days or more). */
    static String seedDate(int daysAgo) {
        LocalDate today = LocalDate.now(), d = today.minusDays(daysAgo);
        LocalDate first = LocalDate.of(today.getYear() - (daysAgo < 365 ? 0 : 1), 1, 1), last = first.withDayOfYear(first.lengthOfYear());
        return (d.isBefore(first) ? first : d.isAfter(last) ? last : d).format(DMY);
    }

    static byte[] receiptImage(String seed) throws Exception {
        BufferedImage img = new BufferedImage(300, 400, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 300, 400);
        g.setColor(new Color(Math.abs(seed.hashCode()) % 0xFFFFFF));
        for (int y = 40; y < 360; y += 24) g.fillRect(30, y, 120 + (y * 7 + seed.length()) % 130, 8);
        g.dispose();
        return png(img, img.getHeight(), img.getWidth());
    }

    static byte[] png(BufferedImage src, int h, int w) throws Exception {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.drawImage(src, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A one-page PDF with the lines in Helvetica. */
    static byte[] pdf(List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 790 Td\n");
        for (String l : lines)
            text.append('(').append(l.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        text.append("ET\n");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "endstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format("%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ------------------------------------------------------------------------------------------
    // crypto

    /** Base64 DER PKCS#1 RSAPrivateKey → key. */
    static PrivateKey loadPrivateKey(String base64) throws Exception {
        RSAPrivateKey k = RSAPrivateKey.getInstance(Base64.getMimeDecoder().decode(base64.trim()));
        return KeyFactory.getInstance("RSA").generatePrivate(new RSAPrivateCrtKeySpec(k.getModulus(), k.getPublicExponent(),
                k.getPrivateExponent(), k.getPrime1(), k.getPrime2(), k.getExponent1(), k.getExponent2(), k.getCoefficient()));
    }

    /** RSA/OAEP(SHA-1) Base64 ciphertext from the app → plain text. */
    static String decrypt(String base64) {
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
            c.init(Cipher.DECRYPT_MODE, privateKey);
            return new String(c.doFinal(Base64.getMimeDecoder().decode(base64.trim().replace(' ', '+'))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new Fail(409, "The encrypted data could not be read.");
        }
    }

    // ------------------------------------------------------------------------------------------
    // HTTP plumbing

    static Req read(HttpExchange ex) throws Exception {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        String host = ex.getRequestHeaders().getFirst("Host");
        r.host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase(Locale.ROOT);
        r.path = ex.getRequestURI().getPath();
        decodeForm(ex.getRequestURI().getRawQuery(), r.query);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("application/json") && body.length > 0) {
            JsonElement j = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (j.isJsonObject())
                for (Map.Entry<String, JsonElement> e : j.getAsJsonObject().entrySet())
                    r.body.put(e.getKey(), e.getValue().isJsonNull() ? null
                            : e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, type, r);
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.body);
        }
        return r;
    }

    static void decodeForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart/form-data body into text parameters and file parts. */
    static void multipart(byte[] body, String type, Req r) {
        String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int next = indexOf(body, delim, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headerEnd + 4))];
            System.arraycopy(body, headerEnd + 4, content, 0, content.length);
            String name = headers.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.matches("(?is).*\\bfilename=\".*")) {
                r.fileNames.add(new String[]{name, headers.replaceAll("(?is).*\\bfilename=\"([^\"]*)\".*", "$1")});
                r.fileData.add(content);
            } else {
                r.body.put(name, text(content));
            }
            pos = next;
        }
    }

    /** A text part: UTF-8, or else one byte a character. */
    static String text(byte[] b) {
        try {
            return StandardCharsets.UTF_8.newDecoder().decode(java.nio.ByteBuffer.wrap(b)).toString();
        } catch (java.nio.charset.CharacterCodingException e) {
            return new String(b, StandardCharsets.ISO_8859_1);
        }
    }

    static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    static void json(Req r, int code, JsonElement body) {
        send(r, code, "application/json; charset=utf-8", new GsonBuilder().serializeNulls().disableHtmlEscaping().create().toJson(body).getBytes(StandardCharsets.UTF_8), null);
    }

    static void send(Req r, int code, String type, byte[] body, Map<String, String> headers) {
        try {
            if (type != null) r.ex.getResponseHeaders().set("Content-Type", type);
            if (headers != null) for (Map.Entry<String, String> h : headers.entrySet()) r.ex.getResponseHeaders().set(h.getKey(), h.getValue());
            if (r.method.equals("HEAD") && body != null) {
                if (!noLength) r.ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
                r.ex.sendResponseHeaders(code, -1);
            } else if (body == null || body.length == 0) {
                r.ex.sendResponseHeaders(code, -1);
            } else {
                r.ex.sendResponseHeaders(code, body.length);
                r.ex.getResponseBody().write(body);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** Error answer: Message header (when there is a message); 409 also carries [{"r": message}]. */
    static void fail(HttpExchange ex, int code, String message) {
        try {
            byte[] body;
            if (code == 409) {
                JsonArray a = new JsonArray();
                JsonObject o = new JsonObject();
                o.addProperty("r", message);
                a.add(o);
                body = a.toString().getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            } else {
                body = (message == null ? String.valueOf(code) : message).getBytes(StandardCharsets.UTF_8); // an empty error body breaks Volley
                ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            }
            if (message != null) ex.getResponseHeaders().set("Message", message);
            if (ex.getRequestMethod().equals("HEAD") || body.length == 0) {
                ex.sendResponseHeaders(code, -1);
            } else {
                ex.sendResponseHeaders(code, body.length);
                ex.getResponseBody().write(body);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ------------------------------------------------------------------------------------------
    // small helpers

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean contains(JsonArray a, Object v) {
        for (JsonElement e : a) if (e.getAsString().equals(String.valueOf(v))) return true;
        return false;
    }

    static JsonObject lookup(JsonArray a, String code) {
        for (JsonElement e : a) if (s(e.getAsJsonObject(), "c").equalsIgnoreCase(code)) return e.getAsJsonObject();
        return null;
    }

    static List<String> strings(JsonArray a) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : a) list.add(e.getAsString());
        return list;
    }

    static LocalDate date(String dmy) {
        return LocalDate.parse(dmy, DMY);
    }

    static boolean in(LocalDate d, LocalDate[] period) {
        return !d.isBefore(period[0]) && !d.isAfter(period[1]);
    }

    static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
