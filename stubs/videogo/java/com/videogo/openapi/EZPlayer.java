/*
 * Stand-in for the Ezviz SDK's EZPlayer (com.videogo.openapi): plays one channel of a simulated
 * camera, live or from its SD card. A state machine (idle, live, playback, released); results go
 * to the Handler as messages, as the SDK sends them: live 125, 126, then 127 and 102 (success) or
 * 103 (fail, obj = ErrorInfo); playback 205 (success) or 206 (fail, obj = ErrorInfo); voice talk
 * 113 (started), 114 (fail, obj = ErrorInfo), 115 (stopped). No picture is decoded: the stream
 * counts bytes at the camera's video level, snapshots are plain bitmaps, recordings small files.
 */
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.widget.CustomRect;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.List;

public class EZPlayer {
    private static final int MSG_REALPLAY_PLAY_SUCCESS = 102;
    private static final int MSG_REALPLAY_PLAY_FAIL = 103;
    private static final int MSG_REALPLAY_VOICETALK_SUCCESS = 113;
    private static final int MSG_REALPLAY_VOICETALK_FAIL = 114;
    private static final int MSG_REALPLAY_VOICETALK_STOP = 115;
    private static final int MSG_REALPLAY_PLAY_START = 125;
    private static final int MSG_REALPLAY_CONNECTION_START = 126;
    private static final int MSG_REALPLAY_CONNECTION_SUCCESS = 127;
    private static final int MSG_REMOTEPLAYBACK_PLAY_SUCCESS = 205;
    private static final int MSG_REMOTEPLAY_PLAY_FAIL = 206;

    private enum State { IDLE, LIVE, PLAYBACK, RELEASED }

    private final String serial;
    private final int cameraNo;
    private State state = State.IDLE;
    private Handler handler;
    private SurfaceHolder surfaceHolder;
    private String verifyCode;
    private boolean soundOn;
    private boolean talking;
    private long flowBytes;
    private long streamStart;
    private int bytesPerSecond;
    private long playbackFrom;
    private File recordFile;
    private long recordStart;
    private CustomRect displayOriginal;
    private CustomRect displayCurrent;

    EZPlayer(String serial, int cameraNo) {
        this.serial = serial;
        this.cameraNo = cameraNo;
    }

    public synchronized void setHandler(Handler handler) {
        this.handler = handler;
    }

    /** The surface to draw on; null detaches it (the stream goes on). */
    public synchronized void setSurfaceHold(SurfaceHolder holder) {
        this.surfaceHolder = holder;
    }

    public synchronized void setPlayVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /** Starts live view; the outcome comes as 102 or 103. False only after release(). */
    public synchronized boolean startRealPlay() {
        if (state == State.RELEASED) {
            return false;
        }
        if (state == State.LIVE) {
            return true;
        }
        stopStream();
        send(MSG_REALPLAY_PLAY_START, null);
        send(MSG_REALPLAY_CONNECTION_START, null);
        int error = checkCamera();
        if (error != 0) {
            send(MSG_REALPLAY_PLAY_FAIL, new ErrorInfo(error, describe(error)));
            return true;
        }
        startStream(State.LIVE);
        send(MSG_REALPLAY_CONNECTION_SUCCESS, null);
        send(MSG_REALPLAY_PLAY_SUCCESS, null);
        return true;
    }

    /** Stops live view (with its local recording and talk). True unless released. */
    public synchronized boolean stopRealPlay() {
        if (state == State.RELEASED) {
            return false;
        }
        if (state == State.LIVE) {
            stopStream();
        }
        return true;
    }

    /**
     * Plays the SD card from the first recording that overlaps [start, stop]; the outcome comes
     * as 205 or 206. False after release() or for a bad range.
     */
    public synchronized boolean startPlayback(Calendar start, Calendar stop) {
        if (state == State.RELEASED || start == null || stop == null || start.after(stop)) {
            return false;
        }
        stopStream();
        int error = checkCamera();
        List<EZDeviceRecordFile> files = null;
        if (error == 0) {
            try {
                files = SimulatedCameras.records(serial, cameraNo, start.getTimeInMillis(), stop.getTimeInMillis());
                if (files.isEmpty()) {
                    error = SimulatedCameras.ERROR_NO_RECORD;
                }
            } catch (BaseException e) {
                error = e.getErrorCode();
            }
        }
        if (error != 0) {
            send(MSG_REMOTEPLAY_PLAY_FAIL, new ErrorInfo(error, describe(error)));
            return true;
        }
        playbackFrom = Math.max(start.getTimeInMillis(), files.get(0).getStartTime().getTimeInMillis());
        startStream(State.PLAYBACK);
        send(MSG_REMOTEPLAYBACK_PLAY_SUCCESS, null);
        return true;
    }

    public synchronized boolean stopPlayback() {
        if (state == State.PLAYBACK) {
            stopStream();
        }
        return state != State.RELEASED;
    }

    public synchronized boolean openSound() {
        soundOn = true;
        return state != State.RELEASED;
    }

    public synchronized boolean closeSound() {
        soundOn = false;
        return state != State.RELEASED;
    }

    /** A snapshot of the current picture (a small plain bitmap), or null when nothing plays. */
    public synchronized Bitmap capturePicture() {
        if (state != State.LIVE && state != State.PLAYBACK) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(160, 90, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | (serial.hashCode() & 0xFFFFFF));
        return bitmap;
    }

    /** Starts talking to the camera during live view; the outcome comes as 113 or 114. */
    public synchronized boolean startVoiceTalk() {
        if (state == State.RELEASED) {
            return false;
        }
        if (state != State.LIVE) {
            send(MSG_REALPLAY_VOICETALK_FAIL, new ErrorInfo(SimulatedCameras.ERROR_NOT_PLAYING, "not playing"));
        } else if (!SimulatedCameras.canTalk(serial)) {
            send(MSG_REALPLAY_VOICETALK_FAIL, new ErrorInfo(SimulatedCameras.ERROR_NOT_SUPPORTED,
                    "device has no voice talk"));
        } else {
            talking = true;
            send(MSG_REALPLAY_VOICETALK_SUCCESS, null);
        }
        return true;
    }

    public synchronized boolean stopVoiceTalk() {
        if (talking) {
            talking = false;
            send(MSG_REALPLAY_VOICETALK_STOP, null);
        }
        return state != State.RELEASED;
    }

    /**
     * Records the live stream to filePath (folders are made): a small MP4-like file written at
     * once, completed by stopLocalRecord. False when not live, already recording, or on I/O errors.
     */
    public synchronized boolean startLocalRecordWithFile(String filePath) {
        if (state != State.LIVE || recordFile != null || filePath == null) {
            return false;
        }
        File file = new File(filePath);
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        byte[] header = {0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
                'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
        if (!write(file, header, false)) {
            return false;
        }
        recordFile = file;
        recordStart = System.currentTimeMillis();
        return true;
    }

    public synchronized boolean stopLocalRecord() {
        if (recordFile == null) {
            return false;
        }
        // A 'free' box naming the camera and how long was recorded.
        byte[] text = ("ezplayer " + serial + "/" + cameraNo + " "
                + (System.currentTimeMillis() - recordStart) + " ms").getBytes(StandardCharsets.US_ASCII);
        byte[] box = new byte[8 + text.length];
        box[3] = (byte) box.length;
        box[4] = 'f';
        box[5] = 'r';
        box[6] = 'e';
        box[7] = 'e';
        System.arraycopy(text, 0, box, 8, text.length);
        boolean ok = write(recordFile, box, true);
        recordFile = null;
        return ok;
    }

    /** Bytes received since this player was made. */
    public synchronized long getStreamFlow() {
        long flow = flowBytes;
        if (state == State.LIVE || state == State.PLAYBACK) {
            flow += (System.currentTimeMillis() - streamStart) * bytesPerSecond / 1000;
        }
        return flow;
    }

    /** The time shown on the picture: now when live, the played position in playback, else null. */
    public synchronized Calendar getOSDTime() {
        if (state != State.LIVE && state != State.PLAYBACK) {
            return null;
        }
        Calendar time = Calendar.getInstance();
        if (state == State.PLAYBACK) {
            time.setTimeInMillis(playbackFrom + System.currentTimeMillis() - streamStart);
        }
        return time;
    }

    /** Digital zoom: shows curRect of origRect; enable false shows the whole picture again. */
    public synchronized void setDisplayRegion(boolean enable, CustomRect origRect, CustomRect curRect)
            throws BaseException {
        if (state != State.LIVE && state != State.PLAYBACK) {
            throw new BaseException("not playing", SimulatedCameras.ERROR_NOT_PLAYING);
        }
        if (enable && (origRect == null || curRect == null)) {
            throw new BaseException("no display region", SimulatedCameras.ERROR_PARAM);
        }
        displayOriginal = enable ? origRect : null;
        displayCurrent = enable ? curRect : null;
    }

    /** Stops everything; the player cannot be used again. */
    public synchronized void release() {
        stopStream();
        state = State.RELEASED;
        handler = null;
        surfaceHolder = null;
    }

    private int checkCamera() {
        int error = EZOpenSDK.getInstance().tokenError();
        return error != 0 ? error : SimulatedCameras.checkPlay(serial, cameraNo, verifyCode);
    }

    private void startStream(State newState) {
        state = newState;
        streamStart = System.currentTimeMillis();
        bytesPerSecond = SimulatedCameras.bytesPerSecond(serial);
    }

    private void stopStream() {
        if (state == State.LIVE || state == State.PLAYBACK) {
            flowBytes = getStreamFlow();
            stopLocalRecord();
            stopVoiceTalk();
            displayOriginal = null;
            displayCurrent = null;
            state = State.IDLE;
        }
    }

    private void send(int what, Object obj) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, obj));
        }
    }

    private static String describe(int error) {
        switch (error) {
            case SimulatedCameras.ERROR_NO_TOKEN:
                return "no access token";
            case SimulatedCameras.PLAY_DEVICE_OFFLINE:
                return "device is offline";
            case SimulatedCameras.PLAY_NEED_VERIFY_CODE:
                return "verify code needed";
            case SimulatedCameras.PLAY_WRONG_VERIFY_CODE:
                return "wrong verify code";
            case SimulatedCameras.PLAY_DEVICE_NOT_EXIST:
                return "device does not exist";
            case SimulatedCameras.ERROR_NO_RECORD:
                return "no recording in this time";
            default:
                return "error " + error;
        }
    }

    private static boolean write(File file, byte[] bytes, boolean append) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            out.write(bytes);
            return true;
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // nothing more to do
                }
            }
        }
    }
}
