package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's cloud servers: one small HTTP server on the loopback interface, state in
 * memory, answering by the paths the app's code writes (the app swaps only scheme and host for
 * this server's url()):
 * <ul>
 * <li>{@code /api/<path>}: the WebClient calls, reply {"code":"CM0000","message":..,"data":..}; a
 * failure has a code that doesn't end in 0000 (third-party login of an unknown identity:
 * AUTH_UNREGISTER). See {@link Accounts} and {@link Devices}.</li>
 * <li>{@code /api/lapp/...}: the camera open API (token/get, device/wifi/qrcode, device/ptz/mirror,
 * device/capture), reply {"code":"200","msg":..,"data":..}.</li>
 * <li>{@code /api/User/GetPowerLog|GetI3StatusLog|GetI3SensorLog}: HTML log pages of the device
 * in the deviceid cookie.</li>
 * <li>the update check's VersionConfig.json, the main screen's banner (wheelimgs), the WeChat
 * third-party login relay, the terms pages, and the files it hands out (pictures, avatars,
 * firmware).</li>
 * </ul>
 */
public final class CloudServer {
    /**
     * The firmware version the server offers for every hardware head ("major.minor", one hex digit
     * each): above each simulated device's own (stubs/device/devices.json), so each is offered an upgrade.
     */
    public static final String FIRMWARE_VERSION = "4.01";
    /** The app version the update check reports: the app's own, so startup goes on. */
    static final String APP_VERSION = "1.7.6";
    static final String OK = "CM0000";
    private static final String JSON = "application/json; charset=utf-8";
    private static final String HTML = "text/html; charset=utf-8";

    /** A refused call: a code that does not end in 0000, and its message. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: path, query and form fields, uploaded files, cookies. */
    static final class Req {
        final String path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final Map<String, String> fileTypes = new HashMap<>();
        final Map<String, String> cookies = new HashMap<>();

        Req(String path) {
            this.path = path;
        }

        String get(String name) {
            return params.get(name);
        }

        String need(String name) {
            String v = params.get(name);
            if (v == null || v.trim().isEmpty()) {
                throw new Fail("CM1001", "Missing parameter: " + name);
            }
            return v.trim();
        }

        String cookieOrParam(String name) {
            return cookies.containsKey(name) ? cookies.get(name) : params.get(name);
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Reply(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private final String url;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> fileTypes = new HashMap<>();
    private final Map<String, String> pages = new HashMap<>();
    private final Accounts accounts;
    private final Devices devices;
    private final JsonObject banner;
    /** The version that the update check offers; null: the server has no version file. */
    public volatile String appVersion = APP_VERSION;

    private CloudServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        url = "http://127.0.0.1:" + http.getAddress().getPort();
        accounts = new Accounts(this);
        devices = new Devices(this, accounts);

        String terms = "<h3>Terms of service</h3>\n<p>By using the app and its cloud service you agree to use your"
                + " devices lawfully and to keep your account details safe. The service may change over time.</p>\n";
        String privacy = "<h3>Privacy policy</h3>\n<p>We keep your account (phone or mail), your devices, scenes and"
                + " fish tanks to run the service, and never sell them. You can delete your account at any time.</p>\n";
        pages.put("/zno_fwtk.html", page("Terms of service", terms));
        pages.put("/service_terms.html", page("Terms of service", terms));
        pages.put("/zno_yszc.html", page("Privacy policy", privacy));
        pages.put("/privacy_policy.html", page("Privacy policy", privacy));
        String[] promos = {"Keeping water clean", "Lights and timers", "Fish of the month"};
        JsonArray bannerData = new JsonArray();
        for (int i = 1; i <= promos.length; i++) {
            pages.put("/promo/" + i + ".html", page(promos[i - 1], "<h3>" + promos[i - 1] + "</h3>\n<p>Tips for your aquarium.</p>\n"));
            String img = publish("/files/banner-" + i + ".png", "image/png", Pictures.picture(720, 240, i));
            bannerData.add(obj("id", i, "title", promos[i - 1], "imgUrl", img, "taobaoUrl", "", "tmallUrl", "",
                    "webUrl", url + "/promo/" + i + ".html"));
        }
        banner = obj("success", true, "code", OK, "message", "OK", "data", bannerData);

        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "cloud-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1 with a free port. */
    public static CloudServer start() {
        return start(0);
    }

    private static CloudServer start(int port) {
        try {
            return new CloudServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT", the value of the app's server setting. */
    public String url() {
        return url;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS or mail code issued to that phone number or mail address, or null. */
    public synchronized String lastCode(String phoneOrMail) {
        return accounts.lastCode(phoneOrMail);
    }

    /** Creates an account (phone number or mail address, plain password) as sign-up would; returns its user id. */
    public synchronized int register(String phoneOrMail, String password) {
        try {
            return accounts.register(phoneOrMail, password).id;
        } catch (Fail f) {
            throw new IllegalArgumentException(f.getMessage());
        }
    }

    /** A scene (tank) the user made earlier, e.g. on another phone; returns its id. */
    public synchronized int addScene(String phoneOrMail, String name) {
        return devices.addScene(accounts.byAddress(phoneOrMail), name).id;
    }

    /** What WeChat gives the app when the user agrees to sign in: a one-time code for that WeChat identity (openid). */
    public synchronized String issueWechatCode(String openid) {
        return accounts.issueWechatCode(openid);
    }

    /** Links a third-party identity (provider wechat or facebook, its user id there) to an account, as the app's linking does. */
    public synchronized void linkIdentity(String phoneOrMail, String provider, String outUserId) {
        Accounts.User u = accounts.byAddress(phoneOrMail.contains("@") ? phoneOrMail.toLowerCase() : phoneOrMail);
        if (u == null) {
            throw new IllegalArgumentException("No such account: " + phoneOrMail);
        }
        accounts.link(u, provider, outUserId);
    }

    /**
     * A record a device reports to the cloud, shown on its log pages: kind "power" (GetPowerLog),
     * "status" (GetI3StatusLog) or "sensor:TYPE" with the decimal sensor type (GetI3SensorLog).
     */
    public synchronized void deviceLog(String mac, String kind, String text) {
        try {
            devices.log(mac, kind, text);
        } catch (Fail f) {
            throw new IllegalArgumentException(f.getMessage());
        }
    }

    /** A system message the cloud sends to an account (type "alert" or "recommend"), as getMessage lists it. */
    public synchronized void message(String phoneOrMail, String type, String title, String content) {
        Accounts.User u = accounts.byAddress(phoneOrMail.contains("@") ? phoneOrMail.toLowerCase() : phoneOrMail);
        if (u == null) {
            throw new IllegalArgumentException("No such account: " + phoneOrMail);
        }
        accounts.message(u.id, type, title, content);
    }

    /** The server-side data of an account as JSON (profile, scenes with devices and cameras, shares, tanks...), or null. */
    public synchronized String dump(String phoneOrMail) {
        Accounts.User u = accounts.byAddress(phoneOrMail.contains("@") ? phoneOrMail.toLowerCase() : phoneOrMail);
        if (u == null) {
            return null;
        }
        JsonObject o = accounts.dump(u);
        devices.dump(u, o);
        return o.toString();
    }

    /** Runs the server alone: optional port argument; prints its url. */
    public static void main(String[] args) throws Exception {
        CloudServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = read(ex);
            synchronized (this) {
                reply = route(r);
            }
        } catch (RuntimeException | IOException e) {
            reply = new Reply(500, "text/plain; charset=utf-8", "Server error: " + e);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            boolean head = "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
            if (!head && reply.body.length > 0) {
                ex.getResponseBody().write(reply.body);
            }
        } finally {
            ex.close();
        }
    }

    private Reply route(Req r) {
        String p = r.path;
        try {
            if (p.startsWith("/api/lapp/")) {
                JsonObject o = devices.openApi(p.substring("/api/lapp/".length()), r);
                return o == null ? notFound(p) : json(o);
            }
            switch (p) {
                case "/android/update/smartaq/VersionConfig.json":
                    if (appVersion == null) {
                        return notFound(p);
                    }
                    return json(obj("is_force", false, "url", url + "/android/update/smartaq/smartaq-" + appVersion + ".apk",
                            "apk_size", "", "version_name", appVersion, "update_version", "The current version.",
                            "version_code", 176, "browser", false));
                case "/intelligent-aquarium/index/wheelimgs":
                    return json(banner);
                case "/intelligent-aquarium-auth/cgi/authentication/thirdpartylogin": {
                    // Relay of the WeChat code; it reads the code without using it up.
                    String openid = accounts.wechatIdentity(r.get("code"));
                    if (openid == null) {
                        return json(obj("code", "TA1001", "message", "The WeChat authorization code is invalid"));
                    }
                    return json(obj("code", OK, "message", "OK",
                            "data", obj("identityType", r.get("identityType"), "openid", openid)));
                }
                case "/api/User/GetPowerLog":
                    return html(200, page("Power log", devices.logPage("power", "Power log", r)));
                case "/api/User/GetI3StatusLog":
                    return html(200, page("Status log", devices.logPage("status", "Status log", r)));
                case "/api/User/GetI3SensorLog":
                    return html(200, page("Sensor log", devices.logPage("sensor", "Sensor log", r)));
                default:
                    break;
            }
            if (p.startsWith("/api/")) {
                String path = p.substring("/api/".length());
                JsonElement data = accounts.call(path, r);
                if (data == null) {
                    data = devices.call(path, r);
                }
                if (data == null) {
                    return notFound(p);
                }
                return json(obj("code", OK, "message", "OK", "data", data));
            }
            if (files.containsKey(p)) {
                return new Reply(200, fileTypes.get(p), files.get(p));
            }
            if (pages.containsKey(p)) {
                return html(200, pages.get(p));
            }
            return notFound(p);
        } catch (Fail f) {
            if (p.startsWith("/api/User/")) {
                int status = f.code.matches("[0-9]{3}") ? Integer.parseInt(f.code) : 400;
                return html(status, page("Log", "<p>" + html(f.getMessage()) + "</p>\n"));
            }
            return json(obj("code", f.code, "message", f.getMessage(), "data", null));
        }
    }

    private static Reply json(JsonObject o) {
        return new Reply(200, JSON, o.toString());
    }

    private static Reply html(int status, String page) {
        return new Reply(status, HTML, page);
    }

    private static Reply notFound(String path) {
        return new Reply(404, JSON, obj("code", "CM4040", "message", "Unknown path: " + path).toString());
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>" + html(title) + "</title></head>\n"
                + "<body>\n" + body + "</body></html>\n";
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestURI().getPath());
        parseForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), r.params);
        } else if (type != null && type.startsWith("multipart/form-data") && type.contains("boundary=")) {
            String b = type.substring(type.indexOf("boundary=") + 9);
            if (b.contains(";")) {
                b = b.substring(0, b.indexOf(';'));
            }
            parseMultipart(body, b.replace("\"", "").trim(), r);
        }
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies != null) {
            for (String line : cookies) {
                for (String c : line.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) {
                        r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                    }
                }
            }
        }
        return r;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> into) throws UnsupportedEncodingException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            String name = headerValue(head, "name=\""), filename = headerValue(head, "filename=\"");
            byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
            if (name != null && filename != null) {
                r.files.put(name, data);
                for (String line : head.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        r.fileTypes.put(name, line.substring(13).trim());
                    }
                }
            } else if (name != null) {
                r.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = end + 2;
        }
    }

    private static String headerValue(String head, String key) {
        int i = head.indexOf(key);
        if (i < 0 || (key.equals("name=\"") && i > 0 && head.charAt(i - 1) != ' ' && head.charAt(i - 1) != ';')) {
            return null;
        }
        int e = head.indexOf('"', i + key.length());
        return e < 0 ? null : head.substring(i + key.length(), e);
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) {
                if (a[i + j] != b[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    // ---- helpers for the state classes ----

    /** Serves bytes at a path of this server; returns the absolute URL. */
    String publish(String path, String type, byte[] data) {
        files.put(path, data);
        fileTypes.put(path, type);
        return url + path;
    }

    /** A JSON object from name/value pairs (String, Number, Boolean, JsonElement or null). */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            JsonElement e = v == null ? JsonNull.INSTANCE
                    : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString());
            o.add((String) kv[i], e);
        }
        return o;
    }

    static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
