/*
 * Implements press-back-twice-to-exit: a first back press shows a toast and opens an 1800 ms
 * window, and a second press inside that window stops the application's search, finishes the
 * activity and kills the process.
 */
package com.dranovan.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.ui.BaseActivity;

public class DoubleClickExitHelper {
    private BaseActivity mActivity;
    private Handler mHandler;
    private Toast mBackToast;
    private boolean isOnKeyBacking;
    /**
     * Runs when the window expires, so the next back press counts as a first press again.
     */
    private Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            if (mBackToast != null)
                mBackToast.cancel();
        }
    };

    public DoubleClickExitHelper(BaseActivity activity) {
        mActivity = activity;
        mHandler = new Handler(Looper.getMainLooper());
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Second press inside the window: the pending reset is removed before the process is
            // killed.
            if (isOnKeyBacking) {
                mHandler.removeCallbacks(onBackTimeRunnable);
                if (mBackToast != null)
                    mBackToast.cancel();
                FishApplication.getInstance().stopSearch();
                mActivity.finish();
                mActivity = null;
                // Killing the process ends the whole app, not just this activity.
                android.os.Process.killProcess(android.os.Process.myPid());
                return true;
            }
            isOnKeyBacking = true;
            if (mBackToast == null) {
                // The toast is built once and reused on later first presses.
                mBackToast = Toast.makeText(mActivity, "再按一次退出" + mActivity.getString(R.string.app_name), Toast.LENGTH_SHORT);
            }
            mBackToast.show();
            mHandler.postDelayed(onBackTimeRunnable, 1800);
            return true;
        }
        // Keys other than back are not consumed, so the caller handles them.
        return false;
    }
}
