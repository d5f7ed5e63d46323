/*
 * Probes a camera by serial number and, from the reported state, offers either adding it to a
 * scene or resetting it. initData validates the serial and scene from the launching intent, then
 * getCameraStatus runs an asynchronous status task. That task's callback sends a 200 result to
 * handlerProbeDeviceInfoResult and any other code to showMsgWithEZResult. Both handlers set the
 * same result text and the two buttons, showing btnAddToScene (leading to bindCamera) or btnOk
 * (opening CameraResetActivity). One error code starts an access-token fetch that re-runs the
 * probe, and bindCamera asks for a verification code when none is held before sending the bind
 * request.
 */
package com.dranovan.android.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.AccessTokenBean;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.CameraHttpEZerrResult;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.provider.UserCameraHelper;
import com.dranovan.android.task.CameraGetStatuTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.network.BindCameraTask;
import com.dranovan.android.task.network.GetAccessTokenTask;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.SpUtils;
import com.dranovan.android.utils.StringUtil;
import com.dranovan.android.utils.Utils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZProbeDeviceInfo;

public class CameraStateActivity extends BaseActivity implements View.OnClickListener {

    private String mSerialNoStr;
    /**
     * Verification code from the intent; showVerifyCodeNotice replaces it with the typed value, so
     * later bindCamera calls and the reset screen get that input.
     */
    private String mSerialVeryCodeStr;
    /**
     * Scene id read with a default of -1, which initData treats as missing; the bind request
     * receives it as a decimal string.
     */
    private int sceneId;

    private TextView tvSerial;
    private TextView tvAddResultMessage;
    private Button btnOk;
    private Button btnAddToScene;

    private Button debugBtn1;
    private Button debugBtn2;
    private TextView tvDebugRefreshState;

    /**
     * Set before the first token fetch and never cleared, so a second 110001 result in this
     * activity shows an error instead of fetching again, which stops a fetch-probe-fetch loop.
     */
    private boolean mTokenGot;
    /**
     * Holds the most recent status task; each probe, including the refresh tap, replaces it with a
     * new instance.
     */
    private CameraGetStatuTask taskEZ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_state);
        initActionBar();
        // initView must run before initData, because initData and the probe callbacks it starts
        // write to the views looked up there.
        initView();
        initData();
    }

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_textaction);
        // The up arrow is off; the custom layout supplies its own back control, which only
        // finishes.
        actionBar.setDisplayHomeAsUpEnabled(false);

        View customView = actionBar.getCustomView();
        TextView tv_action = (TextView) customView.findViewById(R.id.actionbar_action);
        tv_action.setText(getString(R.string.activity_camera_create_qrcode));
        tv_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The QR-code screen opens only when Utils.getGps returns true.
                if (Utils.getGps(CameraStateActivity.this)) {
                    startActivity(QRcodeGenerateActivity.class);
                }
            }
        });

        View bt_back = customView.findViewById(R.id.actionbar_back);
        bt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        tvSerial = (TextView) findViewById(R.id.tv_serial);

        tvAddResultMessage = (TextView) findViewById(R.id.tv_add_result_message);
        btnOk = (Button) findViewById(R.id.btn_ok);
        btnAddToScene = (Button) findViewById(R.id.btn_add_to_scene);

        debugBtn1 = (Button) findViewById(R.id.debug_btn1);
        debugBtn2 = (Button) findViewById(R.id.debug_btn2);
        // FishApplication.debug decides whether the two shortcut buttons for reset and binding are
        // shown.
        if (FishApplication.debug) {
            debugBtn1.setVisibility(View.VISIBLE);
            debugBtn2.setVisibility(View.VISIBLE);
        } else {
            debugBtn1.setVisibility(View.GONE);
            debugBtn2.setVisibility(View.GONE);
        }
        // The serial label stays hidden until initData accepts the serial.
        tvSerial.setVisibility(View.GONE);
        tvDebugRefreshState = (TextView) findViewById(R.id.tv_debug_refresh_state);
    }

    private void initData() {
        Bundle extras = getIntent().getExtras();
        mSerialNoStr = extras.getString("mSerialNoStr");
        mSerialVeryCodeStr = extras.getString("mSerialVeryCodeStr");
        sceneId = extras.getInt("sceneId", -1);

        if (mSerialNoStr == null || mSerialVeryCodeStr == null) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        // The serial must pass StringUtil.isNumeric and be exactly 9 characters: "123456789"
        // passes, while "12345678" or "12345678a" shows a toast and returns early, leaving the
        // label hidden and starting no probe.
        if (!StringUtil.isNumeric(mSerialNoStr) || mSerialNoStr.length() != 9) {
            showToast(getString(R.string.activity_camera_serialno_unknow));
            return;
        }
        tvSerial.setVisibility(View.VISIBLE);
        tvSerial.setText(getString(R.string.jycamera, mSerialNoStr));

        if (sceneId == -1) {
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }

        LogUtils.d("mSerialNoStr = " + mSerialNoStr
                + "\nsceneId = " + sceneId);

        mTokenGot = false;
        getCameraStatus();
    }

    private void getCameraStatus() {
        taskEZ = new CameraGetStatuTask(this);
        taskEZ.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<EZProbeDeviceInfo>>() {
            @Override
            public void onDataResult(CameraHttpEZerrResult<EZProbeDeviceInfo> data) {
                // Code 200 carries device info; every other code carries an ErrorInfo in
                // getObject, whose description is logged before the code selects the UI state.
                if (data.getCode() == 200) {
                    EZProbeDeviceInfo result = data.getResult();
                    handlerProbeDeviceInfoResult(result);
                } else {
                    ErrorInfo errorInfo = (ErrorInfo) data.getObject();
                    LogUtils.w("ErrorInfo = " + errorInfo.toString() + "\n" + errorInfo.description);
                    showMsgWithEZResult(data.getCode());
                }
            }
        });
        taskEZ.doExecute(mSerialNoStr);
    }

    private void bindCamera() {
        // Without a serial there is nothing to bind, so the call does nothing.
        if (TextUtils.isEmpty(mSerialNoStr)) {
            return;
        }
        // A missing code opens the input dialog, whose OK button stores the code and calls
        // bindCamera again.
        if (TextUtils.isEmpty(mSerialVeryCodeStr)) {
            showVerifyCodeNotice();
            return;
        }

        BindCameraTask task = new BindCameraTask(this);
        task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<CameraBean>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<CameraBean> data) {

                LogUtils.e("data = " + data);
                // Success needs the code "CM0000" (case ignored) and a non-null camera; the
                // returned camera is written through UserCameraHelper and the screen closes. Any
                // other reply shows the server message and keeps the screen open for another try.
                if (data.getCode().equalsIgnoreCase("CM0000") && data.getResult() != null) {
                    CameraBean result = data.getResult();
                    UserCameraHelper.updateCamera(getContentResolver(), result);
                    showToast(getString(R.string.task_did_success));
                    UserCameraHelper.updateCamera(getContentResolver(), result);
                    finish();
                } else {
                    showToast(data.getMsg());
                }
            }
        });
        // Arguments are serial, verification code and scene id as a string; scene 7 is sent as
        // "7".
        task.doExecute(mSerialNoStr, mSerialVeryCodeStr, sceneId + "");
    }

    private void showVerifyCodeNotice() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
        TextView tvMsg = (TextView) contentView.findViewById(R.id.tv_msg);
        final EditText et = (EditText) contentView.findViewById(R.id.et);

        tvMsg.setText(getString(R.string.notice_title_camera_verifycode));
        et.setHint(getString(R.string.notice_msg_camera_verifycode_hint));

        DialogInterface.OnClickListener negativeListener = (dialog, which) -> dialog.dismiss();
        // OK takes the typed text as is, even when empty, saves it under the serial as key via
        // SpUtils, then retries the bind; an empty entry therefore reopens this dialog.
        DialogInterface.OnClickListener positiveListener = (dialog, which) -> {
            dialog.dismiss();
            mSerialVeryCodeStr = et.getText().toString();
            SpUtils.setString(mSerialNoStr, mSerialVeryCodeStr);
            bindCamera();
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(contentView)
                .setNegativeButton(getString(R.string.notice_cancel), negativeListener)
                .setPositiveButton(getString(R.string.notice_ok), positiveListener);
        builder.show();
    }

    private void handlerProbeDeviceInfoResult(EZProbeDeviceInfo deviceInfo) {
        LogUtils.e("status = " + deviceInfo.getStatus());
        // Status 1 takes the online branch and offers adding to the scene; any other status shows
        // the abnormal text, hides both actions and always shows the refresh text.
        if (deviceInfo.getStatus() == 1) {
            //在线
            tvAddResultMessage.setText(getString(R.string.activity_camera_status_online));
            // The refresh text is hidden unless FishApplication.debug is set.
            tvDebugRefreshState.setVisibility(View.GONE);
            if (FishApplication.debug) {
                tvDebugRefreshState.setVisibility(View.VISIBLE);
            }

            btnAddToScene.setVisibility(View.VISIBLE);
            btnOk.setVisibility(View.GONE);
        } else {
            //异常
            tvAddResultMessage.setText(getString(R.string.activity_camera_status_abnormal));
            tvDebugRefreshState.setVisibility(View.VISIBLE);
            btnAddToScene.setVisibility(View.GONE);
            btnOk.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a non-200 probe code to a UI state: 110001 fetches a token and re-probes; 120002,
     * 120023, 120024 and 120029 show the activity_camera_status_outline text with btnOk; 120020
     * and 120022 show an online text with btnAddToScene. Any other code is formatted into the
     * unknown-status text and leaves both buttons as they were.
     */
    private void showMsgWithEZResult(int code) {
        switch (code) {
            case 110001:
                getAccessToken();
                break;
            case 120002:
            case 120023:
                tvAddResultMessage.setText(getString(R.string.activity_camera_status_outline));
                tvDebugRefreshState.setVisibility(View.GONE);
                if (FishApplication.debug) {
                    tvDebugRefreshState.setVisibility(View.VISIBLE);
                }
                btnOk.setVisibility(View.VISIBLE);
                btnAddToScene.setVisibility(View.GONE);
                break;
            case 120020:
                tvAddResultMessage.setText(getString(R.string.activity_camera_status_online_not_add));
                tvDebugRefreshState.setVisibility(View.GONE);
                if (FishApplication.debug) {
                    tvDebugRefreshState.setVisibility(View.VISIBLE);
                }
                btnAddToScene.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
                break;
            case 120022:
                tvAddResultMessage.setText("设备在线，点击添加到场景");
                tvDebugRefreshState.setVisibility(View.GONE);
                if (FishApplication.debug) {
                    tvDebugRefreshState.setVisibility(View.VISIBLE);
                }
                btnAddToScene.setVisibility(View.VISIBLE);
                btnOk.setVisibility(View.GONE);
                break;
            case 120024:
                tvAddResultMessage.setText(getString(R.string.activity_camera_status_outline));
                tvDebugRefreshState.setVisibility(View.GONE);
                if (FishApplication.debug) {
                    tvDebugRefreshState.setVisibility(View.VISIBLE);
                }
                btnAddToScene.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
                break;
            case 120029:
                tvAddResultMessage.setText(getString(R.string.activity_camera_status_outline));
                tvDebugRefreshState.setVisibility(View.GONE);
                if (FishApplication.debug) {
                    tvDebugRefreshState.setVisibility(View.VISIBLE);
                }
                btnAddToScene.setVisibility(View.GONE);
                btnOk.setVisibility(View.VISIBLE);
                break;
            default:
                // The code is inserted as a format argument, so an unlisted value such as 130000
                // appears in the message text.
                tvAddResultMessage.setText(getString(R.string.activity_camera_status_unknow, code));
                tvDebugRefreshState.setVisibility(View.VISIBLE);
        }
    }

    private void getAccessToken() {
        if (mTokenGot) {
            showToast(getString(R.string.activity_err));
            return;
        }
        mTokenGot = true;
        // Reads the token the SDK currently holds; a non-empty one is only logged, and the fetch
        // runs in either case because the held token was rejected.
        String accessToken = EZOpenSDK.getInstance().getEZAccessToken().getAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            LogUtils.d("EZAccessToken is't null");
        }
        GetAccessTokenTask task = new GetAccessTokenTask(this);
        task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<AccessTokenBean>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<AccessTokenBean> data) {
                // A null reply is only logged, leaving the current status text unchanged.
                if (data == null) {
                    LogUtils.e("get accesstoken fail");
                    return;
                }
                // Any code ending in "000" counts as success; the token is set on the SDK
                // before getCameraStatus so that the repeated probe uses it.
                if (data.getCode().endsWith("000")) {
                    EZOpenSDK.getInstance().setAccessToken(data.getResult().getAccessToken());
                    getCameraStatus();
                } else {
                    showToast(getString(R.string.activity_err));
                }
            }
        });
        task.doExecute();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the two debug buttons repeat the reset and bind actions of btnOk
        // and btnAddToScene.
        switch (v.getId()) {
            case R.id.btn_add_to_scene:
                bindCamera();
                break;

            case R.id.btn_ok:
                // The launching extras, including sceneId, are forwarded together with the current
                // serial and code, so a code typed in the dialog reaches CameraResetActivity.
                Bundle bundle = getIntent().getExtras();
                bundle.putString("mSerialNoStr", mSerialNoStr);
                bundle.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
                startActivity(CameraResetActivity.class, bundle);
                break;
            case R.id.debug_btn1://reset
                Bundle b1 = getIntent().getExtras();
                b1.putString("mSerialNoStr", mSerialNoStr);
                b1.putString("mSerialVeryCodeStr", mSerialVeryCodeStr);
                startActivity(CameraResetActivity.class, b1);
                break;
            case R.id.debug_btn2://add to scene
                bindCamera();
                break;
            case R.id.tv_debug_refresh_state:
                // Repeats the probe with the same routing as getCameraStatus, except that only
                // ErrorInfo.toString is logged.
                taskEZ = new CameraGetStatuTask(this);
                taskEZ.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<EZProbeDeviceInfo>>() {
                    @Override
                    public void onDataResult(CameraHttpEZerrResult<EZProbeDeviceInfo> data) {
                        if (data.getCode() == 200) {
                            EZProbeDeviceInfo result = data.getResult();
                            handlerProbeDeviceInfoResult(result);
                        } else {
                            LogUtils.w("ErrorInfo = " + ((ErrorInfo) data.getObject()).toString());
                            showMsgWithEZResult(data.getCode());
                        }
                    }
                });
                taskEZ.doExecute(mSerialNoStr);
                break;
        }
    }
}
