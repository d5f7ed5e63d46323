/*
 * Shows a 480x270 floating window holding a preview SurfaceView, a cover image and a close area.
 * The service inflates camera_small_window and adds it to the WindowManager when it is created.
 * Bound clients get a MyBinder, through which they reach the SurfaceView, set the close listener,
 * register a SmallWindowPlayCallBack and load the cover image. Dragging moves the window by
 * rewriting its layout params. A tap opens CameraPlayActivity and then asks the callback to stop
 * small-window playback. onDestroy removes the window.
 */
package com.dranovan.android.http;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.event.SmallWindowPlayCallBack;
import com.dranovan.android.ui.CameraPlayActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

//小窗口
//在服务里面管理小窗口的创建，访问，删除
public class FloatService extends Service{
    private View mFloatingLayout;
    private WindowManager.LayoutParams wmParams;
    private WindowManager mWindowManager;
    private LayoutInflater inflater;

    /**
     * Touch-down position relative to the view (getX/getY); on release it is compared with
     * mStopX/mStopY to tell a drag from a tap.
     */
    private int mStartX;
    private int mStartY;
    private int mStopX;
    private int mStopY;
    /**
     * Set on each release when the finger moved at least one pixel, and returned from onTouch.
     */
    private boolean clickflag;
    private boolean isMove;

    private ImageView mFirstCoverView;
    //移动手势
    private int mTouchCurrentX;
    private int mTouchCurrentY;
    /**
     * Raw screen coordinates of the previous touch event; each move adds the gap from here to the
     * window position, then moves this point to the current one.
     */
    private int mTouchStartX;
    private int mTouchStartY;

    private RelativeLayout smallSizePreviewLayout;


    private SurfaceView mSurfaceView;
    private RelativeLayout mCloseView;
    private SmallWindowPlayCallBack mCallBack;


    public void onStopSmallPlaying(View v){

    }

    /**
     * onCreate builds the window before onBind runs, so the views these methods use are already
     * set when a client calls them.
     */
    public class MyBinder extends Binder{

        public FloatService getService(){
            return FloatService.this;
        }

        public SurfaceView getSurfaceView(){
            return mSurfaceView;
        }

        public void setOnCloseListener(View.OnClickListener mCloseListener) {
            mCloseView.setOnClickListener(mCloseListener);
        }

        public void setSmallWindowPlayCallBack(SmallWindowPlayCallBack mSmallWindowPlayCallBack) {
            FloatService.this.mCallBack = mSmallWindowPlayCallBack;
        }

        /**
         * Loads the image at firstCover into the cover ImageView with the shared
         * FishApplication.PORTRAIT_OPTIONS.
         */
        public void setFirstCover(String firstCover){
            ImageLoader.getInstance().displayImage(firstCover, mFirstCoverView, FishApplication.PORTRAIT_OPTIONS);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but every binder reads and writes the same service fields.
        return new MyBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initWindow();
        initFloating();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int len) {
        return super.onStartCommand(intent, flags, len);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeView is skipped when the layout was never inflated.
        if (mFloatingLayout != null)
        mWindowManager.removeView(mFloatingLayout);
    }

    /**
     * Must run before initFloating, which looks up views inside mFloatingLayout.
     */
    private void initWindow(){

        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        wmParams = getWindowParams();

        wmParams.gravity = Gravity.LEFT | Gravity.TOP;   //调整悬浮窗显示的停靠位置为左侧置顶

        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        int scope_w = dm.widthPixels;
        int scope_h = dm.heightPixels;

        // Width and height were just set by getWindowParams, so the window sits at the right edge.
        // For a 1080x1920 screen, x = 1080 - 480 = 600 and y = 1920 - 270 - 800 = 850, measured
        // from the top-left because of the gravity above.
        wmParams.x = scope_w - wmParams.width;
        wmParams.y = scope_h - wmParams.height-800;

        inflater = LayoutInflater.from(getApplicationContext());

        //获取浮动窗口视图所在布局
        mFloatingLayout = inflater.inflate(R.layout.camera_small_window, null);

        // These lookups fill the fields that MyBinder later hands to clients.
        mSurfaceView = (SurfaceView) mFloatingLayout.findViewById(R.id.surface_view);
        mCloseView = (RelativeLayout) mFloatingLayout.findViewById(R.id.rl_close);
        mFirstCoverView = (ImageView) mFloatingLayout.findViewById(R.id.iv_first);

        //添加mFloatingLayout
        mWindowManager.addView(mFloatingLayout, wmParams);

    }

    /**
     * Reuses the existing params object when there is one, so the drag listener and initWindow
     * work on the same instance.
     */
    private WindowManager.LayoutParams getWindowParams() {
        if (null == wmParams) {
            wmParams = new WindowManager.LayoutParams();
        }
        //设置window type
        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        // Not focusable, so keys and focus stay with the window below. Not touch modal, so touches
        // outside the small window reach the windows behind it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  //不抢占焦点
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

        wmParams.width = 480;
        wmParams.height = 270;
        return wmParams;
    }

    private void initFloating() {

        smallSizePreviewLayout = (RelativeLayout) mFloatingLayout.findViewById(R.id.rl_small_window);


        // The click fires only when onTouch lets the release through, that is, when the finger did
        // not move.
        smallSizePreviewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FloatService.this, CameraPlayActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to start
                // an activity from it.
                startActivity(intent);

                // The callback is optional; without a registered one, the tap only opens the
                // activity.
                if (mCallBack != null) {
                    mCallBack.stopSmallWindowPlay();
                }

            }
        });

        smallSizePreviewLayout.setOnTouchListener(new FloatingListener());
    }

    private class FloatingListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // onTouch returns false on down and move, since isMove is reset on down and set only
            // on up, so the view still sees the whole gesture. Only a moved release returns true,
            // which swallows the click.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    mTouchStartX = (int) event.getRawX();
                    mTouchStartY = (int) event.getRawY();
                    mStartX = (int) event.getX();
                    mStartY = (int) event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    mTouchCurrentX = (int) event.getRawX();
                    mTouchCurrentY = (int) event.getRawY();
                    // Adds only the change since the previous event; with raw x going 500 then
                    // 520, the window shifts 20 pixels right and 520 becomes the new start.
                    wmParams.x += mTouchCurrentX - mTouchStartX;
                    wmParams.y += mTouchCurrentY - mTouchStartY;
                    mWindowManager.updateViewLayout(mFloatingLayout, wmParams);
                    mTouchStartX = mTouchCurrentX;
                    mTouchStartY = mTouchCurrentY;
                    break;
                case MotionEvent.ACTION_UP:
                    mStopX = (int) event.getX();
                    mStopY = (int) event.getY();
                    // A difference of one pixel or more on either axis counts as a drag. Down at
                    // (40,30) and up at (41,30) suppresses the click; an identical up point lets
                    // it fire.
                    if (Math.abs(mStartX - mStopX) >= 1 || Math.abs(mStartY - mStopY) >= 1) {
                        isMove = true;
                    }
                    break;
                default:
                    break;
            }
            return isMove;
        }
    }

}
