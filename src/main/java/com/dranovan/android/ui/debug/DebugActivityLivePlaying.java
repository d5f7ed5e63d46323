/*
 * Plays two streams of one live room side by side, each with its own MediaPlayer: the HLS HD
 * address on the first SurfaceView and the RTMP address on the second. The room comes from the
 * "room_info" intent extra read in initView, which must run before initData and initData1. Each
 * player gets its data source, then a surface callback that attaches or detaches its display, then
 * asynchronous preparation, and it starts looping once prepared. Errors from either player are
 * only logged, and onRestart rebuilds the players after onStop releases them.
 */
package com.dranovan.android.ui.debug;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.model.live.LiveRoomBean;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.LogUtils;

import java.io.IOException;

public class DebugActivityLivePlaying extends BaseActivity implements MediaPlayer.OnErrorListener {


    private SurfaceView surfPlay1;
    private TextView tvUrl1;
    private LiveRoomBean mRoomInfo;
    private MediaPlayer mMediaPlayer1;
    private SurfaceView surfPlay2;
    private TextView tvUrl2;
    private MediaPlayer mMediaPlayer2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_live_playing);
        initView();
        initData();
        initData1();
    }

    private void initView() {
        surfPlay1 = (SurfaceView) findViewById(R.id.surf_play1);
        tvUrl1 = (TextView) findViewById(R.id.tv_url1);
        surfPlay2 = (SurfaceView) findViewById(R.id.surf_play2);
        tvUrl2 = (TextView) findViewById(R.id.tv_url2);
        // A missing extra leaves mRoomInfo null, and initData then fails on the address lookup.
        mRoomInfo = getIntent().getParcelableExtra("room_info");
        LogUtils.d("mRoomInfo = " + mRoomInfo);
    }

    /**
     * Also called from onRestart, so each call creates a new player and adds another callback to
     * the same holder. The callbacks read the field at call time, so all of them act on the newest
     * player.
     */
    private void initData() {
        String url = mRoomInfo.getHlsHdAddress();
        tvUrl1.setText(url);
        showDebugToast("url = " + url);
        Uri uri = Uri.parse(url);
        mMediaPlayer1 = new MediaPlayer();
        mMediaPlayer1.setOnErrorListener(this);
        try {
            mMediaPlayer1.setDataSource(this, uri);
            // The display can only be attached once the surface exists, so it is set from
            // surfaceCreated rather than here.
            surfPlay1.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    LogUtils.d("Callback surfaceCreated()");
                    // Exceptions are caught so that a player in the wrong state, such as one
                    // already released, only logs an error instead of crashing the callback.
                    try {
                        mMediaPlayer1.setDisplay(holder);
                    } catch (Exception e) {
                        LogUtils.e("err = " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    try {
                        mMediaPlayer1.setDisplay(null);
                    } catch (Exception e) {
                        LogUtils.e("err = " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            });
            mMediaPlayer1.prepareAsync();
            mMediaPlayer1.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.d("onPrepared()");
                    // Playback starts only here, after prepareAsync completes, and then repeats
                    // the stream.
                    mMediaPlayer1.start();
                    mMediaPlayer1.setLooping(true);
                }
            });
        } catch (IOException e) {
            // A failed data source skips preparation, so this player shows nothing while the other
            // can still play.
            LogUtils.e("err " + e.getLocalizedMessage());
        }
    }

    /**
     * Same steps as initData, for the RTMP address on the second player and surface.
     */
    private void initData1() {
        String url = mRoomInfo.getRtmpAddress();
        tvUrl2.setText(url);
        showDebugToast("url = " + url);
        Uri uri = Uri.parse(url);
        mMediaPlayer2 = new MediaPlayer();
        mMediaPlayer2.setOnErrorListener(this);
        try {
            mMediaPlayer2.setDataSource(this, uri);
            surfPlay2.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    LogUtils.d("Callback surfaceCreated()");
                    try {
                        mMediaPlayer2.setDisplay(holder);
                    } catch (Exception e) {
                        LogUtils.e("err = " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    try {
                        mMediaPlayer2.setDisplay(null);
                    } catch (Exception e) {
                        LogUtils.e("err = " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }
                }
            });
            mMediaPlayer2.prepareAsync();
            mMediaPlayer2.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    LogUtils.d("onPrepared()");
                    mMediaPlayer2.start();
                    mMediaPlayer2.setLooping(true);
                }
            });
        } catch (IOException e) {
            LogUtils.e("err " + e.getLocalizedMessage());
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        LogUtils.d(mp.toString() + "what = " + what + ", extra = " + extra);
        // Returning false marks the error as unhandled, so MediaPlayer goes on to call its
        // completion listener if one is set.
        return false;
    }

    @Override
    protected void onStop() {
        // Releases both players in onStop; onRestart creates them again when the user returns.
        super.onStop();
        if (mMediaPlayer1 != null)
            mMediaPlayer1.release();
        if (mMediaPlayer2 != null)
            mMediaPlayer2.release();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initData();
        initData1();
    }
}
