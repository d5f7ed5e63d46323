/*
 * Drives one camera's viewing screen on top of the EZOpenSDK. onCreate fetches device info in the
 * background, and initUI then starts live play on an EZPlayer bound to the SurfaceView; a second
 * EZPlayer on the same surface plays recordings for a day picked on a timeline bar. Player events
 * arrive on mHandler and are dispatched in handleMessage. A one-second Timer counts elapsed OSD
 * seconds into mRecordSecond and posts MSG_PLAY_UI_UPDATE to refresh the stream rate, the
 * recording time and the timeline cursor. The integer mStatus is the shared play state that guards
 * most buttons, and deviceInfo and mCameraInfo must be loaded before any play, capture, PTZ or
 * quality call.
 */
package com.dranovan.android.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.http.FloatService;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.CameraHttpEZerrResult;
import com.dranovan.android.task.CameraGetDeviceInfoTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.utils.AudioPlayUtil;
import com.dranovan.android.utils.EZUtils;
import com.dranovan.android.utils.FileUtil;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.SpUtils;
import com.dranovan.android.widget.TimerShaftBar;
import com.dranovan.android.widget.TimerShaftRegionItem;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.exception.InnerException;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZPlayer;
import com.videogo.openapi.bean.EZCameraInfo;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZDeviceRecordFile;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LocalInfo;
import com.videogo.util.MediaScanner;
import com.videogo.util.SDCardUtil;
import com.videogo.util.Utils;
import com.videogo.widget.CustomRect;
import com.videogo.widget.CustomTouchListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own Handler.Callback, so SDK player messages and self-posted UI ticks share one
 * dispatch in handleMessage. Clicks are dispatched by view id in onClick, while the PTZ buttons
 * use the separate mOnTouchListener field rather than this class's onTouch.
 */
public class CameraPlayActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, View.OnTouchListener {


    /**
     * Set only by the device-info callback in initData and null until that request succeeds, which
     * is why startRealplay and onActivityResult check it before use.
     */
    private EZDeviceInfo deviceInfo;
    /**
     * Message ids posted to mHandler by this activity; only MSG_PLAY_UI_UPDATE drives work in
     * handleMessage, while the others are only logged there or removed in onDestroy.
     */
    public static final int MSG_PLAY_UI_UPDATE = 200;
    public static final int MSG_AUTO_START_PLAY = 202;
    public static final int MSG_HIDE_PTZ_DIRECTION = 204;
    public static final int MSG_CLOSE_PTZ_PROMPT = 203;
    public static final int MSG_HIDE_PAGE_ANIM = 205;
    public static final int MSG_PLAY_UI_REFRESH = 206;
    public static final int MSG_PREVIEW_START_PLAY = 207;


    /**
     * Written by the search thread in getReplayFiles and read on the main thread after
     * MSG_QUERY_RECORDFILE_SECCUSE arrives; each day change replaces the whole list.
     */
    private List<EZDeviceRecordFile> recordFiles;
    /**
     * Posted by getReplayFiles after a successful device search, with a value distinct from the
     * numeric SDK cases handled in handleMessage.
     */
    private static final int MSG_QUERY_RECORDFILE_SECCUSE = 1000;
    private static final int REPLAY_LOCAL_START = 20; //回放
    private static final int REPLAY_LOCAL_SEARCH = 21;//回放查找 （默认查询当天的）

    /**
     * Live-view player, created lazily in startRealplay and released in onDestroy; capture, local
     * recording, voice talk and the digital zoom region all go through it.
     */
    private EZPlayer player;
    private ActionBar actionBar;
    private TextView actionbar_title;
    private EZCameraInfo mCameraInfo;
    /**
     * Play state shared by all controls: 0 before any play or after a failed start, 1 while startRealplay is waiting, 3
     * once live play succeeds, 2 after a confirmed stop, and REPLAY_LOCAL_SEARCH while the
     * timeline is shown. startRealplay returns early on 1 or 3, which prevents a second start on
     * top of a running one.
     */
    private int mStatus = 0;
    /**
     * Follows the SurfaceView's lifetime: set in surfaceCreated and nulled in surfaceDestroyed, so
     * a player created while the surface is gone is handed null.
     */
    private SurfaceHolder surfaceHolder;
    private String deviceSerial;
    /**
     * Per-device stream verification code, read from SpUtils under the key deviceSerial and
     * written back there when the user enters it in the dialog.
     */
    private String mVerifyCode;
    /**
     * Starts at HD; replaced by the camera's own level in initUI when sound is off, by the chosen
     * level after setVideoLevel succeeds, and by the fluent level when it fails.
     */
    private EZConstants.EZVideoLevel mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_HD;
    /**
     * Shared player of the shutter and record sounds used by capture and local recording.
     */
    private AudioPlayUtil mAudioPlayUtil;
    private DisplayMetrics metric;



    private CameraBean cameraBean;
    private SurfaceView surf;
    private TextView tvVedioDefinition;
    private ImageView ivFullScreen; //全屏
    private ImageView tvSound; //声音
    private TextView tvStreamFlow; //码流
    private ImageView ivVedioPOrS;//播放/暂停
    private ImageView ivPhoto;  //截图
    private ImageView vioce; //话筒
    private ImageView ivVideo; //视频录制
    private ImageView ivReplay;//回放
    private LinearLayout mPtzControlLy;
    private ImageButton btnLeft;
    private ImageButton btnUp;
    private ImageButton btnRight;
    private ImageButton btnDown;
    private ImageView ivMove;
    private TextView tvAgain;
    private TextView tvErrorMsg;

    private LinearLayout llRecord; //回放子view
    private ImageView ivTimeLeft;  //回放子view
    private ImageView ivTimeRight;//回放子view
    private TextView tvRecordTime;//回放子view
    private TimerShaftBar timerShaftBar; //回放时间轴
    private RelativeLayout rlSurf; //播放窗口容器
    private LinearLayout llCameraControl; //控制view
    private FrameLayout flControlWindow; //控制view
    private ProgressBar mPbLoading; //加载进度
    /**
     * Acquired in onCreate and released in onDestroy, so the screen is held dimly on for the whole
     * life of the activity.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * Second player on the same device and channel, used for timeline playback; startRealplay
     * gives it the same surfaceHolder and mHandler as the live player.
     */
    private EZPlayer playBackPlayer;
    private LinearLayout realplayRecordLy;
    private ImageView realplayRecordIv;
    private TextView realplayRecordTv;
    /**
     * SDK singleton that holds the screen size used by setRealPlaySvLayout and the global sound
     * switch read by setRealPlaySound.
     */
    private LocalInfo mLocalInfo = null;


    /**
     * Last OSD time string seen by the timer task; mRecordSecond advances only when this string
     * changes, so ticks that see a frozen OSD clock add nothing.
     */
    private String mRecordTime;
    /**
     * Shared by local recording and playback: the timer task increments it from either player's
     * OSD clock, and both stopRealPlayRecord and a timeline seek reset it to 0.
     */
    private int mRecordSecond;
    private boolean mIsOnTalk;
    private boolean mIsRecording;
    private String strRecordFile;
    private Handler mHandler;
    /**
     * Cumulative stream flow read on the previous tick, subtracted from the next reading to get
     * the per-tick rate.
     */
    private long mStreamFlow;
    /**
     * Recreated by every startUpdateTimer call and cancelled by stopUpdateTimer and onStop.
     */
    private Timer mUpdateTimer;
    private TimerTask mUpdateTimerTask;
    private PopupWindow mQualityPopupWindow;

    /**
     * Playback start drawn on the timeline; set to the seek time, and each UI tick draws it plus
     * mRecordSecond.
     */
    private Calendar recordPlayCalendar;

    /**
     * 大屏宽高比 1.6(16:10)
     */
    public static final float BIG_SCREEN_RATIO = 1.6f;
    /**
     * Last scale applied by setPlayScaleUI, used to skip a repeated reset when the scale is
     * already 1.
     */
    private float mPlayScale;
    /**
     * Created in initView and sized in setRealPlaySvLayout, so initUI must not run before
     * initView.
     */
    private CustomTouchListener playerCustomTouchListener;
    /**
     * Timeline regions rebuilt by RecordFilesListUI from recordFiles, one region per file.
     */
    private ArrayList<TimerShaftRegionItem> mTimeShaftItems; //回放时间轴数据
    /**
     * True after a successful seek start; read by the timer thread to count playback seconds and
     * cleared when the user leaves replay for live view.
     */
    private boolean isRecordPlaying = false;
    /**
     * Day offset from today for the playback search; the arrow buttons change it by one per press
     * without a bound, e.g. -2 searches the day before yesterday.
     */
    private int recordAddDays = 0;
    /**
     * Gates the floating-window branch in finish and the unbind in onDestroy.
     */
    private boolean isOpenSmallPlayFlag = false;
    private final static int ANIMATION_DURING_TIME = 500;
    /**
     * Connection to FloatService, created in finish's floating-window branch and unbound in
     * onStart or onDestroy.
     */
    private ServiceConnection mServiceConnect = null;
    /**
     * Set once the live player has been moved onto the floating window's surface; onStart then
     * unbinds and restarts live play on this activity's surface.
     */
    private boolean isSmallPlay;






    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_play);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Dim wake lock keeps the display on while video plays, independent of user input.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "keep_screen_on_tag");
        mWakeLock.acquire();
        // Order matters: initView builds the touch listener that setRealPlaySvLayout later sizes,
        // and initData starts the device request whose success leads to initUI.
        initActionBar();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.d("life onStart()");
        // Returning from the floating window: unbinds the service, stops live play, waits 500 ms
        // on the main thread, and starts again so the player draws into this activity's surface.
        if (isSmallPlay) {
            unbindService(mServiceConnect);
            stopRealplay();
            SystemClock.sleep(500);
            startRealplay();
        }
        if (mUpdateTimer != null) {
            stopUpdateTimer();
            startUpdateTimer();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.d("life onStop()");
        // Stops the one-second ticks while hidden; the field keeps the cancelled Timer, and
        // startUpdateTimer always builds a new one.
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
        }

    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_camera);
        ((ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the overridden finish, so in landscape a tap on back first returns
                // to portrait.
                finish();
            }
        });
        ImageButton actionbar_action = (ImageButton) actionBar.getCustomView().findViewById(R.id.actionbar_action);
        actionbar_action.setImageResource(R.drawable.camera_setting_icon);
        actionbar_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Live play is stopped before opening settings with request code 100;
                // onActivityResult restarts the stream when settings returns.
                Bundle bundle = new Bundle();
                bundle.putParcelable("deviceInfo", deviceInfo);
                CameraBean bean = getIntent().getParcelableExtra("cameraBean");
                bundle.putParcelable("cameraBean", bean);
                stopRealplay();
                startActivityForResult(100, bundle, CameraSettingActivity.class);
            }
        });
        actionbar_title = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_title);
        // Placeholder title until initUI replaces it with the device name.
        actionbar_title.setText("示例摄像头");

    }

    private void initView() {
        surf = (SurfaceView) findViewById(R.id.surf);
        tvVedioDefinition = (TextView) findViewById(R.id.tv_vedio_definition);
        ivFullScreen = (ImageView) findViewById(R.id.iv_full_screen);
        tvSound = (ImageView) findViewById(R.id.iv_sound);
        tvStreamFlow = (TextView) findViewById(R.id.tv_stream_flow);
        ivVedioPOrS = (ImageView) findViewById(R.id.iv_vedio_p_or_s);
        ivPhoto = (ImageView) findViewById(R.id.iv_photo);
        vioce = (ImageView) findViewById(R.id.vioce);
        ivVideo = (ImageView) findViewById(R.id.iv_video);
        ivReplay = (ImageView) findViewById(R.id.iv_replay);
        mPtzControlLy = (LinearLayout) findViewById(R.id.rl_ptz);
        btnLeft = (ImageButton) findViewById(R.id.btn_left);
        btnUp = (ImageButton) findViewById(R.id.btn_up);
        btnDown = (ImageButton) findViewById(R.id.btn_down);
        btnRight = (ImageButton) findViewById(R.id.btn_right);
        ivMove = (ImageView) findViewById(R.id.iv_move);
        tvAgain = (TextView) findViewById(R.id.tv_again);
        tvErrorMsg = (TextView) findViewById(R.id.tv_error_msg);
        llRecord = (LinearLayout) findViewById(R.id.ll_record);
        ivTimeLeft = (ImageView) findViewById(R.id.iv_time_left);
        ivTimeRight = (ImageView) findViewById(R.id.iv_time_right);
        tvRecordTime = (TextView) findViewById(R.id.tv_record_time);
        timerShaftBar = (TimerShaftBar) findViewById(R.id.timer_shaft_bar);
        rlSurf = (RelativeLayout) findViewById(R.id.rl_surf);
        llCameraControl = (LinearLayout) findViewById(R.id.ll_camera_control);
        flControlWindow = (FrameLayout) findViewById(R.id.fl_control_window);
        mPbLoading = (ProgressBar) findViewById(R.id.pb_loading);





        // End-of-today bound for timeline playback, fixed when the view is built; every seek plays
        // from the chosen time to 23:59:59 of the day initView ran.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);

        timerShaftBar.setTimerShaftLayoutListener(new TimerShaftBar.TimerShaftBarListener() {
            @Override
            public void onTimerShaftBarDown() {

            }

            @Override
            public void onTimerShaftBarPosChanged(Calendar time) {
                // Seeks are ignored until startRealplay has created the playback player.
                if (null == playBackPlayer) {
                    return;
                }
                // Stops the current segment and pauses 500 ms on the main thread before starting
                // the new one; the cursor and the second counter are reset so the next tick counts
                // from the seek time.
                playBackPlayer.stopPlayback();
                SystemClock.sleep(500);
                recordPlayCalendar = time;
                synchronized (CameraPlayActivity.this) {
                    mRecordSecond = 0;
                }
                // isRecordPlaying is set only when the new segment starts, which is what lets the
                // timer task count playback seconds.
                if (playBackPlayer.startPlayback(time, c)) {
                    isRecordPlaying = true;
                }
            }
        });

        realplayRecordLy = (LinearLayout) findViewById(R.id.realplay_record_ly);
        realplayRecordIv = (ImageView) findViewById(R.id.realplay_record_iv);
        realplayRecordTv = (TextView) findViewById(R.id.realplay_record_tv);


        // All four direction buttons share one listener that sends PTZ start on press and stop on
        // release.
        btnUp.setOnTouchListener(mOnTouchListener);
        btnDown.setOnTouchListener(mOnTouchListener);
        btnLeft.setOnTouchListener(mOnTouchListener);
        btnRight.setOnTouchListener(mOnTouchListener);


        mLocalInfo = LocalInfo.getInstance();
        metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        // Stores the current screen size in LocalInfo for setRealPlaySvLayout to compute the play
        // area from.
        mLocalInfo.setScreenWidthHeight(metric.widthPixels, metric.heightPixels);
        // Navigation bar height is 25 dp converted to pixels and rounded up, e.g. 75 px at density
        // 3.0.
        mLocalInfo.setNavigationBarHeight((int) Math.ceil(25 * getResources().getDisplayMetrics().density));

        // Gestures on the surface: zooming is allowed only during live play (mStatus 3), and the
        // click, double-click, drag and end callbacks only log.
        playerCustomTouchListener = new CustomTouchListener() {

            @Override
            public boolean canZoom(float scale) {

                return (mStatus == 3);
            }

            @Override
            public boolean canDrag(int direction) {

                if (mStatus != 3) {
                    return false;
                }
                return false;
            }

            @Override
            public void onSingleClick() {
                LogUtils.d("CustomTouchListener  onSingleClick()");
            }

            @Override
            public void onDoubleClick(MotionEvent e) {
                LogUtils.d("CustomTouchListener  onDoubleClick(MotionEvent motionEvent)");
            }

            //放大缩小
            @Override
            public void onZoom(float scale) {
                LogUtils.d("CustomTouchListener  onZoom()");
            }

            @Override
            public void onZoomChange(float scale, CustomRect oRect, CustomRect curRect) {
                LogUtils.d("CustomTouchListener  onZoomChange()");

                // When a player exists and the device reports zoom support, the gesture leaves the
                // display region untouched.
                if (player != null && deviceInfo != null && deviceInfo.isSupportZoom()) {
                    return;
                }

                if (mStatus == 3) {
                    // Scales just above 1 are raised to 1.1, e.g. 1.04 becomes 1.1, so a small
                    // pinch still gives a visible magnification.
                    if (scale > 1 && scale < 1.1f)
                        scale = 1.1f;
                    setPlayScaleUI(scale, oRect, curRect);
                }

            }

            @Override
            public void onDrag(int action, float x, float y) {
                LogUtils.d("CustomTouchListener  onDrag(int i, float v, float v1)");
            }

            @Override
            public void onEnd(int action) {
                LogUtils.d("CustomTouchListener  onEnd()");
            }
        };
        surf.setOnTouchListener(playerCustomTouchListener);


    }

    /**
     * 设置播放窗口的缩放区域
     */
    private void setRealPlaySvLayout() {
        // Computes a 16:9 play area whose height is the width × 0.5625 (a 1080 px wide screen
        // gives 607 px) and hands the resulting width and height to the touch listener's scale
        // rectangle.
        int surfaceWidth = mLocalInfo.getScreenWidth();
        int screenWidth = mLocalInfo.getScreenWidth();
        int screenHeight = mLocalInfo.getScreenHeight() - mLocalInfo.getNavigationBarHeight();
        int surfaceHeight = (int) (screenWidth * 0.5625f);
        RelativeLayout.LayoutParams layoutParam = Utils.getPlayViewLp(0.5625, 1,
                surfaceWidth, surfaceHeight, screenWidth, screenHeight);
        RelativeLayout.LayoutParams checkPoint = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutParam.height);
        RelativeLayout.LayoutParams holeParam = new RelativeLayout.LayoutParams(layoutParam.width, layoutParam.height);
        playerCustomTouchListener.setSacaleRect(4f, 0, 0, layoutParam.width, layoutParam.height);
    }


    /**
     * At scale 1 the digital zoom region is cleared once and skipped when already at 1; any other
     * scale always sets the region from oRect and curRect. Errors from setDisplayRegion are
     * printed and ignored, and the new scale is stored afterwards.
     */
    private void setPlayScaleUI(float scale, CustomRect oRect, CustomRect curRect) {
        LogUtils.d("scale = " + scale + ", oRect = " + oRect + ", curRect = " + curRect);

        if (scale == 1f) {
            if (mPlayScale == scale)
                return;

            try {
                if (player != null) {
                    player.setDisplayRegion(false, null, null);
                }

            } catch (BaseException e1) {
                e1.printStackTrace();
            }
        } else {
            if (mPlayScale == scale) {
                try {
                    if (player != null) {
                        LogUtils.d("调用电子放大镜");
                        player.setDisplayRegion(true, oRect, curRect);
                    }
                } catch (BaseException e1) {
                    e1.printStackTrace();
                }
                return;
            }
            try {
                if (player != null) {
                    LogUtils.d("调用电子放大镜");
                    player.setDisplayRegion(true, oRect, curRect);
                }
            } catch (BaseException e1) {
                e1.printStackTrace();
            }
        }

        mPlayScale = scale;

    }


    private void initData() {
        mAudioPlayUtil = AudioPlayUtil.getInstance(FishApplication.getInstance());
        surfaceHolder = surf.getHolder();
        // The intent must carry a cameraBean; without one initialization stops here, leaving
        // mHandler null and no device request sent.
        final CameraBean cameraBean = getIntent().getParcelableExtra("cameraBean");
        this.cameraBean = cameraBean;
        if (cameraBean == null) return;
        deviceSerial = cameraBean.getDeviceSerial();
        mHandler = new Handler(this);
        // Keeps the live player's surface in step with the SurfaceView; playBackPlayer is not
        // updated by these callbacks.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                if (player != null) {
                    player.setSurfaceHold(holder);
                }
                surfaceHolder = holder;
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                if (player != null) {
                    player.setSurfaceHold(null);
                }
                surfaceHolder = null;
            }
        });
        LogUtils.d("cameraBean = " + cameraBean);

        final CameraGetDeviceInfoTask infoTask = new CameraGetDeviceInfoTask(this);
        // A 200 result keeps the first camera of the device as mCameraInfo and builds the UI; any
        // other code shows the description from the ErrorInfo carried in the result.
        infoTask.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<EZDeviceInfo>>() {
            @Override
            public void onDataResult(CameraHttpEZerrResult<EZDeviceInfo> result) {
                if (result.getCode() == 200) {
                    deviceInfo = result.getResult();
                    mCameraInfo = deviceInfo.getCameraInfoList().get(0);
                    initUI();
                } else {
                    ErrorInfo errorInfo = (ErrorInfo) result.getObject();
                    showToast("设备信息获取失败:" + errorInfo.description);
                }
            }
        });
        // The lookup takes the serial as its only argument and reports back through the callback
        // above.
        infoTask.doExecute(new String[]{deviceSerial});


    }

    private void initUI() {
        setRealPlaySvLayout();
        //设置图标状态
        if (mCameraInfo != null) {
            // With sound off, the camera's own video level is adopted and shown on the label; with
            // sound on, the label and quality mode keep their current values.
            if (!mLocalInfo.isSoundOpen()) {
                mLocalInfo.setSoundOpen(false);
                tvSound.setImageResource(R.drawable.sound_off_icon);
                mCurrentQulityMode = mCameraInfo.getVideoLevel();
                setVideoQuality();
            } else {
                mLocalInfo.setSoundOpen(true);
                tvSound.setImageResource(R.drawable.sound_on_icon);

            }
            String deviceName = deviceInfo.getDeviceName();
            // Device names containing C6H have that text replaced by the app's camera name string.
            if (deviceName.contains("C6H")) {
                deviceName = deviceName.replace("C6H", getString(R.string.camera_name));
            }
            actionbar_title.setText(deviceName);
            //开始播放
            startRealplay();
        } else {
            showToast(getString(R.string.task_camera_list_get_fail_with_empty));
        }
    }


    //开始实时播放
    private void startRealplay() {
        // Both device info and camera info are needed, because players are created from their
        // serial and channel number.
        if (null == deviceInfo || mCameraInfo == null) {
            showToast(getString(R.string.task_camera_list_get_fail_with_empty));
            return;
        }

        if (mStatus == 1 || mStatus == 3) {
            return;
        }

        // Without a network the loader is never shown and mStatus stays unchanged.
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast("网络连接失败");
            return;
        }
        mPbLoading.setVisibility(View.VISIBLE);
        mStatus = 1;
        // Both players are created once per activity for the same serial and channel, then reused
        // by later starts.
        if (player == null) {
            //根据序列号通道创建实例
            player = EZOpenSDK.getInstance().createPlayer(deviceInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            player.setSurfaceHold(surfaceHolder);
            player.setHandler(mHandler);
        }
        if (playBackPlayer == null) {
            playBackPlayer = EZOpenSDK.getInstance().createPlayer(deviceInfo.getDeviceSerial(), mCameraInfo.getCameraNo());
            playBackPlayer.setSurfaceHold(surfaceHolder);
            playBackPlayer.setHandler(mHandler);
        }

        //验证码
        mVerifyCode = SpUtils.getString(deviceSerial);

        // No stored code opens the dialog, whose OK button starts play itself; mStatus stays 1
        // until then.
        if (mVerifyCode == null) {
            showVerifyCodeNotice();
        } else {
            player.setPlayVerifyCode(mVerifyCode);
            // A true return sets mStatus to 3 and hides the retry text; the loader is hidden later
            // by the success or failure message in handleMessage.
            boolean bResult = player.startRealPlay();//开始播放
            if (bResult) {
                mStatus = 3;
                tvAgain.setVisibility(View.GONE);
                // The playback player receives the verification code here, after a successful live
                // start.
                playBackPlayer.setPlayVerifyCode(mVerifyCode);
            } else {
                mStatus = 0;
                tvAgain.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 加密的验证码的对话框
     */
    private void showVerifyCodeNotice() {
        LayoutInflater factory = LayoutInflater.from(this);
        View dialogView = factory.inflate(R.layout.et_dialog, null);
        TextView tv = (TextView) dialogView.findViewById(R.id.tv_msg);
        final EditText et = (EditText) dialogView.findViewById(R.id.et);
        tv.setText(getString(R.string.notice_title_camera_verifycode));
        et.setHint(getString(R.string.notice_msg_camera_verifycode_hint));
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                mStatus = 0;
            }
        };

        DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The entered code is saved under the device serial before play starts, so later
                // visits read it from SpUtils and skip the dialog.
                mVerifyCode = et.getText().toString();
                SpUtils.setString(deviceSerial, mVerifyCode);
                player.setPlayVerifyCode(mVerifyCode);
                playBackPlayer.setPlayVerifyCode(mVerifyCode);
                boolean b = player.startRealPlay();
                if (b) {
                    mStatus = 3;
                } else {
                    mStatus = 0;
                }
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView).setNegativeButton(getString(R.string.notice_cancel),
                cancel).setPositiveButton(getString(R.string.notice_ok), ok);

        builder.show();

    }


    /**
     * Sends one PTZ start or stop command on a new thread so the SDK call stays off the main
     * thread; exceptions are printed and only the boolean result is logged, with a fixed final
     * argument of 1.
     */
    private void ptzOption(final EZConstants.EZPTZCommand command, final EZConstants.EZPTZAction action) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mCameraInfo == null || mCameraInfo == null) {
                    return;
                }
                boolean ptzCtrlResult = false;
                try {
                    ptzCtrlResult = EZOpenSDK.getInstance().controlPTZ(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(), command, action, 1);
                } catch (BaseException e) {
                    e.printStackTrace();
                }
                LogUtils.d("controlPTZ ptzCtrl result: " + ptzCtrlResult);
            }
        }).start();

    }


    /**
     * Runs on the main thread through mHandler; the numeric cases are SDK player messages,
     * labelled in the log text beside each. Always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {

            case 100:
                LogUtils.d("handleMessage  msg = " + msg.toString());
                LogUtils.d("handleMessage  msg = MSG_GET_CAMERA_INFO_SUCCESS");
                break;

            // Draws the timeline and hides the loader only when files were found; an empty list
            // shows a toast and leaves the loader as it was.
            case MSG_QUERY_RECORDFILE_SECCUSE://查询列表成功
                if (recordFiles != null && recordFiles.size() != 0) {
                    RecordFilesListUI();
                    mPbLoading.setVisibility(View.GONE);
                } else {
                    timerShaftBar.setTimeShaftItems(new ArrayList<TimerShaftRegionItem>());
                    showToast("无录像数据");
                }
                break;

            case 125:
                LogUtils.d("handleMessage  msg = " + msg.toString());
                LogUtils.d("handleMessage  msg = MSG_REALPLAY_PLAY_START");
                break;

            case 126:
                LogUtils.d("handleMessage  msg = " + msg.toString());
                LogUtils.d("handleMessage  msg = MSG_REALPLAY_CONNECTION_START");
                break;

            case 127:
                LogUtils.d("handleMessage  msg = " + msg.toString());
                LogUtils.d("handleMessage  msg = MSG_REALPLAY_CONNECTION_SUCCESS");
                break;

            case 102:
                LogUtils.d("handleMessage  msg = " + msg.toString());
                LogUtils.d("handleMessage  msg = MSG_REALPLAY_PLAY_SUCCESS");
                // Success sets mStatus to 3, applies the sound switch, starts the one-second timer
                // and posts a first UI refresh.
                handlePlaySuccess(msg);
                mPbLoading.setVisibility(View.GONE);
                break;

            case 103:
                LogUtils.d("handleMessage  msg = " + msg.toString());
                LogUtils.d("handleMessage  msg = MSG_REALPLAY_PLAY_FAIL");
                // msg.obj may be null, in which case the failure is treated as error code 0.
                handlerPlayFail(msg.obj);
                mPbLoading.setVisibility(View.GONE);
                break;

            //设置清晰度成功
            case 105:
                LogUtils.d("设置清晰度成功，当前清晰度为：" + mCurrentQulityMode + "\nstatu = " + mStatus);
                // A confirmed quality change restarts the stream so the new level takes effect.
                handlerSetVideoQualitySuccess();
                break;

            //设置清晰度失败
            case 106:
                LogUtils.d("设置清晰度失败，当前清晰度为：" + mCurrentQulityMode);
                break;

            case 113:
                LogUtils.d("handleMessage  msg = " + msg.toString());
                LogUtils.d("handleMessage  msg = MSG_REALPLAY_VOICETALK_SUCCESS");
                showToast(getString(R.string.activity_camera_voicetalk_success));
                break;

            case 114:
                LogUtils.d("handleMessage  msg = " + msg.toString());
                LogUtils.d("handleMessage  msg = MSG_REALPLAY_VOICETALK_FAIL");
                // The fail message is expected to carry an ErrorInfo whose code and description
                // are shown together.
                ErrorInfo errorInfo = (ErrorInfo) msg.obj;
                showToast(getString(R.string.activity_camera_voicetalk_fail)
                        + errorInfo.errorCode + "\n" + errorInfo.description);
                break;

            case 115:
                LogUtils.d("handleMessage  msg = " + msg.toString());
                LogUtils.d("handleMessage  msg = MSG_REALPLAY_VOICETALK_STOP");
                showToast(getString(R.string.activity_camera_voicetalk_stop));
                break;

            case MSG_HIDE_PTZ_DIRECTION:
                LogUtils.d("handleMessage  msg = MSG_HIDE_PTZ_DIRECTION");
                break;

            case MSG_AUTO_START_PLAY:
                LogUtils.d("handleMessage  msg = MSG_AUTO_START_PLAY");
                break;

            case 124:
                LogUtils.d("handleMessage  msg = " + msg.toString());
                LogUtils.d("handleMessage  msg = MSG_PTZ_SET_FAIL");
                break;

            case MSG_CLOSE_PTZ_PROMPT:
                LogUtils.d("handleMessage  msg = MSG_CLOSE_PTZ_PROMPT");
                break;

            case MSG_PLAY_UI_UPDATE:
                // Each tick refreshes the stream rate and recording label, then moves the timeline
                // cursor.
                updateRealplayUI();
                updateRecordPlayUI();
                break;

            case MSG_HIDE_PAGE_ANIM:
                LogUtils.d("handleMessage  msg = MSG_HIDE_PAGE_ANIM");
                break;

            case MSG_PREVIEW_START_PLAY:
                LogUtils.d("handleMessage  msg = MSG_PREVIEW_START_PLAY");
                break;
            case MSG_PLAY_UI_REFRESH:
                LogUtils.d("handleMessage  msg = MSG_PLAY_UI_REFRESH");
                break;
            default:
                LogUtils.d("handleMessage  msg = default" + msg.what + ":" + msg.obj);
                break;
        }
        return false;
    }

    private void handlerPlayFail(Object obj) {


        // A null obj keeps the code at 0, which falls to the default tip.
        int errorCode = 0;
        if (obj != null) {
            ErrorInfo errorInfo = (ErrorInfo) obj;
            errorCode = errorInfo.errorCode;
            LogUtils.e("handlePlayFail:" + errorInfo.errorCode);
        }
        updateRealPlayFailUI(errorCode);
    }

    /**
     * Maps SDK error codes to user feedback: some return silently, 400035 and 400036 reopen the
     * verify-code dialog, 400037 retries on a fresh holder, and the rest build a tip shown as a
     * toast and in tvErrorMsg with the retry button.
     */
    private void updateRealPlayFailUI(int errorCode) {
        LogUtils.e("updateRealPlayFailUI: errorCode:" + errorCode);
        String tipStr = null;
        switch (errorCode) {
            case 101011:
            case 120005:
            case 400903:
            case 410034:
                //错误码120005:为重连错误码
                //错误码101011:网络异常。
                //错误码400903:获取视频流异常。
                //错误码410034：码流过大，请稍后重试
                return;
            case 380045:
                //取流超过路数限制，请关闭其他连接，稍后再试
                tipStr = getString(R.string.remoteplayback_over_link);
                break;
            case 400035:
            case 400036:
                showVerifyCodeNotice();
                return;
            case 400034:
                tipStr = getString(R.string.realplay_fail_connect_device);
                break;
            // Re-fetches the holder from the SurfaceView and restarts live play; it falls through
            // to a tip only when no player exists.
            case 400037:
                if (player != null) {
                    surfaceHolder = surf.getHolder();
                    player.setSurfaceHold(surfaceHolder);

                    player.startRealPlay();
                    return;
                }
                tipStr = Utils.getErrorTip(this, R.string.realplay_play_fail, errorCode);
                break;
            case 400902:
                return;
            case 400901:
                tipStr = getString(R.string.realplay_fail_device_not_exist);
                // Marks the camera info as not shared before the tip is shown.
                if (mCameraInfo != null) {
                    mCameraInfo.setIsShared(0);
                }
                break;
            default:
                tipStr = Utils.getErrorTip(this, R.string.realplay_play_fail, errorCode);
                break;
        }


        // Silent cases return before this point, so the retry button and error text appear only
        // together with a tip.
        if (!TextUtils.isEmpty(tipStr)) {

            showToast(getString(R.string.activity_camera_play_fail, tipStr));

            tvAgain.setVisibility(View.VISIBLE);
            tvErrorMsg.setVisibility(View.VISIBLE);
            tvErrorMsg.setText(getString(R.string.activity_camera_play_fail, tipStr));
            if (mStatus == 1 || mStatus == 3) {
                mStatus = 0;
            }
        }
    }

    /**
     * Runs for any success message, including those from the playback player, since both players
     * post to mHandler.
     */
    private void handlePlaySuccess(Message msg) {
        mStatus = 3;
        setRealPlaySound();

        startUpdateTimer();


        if (mHandler != null) {
            mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
        }

    }

    /**
     * 设置播放声音
     */
    private void setRealPlaySound() {
        if (player != null) {
            if (mLocalInfo.isSoundOpen()) {
                player.openSound();
            } else {
                player.closeSound();
            }
        }
        if (playBackPlayer != null) {
            if (mLocalInfo.isSoundOpen()) {
                playBackPlayer.openSound();
            } else {
                playBackPlayer.closeSound();
            }
        }
    }

    private void updateRealplayUI() {
        checkRealPlayFlow();
        // The recording label is updated only while a local recording is running.
        if (mIsRecording) {
            updateRecordTime();
        }
    }

    /**
     * Each tick draws the cursor at the seek time plus mRecordSecond; the counter is reset to 0 on a seek.
     */
    private void updateRecordPlayUI() {
        if (recordPlayCalendar != null) {
            Calendar playCalendar = (Calendar) recordPlayCalendar.clone();
            playCalendar.add(Calendar.SECOND, mRecordSecond);
            timerShaftBar.setPlayCalendar(playCalendar);
        }

    }

    private void updateRecordTime() {
        // Formats as mm:ss within the hour, e.g. 3725 s gives 3725 % 3600 = 125, then 02:05; whole
        // hours are dropped.
        int recordSecond = mRecordSecond % 3600;
        int min = recordSecond / 60;
        int sec = recordSecond % 60;
        String strRecord = String.format("%02d:%02d", min, sec);
        realplayRecordTv.setText(strRecord);
    }

    /**
     * Shows the flow added since the last tick divided by 1024, clamped to 0 when the cumulative
     * counter goes back; e.g. a rise of 262144 shows 256.00 kb/s.
     */
    private void checkRealPlayFlow() {
        if (null == player) {
            return;
        }

        long streamFlow = player.getStreamFlow();
        long hisStreamFlow = streamFlow - mStreamFlow;
        hisStreamFlow = hisStreamFlow < 0 ? 0 : hisStreamFlow;
        float realSize = hisStreamFlow / 1024f;
        String strFlow = String.format("%.2f kb/s ", realSize);
        tvStreamFlow.setText(strFlow);
        // The reading is kept for the next tick's subtraction.
        mStreamFlow = streamFlow;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sound: //声音开关
                onSoundBtnClick();
                break;
            case R.id.iv_photo: //截屏
                onCapturePicBtnClick();
                break;
            case R.id.iv_video: //录像
                if (mIsRecording) {
                    ivVideo.setImageResource(R.drawable.vedio_icon);
                    stopRealPlayRecord();

                } else {
                    onRecordBtnClick();
                    if (mIsRecording) {
                        ivVideo.setImageResource(R.drawable.vedio_icon_select);
                    }
                }
                break;
            case R.id.iv_full_screen:
                //全屏
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

                break;
            case R.id.iv_ptn:
                //云台
                stopReplayLocal();
                isRecordPlaying = false;
                startRealplay();
                timerShaftBar.setVisibility(View.GONE);
                mPtzControlLy.setVisibility(View.VISIBLE);
                ivMove.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_replay: //回放
                // In a replay state the playback player is stopped and live view resumes;
                // otherwise live play is stopped if running and mStatus moves to
                // REPLAY_LOCAL_SEARCH before the search, so startRealplay's guard does not block a
                // later return to live view.
                if (mStatus == REPLAY_LOCAL_START || mStatus == REPLAY_LOCAL_SEARCH) {
                    stopReplayLocal();
                    isRecordPlaying = false;
                    startRealplay();
                    llRecord.setVisibility(View.GONE);
                    timerShaftBar.setVisibility(View.GONE);
                    mPtzControlLy.setVisibility(View.VISIBLE);
                    ivMove.setVisibility(View.VISIBLE);
                } else {//创建回放view     加载item数据
                    llRecord.setVisibility(View.VISIBLE);
                    timerShaftBar.setVisibility(View.VISIBLE);
                    mPtzControlLy.setVisibility(View.GONE);
                    ivMove.setVisibility(View.GONE);
                    if (mStatus == 3) {
                        stopRealplay();
                    }
                    mStatus = REPLAY_LOCAL_SEARCH;
                    getReplayFiles(recordAddDays);
                }


                break;
            case R.id.tv_vedio_definition: //清晰度
                showQualityInfoPopupWindow(v);
                break;
            case R.id.vioce:
                if (mIsOnTalk) {
                    stopVoiceTalk();
                } else {
                    startVoiceTalk();
                }
                break;
            case R.id.iv_vedio_p_or_s:
                // Any status other than 2 is treated as playing and stopped; only a confirmed stop
                // (2) restarts.
                if (mStatus != 2) {
                    ivVedioPOrS.setImageResource(R.drawable.play_icon);
                    stopRealplay();
                } else {
                    ivVedioPOrS.setImageResource(R.drawable.pause_icon);
                    startRealplay();
                }

                break;
            case R.id.tv_again:
                // The retry hides the error views first, so a new failure shows them again.
                tvAgain.setVisibility(View.GONE);
                tvErrorMsg.setVisibility(View.GONE);
                startRealplay();
                break;
            case R.id.iv_time_left:
            case R.id.iv_time_right:
                // Day arrows work only while browsing recordings; each press shifts recordAddDays
                // by one and runs the search again.
                if (mStatus != REPLAY_LOCAL_SEARCH) {
                    return;
                }
                if (v.getId() == R.id.iv_time_left) {
                    recordAddDays--;
                } else if (v.getId() == R.id.iv_time_right) {
                    recordAddDays++;
                }
                getReplayFiles(recordAddDays);
                break;
            default:
                break;
        }
    }

    /**
     * The timer is always stopped, but mStatus becomes 2 only when the player confirms the stop.
     */
    private void stopRealplay() {
        stopUpdateTimer();
        if (player != null && player.stopRealPlay()) {
            mStatus = 2;
        }
    }

    private void stopReplayLocal() {
        if (playBackPlayer != null) {
            playBackPlayer.stopPlayback();
        }
    }

    /**
     * 云台按钮touch事件
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without camera info the touch is consumed and no command is sent.
            if (mCameraInfo == null || mCameraInfo == null) {
                return true;
            }


            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                switch (v.getId()) {
                    case R.id.btn_up:
                        ivMove.setBackgroundResource(R.drawable.move_control_up);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case R.id.btn_down:
                        ivMove.setBackgroundResource(R.drawable.move_control_down);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case R.id.btn_left:
                        ivMove.setBackgroundResource(R.drawable.move_control_left);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    case R.id.btn_right:
                        ivMove.setBackgroundResource(R.drawable.move_control_right);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTART);
                        break;
                    default:
                        break;
                }
            } else if (action == MotionEvent.ACTION_UP) {
                switch (v.getId()) {
                    case R.id.btn_up:
                        ivMove.setBackgroundResource(R.drawable.move_control);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandUp, EZConstants.EZPTZAction.EZPTZActionSTOP);
                        break;
                    case R.id.btn_down:
                        ivMove.setBackgroundResource(R.drawable.move_control);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandDown, EZConstants.EZPTZAction.EZPTZActionSTOP);
                        break;
                    case R.id.btn_left:
                        ivMove.setBackgroundResource(R.drawable.move_control);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandLeft, EZConstants.EZPTZAction.EZPTZActionSTOP);
                        break;
                    case R.id.btn_right:
                        ivMove.setBackgroundResource(R.drawable.move_control);
                        ptzOption(EZConstants.EZPTZCommand.EZPTZCommandRight, EZConstants.EZPTZAction.EZPTZActionSTOP);
                        break;
                    default:
                        break;
                }
            }

            return false;
        }
    };


    /**
     * No view id is handled, so every event passes on to default handling.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            default:
                break;
        }
        return false;
    }


    /**
     * Flips the global sound switch in LocalInfo and reapplies it to both players.
     */
    private void onSoundBtnClick() {
        if (mLocalInfo.isSoundOpen()) {
            mLocalInfo.setSoundOpen(false);
            tvSound.setImageResource(R.drawable.sound_off_icon);
        } else {
            mLocalInfo.setSoundOpen(true);
            tvSound.setImageResource(R.drawable.sound_on_icon);
        }
        setRealPlaySound();
    }

    private void onCapturePicBtnClick() {
        // SD卡不可用
        if (!SDCardUtil.isSDCardUseable()) {
            showToast(R.string.remoteplayback_SDCard_disable_use);
            return;
        }
        // SD卡容量不够
        if (SDCardUtil.getSDCardRemainSize() < 1024 * 1024 * 10) {
            showToast(R.string.remoteplayback_capture_fail_for_memory);
            return;
        }

        if (player != null) {
            // Capture and saving run on a worker thread; the toast is posted back with
            // runOnUiThread, and the bitmap is recycled in finally whether saving succeeds or
            // throws InnerException.
            new Thread() {
                public void run() {
                    Bitmap bmp = player.capturePicture();
                    try {
                        if (bmp != null) {
                            mAudioPlayUtil.playAudioFile(AudioPlayUtil.CAPTURE_SOUND);

                            // captrue success, save the picture to user specify path
                            Date curDate = new Date(System.currentTimeMillis());
                            // Path is
                            // CapturePicture/<serial><year><month><day>/<hour><minute><second><millis>.jpg,
                            // each field zero-padded by its %t conversion.
                            String path = Environment.getExternalStorageDirectory().getPath()
                                    + "/CapturePicture" + "/" + deviceSerial
                                    + String.format("%tY", curDate) + String.format("%tm", curDate)
                                    + String.format("%td", curDate) + "/" + String.format("%tH", curDate)
                                    + String.format("%tM", curDate) + String.format("%tS", curDate)
                                    + String.format("%tL", curDate) + ".jpg";
                            if (TextUtils.isEmpty(path)) {
                                return;
                            }

                            EZUtils.saveCapturePictrue(path, bmp);
                            MediaScanner mediaScanner = new MediaScanner(CameraPlayActivity.this);
                            // Scanning registers the new file with the media store so it appears
                            // in galleries.
                            mediaScanner.scanFile(path, "jpg");

                            runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(
                                            CameraPlayActivity.this,
                                            getResources().getString(R.string.already_saved_to_volume) + path,
                                            Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    } catch (InnerException e) {
                        e.printStackTrace();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(
                                        CameraPlayActivity.this,
                                        getResources().getString(R.string.already_saved_to_volume_fail),
                                        Toast.LENGTH_SHORT).show();
                            }
                        });
                    } finally {
                        if (null != bmp) {
                            bmp.recycle();
                        }
                    }

                    super.run();
                }
            }.start();
        }
    }


    private void startVoiceTalk() {
        // Requests RECORD_AUDIO through RxPermissions; only a grant reaches the talk code, while a
        // denial shows a toast chosen by whether a rationale may be shown.
        new RxPermissions(this)
                .requestEach(Manifest.permission.RECORD_AUDIO)
                .subscribe(permission -> {
                    if (permission.granted) {
                        // `permission.name` is granted !
                        if (player == null) {
                            LogUtils.e("play is null");
                            return;
                        }
                        if (mCameraInfo == null) {
                            return;
                        }
                        mIsOnTalk = true;
                        if (player != null) {
                            // Live sound is muted before talk starts; stopVoiceTalk restores it
                            // from the global switch.
                            player.closeSound();
                        }
                        player.startVoiceTalk();
                        vioce.setImageResource(R.drawable.mac_icon_select);

                        mIsOnTalk = true;
                    } else if (permission.shouldShowRequestPermissionRationale) {
                        // Denied permission without ask never again
                        Toast.makeText(this, "权限被拒绝", Toast.LENGTH_SHORT).show();
                    } else {
                        // Denied permission with ask never again
                        // Need to go to the settings
                        Toast.makeText(this, "请在应用设置打开麦克风权限", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Stops talk and resets the microphone icon, restoring live sound only while mStatus is 3.
     */
    private void stopVoiceTalk() {
        if (mCameraInfo == null) {
            return;
        }

        if (player == null) {
            return;
        }

        player.stopVoiceTalk();

        mIsOnTalk = false;
        handleVoiceTalkStoped();

        if (mStatus == 3) {
            if (player != null) {
                if (mLocalInfo.isSoundOpen()) {
                    player.openSound();
                } else {
                    player.closeSound();
                }
            }
        }
    }

    private void handleVoiceTalkStoped() {
        vioce.setImageResource(R.drawable.mac_icon);
    }


    /**
     * Uses the same storage checks as capture, then records to <app
     * name>/<serial>/<serial>_<timestamp>.mp4 on external storage; mIsRecording and the label
     * change only when startLocalRecordWithFile returns true.
     */
    private void onRecordBtnClick() {
        if (mIsRecording) {
            stopRealPlayRecord();
            return;
        }

        // SD卡不可用
        if (!SDCardUtil.isSDCardUseable()) {
            showToast(R.string.remoteplayback_SDCard_disable_use);
            return;
        }

        // SD卡容量不够
        if (SDCardUtil.getSDCardRemainSize() < 1024 * 1024 * 10) {
            showToast(R.string.remoteplayback_record_fail_for_memory);
            return;
        }

        if (player != null) {


            // The record sound plays before the start is attempted, whether or not recording then
            // begins.
            mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);

            // start record
            Date curDate = new Date(System.currentTimeMillis());
            strRecordFile = Environment.getExternalStorageDirectory().getPath() + "/" + getString(R.string.app_name)
                    + "/" + mCameraInfo.getDeviceSerial() + "/"
                    + mCameraInfo.getDeviceSerial() + "_" + String.format("%tY", curDate)
                    + String.format("%tm", curDate) + String.format("%td", curDate)
                    + String.format("%tH", curDate) + String.format("%tM", curDate)
                    + String.format("%tS", curDate) + String.format("%tL", curDate) + ".mp4";

            if (player.startLocalRecordWithFile(strRecordFile)) {
                synchronized (CameraPlayActivity.this) {
                    mRecordSecond = 0;
                }
                mIsRecording = true;
                realplayRecordLy.setVisibility(View.VISIBLE);
                realplayRecordTv.setText("00:00");
            }
        }
    }

    /**
     * 停止录像
     */
    private void stopRealPlayRecord() {
        // Does nothing unless a recording is running; the file check picks the toast, and a
        // media-scan broadcast makes the file visible to galleries.
        if ((player != null) && (mIsRecording)) {
            player.stopLocalRecord();
            if (FileUtil.fileIsExists(strRecordFile)) {
                File file = new File(strRecordFile);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(file));
                sendBroadcast(intent);
                Toast.makeText(this, getResources().getString(R.string.already_saved_to_volume),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.already_saved_to_volume_fail),
                        Toast.LENGTH_SHORT).show();
            }

            mAudioPlayUtil.playAudioFile(AudioPlayUtil.RECORD_SOUND);

            // Resets the counter shared with playback and hides the recording label.
            synchronized (CameraPlayActivity.this) {
                mRecordSecond = 0;
            }
            realplayRecordLy.setVisibility(View.GONE);
            realplayRecordTv.setText("00:00");
            mIsRecording = false;
        }
    }

    /**
     * 开启更新UI进度定时器
     */
    private void startUpdateTimer() {
        // Daemon Timer ticking every second from now; its thread only counts OSD seconds and posts
        // MSG_PLAY_UI_UPDATE, leaving all view updates to handleMessage on the main thread.
        mUpdateTimer = new Timer(true);
        mUpdateTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (player != null) {
                    if (mIsRecording) {
                        Calendar time = player.getOSDTime();
                        if (time != null) {
                            String timeStr = Utils.OSD2Time(time);
                            // A second counts only when the OSD string differs from the last one,
                            // e.g. three ticks reading new, same, new add 2.
                            if (!TextUtils.equals(timeStr, mRecordTime)) {
                                synchronized (CameraPlayActivity.this) {
                                    mRecordSecond++;
                                }
                                mRecordTime = timeStr;
                            }
                        }
                    }
                }
                // Playback shares mRecordTime and mRecordSecond with local recording, so both feed
                // one counter.
                if (null != playBackPlayer) {
                    if (isRecordPlaying) {
                        Calendar time = playBackPlayer.getOSDTime();
                        if (time != null) {
                            String timeStr = Utils.OSD2Time(time);
                            if (!TextUtils.equals(timeStr, mRecordTime)) {
                                synchronized (CameraPlayActivity.this) {
                                    mRecordSecond++;
                                }
                                mRecordTime = timeStr;
                            }
                        }
                    }
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessage(MSG_PLAY_UI_UPDATE);
                }
            }
        };
        // Zero delay gives a first tick immediately, then one per 1000 ms.
        mUpdateTimer.schedule(mUpdateTimerTask, 0, 1 * 1000);
    }

    /**
     * 停止定时任务
     */
    private void stopUpdateTimer() {
        // Needs mHandler to be non-null, which holds only after initData ran with a cameraBean;
        // pending ticks are cleared before the timer stops.
        mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
        if (mUpdateTimer != null) {
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
        if (mUpdateTimerTask != null) {
            mUpdateTimerTask.cancel();
            mUpdateTimerTask = null;
        }
    }


    /**
     * Applying a new level needs a stream restart: stop, wait 500 ms on the main thread, update
     * the label and camera info, then start again; skipped when not live.
     */
    private void handlerSetVideoQualitySuccess() {
        if (mStatus == 3) {
            stopRealplay();
            SystemClock.sleep(500);
            setVideoQuality();
            startRealplay();
        }
    }

    private void setVideoQuality() {
        // Writes the level into mCameraInfo, which showQualityInfoPopupWindow reads to disable the
        // current option.
        mCameraInfo.setVideoLevel(mCurrentQulityMode.getVideoLevel());
        if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET.getVideoLevel()) {
            tvVedioDefinition.setText(R.string.quality_flunet);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED.getVideoLevel()) {
            tvVedioDefinition.setText(R.string.quality_balanced);
        } else if (mCurrentQulityMode.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD.getVideoLevel()) {
            tvVedioDefinition.setText(R.string.quality_hd);
        }

    }

    /**
     * Disables the button for the camera's current level and shows a 105 dp high popup above the
     * anchor, offset up by its own height plus the anchor's height plus 8 dp and 5 dp to the left.
     */
    private void showQualityInfoPopupWindow(View v) {
        if (player == null) {
            return;
        }
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        ViewGroup popview = (ViewGroup) layoutInflater.inflate(R.layout.realplay_quality_items, null, true);
        Button qualityHDBtn = (Button) popview.findViewById(R.id.quality_hd_btn);
        qualityHDBtn.setOnClickListener(mOnPopWndClickListener);
        Button qualityBlanceBtn = (Button) popview.findViewById(R.id.quality_balanced_btn);
        qualityBlanceBtn.setOnClickListener(mOnPopWndClickListener);
        Button qualityFluentBtn = (Button) popview.findViewById(R.id.quality_flunet_btn);
        qualityFluentBtn.setOnClickListener(mOnPopWndClickListener);

        if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET) {
            qualityFluentBtn.setEnabled(false);
        } else if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED) {
            qualityBlanceBtn.setEnabled(false);
        } else if (mCameraInfo.getVideoLevel() == EZConstants.EZVideoLevel.VIDEO_LEVEL_HD) {
            qualityHDBtn.setEnabled(false);
        }

        qualityFluentBtn.setVisibility(View.VISIBLE);
        qualityBlanceBtn.setVisibility(View.VISIBLE);
        qualityHDBtn.setVisibility(View.VISIBLE);

        int heightPx = Utils.dip2px(this, 105);

        mQualityPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, heightPx, true);
        mQualityPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mQualityPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            // Dismissal clears mQualityPopupWindow, so the field is non-null only while the popup
            // is open.
            @Override
            public void onDismiss() {

                mQualityPopupWindow = null;
                closeQualityPopupWindow();
            }
        });

        try {
            mQualityPopupWindow.showAsDropDown(v, -Utils.dip2px(this, 5), -(heightPx + v.getHeight() + Utils.dip2px(this, 8)));
        } catch (Exception e) {
            e.printStackTrace();
            closeQualityPopupWindow();
        }

    }


    /**
     * Checks the network first; setVideoLevel runs on a worker thread and reports 105 on success
     * or 106 on failure, and on failure mCurrentQulityMode falls back to fluent.
     */
    private void setQualityMode(final EZConstants.EZVideoLevel mode) {
        if (!ConnectionDetector.isNetworkAvailable(this)) {
            showToast(R.string.realplay_set_fail_network);
            return;
        }

        if (player != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        EZOpenSDK.getInstance().setVideoLevel(mCameraInfo.getDeviceSerial(), mCameraInfo.getCameraNo(),
                                mode.getVideoLevel());
                        mCurrentQulityMode = mode;
                        Message msg = Message.obtain();
                        msg.what = 105;
                        if (mHandler != null) {
                            mHandler.sendMessage(msg);
                        }
                    } catch (BaseException e) {
                        mCurrentQulityMode = EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET;
                        e.printStackTrace();
                        Message msg = Message.obtain();
                        msg.what = 106;
                        if (mHandler != null) {
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }) {

            }.start();
        }
    }

    /**
     * 关闭质量模式弹出框
     */
    private void closeQualityPopupWindow() {

    }

    private View.OnClickListener mOnPopWndClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The popup is dismissed before the chosen level is applied; nothing uses
            // mQualityPopupWindow after this.
            if (mQualityPopupWindow.isShowing()) {
                mQualityPopupWindow.dismiss();

            }
            switch (v.getId()) {
                case R.id.quality_flunet_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_FLUNET);
                    break;
                case R.id.quality_balanced_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_BALANCED);
                    break;
                case R.id.quality_hd_btn:
                    setQualityMode(EZConstants.EZVideoLevel.VIDEO_LEVEL_HD);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 获取录像列表
     *
     * @param addDays 相对今天的天数偏移
     */
    private void getReplayFiles(int addDays) {
        // Builds 00:00:00 to 23:59:59 of today shifted by addDays, e.g. -1 searches all of
        // yesterday, shows that date, and searches the device on a worker thread.
        if (deviceSerial == null || mCameraInfo == null) {
            showToast(getString(R.string.activity_err));
            return;
        }
        final Calendar startC = Calendar.getInstance();
        final Calendar stopC = Calendar.getInstance();
        startC.add(Calendar.DAY_OF_MONTH, addDays);
        stopC.add(Calendar.DAY_OF_MONTH, addDays);
        startC.set(Calendar.HOUR_OF_DAY, 0);
        startC.set(Calendar.MINUTE, 0);
        startC.set(Calendar.SECOND, 0);
        stopC.set(Calendar.HOUR_OF_DAY, 23);
        stopC.set(Calendar.MINUTE, 59);
        stopC.set(Calendar.SECOND, 59);
        SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
        tvRecordTime.setText(format.format(startC.getTime()));
        new Thread() {
            @Override
            public void run() {
                try {
                    //查询设备录像列表
                    recordFiles = EZOpenSDK.getInstance().searchRecordFileFromDevice(deviceSerial, mCameraInfo.getCameraNo(), startC, stopC);
                    // Success stores recordFiles and posts MSG_QUERY_RECORDFILE_SECCUSE; a failure
                    // clears the list and posts the same message.
                    LogUtils.d("查询回放列成功：" + recordFiles.size());
                    Message message = new Message();
                    message.what = MSG_QUERY_RECORDFILE_SECCUSE;
                    if (mHandler != null) {
                        mHandler.sendMessage(message);
                    }

                } catch (BaseException e) {
                    e.printStackTrace();
                    LogUtils.e("查询回放列表失败：" + e.getErrorCode());
                    recordFiles = null;
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_QUERY_RECORDFILE_SECCUSE);
                    }
                    // The exception is expected to carry an ErrorInfo whose code and description
                    // are logged.
                    ErrorInfo errorInfo = (ErrorInfo) e.getObject();
                    LogUtils.e(errorInfo.errorCode + ":" + errorInfo.description);
                }
            }
        }.start();


    }

    /**
     * Turns each file's start and stop time into a timeline region in milliseconds and hands the
     * new list to the bar.
     */
    private void RecordFilesListUI() {
        // 初始化时间轴及录像数据

        if (recordFiles != null && recordFiles.size() > 0) {
            mTimeShaftItems = new ArrayList<TimerShaftRegionItem>();
            for (int i = 0; i < recordFiles.size(); i++) {
                TimerShaftRegionItem item = new TimerShaftRegionItem(recordFiles.get(i).getStartTime().getTimeInMillis(),
                        recordFiles.get(i).getStopTime().getTimeInMillis(), 2);
                mTimeShaftItems.add(item);


            }
            timerShaftBar.setTimeShaftItems(mTimeShaftItems);
        }


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (deviceInfo != null) {
                    String deviceName = deviceInfo.getDeviceName();
                    if (deviceName.contains("C6H")) {
                        deviceName = deviceName.replace("C6H", getString(R.string.camera_name));
                        actionbar_title.setText(deviceName);
                    }
                }
                if (player != null) {
                    player.startRealPlay();
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mWakeLock) {
            mWakeLock.release();
        }

        if (player != null) {
            player.release();
        }

        if (playBackPlayer != null) {
            playBackPlayer.release();
        }
        if (mHandler != null) {
            mHandler.removeMessages(MSG_PLAY_UI_UPDATE);
            mHandler.removeMessages(MSG_AUTO_START_PLAY);
            mHandler.removeMessages(MSG_HIDE_PTZ_DIRECTION);
            mHandler.removeMessages(MSG_CLOSE_PTZ_PROMPT);
            mHandler.removeMessages(MSG_HIDE_PAGE_ANIM);
            mHandler = null;
        }
        if (mServiceConnect != null && isOpenSmallPlayFlag) {
            unbindService(mServiceConnect);
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams rlSurfParams = surf.getLayoutParams();
        ViewGroup.LayoutParams llCameraControlParams = llCameraControl.getLayoutParams();
        ViewGroup.LayoutParams flControlWindowParams = flControlWindow.getLayoutParams();
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 当前为横屏， 在此处添加额外的处理代码
            actionBar.getCustomView().setVisibility(View.GONE);
            llCameraControlParams.width = 0;
            llCameraControlParams.height = 0;
            flControlWindowParams.width = 0;
            flControlWindowParams.height = 0;
            // metric was measured in initView, so swapping its sides fills the screen when the
            // activity started in portrait.
            rlSurfParams.width = metric.heightPixels;
            rlSurfParams.height = metric.widthPixels;
            actionBar.hide();
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(attr);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {//当前为竖屏， 在此处添加额外的处理代码
            actionBar.getCustomView().setVisibility(View.VISIBLE);
            llCameraControlParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            llCameraControlParams.height = (int) com.dranovan.android.utils.Utils.dp2px(this, 40);
            flControlWindowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            flControlWindowParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rlSurfParams.height = (int) com.dranovan.android.utils.Utils.dp2px(this, 220);
            rlSurfParams.width = metric.widthPixels;
            actionBar.show();
            WindowManager.LayoutParams attr = getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
        rlSurf.setLayoutParams(rlSurfParams);
        llCameraControl.setLayoutParams(llCameraControlParams);
        flControlWindow.setLayoutParams(flControlWindowParams);
    }

    @Override
    public void finish() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            return;
        }
        if (isOpenSmallPlayFlag) {
            mServiceConnect = new ServiceConnection() {
                @Override
                public void onServiceDisconnected(ComponentName name) {
                    LogUtils.d("float service   onServiceDisconnected()");
                }

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    LogUtils.d("float service   onServiceConnected()");
                    FloatService.MyBinder myBinder = (FloatService.MyBinder) service;
                    SurfaceView surfaceView = myBinder.getSurfaceView();
                    myBinder.setOnCloseListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null != player) {
                                isOpenSmallPlayFlag = false;
                                player.stopRealPlay();
                                finish();
                            }
                        }
                    });

                    // The floating window is first given the camera's cover image.
                    myBinder.setFirstCover(mCameraInfo.getCameraCover());
                    if (null != player) {
                        player.stopRealPlay();
                        SystemClock.sleep(500);
                        player.setSurfaceHold(surfaceView.getHolder());
                        player.startRealPlay();
                        isSmallPlay = true;
                    }

                }
            };
            bindService(new Intent(FishApplication.getInstance(), FloatService.class), mServiceConnect, Context.BIND_AUTO_CREATE);
            moveTaskToBack(true);
            return;
        }
        super.finish();
    }

    @Override
    public boolean moveTaskToBack(boolean nonRoot) {
        return super.moveTaskToBack(nonRoot);
    }

}
