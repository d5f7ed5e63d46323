/*
 * Sends fixed reset commands to a plug from a debug screen and tracks whether the soft keyboard is
 * open. onClick builds a command string and proceedCommand runs it through a PassThroughTask,
 * turning the callback result into a toast. Separately, onCreate measures the status bar once and
 * registers globalLayoutListener on the root layout. Each layout pass then compares the window's
 * visible frame with the root view height to flip isShowKeyboard, and onDestroy unregisters the
 * listener.
 */
package com.dranovan.android.ui.debug;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.dranovan.android.R;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.LogUtils;

public class DebugPlugReset extends BaseActivity implements View.OnClickListener {

    private int statusBarHeight;//状态栏的高度
    private int keyboardHeight; // 键盘的高度
    private boolean isShowKeyboard; // 键盘是否弹出
    private EditText et_key_board;
    private LinearLayout activity_debug_plug_reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_plug_reset);
        initView();

        // statusBarHeight is set before the listener is added because every layout pass compares
        // against it; if it stays 0, any positive height difference counts as an open keyboard.
        statusBarHeight = getStatusBarHeight(getApplicationContext());
        activity_debug_plug_reset.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void initView() {
        et_key_board = (EditText) findViewById(R.id.et_key_board);
        activity_debug_plug_reset = (LinearLayout) findViewById(R.id.activity_debug_plug_reset);
    }

    @Override
    public void onClick(View v) {
        // Every command starts with the fixed header and operation word. The three reset buttons
        // differ only in the last eight characters, and any other view id sends the header and
        // operation word with no suffix.
        String commmand = "";
        String command_a5写死 = "a5a55a5aaaaa020bnnnn";
        String command_总的操作字 = "000004";
        switch (v.getId()) {
            case R.id.plug_reset_wifi:
                String command_wifi = "01000000";
                commmand = command_a5写死 + command_总的操作字 + command_wifi;
                break;
            case R.id.plug_reset_flash:
                String command_flash = "02000000";
                commmand = command_a5写死 + command_总的操作字 + command_flash;
                break;
            case R.id.plug_reset_all:
                String command_all = "03000000";
                commmand = command_a5写死 + command_总的操作字 + command_all;
                break;
            default:
                commmand = command_a5写死 + command_总的操作字;
                break;
        }
        proceedCommand(commmand);
    }

    private void proceedCommand(String commmand) {
        PassThroughTask passThroughTask = new PassThroughTask(this, "操作中");
        passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                // Success needs both code 0 and a reply ending in six a's, in either case; a null
                // result or any other code shows the failure toast with the whole bean.
                if (data != null && data.getCode() == 0) {
                    String data1 = data.getData();
                    if (data1.endsWith("aaaaaa") || data1.endsWith("AAAAAA")) {
                        showToast("操作成功");
                    } else {
                        showToast("操作失败 rep = " + data);
                    }
                } else {
                    showToast("操作失败 rep = " + data);
                }
            }
        });
        passThroughTask.doExecute(commmand);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭页面时移除对键盘弹起状态的检测
        if (Build.VERSION.SDK_INT < 16) {
            activity_debug_plug_reset.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener); // Jelly Bean以前
        } else {
            activity_debug_plug_reset.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            activity_debug_plug_reset.getWindowVisibleDisplayFrame(r);
            int screenHeight = activity_debug_plug_reset.getRootView().getHeight(); // 获取屏幕的高度
            // The difference is the height taken by the status bar plus any keyboard. Example:
            // root 1920 with frame top 72 and bottom 1920 gives 72, equal to a 72 status bar, so
            // the keyboard is hidden; bottom 1100 gives 1920 - 1028 = 892, so it is shown.
            int heightDifference = screenHeight - (r.bottom - r.top);

            // Recorded only on the first open seen while still 0, so later size changes are not
            // picked up; in the example above it becomes 892 - 72 = 820.
            if (keyboardHeight == 0 && heightDifference > statusBarHeight) {
                keyboardHeight = heightDifference - statusBarHeight;
            }
            // Callbacks fire only on a change of state, so repeated layout passes with the
            // keyboard still open or still closed do nothing.
            if (isShowKeyboard) { // 如果键盘弹起，隐藏键盘时执行
                if (heightDifference <= statusBarHeight) {
                    isShowKeyboard = false;
                    //隐藏软键盘
                    onHideKeyboard();
                }
            } else { // 如果软键盘关起，弹出键盘时执行
                if (heightDifference > statusBarHeight) {
                    isShowKeyboard = true;
                    onShowKeyboard();
                }
            }

        }
    };

    private void onShowKeyboard() {
        LogUtils.d("onShowKeyboard : keyboardHeight = " + keyboardHeight);
    }

    private void onHideKeyboard() {
        LogUtils.d("onHideKeyboard");
    }

    /**
     * 获取通知栏的高度
     *
     * @return 通知栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        // Reads the id of the platform's internal status_bar_height dimension by reflection and
        // converts it to pixels through the app's resources; any failure along the way is printed
        // and leaves the result 0.
        int statusBarHeight = 0;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();

            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(
                    height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


}
