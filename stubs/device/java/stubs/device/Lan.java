/*
 * Stand-in for the device SDK behind BLNetwork (libBLNetwork) and the Wi-Fi it reaches: a
 * simulated LAN of the devices listed in a small data file (system property dranovan.devices,
 * default stubs/device/devices.json), answering every requestDispatch JSON the app sends and
 * keeping each device's state. The SDK's own table of added devices (device_add) is kept too:
 * a device not added reports NOT_INIT and takes no pass-through.
 *
 * For tests: Lan.get().reset() reloads the file; Lan.get().device(mac) gives the device (cast to
 * Plug, SensorHub or Gateway) whose public fields are its state.
 */
package stubs.device;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Lan {

    private static Lan instance;

    /** The Wi-Fi the devices are configured onto by easyconfig. */
    public String ssid, password;
    /** How long an easyconfig that finds no device waits before it gives up. */
    public long easyconfigTimeoutMs = 3000;
    public final List<Device> devices = new ArrayList<>();
    /** Devices blinking, waiting for easyconfig; a right easyconfig brings them all onto the LAN. */
    public final List<Device> waiting = new ArrayList<>();
    /** The SDK's table: mac (as key) to the key device_add gave. */
    private final Map<String, String> added = new HashMap<>();
    private boolean cancelled;

    public static synchronized Lan get() {
        if (instance == null) {
            instance = new Lan();
            instance.reset();
        }
        return instance;
    }

    /** BLNetwork.broadlink_request_dispatch */
    public static String requestDispatch(String request, String imei, String product) {
        return get().dispatch(request);
    }

    /** BLNetwork.getServerTime */
    public static String getServerTime() {
        return "{\"code\":0,\"msg\":\"ok\",\"time\":" + System.currentTimeMillis() / 1000 + "}";
    }

    /** Back to the data file's devices, nothing added, easyconfig idle. */
    public synchronized void reset() {
        String path = System.getProperty("dranovan.devices", "stubs/device/devices.json");
        JsonObject o;
        try {
            o = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("device list " + path + " not readable", e);
        }
        devices.clear();
        waiting.clear();
        added.clear();
        JsonObject wifi = o.has("wifi") ? o.getAsJsonObject("wifi") : new JsonObject();
        ssid = str(wifi, "ssid", "");
        password = str(wifi, "password", "");
        easyconfigTimeoutMs = num(o, "easyconfig_timeout_ms", 3000).longValue();
        for (JsonElement e : o.has("devices") ? o.getAsJsonArray("devices") : new JsonArray()) {
            devices.add(Device.from(e.getAsJsonObject()));
        }
        for (JsonElement e : o.has("waiting") ? o.getAsJsonArray("waiting") : new JsonArray()) {
            waiting.add(Device.from(e.getAsJsonObject()));
        }
    }

    /** The device with this MAC (any case, with or without colons), or null. */
    public synchronized Device device(String mac) {
        for (Device d : devices) {
            if (key(d.mac).equals(key(mac))) {
                return d;
            }
        }
        return null;
    }

    private static String key(String mac) {
        return mac == null ? "" : mac.replace(":", "").replace("-", "").toLowerCase();
    }

    String dispatch(String request) {
        JsonObject req = JsonParser.parseString(request).getAsJsonObject();
        String command = str(req, "command", "");
        if ("easyconfig".equals(command)) {
            return easyconfig(str(req, "ssid", ""), str(req, "password", ""));
        }
        synchronized (this) {
            JsonObject rsp = new JsonObject();
            int code = handle(command, req, rsp);
            rsp.addProperty("code", code);
            rsp.addProperty("msg", code == 0 ? "ok" : "error " + code);
            return rsp.toString();
        }
    }

    /** Fills rsp and returns the code (PlugResultCode values). */
    private int handle(String command, JsonObject req, JsonObject rsp) {
        Device d = device(str(req, "mac", null));
        switch (command) {
            case "network_init":
                return 0;
            case "cancel_easyconfig":
                cancelled = true;
                notifyAll();
                return 0;
            case "probe_list":
                JsonArray list = new JsonArray();
                for (Device each : devices) {
                    if ("LOCAL".equals(each.state)) {
                        JsonObject o = new JsonObject();
                        o.addProperty("mac", each.mac);
                        o.addProperty("type", each.type);
                        o.addProperty("name", each.name);
                        o.addProperty("lock", each.lock);
                        o.addProperty("password", each.password);
                        o.addProperty("id", each.id);
                        o.addProperty("subdevice", each.subdevice);
                        o.addProperty("key", each.key);
                        list.add(o);
                    }
                }
                rsp.add("list", list);
                return 0;
            case "device_add":
                added.put(key(str(req, "mac", "")), str(req, "key", ""));
                return 0;
            case "device_delete":
                return added.remove(key(str(req, "mac", ""))) != null ? 0 : -101;
            case "device_state":
                rsp.addProperty("status", d == null ? "OFFLINE" : !added.containsKey(key(d.mac)) ? "NOT_INIT" : d.state);
                return 0;
            case "device_update":
            case "passthrough":
                break;
            default:
                return -4;
        }
        if (d == null || !added.containsKey(key(d.mac))) {
            return -101;
        } else if ("OFFLINE".equals(d.state)) {
            return -3;
        } else if (!added.get(key(d.mac)).equals(d.key)) {
            return -7;
        }
        if ("device_update".equals(command)) {
            d.name = str(req, "name", d.name);
            d.lock = num(req, "lock", d.lock).intValue();
            return 0;
        }
        d.tick();
        if (req.has("timertask")) {
            if (!req.has("data") || !req.get("data").isJsonArray()) {
                return -6;
            }
            JsonArray data = req.getAsJsonArray("data");
            byte[] f = new byte[data.size()];
            for (int i = 0; i < f.length; i++) {
                f[i] = (byte) data.get(i).getAsInt();
            }
            if (!Frame.valid(f) || Frame.u(f, 7) != 0x0C) {
                return -6;
            } else if (!(d instanceof Plug)) {
                return -4;
            }
            byte[] reply = ((Plug) d).handleTimer(f);
            JsonArray out = new JsonArray();
            for (byte b : reply) {
                out.add(b);
            }
            rsp.add("data", out);
            int status = Frame.u(reply, 11);
            return status == 0 ? 0 : status == 1 ? -5 : -6;
        }
        byte[] f = Frame.bytes(str(req, "data", ""));
        if (!Frame.valid(f) || Frame.u(f, 7) != 0x0B || f.length < 13) {
            return -6;
        }
        String reply = d.handle(f);
        if (reply == null) {
            return -4;
        }
        rsp.addProperty("data", reply);
        return 0;
    }

    /**
     * Whether a device given this name (bare or in quotes, as Android gives it) and password joins
     * this Wi-Fi: the plugs' easyconfig and the cameras' Wi-Fi set-up (com.videogo) ask it.
     */
    public synchronized boolean joins(String wifi, String pwd) {
        if (wifi != null && wifi.length() > 1 && wifi.startsWith("\"") && wifi.endsWith("\"")) {
            wifi = wifi.substring(1, wifi.length() - 1);
        }
        return ssid.equals(wifi) && password.equals(pwd);
    }

    /** Blocks like the SDK: the waiting devices join when ssid and password are this Wi-Fi's. */
    private String easyconfig(String wifi, String pwd) {
        synchronized (this) {
            cancelled = false;
            if (joins(wifi, pwd) && !waiting.isEmpty()) {
                for (Device d : waiting) {
                    d.state = "LOCAL";
                    devices.add(d);
                }
                waiting.clear();
                return "{\"code\":0,\"msg\":\"ok\"}";
            }
            try {
                // one real-time wait (the app's clock may be a test's fake one)
                wait(easyconfigTimeoutMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return cancelled ? "{\"code\":-1,\"msg\":\"cancelled\"}" : "{\"code\":-100,\"msg\":\"timeout\"}";
        }
    }

    static String str(JsonObject o, String name, String def) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : def;
    }

    static Number num(JsonObject o, String name, Number def) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsNumber() : def;
    }
}
