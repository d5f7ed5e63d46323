package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.videogo.openapi.SimulatedCameras;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static stubs.server.CloudServer.Fail;
import static stubs.server.CloudServer.Req;
import static stubs.server.CloudServer.obj;

/**
 * Stand-in for the app's cloud API, device side: scenes, plugs/hubs/gateways in scenes, socket
 * names, device shares, firmware files per hardware head, cameras bound to scenes, the camera
 * access tokens and the camera open API (Wi-Fi QR code, mirror, snapshot), and the device log
 * pages. Binding or deleting a camera adds it to or takes it out of the Ezviz account
 * (SimulatedCameras), as the maker's cloud does; the access tokens it issues are the ones the
 * camera SDK takes (SimulatedCameras.TOKENS). Called with the server's lock held.
 */
final class Devices {
    private static final String[] HEADS = {"socketi8v1", "socketi8plus", "socketi8v2", "socketi3",
            "socketi3s", "socketi3plus", "gateway"};
    private static final int FIRMWARE_SIZE = 8000;
    private static final long TOKEN_LIFE_MS = 7L * 24 * 3600 * 1000;

    static final class Scene {
        int id, userId;
        String name;
    }

    static final class Device {
        int id, ownerId, sceneId, type, did, lock, subdevice;
        String mac, password, name, key;
        String[] sockets = {"Socket 1", "Socket 2", "Socket 3", "Socket 4", "Socket 5", "Socket 6"};
        final Set<Integer> sharedWith = new LinkedHashSet<>();
    }

    static final class Camera {
        int id, ownerId, sceneId, mirror, captures;
        String serial, validateCode;
    }

    static final class Firmware {
        String head, version, sum, url;
    }

    private final CloudServer server;
    private final Accounts accounts;
    private int sceneSeq, deviceSeq, cameraSeq;
    private final Map<Integer, Scene> scenes = new LinkedHashMap<>();
    private final Map<Integer, Device> devices = new LinkedHashMap<>();
    private final Map<Integer, Camera> cameras = new LinkedHashMap<>();
    private final Map<String, Firmware> firmware = new HashMap<>();
    private final Map<String, List<String[]>> logs = new HashMap<>();   // mac -> {time, kind, text}
    private final Map<String, long[]> openTokens = SimulatedCameras.TOKENS; // token -> {user id (0 = app), expiry ms}

    Devices(CloudServer server, Accounts accounts) {
        this.server = server;
        this.accounts = accounts;
        for (String head : HEADS) {
            publishFirmware(head, CloudServer.FIRMWARE_VERSION);
        }
    }

    /** The data of a device call, or null when the path is not one of these. */
    JsonElement call(String path, Req r) {
        switch (path) {
            case "scene/getScenes": {
                Accounts.User u = accounts.session(r);
                JsonArray a = new JsonArray();
                for (Scene s : scenes.values()) {
                    if (s.userId == u.id) {
                        a.add(sceneJson(s));
                    }
                }
                return a;
            }
            case "scene/addScene":
                return sceneJson(addScene(accounts.session(r), r.need("name")));
            case "scene/updateScene": {
                Scene s = scene(accounts.session(r), r.need("sceneid"));
                s.name = r.need("name");
                return sceneJson(s);
            }
            case "scene/deleteScene": {
                // The app itself refuses a scene with devices or the last scene; here the scene's
                // devices and cameras go with it.
                Scene s = scene(accounts.session(r), r.need("sceneid"));
                scenes.remove(s.id);
                devices.values().removeIf(d -> d.sceneId == s.id);
                cameras.values().removeIf(c -> c.sceneId == s.id);
                return new JsonObject();
            }
            case "scene/allNodesInScene": {
                Scene s = scene(accounts.session(r), r.need("sceneid"));
                JsonArray ds = new JsonArray();
                for (Device d : devices.values()) {
                    if (d.sceneId == s.id) {
                        ds.add(deviceJson(d));
                    }
                }
                JsonArray cs = new JsonArray();
                for (Camera c : cameras.values()) {
                    if (c.sceneId == s.id) {
                        cs.add(cameraJson(c));
                    }
                }
                return obj("devices", ds, "cameras", cs);
            }
            case "scene/addDevice":
                return addDevice(accounts.session(r), r);
            case "scene/updateDevice": {
                Device d = own(accounts.session(r), r.need("deviceid"));
                if (r.get("name") != null) {
                    if (r.get("name").trim().isEmpty()) {
                        throw new Fail("SC1005", "The device name can't be empty");
                    }
                    if (!r.get("name").equals(d.name)) {
                        log(d.mac, "status", "Renamed to " + r.get("name"));
                    }
                    d.name = r.get("name");
                }
                if (r.get("lock") != null) {
                    int lock = Accounts.intOr(r.get("lock"), d.lock);
                    if (lock != d.lock) {
                        log(d.mac, "status", lock != 0 ? "Locked" : "Unlocked");
                    }
                    d.lock = lock;
                }
                d.subdevice = Accounts.intOr(r.get("subdevice"), d.subdevice);
                return deviceJson(d);
            }
            case "scene/deleteDevice": {
                // The app sends sceneid="" (WebClient.deleteDeviceFromScene); the device id is enough.
                Device d = own(accounts.session(r), r.need("deviceid"));
                devices.remove(d.id);
                log(d.mac, "status", "Removed from the account");
                return new JsonObject();
            }
            case "scene/getSocketList": {
                Accounts.User u = accounts.session(r);
                Device d = device(r.need("deviceid"));
                if (d.ownerId != u.id && !d.sharedWith.contains(u.id)) {
                    throw new Fail("SC1004", "No such device");
                }
                JsonArray a = new JsonArray();
                for (String n : d.sockets) {
                    a.add(obj("name", n));
                }
                return obj("id", d.id, "sockets", a);
            }
            case "scene/updateSocketList": {
                Device d = own(accounts.session(r), r.need("deviceid"));
                String[] names = r.need("sockets").split(",", -1);
                if (names.length != 6) {
                    throw new Fail("SC1006", "Six socket names are needed");
                }
                for (int i = 0; i < 6; i++) {
                    names[i] = names[i].trim();
                    if (names[i].isEmpty()) {
                        throw new Fail("SC1007", "A socket name can't be empty");
                    }
                }
                d.sockets = names;
                return obj("id", d.id);
            }
            case "scene/getSharedDevices":
                return sharedDevices(accounts.session(r));
            case "scene/getSharedUsers": {
                Device d = own(accounts.session(r), r.need("deviceid"));
                JsonArray a = new JsonArray();
                for (int id : d.sharedWith) {
                    a.add(brief(accounts.users.get(id)));
                }
                return a;
            }
            case "scene/shareDevice":
                return share(accounts.session(r), r);
            case "scene/abortShareDevice": {
                Accounts.User u = accounts.session(r);
                Device d = own(u, r.need("deviceid"));
                int other = Accounts.intOr(r.need("otheruserid"), -1);
                if (!d.sharedWith.remove(other)) {
                    throw new Fail("SH1004", "The device is not shared with this user");
                }
                accounts.message(other, "alert", "Sharing stopped", name(u) + " stopped sharing " + d.name + " with you.");
                return new JsonObject();
            }
            case "system/getLastestBinFile": {
                String hw = r.need("hardware");
                int at = hw.indexOf('@');
                Firmware f = at > 0 ? firmware.get(hw.substring(0, at)) : null;
                if (f == null) {
                    throw new Fail("SY1001", "No firmware for this hardware: " + hw);
                }
                return obj("hardware", f.head, "version", f.version, "sum", f.sum, "url", f.url,
                        "description", "Firmware " + f.version + " for " + f.head + ": steadier Wi-Fi and timers.",
                        "important", 3, "alert", "4H");
            }
            case "camera/getYSAccessToken": {
                Accounts.User u = accounts.session(r);
                String token = null;
                long now = System.currentTimeMillis();
                for (Map.Entry<String, long[]> e : openTokens.entrySet()) {
                    if (e.getValue()[0] == u.id && e.getValue()[1] > now + 3600 * 1000L) {
                        token = e.getKey();
                    }
                }
                if (token == null) {
                    token = openToken(u.id);
                }
                return obj("accessToken", token, "expireTime", openTokens.get(token)[1]);
            }
            case "camera/bindCamera":
                return bindCamera(accounts.session(r), r);
            case "camera/getCameraListInScene": {
                Scene s = scene(accounts.session(r), r.need("sceneid"));
                JsonArray a = new JsonArray();
                for (Camera c : cameras.values()) {
                    if (c.sceneId == s.id) {
                        a.add(cameraJson(c));
                    }
                }
                return a;
            }
            case "camera/deleteCamera": {
                Accounts.User u = accounts.session(r);
                Camera c = cameras.get(Accounts.intOr(r.need("cameraid"), -1));
                if (c == null || c.ownerId != u.id) {
                    throw new Fail("CA1003", "No such camera");
                }
                cameras.remove(c.id);
                SimulatedCameras.removeFromAccount(c.serial);
                return new JsonObject();
            }
            default:
                return null;
        }
    }

    // ---- scenes and devices ----

    Scene addScene(Accounts.User u, String name) {
        Scene s = new Scene();
        s.id = ++sceneSeq;
        s.userId = u.id;
        s.name = name;
        scenes.put(s.id, s);
        return s;
    }

    private static JsonObject sceneJson(Scene s) {
        return obj("id", s.id, "name", s.name, "userid", s.userId);
    }

    private Scene scene(Accounts.User u, String id) {
        Scene s = scenes.get(Accounts.intOr(id, -1));
        if (s == null || s.userId != u.id) {
            throw new Fail("SC1001", "No such scene");
        }
        return s;
    }

    private Device device(String id) {
        Device d = devices.get(Accounts.intOr(id, -1));
        if (d == null) {
            throw new Fail("SC1004", "No such device");
        }
        return d;
    }

    private Device own(Accounts.User u, String id) {
        Device d = device(id);
        if (d.ownerId != u.id) {
            throw new Fail("SC1004", "No such device");
        }
        return d;
    }

    private static JsonObject deviceJson(Device d) {
        return obj("id", d.id, "mac", d.mac, "key", d.key, "lock", d.lock, "did", d.did, "name", d.name,
                "password", d.password, "subdevice", d.subdevice, "type", d.type, "sceneid", d.sceneId);
    }

    private static String mac(String mac) {
        String m = mac.replace(":", "").replace("-", "").toLowerCase();
        if (!m.matches("[0-9a-f]{12}")) {
            throw new Fail("SC1002", "Bad device MAC address");
        }
        return m;
    }

    /**
     * Adds a device to a scene. The same MAC already in the account moves to this scene; a device
     * that another account had is taken over (re-paired), losing its shares.
     */
    private JsonElement addDevice(Accounts.User u, Req r) {
        Scene s = scene(u, r.need("sceneid"));
        String mac = mac(r.need("mac"));
        int type = Accounts.intOr(r.need("type"), -1);
        if (type < 1 || type > 7) {
            throw new Fail("SC1003", "This device type is not supported");
        }
        Device d = null;
        for (Device x : devices.values()) {
            if (x.mac.equals(mac)) {
                d = x;
            }
        }
        if (d == null) {
            d = new Device();
            d.id = ++deviceSeq;
            d.mac = mac;
            devices.put(d.id, d);
        } else if (d.ownerId != u.id) {
            d.sharedWith.clear();
        }
        d.ownerId = u.id;
        d.sceneId = s.id;
        d.type = type;
        d.name = r.get("name") == null || r.get("name").trim().isEmpty() ? "Device " + mac.substring(6) : r.get("name");
        d.password = r.get("password") == null ? "" : r.get("password");
        d.key = r.get("key") == null ? "" : r.get("key");
        d.did = Accounts.intOr(r.get("did"), 0);
        d.lock = Accounts.intOr(r.get("lock"), 0);
        d.subdevice = Accounts.intOr(r.get("subdevice"), 0);
        log(mac, "status", "Added to scene " + s.name);
        return deviceJson(d);
    }

    // ---- shares ----

    private static String str(String s) {
        return s == null ? "" : s;
    }

    private static String name(Accounts.User u) {
        return u.nickName != null ? u.nickName : u.phone != null ? u.phone : "A user";
    }

    private static JsonObject brief(Accounts.User x) {
        return obj("id", x.id, "phone", str(x.phone), "nickName", str(x.nickName), "avatar", str(x.avatarUrl));
    }

    /** The user's own devices with the users each is shared with, then the devices shared with the user. */
    private JsonElement sharedDevices(Accounts.User u) {
        JsonArray a = new JsonArray();
        for (int pass = 0; pass < 2; pass++) {
            for (Device d : devices.values()) {
                boolean own = d.ownerId == u.id;
                if (pass == 0 ? !own : !d.sharedWith.contains(u.id)) {
                    continue;
                }
                Accounts.User m = accounts.users.get(d.ownerId);
                JsonObject o = obj("id", d.id, "name", d.name, "mac", d.mac, "type", d.type, "masterId", d.ownerId,
                        "master", obj("id", m.id, "nickName", str(m.nickName), "phone", str(m.phone)));
                if (own) {
                    JsonArray users = new JsonArray();
                    for (int id : d.sharedWith) {
                        users.add(brief(accounts.users.get(id)));
                    }
                    o.add("users", users);
                }
                a.add(o);
            }
        }
        return a;
    }

    private JsonElement share(Accounts.User u, Req r) {
        Device d = own(u, r.need("deviceid"));
        Accounts.User t = accounts.byPhone(r.need("phone"));
        if (t == null) {
            throw new Fail("SH1001", "This phone number has no account");
        }
        if (t == u) {
            throw new Fail("SH1002", "You can't share a device with yourself");
        }
        if (!d.sharedWith.add(t.id)) {
            throw new Fail("SH1003", "The device is already shared with this user");
        }
        accounts.message(t.id, "alert", "Device shared with you", name(u) + " shared " + d.name + " with you.");
        int years = 0;
        try {
            years = t.feedYears == null ? 0 : (int) Double.parseDouble(t.feedYears);
        } catch (NumberFormatException ignored) {
        }
        JsonObject o = brief(t);
        o.addProperty("feedYears", years);
        o.addProperty("gender", str(t.gender));
        return o;
    }

    // ---- cameras ----

    private static JsonObject cameraJson(Camera c) {
        return obj("id", c.id, "deviceSerial", c.serial, "ownId", c.ownerId, "sceneid", c.sceneId);
    }

    private JsonElement bindCamera(Accounts.User u, Req r) {
        String serial = r.need("deviceSerial");
        if (!serial.matches("[0-9]{9}")) {
            throw new Fail("CA1001", "The camera serial number must be 9 digits");
        }
        String code = r.need("validateCode");
        Scene s = scene(u, r.need("sceneid"));
        Camera c = null;
        for (Camera x : cameras.values()) {
            if (x.serial.equals(serial)) {
                c = x;
            }
        }
        if (c != null && c.ownerId != u.id) {
            throw new Fail("CA1002", "This camera is bound to another account");
        }
        // The camera maker's cloud: the camera joins the account there (already there is fine).
        int ez = SimulatedCameras.addToAccount(serial, code);
        if (ez == SimulatedCameras.PROBE_ONLINE_ADDED_BY_OTHER) {
            throw new Fail("CA1002", "This camera is bound to another account");
        } else if (ez != 0 && ez != SimulatedCameras.PROBE_ONLINE_ADDED_BY_SELF) {
            throw new Fail("CA1004", "The camera cannot be added (" + ez + ")");
        }
        if (c == null) {
            c = new Camera();
            c.id = ++cameraSeq;
            c.serial = serial;
            c.ownerId = u.id;
            cameras.put(c.id, c);
        }
        c.validateCode = code;
        c.sceneId = s.id;
        return cameraJson(c);
    }

    private String openToken(long userId) {
        String token = "at." + accounts.hex(16);
        openTokens.put(token, new long[]{userId, System.currentTimeMillis() + TOKEN_LIFE_MS});
        return token;
    }

    /** The camera open API (path after /api/lapp/): its own reply shape {code:"200", msg, data}. */
    JsonObject openApi(String path, Req r) {
        if (path.equals("token/get")) {
            // Any non-empty appKey and appSecret get a token here, unlike the Ezviz open API,
            // which refuses a key and secret that do not belong to a registered application.
            if (r.get("appKey") == null || r.get("appSecret") == null
                    || r.get("appKey").isEmpty() || r.get("appSecret").isEmpty()) {
                return obj("code", "10001", "msg", "Parameter error: appKey and appSecret are needed");
            }
            String token = openToken(0);
            return obj("code", "200", "msg", "Operation succeeded",
                    "data", obj("accessToken", token, "expireTime", openTokens.get(token)[1]));
        }
        long[] t = r.get("accessToken") == null ? null : openTokens.get(r.get("accessToken"));
        if (t == null || t[1] < System.currentTimeMillis()) {
            return obj("code", "10002", "msg", "accessToken is invalid or has expired");
        }
        switch (path) {
            case "device/wifi/qrcode": {
                String ssid = r.get("ssid");
                if (ssid == null || ssid.isEmpty()) {
                    return obj("code", "10001", "msg", "Parameter error: ssid is needed");
                }
                String pwd = r.get("password") == null ? "" : r.get("password");
                String text = "WIFI:S:" + wifiEscape(ssid) + ";T:" + (pwd.isEmpty() ? "nopass" : "WPA")
                        + ";P:" + wifiEscape(pwd) + ";;";
                String image;
                try {
                    image = Base64.getEncoder().encodeToString(Pictures.qrPng(text));
                } catch (IllegalArgumentException e) {
                    return obj("code", "10001", "msg", "Parameter error: the SSID and password are too long");
                }
                return obj("code", "200", "msg", "Operation succeeded", "data", obj("imageData", image));
            }
            case "device/ptz/mirror":
            case "device/capture": {
                Camera c = null;
                for (Camera x : cameras.values()) {
                    if (x.serial.equals(r.get("deviceSerial"))) {
                        c = x;
                    }
                }
                if (c == null) {
                    return obj("code", "20002", "msg", "The device does not exist");
                }
                if (t[0] != 0 && c.ownerId != t[0]) {
                    return obj("code", "20018", "msg", "The user does not own this device");
                }
                if (path.equals("device/capture")) {
                    c.captures++;
                    String url = server.publish("/files/capture/" + c.serial + "-" + c.captures + ".png", "image/png",
                            Pictures.picture(320, 180, c.serial.hashCode() + c.captures));
                    return obj("code", "200", "msg", "Operation succeeded", "data", obj("picUrl", url));
                }
                // command 0 = up-down, 1 = left-right, 2 = centre (both)
                int command = Accounts.intOr(r.get("command"), -1);
                if (command < 0 || command > 2) {
                    return obj("code", "10001", "msg", "Parameter error: command");
                }
                c.mirror ^= command == 0 ? 1 : command == 1 ? 2 : 3;
                return obj("code", "200", "msg", "Operation succeeded");
            }
            default:
                return null;
        }
    }

    private static String wifiEscape(String s) {
        return s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,").replace(":", "\\:").replace("\"", "\\\"");
    }

    // ---- firmware ----

    /** Makes the firmware file of a hardware head: a header naming it, then seeded bytes. */
    private void publishFirmware(String head, String version) {
        byte[] bin = new byte[FIRMWARE_SIZE];
        new Random((head + "@" + version).hashCode()).nextBytes(bin);
        byte[] h = ("FW " + head + "@" + version + "\0").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(h, 0, bin, 0, h.length);
        Firmware f = new Firmware();
        f.head = head;
        f.version = version;
        try {
            f.sum = String.format("%064x", new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(bin)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        f.url = server.publish("/firmware/" + head + "-" + version + ".bin", "application/octet-stream", bin);
        firmware.put(head, f);
    }

    // ---- device logs ----

    void log(String mac, String kind, String text) {
        String m = mac(mac);
        List<String[]> l = logs.get(m);
        if (l == null) {
            logs.put(m, l = new ArrayList<>());
        }
        l.add(new String[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), kind, text});
    }

    /**
     * The HTML log page of the device named by the deviceid cookie (or parameter): "power",
     * "status" or "sensor" entries (sensor entries are kinds "sensor:<type>", filtered by the
     * sensor_type cookie when it is sent). A userid/token pair, when sent, must be a session that
     * owns or shares the device.
     */
    String logPage(String kind, String title, Req r) {
        Device d = devices.get(Accounts.intOr(r.cookieOrParam("deviceid"), -1));
        if (d == null) {
            throw new Fail("404", "Unknown device");
        }
        String uid = r.cookieOrParam("userid"), token = r.cookieOrParam("token");
        if (uid != null || token != null) {
            Accounts.User u = accounts.sessionUser(uid, token);
            if (u == null || (d.ownerId != u.id && !d.sharedWith.contains(u.id))) {
                throw new Fail("403", "Not your device");
            }
        }
        String sensor = r.cookieOrParam("sensor_type");
        StringBuilder rows = new StringBuilder();
        List<String[]> l = logs.get(d.mac);
        int n = 0;
        if (l != null) {
            for (int i = l.size() - 1; i >= 0; i--) {
                String k = l.get(i)[1];
                boolean match = kind.equals("sensor")
                        ? (sensor == null ? k.startsWith("sensor") : k.equals("sensor:" + sensor))
                        : k.equals(kind);
                if (match) {
                    rows.append("<tr><td>").append(l.get(i)[0]).append("</td><td>")
                            .append(CloudServer.html(l.get(i)[2])).append("</td></tr>\n");
                    n++;
                }
            }
        }
        if (n == 0) {
            rows.append("<tr><td colspan=\"2\">No records yet</td></tr>\n");
        }
        return "<h3>" + CloudServer.html(title + ": " + d.name) + "</h3>\n<p>MAC " + d.mac
                + (sensor != null ? ", sensor type " + CloudServer.html(sensor) : "") + "</p>\n"
                + "<table>\n<tr><th>Time</th><th>Record</th></tr>\n" + rows + "</table>\n";
    }

    // ---- for tests ----

    void dump(Accounts.User u, JsonObject o) {
        JsonArray ss = new JsonArray();
        for (Scene s : scenes.values()) {
            if (s.userId != u.id) {
                continue;
            }
            JsonObject so = sceneJson(s);
            JsonArray ds = new JsonArray();
            for (Device d : devices.values()) {
                if (d.sceneId == s.id) {
                    JsonObject dj = deviceJson(d);
                    JsonArray sockets = new JsonArray();
                    for (String n : d.sockets) {
                        sockets.add(n);
                    }
                    dj.add("sockets", sockets);
                    JsonArray sharedWith = new JsonArray();
                    for (int id : d.sharedWith) {
                        sharedWith.add(id);
                    }
                    dj.add("sharedWith", sharedWith);
                    ds.add(dj);
                }
            }
            so.add("devices", ds);
            JsonArray cs = new JsonArray();
            for (Camera c : cameras.values()) {
                if (c.sceneId == s.id) {
                    JsonObject cj = cameraJson(c);
                    cj.addProperty("mirror", c.mirror);
                    cs.add(cj);
                }
            }
            so.add("cameras", cs);
            ss.add(so);
        }
        o.add("scenes", ss);
        JsonArray shared = new JsonArray();
        for (Device d : devices.values()) {
            if (d.sharedWith.contains(u.id)) {
                shared.add(obj("id", d.id, "name", d.name, "masterId", d.ownerId));
            }
        }
        o.add("sharedWithMe", shared);
    }
}
