/*
 * Stand-in for the Ezviz SDK's EZOpenSDK (com.videogo.openapi): the account calls over the cameras
 * of SimulatedCameras. Every cloud call needs the access token (set with setAccessToken), one that
 * the cloud issued and that has not expired (SimulatedCameras.TOKENS), and throws a BaseException
 * with ERROR_NO_TOKEN (110001) without one; Wi-Fi set-up does not.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.Calendar;
import java.util.List;

public class EZOpenSDK {
    private static final EZOpenSDK INSTANCE = new EZOpenSDK();
    private static Application sApplication;
    private static String sAppKey;

    private volatile String accessToken;
    private volatile WifiConfig wifiConfig;

    private EZOpenSDK() {
    }

    /** Called once from the Application; keeps the app and its appKey. */
    public static boolean initLib(Application application, String appKey) {
        sApplication = application;
        sAppKey = appKey;
        return application != null && !TextUtils.isEmpty(appKey);
    }

    public static EZOpenSDK getInstance() {
        return INSTANCE;
    }

    /** Sets the token for the following calls; null or "" removes it. */
    public void setAccessToken(String accessToken) {
        this.accessToken = TextUtils.isEmpty(accessToken) ? null : accessToken;
    }

    /** Never null; getAccessToken() is null while no token is set. */
    public EZAccessToken getEZAccessToken() {
        return new EZAccessToken(accessToken);
    }

    /** 0 when an issued token is set, else ERROR_NO_TOKEN (the player's check). */
    int tokenError() {
        return SimulatedCameras.tokenValid(accessToken) ? 0 : SimulatedCameras.ERROR_NO_TOKEN;
    }

    private void requireToken() throws BaseException {
        if (tokenError() != 0) {
            throw new BaseException("no valid access token", SimulatedCameras.ERROR_NO_TOKEN);
        }
    }

    /** The cameras in this account, by serial, one page (page 0 first). */
    public List<EZDeviceInfo> getDeviceList(int pageIndex, int pageSize) throws BaseException {
        requireToken();
        return SimulatedCameras.deviceList(pageIndex, pageSize);
    }

    public EZDeviceInfo getDeviceInfo(String deviceSerial) throws BaseException {
        requireToken();
        return SimulatedCameras.deviceInfo(deviceSerial);
    }

    /**
     * For a camera before it is added: status 1 when online and in no account; otherwise throws
     * with 120002 (unknown), 120020/120022 (online, in this/another account), 120023 (offline, in
     * no account), 120024/120029 (offline, in another/this account).
     */
    public EZProbeDeviceInfo probeDeviceInfo(String deviceSerial) throws BaseException {
        requireToken();
        return SimulatedCameras.probe(deviceSerial);
    }

    public boolean setDeviceName(String deviceSerial, String deviceName) throws BaseException {
        requireToken();
        return SimulatedCameras.setName(deviceSerial, deviceName);
    }

    /** One entry (index 0); while formatting, status 3 and the rate grow until the format ends. */
    public List<EZStorageStatus> getStorageStatus(String deviceSerial) throws BaseException {
        requireToken();
        return SimulatedCameras.storage(deviceSerial);
    }

    /** Starts formatting; false when a format is already running. */
    public boolean formatStorage(String deviceSerial, int storageIndex) throws BaseException {
        requireToken();
        return SimulatedCameras.format(deviceSerial, storageIndex);
    }

    public boolean setVideoLevel(String deviceSerial, int cameraNo, int videoLevel) throws BaseException {
        requireToken();
        return SimulatedCameras.setVideoLevel(deviceSerial, cameraNo, videoLevel);
    }

    public boolean controlPTZ(String deviceSerial, int cameraNo, EZConstants.EZPTZCommand command,
                              EZConstants.EZPTZAction action, int speed) throws BaseException {
        requireToken();
        return SimulatedCameras.ptz(deviceSerial, cameraNo, command, action, speed);
    }

    /** The SD-card recordings overlapping [startTime, stopTime]. */
    public List<EZDeviceRecordFile> searchRecordFileFromDevice(String deviceSerial, int cameraNo,
                                                               Calendar startTime, Calendar stopTime)
            throws BaseException {
        requireToken();
        if (startTime == null || stopTime == null) {
            throw new BaseException("no time range", SimulatedCameras.ERROR_PARAM);
        }
        return SimulatedCameras.records(deviceSerial, cameraNo, startTime.getTimeInMillis(),
                stopTime.getTimeInMillis());
    }

    public EZPlayer createPlayer(String deviceSerial, int cameraNo) {
        return new EZPlayer(deviceSerial, cameraNo);
    }

    /**
     * Starts a Wi-Fi set-up (any set-up still running is stopped). On the main looper, one step
     * apart: DEVICE_WIFI_CONNECTING; DEVICE_WIFI_CONNECTED when the camera is known and the SSID and
     * password are the simulated LAN's Wi-Fi (it joins that network); then DEVICE_PLATFORM_REGISTED
     * (the camera is online). An unknown serial or a wrong SSID or password never gets past
     * CONNECTING.
     */
    public boolean startConfigWifi(Context context, String deviceSerial, String ssid, String password,
                                   EZOpenSDKListener.EZStartConfigWifiCallback callback) {
        stopConfigWiFi();
        if (callback == null || TextUtils.isEmpty(deviceSerial)) {
            return false;
        }
        WifiConfig config = new WifiConfig(deviceSerial, ssid, password, callback);
        wifiConfig = config;
        config.handler.postDelayed(config, SimulatedCameras.configStepMillis);
        return true;
    }

    public void stopConfigWiFi() {
        WifiConfig config = wifiConfig;
        wifiConfig = null;
        if (config != null) {
            config.handler.removeCallbacks(config);
        }
    }

    private final class WifiConfig implements Runnable {
        final Handler handler = new Handler(Looper.getMainLooper());
        final String serial;
        final String ssid;
        final String password;
        final EZOpenSDKListener.EZStartConfigWifiCallback callback;
        int step;

        WifiConfig(String serial, String ssid, String password, EZOpenSDKListener.EZStartConfigWifiCallback callback) {
            this.serial = serial;
            this.ssid = ssid;
            this.password = password;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (wifiConfig != this) {
                return;
            }
            EZConstants.EZWifiConfigStatus status = null;
            if (step == 0) {
                status = EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING;
            } else if (step == 1 && SimulatedCameras.joinWifi(serial, ssid, password)) {
                status = EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED;
            } else if (step == 2 && SimulatedCameras.register(serial)) {
                status = EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED;
            }
            if (status == null) {
                return;
            }
            step++;
            if (step < 3) {
                handler.postDelayed(this, SimulatedCameras.configStepMillis);
            } else {
                wifiConfig = null;
            }
            callback.onStartConfigWifiCallback(serial, status);
        }
    }
}
