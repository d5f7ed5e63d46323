/*
 * Runs camera Wi-Fi provisioning through EZOpenSDK, then binds the camera on the server. onCreate
 * reads the serial, verify code and sceneId from the extras, starts SDK configuration with the
 * Wi-Fi name and password, and starts a once-a-second countdown from 60. SDK status callbacks and
 * countdown ticks both become message codes on mHandler, which was created on the UI thread, so
 * every screen update runs in handleMessage. Registration, reported by the SDK or found by a
 * device-list query when the countdown ends, sets flag, stops the countdown and calls bindCamera.
 * bindCamera may ask for the verify code first and opens ActivityMain on success. The Back key and
 * the up button ask for confirmation before stopping configuration and leaving.
 */
package com.dranovan.android.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.UserCameraHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.CameraGetDeviceListTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.network.BindCameraTask;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.utils.SpUtils;
import com.videogo.openapi.EZConstants;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.EZOpenSDKListener;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.List;

public class CameraConfigingActivity extends BaseActivity implements EZOpenSDKListener.EZStartConfigWifiCallback, Handler.Callback {
    /**
     * Message codes for mHandler; CONFIG_PROGRESS is the only one posted with a delay.
     */
    private static final int CONFIG_CONNECTING = 0;
    private static final int CONFIG_CONNECT = 1;
    private static final int CONFIG_FINISHED = 2;
    private static final int CONFIG_PROGRESS = 3;
    private static final int DEVICE_PLATFORM_REGISTED = 101; // 设备已经注册到平台
    private TextView tvProgress;
    private String mSerialNoStr;
    private EZOpenSDKListener.EZStartConfigWifiCallback mEZStartConfigWifiCallback;
    private TextView tvMsg;
    private Handler mHandler;
    /**
     * Seconds left in the countdown shown in tvProgress; startConfig resets it to 60.
     */
    private int mProgress = 60;
    private int sceneId;
    /**
     * Verify code from the extras, replaced by whatever is typed into the dialog from
     * showVerifyCodeNotice.
     */
    private String mSerialVeryCodeStr;
    /**
     * Set once CONFIG_FINISHED is handled, so no later tick counts down or reports failure.
     */
    private boolean flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_configing);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        // initData must run before startConfig, because startConfig posts to the mHandler created
        // there.
        initData();
        startConfig();
    }

    private void initView() {
        tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvProgress = (TextView) findViewById(R.id.tv_progress);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
        sceneId = extras.getInt("sceneId", -1);
        mHandler = new Handler(this);
    }

    private void bindCamera() {
        // With no serial number the bind stops here and shows nothing.
        if (TextUtils.isEmpty(mSerialNoStr)) {
            return;
        }
        if(TextUtils.isEmpty(mSerialVeryCodeStr)) {
            showVerifyCodeNotice();
            return;
        }
        if (sceneId == -1) {
            // A user with no scenes gets -1 and goes to the main screen below.
            List<UserSceneBean> scenes = UserSceneHelper.queryAllSceneInfo(getContentResolver(), AccountManager.instance(this).getCurrentUser().getUserId());
            sceneId = scenes.isEmpty() ? -1 : scenes.get(0).getSceneId();
            // A first scene with id 0 is also treated as no usable scene.
            if (sceneId == 0 || sceneId == -1) {
                this.startActivity(ActivityMain.class);
                finish();
                return;
            }
        }
        BindCameraTask smartTask = new BindCameraTask(this);
        smartTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<CameraBean>>() {

            @Override
            public void onDataResult(DefaultHttpDataResult<CameraBean> data) {
                LogUtils.d("BindCameraTask  data = " + data);

                // A bind counts as success only when the code string ends in "0000" and a camera
                // is returned; the camera is stored locally before ActivityMain opens. On failure
                // the screen stays open with the error text.
                if (data.getCode().endsWith("0000") && data.getResult() != null) {
                    UserCameraHelper.updateCamera(getContentResolver(), data.getResult());
                    CameraConfigingActivity.this.startActivity(ActivityMain.class);
                    finish();
                } else {
                    showToast(data.getErrMsg());
                    tvMsg.setText(data.getErrMsg());
                }
            }
        });
        // Parameters go in the order serial, verify code, scene id as text, for example {"SN1",
        // "ABCDEF", "7"}.
        smartTask.doExecute(new String[]{mSerialNoStr, mSerialVeryCodeStr, sceneId + ""});
    }

    private void showVerifyCodeNotice() {
        View view = LayoutInflater.from(this).inflate(R.layout.et_dialog, null, false);
        final TextView msgView = (TextView) view.findViewById(R.id.tv_msg);
        final EditText et = (EditText) view.findViewById(R.id.et);
        msgView.setText(getString(R.string.notice_title_camera_verifycode));
        et.setHint(getString(R.string.notice_msg_camera_verifycode_hint));
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // An empty entry is accepted, stored, and then makes bindCamera show this dialog
                // again.
                mSerialVeryCodeStr = et.getText().toString();
                // The code is stored under the camera's serial number as the key.
                SpUtils.setString(mSerialNoStr, mSerialVeryCodeStr);
                bindCamera();
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view)
                .setNegativeButton(getString(R.string.notice_cancel), cancelListener)
                .setPositiveButton(getString(R.string.notice_ok), confirmListener);
        builder.show();
    }

    private void startConfig() {
        Bundle extras = getIntent().getExtras();
        // This local shadows the field but reads the same extras key.
        String mSerialNoStr = extras.getString("mSerialNoStr");
        String wifiNameStr = extras.getString("wifiName");
        String wifiPwdStr = extras.getString("wifiPwd");
        LogUtils.d("mSerialNoStr = " + mSerialNoStr + "\n" + "wifiName = " + wifiNameStr);
        // Any run already in progress is stopped first, so only one configuration runs at a time.
        EZOpenSDK.getInstance().stopConfigWiFi();

        // This activity is both the context and the callback that receives status changes.
        EZOpenSDK.getInstance().startConfigWifi(this, mSerialNoStr, wifiNameStr, wifiPwdStr, this);
        mProgress = 60;
        // The first tick arrives after one second; each tick then schedules the next.
        mHandler.sendEmptyMessageDelayed(CONFIG_PROGRESS, 1000);
    }

    /**
     * Cancel leaves configuration running and stays on this screen; OK stops the SDK configuration
     * and finishes.
     */
    private void cacleConfigingDialog() {
        DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                EZOpenSDK.getInstance().stopConfigWiFi();
                finish();
            }
        };
        NoticeDialogUtil.showNoticeDialog(this, getString(R.string.notice_title_camera_init_cancel), getString(R.string.notice_cancel), cancelListener, getString(R.string.notice_ok), okListener);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // Returning true consumes the up press, so the screen closes only through the dialog's
            // OK.
            cacleConfigingDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The Back release is consumed the same way, so leaving always goes through the
            // confirmation dialog.
            cacleConfigingDialog();
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onStartConfigWifiCallback(String mSerialNoStr, EZConstants.EZWifiConfigStatus ezWifiConfigStatus) {
        LogUtils.d("EZWifiConfigStatus = " + ezWifiConfigStatus);
        if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_PLATFORM_REGISTED) {
            mHandler.sendEmptyMessage(CONFIG_FINISHED);
        } else if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTING) {
            mHandler.sendEmptyMessage(CONFIG_CONNECTING);
        } else if (ezWifiConfigStatus == EZConstants.EZWifiConfigStatus.DEVICE_WIFI_CONNECTED) {
            mHandler.sendEmptyMessage(CONFIG_CONNECT);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case CONFIG_CONNECTING:
                tvMsg.setText(getString(R.string.activity_camera_config_connecting));
                break;
            case CONFIG_CONNECT:
                tvMsg.setText(R.string.activity_camera_config_connected);
                break;
            case CONFIG_FINISHED:
                flag = true;
                // Removing the pending tick stops the countdown before bindCamera starts.
                mHandler.removeMessages(CONFIG_PROGRESS);
                showToast(getString(R.string.activity_camera_config_finish));
                tvMsg.setText(getString(R.string.activity_camera_config_registed));
                bindCamera();
                break;
            // Each tick reschedules itself until registration or zero. At zero, the device list is
            // queried once, and a serial match, compared case-insensitively, counts as success;
            // no match, or a failed query, shows the failure. CONFIG_FINISHED drops the pending
            // tick, so no tick overwrites its message.
            case CONFIG_PROGRESS:
                //配网开始计时（默认60s）
                if (mProgress > 0 && !flag) {
                    // From 60, ticks show 59 down to 0 over sixty seconds; the tick after the one
                    // that shows 0 finds mProgress at 0 and runs the device-list check.
                    mProgress--;
                    tvProgress.setText(mProgress + "");
                    mHandler.sendEmptyMessageDelayed(CONFIG_PROGRESS, 1000);
                } else if (mProgress == 0 && !flag) {
                    //配网超时，本地使用查看是否有设备在线
                    tvProgress.setVisibility(View.GONE);
                    CameraGetDeviceListTask cameraGetDeviceListTask = new CameraGetDeviceListTask(this, true);
                    cameraGetDeviceListTask.addDataCallback(result -> {

                        // This result is judged by the numeric code 200, unlike the bind result,
                        // which is judged by its code string.
                        if (result.getCode() == 200 && result.getResult() != null) {
                            List<EZDeviceInfo> data = result.getResult();
                            for (EZDeviceInfo info : data) {
                                // The match uses the mSerialNoStr field, which initData filled
                                // from the extras.
                                if (info.getDeviceSerial().equalsIgnoreCase(mSerialNoStr)) {
                                    // A match takes the same path as an SDK registration report,
                                    // including the call to bindCamera.
                                    mHandler.sendEmptyMessage(CONFIG_FINISHED);
                                    return;
                                }
                            }
                        }
                        showToast(R.string.activity_camera_config_fail);
                        tvMsg.setText(getString(R.string.activity_camera_config_fail));
                    });
                    cameraGetDeviceListTask.doExecute();
                } else {
                    tvMsg.setText(R.string.activity_camera_config_fail);
                }
                break;
        }
        // Returning false passes the message on to Handler.handleMessage, which does nothing for a
        // plain Handler.
        return false;
    }
}
