/*
 * Adds a camera through EZOpenSDK from a debug screen. A serial number comes either from the text
 * field or from a QR scan returned by QPcodeActivity, whose text onActivityResult splits into
 * serial, verify code and device type held in fields. Either source is checked with probeInfo,
 * which calls the SDK on a worker thread and posts the outcome to mMsgHandler to update the state
 * label. The bind, device-list and delete buttons then run network tasks with the stored serial
 * and verify code, reporting through toasts.
 */
package com.dranovan.android.ui.debug;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.network.BindCameraTask;
import com.dranovan.android.task.network.DeleteCameraTask;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.ui.QPcodeActivity;
import com.dranovan.android.utils.LogUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZProbeDeviceInfo;
import com.videogo.util.LogUtil;

import java.util.List;

public class DebugYSCameraAdd extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "DebugYSCameraAdd";

    /**
     * Used as Message.what between the probe thread and MessageHandler; the fail message also
     * carries the SDK error code in arg1.
     */
    protected static final int MSG_QUERY_CAMERA_SUCCESS = 1;
    protected static final int MSG_QUERY_CAMERA_FAIL = 0;

    /** 序列号为空 */
    private static final int MSG_LOCAL_VALIDATE_SERIALNO_FAIL = 8;
    /** 验证码为空 */
    private static final int MSG_LOCAL_VALIDATE_CAMERA_PSW_FAIL = 9;
    /** 成功添加摄像头信息 */
    private static final int MSG_ADD_CAMERA_SUCCESS = 10;
    /** 添加摄像头信息失败 */
    private static final int MSG_ADD_CAMERA_FAIL = 12;

    /**
     * Request code for the QR scan; onActivityResult ignores results with any other code.
     */
    private static final int REQUEST_CODE = 200;
    private static final int SHOW_DIALOG_SET_WIFI = 16;

    private EditText etSerialNo;
    private EZProbeDeviceInfo mEZProbeDeviceInfo;
    /**
     * Created with the activity on the main thread, so its messages are handled there and may
     * touch views.
     */
    private MessageHandler mMsgHandler = new MessageHandler();
    private TextView tvDeviceNum;
    private TextView tvDeviceState;
    private EZDeviceInfo deviceInfo;

    /**
     * Filled only by the QR parse; a typed serial is probed but never stored here, so binding and
     * deleting act on the last scanned device.
     */
    private String mSerialNoStr;
    private String mSerialVeryCodeStr;
    private String deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_yscamera_add);
        tvDeviceState = (TextView) findViewById(R.id.tv_device_state);
        tvDeviceNum = (TextView) findViewById(R.id.tv_device_num);
        etSerialNo = (EditText) findViewById(R.id.et_serialNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add_qrcode:
                startActivityForResult(REQUEST_CODE, QPcodeActivity.class);
                break;
            case R.id.btn_add_serial:
                probeInfo(etSerialNo.getText().toString());
                break;
            case R.id.camere_add:
                // Binding needs both a serial and a verify code, and only the QR path sets the
                // code; the bind uses the first scene of the current user, so an empty scene list
                // is reported instead of binding.
                if (!TextUtils.isEmpty(mSerialNoStr) && !TextUtils.isEmpty(mSerialVeryCodeStr)) {
                    BindCameraTask bindCameraTask = new BindCameraTask(this);
                    bindCameraTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<CameraBean>>() {
                        @Override
                        public void onDataResult(DefaultHttpDataResult<CameraBean> data) {
                            // Any code ending in 0000 counts as success and shows the server
                            // message; otherwise the message gets a failure prefix.
                            if (data.getCode().endsWith("0000")) {
                                showToast(data.getMsg());
                            } else {
                                showToast("操作失败：" + data.getMsg());
                            }
                        }
                    });
                    List<UserSceneBean> userSceneBeans = UserSceneHelper.queryAllSceneInfo(getContentResolver(),
                            AccountManager.instance(this).getCurrentUser().getUserId());
                    if (userSceneBeans.isEmpty()) {
                        showDebugToast("场景列表为空");
                        break;
                    }
                    UserSceneBean userSceneBean = userSceneBeans.get(0);
                    bindCameraTask.doExecute(mSerialNoStr, mSerialVeryCodeStr, userSceneBean.getSceneId() + "");
                } else {
                    showDebugToast("序列号或验证码为空");
                }
                break;
            case R.id.camere_info:
                // Only code 200 counts as success; an empty list shows a no-device toast,
                // otherwise the first device is kept in deviceInfo and logged.
                GetCameraDevicesTask getCameraDevicesTask = new GetCameraDevicesTask(this);
                getCameraDevicesTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<EZDeviceInfo>>>() {
                    @Override
                    public void onDataResult(DefaultHttpDataResult<List<EZDeviceInfo>> data) {
                        if (data.getCode().equals("200")) {
                            if (data.getResult().size() == 0) {
                                showToast("无设备");
                            } else {
                                deviceInfo = data.getResult().get(0);
                                LogUtils.d("deviceInfo = " + deviceInfo);
                            }
                        } else {
                            showToast("获取失败，result = " + data);
                        }
                    }
                });
                getCameraDevicesTask.doExecute();

                break;
            case R.id.camere_delete:
                // Deleting needs a serial from an earlier QR scan; a null serial stops here with a
                // debug toast.
                if (mSerialNoStr == null) {
                    showDebugToast("mSerialNoStr is null");
                    return;
                }
                DeleteCameraTask deleteCameraTask = new DeleteCameraTask(this);
                deleteCameraTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
                    @Override
                    public void onDataResult(DefaultHttpDataResult<Boolean> data) {
                        if (data.getResult()){
                            showDebugToast("删除成功");
                        } else {
                            showDebugToast("删除失败");
                        }
                    }
                });
                deleteCameraTask.doExecute(mSerialNoStr);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (data != null) {
                // The result type, 2 when absent, is only logged.
                int resultType = data.getIntExtra("result_type", 2);
                String resultString = data.getStringExtra("result_string");
                // Reads characters 3 to 11 only for the log line; shorter or missing text is
                // logged as it is.
                String serialStr = resultString != null && resultString.length() >= 12
                        ? resultString.substring(3, 12) : resultString;
                LogUtils.d("data = " + data + "\nintExtra = " + resultType + "\nstringExtra = " + resultString + "\nserialNo = " + serialStr);

                // Missing result text returns before the fields are cleared, so the values from an
                // earlier scan stay in use.
                String resultStr = data.getStringExtra("result_string");
                if (resultStr == null) {
                    return;
                }
                String charet = "";
                // Cleared before parsing so a partial parse leaves nothing from a previous scan.
                mSerialNoStr = "";
                mSerialVeryCodeStr = "";
                deviceType = "";


                LogUtil.errorLog(TAG, resultStr);

                // Separators are tried in list order, not by position, so a two-character pair is
                // preferred over a single character when both appear.
                String[] spliter = new String[]{"\n\r", "\r\n", "\r", "\n"};

                int selectedLastIndex = -1;
                int splitsIndex = -1;
                // 最近一次匹配到的分隔符长度
                int spliterLength = 1;
                // The first pass finds the end of the leading segment, which is skipped. The guard
                // on splitsIndex keeps the first separator found, and selectedLastIndex points
                // just past it.
                for (int i = 0; i < spliter.length; i++) {
                    String s = spliter[i];
                    if (splitsIndex == -1) {
                        splitsIndex = resultStr.indexOf(s);
                        if (splitsIndex > resultStr.length() - 3) { //分隔符位于末尾三个字符内时不作为分割位置
                            splitsIndex = -1;
                        }
                        if (splitsIndex != -1) {
                            charet = s;
                            spliterLength = charet.length();
                            selectedLastIndex = splitsIndex + charet.length();
                        }
                    }
                }


                String returnString = resultStr;
                if (splitsIndex != -1) {
                    returnString = returnString.substring(selectedLastIndex); //跳过第一段数据
                }

                // The second pass takes the text up to the next separator as the serial and
                // records where the rest begins.
                splitsIndex = -1;
                for (int i = 0; i < spliter.length; i++) {
                    charet = spliter[i];
                    if (splitsIndex == -1) {
                        splitsIndex = returnString.indexOf(charet);
                        if (splitsIndex != -1) {
                            mSerialNoStr = returnString.substring(0, splitsIndex);
                            spliterLength = charet.length();
                            selectedLastIndex = splitsIndex + charet.length();
                        }
                    }
                }
                // Only when the second pass matched are the serial and its separator cut off the
                // front.
                if (mSerialNoStr != null && splitsIndex != -1) {
                    if (selectedLastIndex <= returnString.length()) {
                        returnString = returnString.substring(selectedLastIndex);
                    }
                }


                // The third pass takes the text up to the next separator as the verify code.
                // Example: A\nSN1\nCODE\nTYPE skips A and gives serial SN1, verify code CODE and
                // device type TYPE. A\nSN1\nCODE, with no final separator, leaves the verify code
                // empty and makes CODE the device type, so binding is refused.
                int verifyCodeIndex = -1;
                for (int i = 0; i < spliter.length; i++) {
                    charet = spliter[i];
                    if (verifyCodeIndex == -1) {
                        verifyCodeIndex = returnString.indexOf(charet);
                        if (verifyCodeIndex != -1) {
                            mSerialVeryCodeStr = returnString.substring(0, verifyCodeIndex);
                        }
                    }
                }
                if (mSerialNoStr != null && verifyCodeIndex != -1) {
                    selectedLastIndex = verifyCodeIndex + spliterLength;
                    if (selectedLastIndex <= returnString.length()) {
                        returnString = returnString.substring(selectedLastIndex);
                    }
                }

                // Whatever text remains after the verify code, or the whole remainder when no
                // third separator exists, becomes deviceType.
                if (returnString != null && returnString.length() > 0) {
                    deviceType = returnString;
                }

                // With no second separator, the remaining text becomes the serial; when the first
                // pass also failed, that is the whole input.
                if (splitsIndex == -1) {
                    mSerialNoStr = returnString;
                }
                if (mSerialNoStr == null) {
                    mSerialNoStr = resultStr;
                }

                LogUtil.debugLog(TAG, "mSerialNoStr = " + mSerialNoStr + ",mSerialVeryCodeStr = "
                        + mSerialVeryCodeStr + ",deviceType = " + deviceType);

                // The parsed serial is shown and probed right away, so the state label reflects
                // the scanned device.
                tvDeviceNum.setText(mSerialNoStr);
                probeInfo(mSerialNoStr);
            }
        }
    }


    private void probeInfo(final String serialNo) {
        // The SDK probe runs on a new thread and reports its outcome only through the handler;
        // mEZProbeDeviceInfo is written from this thread.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    LogUtils.d(serialNo);
                    mEZProbeDeviceInfo = EZOpenSDK.getInstance().probeDeviceInfo(serialNo);
                    sendMessage(MSG_QUERY_CAMERA_SUCCESS);
                    LogUtil.infoLog(TAG, "getCameraInfo success");
                } catch (BaseException e) {
                    // On failure, the error code from the exception's ErrorInfo reaches the
                    // handler in arg1.
                    final ErrorInfo error = (ErrorInfo) e.getObject();
                    LogUtil.debugLog(TAG, error.toString());
                    sendMessage(MSG_QUERY_CAMERA_FAIL, error.errorCode);
                    LogUtil.infoLog(TAG, "probeDeviceInfo fail :" + error);
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Runs on the handler's thread and dispatches the two probe outcomes; any other message code
     * is ignored.
     */
    class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_QUERY_CAMERA_FAIL:
                    handleQueryCameraFail(msg.arg1);
                    break;
                case MSG_QUERY_CAMERA_SUCCESS:
                    handleQueryCameraSuccess();
                    break;
            }
        }
    }

    private void sendMessage(int what) {
        if (null != mMsgHandler) {
            // Message.obtain takes a pooled message instead of allocating a new one.
            Message msg = Message.obtain();
            msg.what = what;
            mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.errorLog(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }

    /**
     * Same as the overload above, plus the error code in arg1.
     */
    private void sendMessage(int what, int error) {
        if (null != mMsgHandler) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.arg1 = error;
            mMsgHandler.sendMessage(msg);
        } else {
            LogUtil.errorLog(TAG, "sendMessage-> mMsgHandler object is null");
        }
    }

    /**
     * Two codes get fixed toasts; any other code is shown in a generic toast and logged.
     */
    private void handleLocalValidateSerialNoFail(int error) {
        switch (error) {
            case 410026:
                showToast("序列号不能为空");
                break;
            case 410030:
                showToast("请输入正确的序列号");
                break;
            default:
                showToast("序列号错误" + error);
                LogUtil.errorLog(TAG, "handleLocalValidateSerialNoFail-> unkown error" + ", errCode:" + error);
                break;
        }
    }

    private void handleQueryCameraSuccess() {
        tvDeviceState.setText("可以添加");
    }

    private void handleQueryCameraFail(int error) {

        // Several codes share a message; for example 102003, 120002 and 120023 all show the
        // not-on-network, can-add text. 101014 leaves the label unchanged, and unknown codes show
        // the code and are logged.
        switch (error) {
            case 102020:
            case 102030:
                tvDeviceState.setText("平台不支持型号添加");
                break;
            case 101014:
                break;
            case 120004:
                tvDeviceState.setText("验证硬件特征码失败");
                break;
            case 120006:
                tvDeviceState.setText("查询失败，网络不给力");
                break;
            case 102003:
            case 120002:
            case 120023:
                tvDeviceState.setText("未入网，可进行添加操作");
                break;
            case 150000:
                tvDeviceState.setText("查询失败，服务器太忙了");
                break;
            case 400002:
                tvDeviceState.setText("查询失败，网络不给力");
                break;
            case 120020:
            case 120024:
            case 120029:
                tvDeviceState.setText("操作失败，设备已被添加");
                break;
            case 120022:
                tvDeviceState.setText("操作失败，设备已被别人添加");
                break;
            case 400902:
                tvDeviceState.setText("token失效");
                break;
            default:
                tvDeviceState.setText("查询失败" + error);
                LogUtil.errorLog(TAG, "handleQueryCameraFail-> unkown error, errCode:" + error);
                break;
        }
    }
}
