/*
 * Turns a Wi-Fi name and password into a QR code image through EZGenerateQRCodeTask, using the
 * access token held by EZOpenSDK. The name field is pre-filled with the current Wi-Fi name. The
 * create tap validates the token and both fields before starting the task. The callback decodes
 * the Base64 result into a bitmap shown in the image view.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.EZGenerateQRCodeTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.utils.Utils;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;

public class QRcodeGenerateActivity extends BaseActivity implements View.OnClickListener {

    private EditText wifiNameTv;
    private EditText wifiPwdEt;
    private Button btnCreate;
    private ImageView ivQrCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_generate);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
    }

    private void initView() {
        wifiNameTv = (EditText) findViewById(R.id.wifi_name_tv);
        wifiPwdEt = (EditText) findViewById(R.id.wifi_pwd_et);
        btnCreate = (Button) findViewById(R.id.btn_create);
        ivQrCode = (ImageView) findViewById(R.id.iv_qr_code);

        // Pre-fills the current network name and puts the cursor at its end. With no name the
        // field stays empty.
        String ssid = Utils.getWifiName(this);
        if (!TextUtils.isEmpty(ssid)){
            wifiNameTv.setText(ssid);
            wifiNameTv.setSelection(wifiNameTv.getText().length());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create:
                hideKeyBoard();
                String ssid = wifiNameTv.getText().toString();
                // A name containing 5G or 5g only produces a warning toast, and creation
                // continues.
                if (ssid.contains("5G") || ssid.contains("5g")){
                    showToast(getString(R.string.activity_qrcode_create_5gerr));
                }

                EZAccessToken ezAccessToken = EZOpenSDK.getInstance().getEZAccessToken();
                // The request needs the SDK token, so a missing or empty token stops here before
                // the fields are checked.
                if (ezAccessToken == null || TextUtils.isEmpty(ezAccessToken.getAccessToken())){
                    showToast(getString(R.string.activity_err));
                    return;
                }

                // Both the name and the password must be non-empty.
                if (TextUtils.isEmpty(ssid) || TextUtils.isEmpty(wifiPwdEt.getText().toString())) {
                    showToast(getString(R.string.activity_qrcode_create_msg_empty));
                    return;
                }
                EZGenerateQRCodeTask task = new EZGenerateQRCodeTask(this);
                task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<String>>() {
                    @Override
                    public void onDataResult(DefaultHttpDataResult<String> data) {
                        // Success requires code "200" and a non-empty result, which holds Base64
                        // image bytes for BitmapFactory. Any other reply shows the server message
                        // in the failure text.
                        if (data.getCode().equals("200") && !TextUtils.isEmpty(data.getResult())){
                            byte[] decode = Base64.decode(data.getResult(), Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                            ivQrCode.setImageBitmap(bitmap);
                        }else{
                            showToast(getString(R.string.activity_qrcode_create_fail, data.getMsg()));
                        }
                    }
                });
                // Parameters go in the order token, SSID, password.
                task.doExecute(ezAccessToken.getAccessToken(), ssid, wifiPwdEt.getText().toString());
                break;
            default:
                break;
        }
    }

    private void hideKeyBoard() {
        // Sets the window to keep the keyboard hidden, then closes the one currently shown for the
        // password field's window.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) QRcodeGenerateActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(wifiPwdEt.getWindowToken(), 0);
    }
}
