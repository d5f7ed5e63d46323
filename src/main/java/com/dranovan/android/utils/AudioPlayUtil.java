package com.dranovan.android.utils;

import android.app.Application;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * The short sounds of the camera screen: a shutter click for a capture, a beep when recording
 * starts or stops.
 */
public class AudioPlayUtil {
    public static final int CAPTURE_SOUND = 0;
    public static final int RECORD_SOUND = 1;
    private static AudioPlayUtil sInstance;
    private ToneGenerator mTone;

    private AudioPlayUtil() {
    }

    public static synchronized AudioPlayUtil getInstance(Application application) {
        if (sInstance == null) {
            sInstance = new AudioPlayUtil();
        }
        return sInstance;
    }

    public void playAudioFile(int type) {
        if (mTone == null) {
            mTone = new ToneGenerator(AudioManager.STREAM_SYSTEM, 80);
        }
        mTone.startTone(type == CAPTURE_SOUND ? ToneGenerator.TONE_PROP_ACK : ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
