/*
 * Sends a hand-typed pass-through command to the currently selected plug from a debug screen.
 * onCreate takes the plug from the application's finder and closes when none is chosen. onClick
 * either fills the command box with a preset body or calls sendPassThrough, which prefixes a fixed
 * header, sends it with the plug's MAC and shows the reply in tvResult.
 */
package com.dranovan.android.ui.debug;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.BaseActivity;

public class DebugSendCommand extends BaseActivity implements View.OnClickListener {
    private TextView tvMac, tvSha;
    private EditText tvCommand;

    private PlugStateBean mPlugInfo;
    private TextView tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_send_command);

        // Checked before initView because initView reads the plug's MAC; finishing and returning
        // here leaves the views unbound.
        mPlugInfo = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        if (mPlugInfo == null || mPlugInfo.getPlugBean() == null) {
            showToast("未选择设备");
            finish();
            return;
        }

        initView();

    }

    private void initView() {
        tvMac = (TextView) findViewById(R.id.tv_mac);
        tvSha = (TextView) findViewById(R.id.tv_sha);
        tvCommand = (EditText) findViewById(R.id.tv_command);
        tvResult = (TextView) findViewById(R.id.tv_result);

        tvMac.setText(mPlugInfo.getPlugBean().getMac());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_command1:
                tvCommand.setText("020B050000000402000000");
                break;
            case R.id.btn_command2:
                tvCommand.setText("020B0500000008ff00000");
                break;
            case R.id.btn_send:
                sendPassThrough();
                break;
        }
    }

    private void sendPassThrough() {
        String command = "A5A55A5AXXXX" + tvCommand.getText().toString();
        PassThroughTask passThroughTask = new PassThroughTask(this, "命令发送中...");
        passThroughTask.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                // isOk decides the display: the reply data on success, otherwise only the numeric
                // code.
                if (data.isOk()) {
                    tvResult.setText(data.getData());
                } else {
                    tvResult.setText("" + data.getCode());
                }
            }
        });
        passThroughTask.doExecute(command, mPlugInfo.getPlugBean().getMac());
        // Computed locally from the same command, independent of the reply. Characters 8 to 11 are
        // shown when the result is longer than 12 characters, else a placeholder.
        String sn = PlugCommand.updateVerifyCode(command);
        if (sn != null && sn.length() > 12) {
            tvSha.setText(sn.substring(8, 12));
        } else {
            tvSha.setText("xxxx");
        }
    }
}
