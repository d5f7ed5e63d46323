/*
 * Stand-in for the Ezviz cloud and the cameras behind it, used by EZOpenSDK and EZPlayer: a few
 * cameras kept in memory, each with its serial, verify code, name, model, firmware, online state,
 * owner (this account, nobody, another account), video level, pan/tilt, Wi-Fi and SD card.
 * Tests and the server stand-in reach them through the public static methods; the access tokens
 * the cloud issued are in TOKENS, which the server stand-in fills (token/get, getYSAccessToken).
 *
 * Default cameras (reset() restores them):
 *   201900001  ABCDEF  "C6H(201900001)"  online,  in this account, encrypted, PTZ, talk, SD normal
 *   201900002  GHJKLM  "C6C(201900002)"  online,  in no account,   clear,     PTZ, no talk, SD error
 *   201900003  NPQRST  "C3W(201900003)"  offline, in no account,   encrypted, no PTZ, talk, SD normal
 * A camera with a normal SD card holds three recordings a day (08:00-08:30, 12:00-12:45,
 * 19:30-20:10) for the last 7 days, none before its last format and none after now.
 */
package com.videogo.openapi;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public final class SimulatedCameras {

    public enum Owner { NONE, SELF, OTHER }

    // Error codes (BaseException.getErrorCode, ErrorInfo.errorCode). Those the app's code tells
    // apart are noted with the place; the others it only shows or logs.
    /** No access token set (CameraStateActivity.showMsgWithEZResult: fetch a token, probe again). */
    public static final int ERROR_NO_TOKEN = 110001;
    public static final int ERROR_PARAM = 110005;
    /** Unknown serial (probe: CameraStateActivity shows "offline" and the Wi-Fi set-up button). */
    public static final int ERROR_DEVICE_NOT_EXIST = 120002;
    public static final int ERROR_DEVICE_OFFLINE = 120007;
    public static final int ERROR_WRONG_VERIFY_CODE = 120010;
    /** The camera is not in this account. */
    public static final int ERROR_NOT_OWNER = 120018;
    public static final int PROBE_ONLINE_ADDED_BY_SELF = 120020;
    public static final int PROBE_ONLINE_ADDED_BY_OTHER = 120022;
    public static final int PROBE_OFFLINE_NOT_ADDED = 120023;
    public static final int PROBE_OFFLINE_ADDED_BY_OTHER = 120024;
    public static final int PROBE_OFFLINE_ADDED_BY_SELF = 120029;
    public static final int ERROR_NOT_SUPPORTED = 160000;
    public static final int ERROR_NOT_PLAYING = 400003;
    public static final int ERROR_NO_RECORD = 400025;
    /** Player (CameraPlayActivity.updateRealPlayFailUI): 400034 "cannot connect", 400035/400036
     *  ask for the verify code again, 400901 "device does not exist". */
    public static final int PLAY_DEVICE_OFFLINE = 400034;
    public static final int PLAY_NEED_VERIFY_CODE = 400035;
    public static final int PLAY_WRONG_VERIFY_CODE = 400036;
    public static final int PLAY_DEVICE_NOT_EXIST = 400901;

    static final String COVER_URL = "http://127.0.0.1/ezviz/cover/";
    private static final long DAY = 24L * 3600 * 1000;
    private static final int[][] RECORD_MINUTES = {{480, 510}, {720, 765}, {1170, 1210}};
    private static final int PAN_LIMIT = 170;
    private static final int TILT_LIMIT = 45;

    private static final Map<String, Cam> CAMERAS = new TreeMap<String, Cam>();
    /** The access tokens issued: token -> {user id (0 = the app), expiry ms}. The SDK takes no other. */
    public static final Map<String, long[]> TOKENS = new ConcurrentHashMap<String, long[]>();
    static long configStepMillis = 1000;
    static long formatMillis = 3000;

    private static final class Cam {
        final String serial;
        String verifyCode;
        String name;
        String type = "CS-C6C";
        String version = "V5.2.4 build 190401";
        boolean encrypted = true;
        boolean online;
        Owner owner;
        int videoLevel = 1;
        boolean ptz = true;
        boolean talk = true;
        int sdStatus;
        int formatRate;
        long formatStart;
        long formattedAt;
        String wifiSsid;
        int pan;
        int tilt;
        EZConstants.EZPTZCommand moving;
        long moveStart;
        int moveSpeed;

        Cam(String serial, String verifyCode, String name, boolean online, Owner owner) {
            this.serial = serial;
            this.verifyCode = verifyCode;
            this.name = name;
            this.online = online;
            this.owner = owner;
        }
    }

    static {
        loadDefaults();
    }

    private SimulatedCameras() {
    }

    /** Restores the three default cameras, clears the SDK's token and stops a Wi-Fi set-up. */
    public static synchronized void reset() {
        loadDefaults();
        EZOpenSDK.getInstance().setAccessToken(null);
        EZOpenSDK.getInstance().stopConfigWiFi();
    }

    private static void loadDefaults() {
        CAMERAS.clear();
        Cam c = add("201900001", "ABCDEF", "C6H(201900001)", true, Owner.SELF);
        c.type = "CS-C6H";
        c.videoLevel = 2;
        c = add("201900002", "GHJKLM", "C6C(201900002)", true, Owner.NONE);
        c.version = "V5.1.8 build 181212";
        c.encrypted = false;
        c.talk = false;
        c.sdStatus = 1;
        c = add("201900003", "NPQRST", "C3W(201900003)", false, Owner.NONE);
        c.type = "CS-C3W";
        c.version = "V5.2.0 build 190110";
        c.videoLevel = 0;
        c.ptz = false;
        configStepMillis = 1000;
        formatMillis = 3000;
    }

    /** Adds (or replaces) a camera: encrypted, PTZ and talk, balanced video, SD card normal. */
    public static synchronized void addCamera(String serial, String verifyCode, String name, boolean online,
                                              Owner owner) {
        add(serial, verifyCode, name, online, owner);
    }

    private static Cam add(String serial, String verifyCode, String name, boolean online, Owner owner) {
        Cam c = new Cam(serial, verifyCode, name, online, owner);
        CAMERAS.put(serial, c);
        return c;
    }

    public static synchronized void setOnline(String serial, boolean online) {
        Cam c = CAMERAS.get(serial);
        if (c != null) {
            c.online = online;
        }
    }

    public static synchronized boolean isOnline(String serial) {
        Cam c = CAMERAS.get(serial);
        return c != null && c.online;
    }

    public static synchronized void setOwner(String serial, Owner owner) {
        Cam c = CAMERAS.get(serial);
        if (c != null) {
            c.owner = owner;
        }
    }

    /** The owner, or null for an unknown serial. */
    public static synchronized Owner getOwner(String serial) {
        Cam c = CAMERAS.get(serial);
        return c == null ? null : c.owner;
    }

    /**
     * The text of the QR code on the camera's label, one item a line: the maker's site, the
     * model, the serial and the verify code; null for an unknown serial.
     */
    public static synchronized String label(String serial) {
        Cam c = CAMERAS.get(serial);
        return c == null ? null : "ys7.com\r\n" + c.type + "\r\n" + c.serial + "\r\n" + c.verifyCode;
    }

    /** The SSID the camera joined in its last Wi-Fi set-up, or null. */
    public static synchronized String getWifiSsid(String serial) {
        Cam c = CAMERAS.get(serial);
        return c == null ? null : c.wifiSsid;
    }

    /** {pan, tilt} in degrees, 0/0 being the home position; null for an unknown serial. */
    public static synchronized int[] getPanTilt(String serial) {
        Cam c = CAMERAS.get(serial);
        return c == null ? null : new int[]{c.pan, c.tilt};
    }

    /**
     * Adds a camera to this account, as the cloud does when a user binds it with its verify code.
     * Returns 0 when added, or the code why not: ERROR_DEVICE_NOT_EXIST, PROBE_ONLINE_ADDED_BY_SELF
     * (already here; the code is not checked), PROBE_ONLINE_ADDED_BY_OTHER, ERROR_DEVICE_OFFLINE,
     * ERROR_WRONG_VERIFY_CODE.
     */
    public static synchronized int addToAccount(String serial, String verifyCode) {
        Cam c = CAMERAS.get(serial);
        if (c == null) {
            return ERROR_DEVICE_NOT_EXIST;
        } else if (c.owner == Owner.SELF) {
            return PROBE_ONLINE_ADDED_BY_SELF;
        } else if (c.owner == Owner.OTHER) {
            return PROBE_ONLINE_ADDED_BY_OTHER;
        } else if (!c.online) {
            return ERROR_DEVICE_OFFLINE;
        } else if (!c.verifyCode.equals(verifyCode)) {
            return ERROR_WRONG_VERIFY_CODE;
        }
        c.owner = Owner.SELF;
        return 0;
    }

    /** Takes a camera out of this account (it keeps its Wi-Fi and SD card). */
    public static synchronized void removeFromAccount(String serial) {
        Cam c = CAMERAS.get(serial);
        if (c != null && c.owner == Owner.SELF) {
            c.owner = Owner.NONE;
        }
    }

    /** Time between Wi-Fi set-up steps, and the time an SD format takes. */
    public static synchronized void setTiming(long configStepMillis, long formatMillis) {
        SimulatedCameras.configStepMillis = configStepMillis;
        SimulatedCameras.formatMillis = formatMillis;
    }

    // ---- what EZOpenSDK and EZPlayer ask (the token is checked by the caller) ----

    /** Whether this token was issued and has not expired. */
    static boolean tokenValid(String token) {
        long[] t = token == null ? null : TOKENS.get(token);
        return t != null && t[1] > System.currentTimeMillis();
    }

    private static Cam own(String serial) throws BaseException {
        Cam c = CAMERAS.get(serial);
        if (c == null) {
            throw new BaseException("device does not exist", ERROR_DEVICE_NOT_EXIST);
        }
        if (c.owner != Owner.SELF) {
            throw new BaseException("device is not in this account", ERROR_NOT_OWNER);
        }
        return c;
    }

    private static Cam ownOnline(String serial, int cameraNo) throws BaseException {
        Cam c = own(serial);
        if (!c.online) {
            throw new BaseException("device is offline", ERROR_DEVICE_OFFLINE);
        }
        if (cameraNo != 1) {
            throw new BaseException("no channel " + cameraNo, ERROR_PARAM);
        }
        return c;
    }

    static synchronized List<EZDeviceInfo> deviceList(int pageIndex, int pageSize) throws BaseException {
        if (pageIndex < 0 || pageSize <= 0) {
            throw new BaseException("bad page", ERROR_PARAM);
        }
        List<EZDeviceInfo> mine = new ArrayList<EZDeviceInfo>();
        for (Cam c : CAMERAS.values()) {
            if (c.owner == Owner.SELF) {
                mine.add(info(c));
            }
        }
        int from = Math.min(mine.size(), pageIndex * pageSize);
        return new ArrayList<EZDeviceInfo>(mine.subList(from, Math.min(mine.size(), from + pageSize)));
    }

    static synchronized EZDeviceInfo deviceInfo(String serial) throws BaseException {
        return info(own(serial));
    }

    private static EZDeviceInfo info(Cam c) {
        List<EZCameraInfo> cameras = new ArrayList<EZCameraInfo>();
        cameras.add(new EZCameraInfo(c.serial, 1, COVER_URL + c.serial + ".jpg", c.videoLevel, 0));
        return new EZDeviceInfo(c.serial, c.name, c.type, c.version, COVER_URL + c.serial + ".jpg",
                c.online ? 1 : 2, c.encrypted ? 1 : 0, 0, 0, false, cameras);
    }

    static synchronized EZProbeDeviceInfo probe(String serial) throws BaseException {
        Cam c = CAMERAS.get(serial);
        if (c == null) {
            throw new BaseException("device does not exist", ERROR_DEVICE_NOT_EXIST);
        }
        if (c.online) {
            if (c.owner == Owner.SELF) {
                throw new BaseException("online, already in this account", PROBE_ONLINE_ADDED_BY_SELF);
            } else if (c.owner == Owner.OTHER) {
                throw new BaseException("online, in another account", PROBE_ONLINE_ADDED_BY_OTHER);
            }
            return new EZProbeDeviceInfo(1);
        }
        if (c.owner == Owner.SELF) {
            throw new BaseException("offline, already in this account", PROBE_OFFLINE_ADDED_BY_SELF);
        } else if (c.owner == Owner.OTHER) {
            throw new BaseException("offline, in another account", PROBE_OFFLINE_ADDED_BY_OTHER);
        }
        throw new BaseException("offline, in no account", PROBE_OFFLINE_NOT_ADDED);
    }

    static synchronized boolean setName(String serial, String name) throws BaseException {
        Cam c = own(serial);
        if (name == null || name.trim().length() == 0 || name.length() > 50) {
            throw new BaseException("bad device name", ERROR_PARAM);
        }
        c.name = name;
        return true;
    }

    static synchronized List<EZStorageStatus> storage(String serial) throws BaseException {
        Cam c = ownOnline(serial, 1);
        if (c.sdStatus == 3) {
            long done = (System.currentTimeMillis() - c.formatStart) * 100 / Math.max(1, formatMillis);
            c.formatRate = (int) Math.min(100, done);
            if (c.formatRate >= 100) {
                c.sdStatus = 0;
                c.formattedAt = System.currentTimeMillis();
            }
        }
        List<EZStorageStatus> list = new ArrayList<EZStorageStatus>();
        list.add(new EZStorageStatus(0, c.sdStatus, c.formatRate));
        return list;
    }

    static synchronized boolean format(String serial, int index) throws BaseException {
        Cam c = ownOnline(serial, 1);
        if (index != 0) {
            throw new BaseException("no storage " + index, ERROR_PARAM);
        }
        if (c.sdStatus == 3) {
            return false;
        }
        c.sdStatus = 3;
        c.formatRate = 0;
        c.formatStart = System.currentTimeMillis();
        return true;
    }

    static synchronized boolean setVideoLevel(String serial, int cameraNo, int level) throws BaseException {
        Cam c = ownOnline(serial, cameraNo);
        if (level < 0 || level > 2) {
            throw new BaseException("bad video level " + level, ERROR_PARAM);
        }
        c.videoLevel = level;
        return true;
    }

    /** START begins a move (ending one still running); STOP ends it. Moves 1 degree/100 ms × speed. */
    static synchronized boolean ptz(String serial, int cameraNo, EZConstants.EZPTZCommand command,
                                    EZConstants.EZPTZAction action, int speed) throws BaseException {
        Cam c = ownOnline(serial, cameraNo);
        if (!c.ptz) {
            throw new BaseException("device has no pan/tilt", ERROR_NOT_SUPPORTED);
        }
        if (command == null || action == null || speed < 0 || speed > 2) {
            throw new BaseException("bad ptz command", ERROR_PARAM);
        }
        if (c.moving != null) {
            int steps = (int) ((System.currentTimeMillis() - c.moveStart) / 100) * Math.max(1, c.moveSpeed);
            switch (c.moving) {
                case EZPTZCommandUp:
                    c.tilt = Math.min(TILT_LIMIT, c.tilt + steps);
                    break;
                case EZPTZCommandDown:
                    c.tilt = Math.max(-TILT_LIMIT, c.tilt - steps);
                    break;
                case EZPTZCommandLeft:
                    c.pan = Math.max(-PAN_LIMIT, c.pan - steps);
                    break;
                default:
                    c.pan = Math.min(PAN_LIMIT, c.pan + steps);
                    break;
            }
            c.moving = null;
        }
        if (action == EZConstants.EZPTZAction.EZPTZActionSTART) {
            c.moving = command;
            c.moveStart = System.currentTimeMillis();
            c.moveSpeed = speed;
        }
        return true;
    }

    static synchronized List<EZDeviceRecordFile> records(String serial, int cameraNo, long from, long to)
            throws BaseException {
        Cam c = ownOnline(serial, cameraNo);
        if (from > to) {
            throw new BaseException("start after stop", ERROR_PARAM);
        }
        List<EZDeviceRecordFile> files = new ArrayList<EZDeviceRecordFile>();
        if (c.sdStatus != 0) {
            return files;
        }
        long now = System.currentTimeMillis();
        long kept = Math.max(c.formattedAt, now - 7 * DAY);
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(Math.max(from, kept));
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        while (day.getTimeInMillis() <= Math.min(to, now)) {
            for (int[] m : RECORD_MINUTES) {
                long start = Math.max(kept, day.getTimeInMillis() + m[0] * 60000L);
                long stop = Math.min(now, day.getTimeInMillis() + m[1] * 60000L);
                if (start < stop && stop > from && start < to) {
                    files.add(new EZDeviceRecordFile(start, stop));
                }
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return files;
    }

    /** 0 when a player may stream this camera with this verify code, else the player's error code. */
    static synchronized int checkPlay(String serial, int cameraNo, String verifyCode) {
        Cam c = CAMERAS.get(serial);
        if (c == null || c.owner != Owner.SELF || cameraNo != 1) {
            return PLAY_DEVICE_NOT_EXIST;
        } else if (!c.online) {
            return PLAY_DEVICE_OFFLINE;
        } else if (c.encrypted && (verifyCode == null || verifyCode.length() == 0)) {
            return PLAY_NEED_VERIFY_CODE;
        } else if (c.encrypted && !c.verifyCode.equals(verifyCode)) {
            return PLAY_WRONG_VERIFY_CODE;
        }
        return 0;
    }

    /** Stream bytes per second at the camera's video level: 32, 64 or 128 KiB. */
    static synchronized int bytesPerSecond(String serial) {
        Cam c = CAMERAS.get(serial);
        return c == null ? 0 : 32 * 1024 << c.videoLevel;
    }

    static synchronized boolean canTalk(String serial) {
        Cam c = CAMERAS.get(serial);
        return c != null && c.talk;
    }

    /**
     * Wi-Fi set-up: the camera hears the SSID and password; false when it cannot join, that is
     * unless they are the simulated LAN's Wi-Fi (stubs.device.Lan, as the plugs' easyconfig).
     */
    static synchronized boolean joinWifi(String serial, String ssid, String password) {
        Cam c = CAMERAS.get(serial);
        if (c == null || !stubs.device.Lan.get().joins(ssid, password)) {
            return false;
        }
        c.wifiSsid = ssid;
        return true;
    }

    /** Wi-Fi set-up: the camera reaches the cloud and is online from now on. */
    static synchronized boolean register(String serial) {
        Cam c = CAMERAS.get(serial);
        if (c == null || c.wifiSsid == null) {
            return false;
        }
        c.online = true;
        return true;
    }
}
