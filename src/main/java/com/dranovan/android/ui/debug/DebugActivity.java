/*
 * A developer screen whose rows switch servers, toggle the IAP update mode, open other debug
 * screens, pick a target device and run device jobs. The target device lives in mPlugInfo. It is
 * taken from FishApplication at start and replaced by the pick returned to onActivityResult, and
 * the firmware check in startIap reads it. That check chains tasks through callbacks: it fetches
 * the device's firmware version, then the latest firmware file info, then looks for a matching
 * local .bin file. Server switching logs out, wipes cached scenes and devices and kills the
 * process, while deleting devices from scenes runs on a worker thread behind a progress dialog.
 */
package com.dranovan.android.ui.debug;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.common.Types;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.httpbean.DefaultHttpResult;
import com.dranovan.android.model.httpbean.HardwareBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.CheckDeviceVersionTask;
import com.dranovan.android.task.GetLastestBinFileMsgTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.network.LogoutTask;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.utils.SpUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONException;

public class DebugActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Firmware version of the selected device as parsed in startIap; it stays 0.0 until a version
     * check returns a number.
     */
    private double mOldVersion = 0.0;
    /**
     * Device the IAP check works on; when it is null, startIap stops with a message instead of
     * querying.
     */
    private PlugBean mPlugInfo;
    /**
     * Looked up in startIap, so it is null until that method has run; the callbacks and
     * downloadBinFile only write to it after that point.
     */
    private TextView updateMessageTV;

    /**
     * Filled by DebugActivity_ViewBinding when ButterKnife.bind runs; it shows the network type at
     * start and the chosen device's MAC after a pick.
     */
    @BindView(R.id.tv_curr_mac)
    TextView currMac;
    @BindView(R.id.tv_type)
    TextView mIAPType;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);
        // Must follow setContentView, because the binding looks the views up in the window's decor
        // view.
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPlugInfo = FishApplication.getInstance().getPlugInfo();
        currMac.setText(FishApplication.getInstance().mNetType);
        setIapMessage();
    }

    private void setIapMessage(){
        // Reads a static flag shared by the whole app, so the label matches whatever the toggle
        // row last set.
        if(FishApplication.IAPUpdateType){
            mIAPType.setText("正常模式");
        }else{
            mIAPType.setText("连续模式");
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.rl_curr_plug: {
                showChooseNetworkDialog();
            }
            break;
            case R.id.rl_i8_test: {
                startActivity(DebugI8TestActivity.class);
            }
            break;
            case R.id.text: {
                startActivity(DebugRoundedImageViewTest.class);
            }
            break;
            //删除所有设备接口
            case R.id.delete_devices: {
                showDeleteNotice();
            }
            break;
            case R.id.plug_reset: {
                startActivity(DebugPlugReset.class);
            }
            break;
            //IAP 升级
            case R.id.iap_start_update: {
                startIap();
            }
            break;
            case R.id.rl_i8_plus_zigbee: {
                startActivity(DebugSendCommand.class);
            }
            break;
            case R.id.plug_qpcode: {
                // Starts two pass-through queries one after the other without waiting for either.
                // Both go to one fixed MAC rather than to mPlugInfo, and each callback only builds
                // a request command from its base string and logs it with the returned bean.
                PassThroughTask task1 = new PassThroughTask(this,true,"查询中...");
                task1.addDataCallback(new OnDataCallback<PassThroughBean>() {
                    @Override
                    public void onDataResult(PassThroughBean bean) {
                        String baseCommand = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 04 ff";
                        baseCommand = BLNetworkHelper.getInstance().compareCommand(baseCommand);
                        String requestCommand = PlugCommand.updateVerifyCode(baseCommand);
                        LogUtils.d("mac = 34:ea:34:e5:4d:f5");
                        LogUtils.d("request command ："+requestCommand);
                        LogUtils.d("PassThroughBean = " +bean);
                    }
                });
                task1.doExecute("A5 A5 5A 5A AA AA 01 0B 00 00 00 00 04 ff","34:ea:34:e5:4d:f5");
                PassThroughTask task2 = new PassThroughTask(this,true,"查询中...");
                task2.addDataCallback(new OnDataCallback<PassThroughBean>() {
                    @Override
                    public void onDataResult(PassThroughBean bean) {
                        String baseCommand = "A5 A5 5A 5A AA AA 01 0B 00 00 00 00 09 01 01";
                        baseCommand = BLNetworkHelper.getInstance().compareCommand(baseCommand);
                        String requestCommand = PlugCommand.updateVerifyCode(baseCommand);
                        LogUtils.d("request command ："+requestCommand);
                        LogUtils.d("PassThroughBean = " +bean);
                    }
                });
                task2.doExecute("A5 A5 5A 5A AA AA 01 0B 00 00 00 00 09 01 01","34:ea:34:e5:4d:f5");
            }
            break;
            case R.id.rl_plug_list: {
                startActivity(DebugPlugList.class);
            }
            break;
            case R.id.rl_i8_plus_zigbee_manage: {
                // Flips the app-wide IAP mode flag, then refreshes the label from it.
                FishApplication.IAPUpdateType = !FishApplication.IAPUpdateType;
                setIapMessage();
            }
            break;
            case R.id.rl_i8_plus_clock_list: {
                showChooseIAPNetworkDialog();
            }
            break;
            //添加萤石设备
            case R.id.ez_camere_add: {
                startActivity(DebugYSCameraAdd.class);
            }
            break;
            case R.id.ez_camere: {
                startActivity(DebugLightSetting.class);
            }
            break;
            case R.id.rl_i8_plus_clock_setting: {
                (DebugActivity.this).startActivity(DebugPlugNetTime.class);
            }
            break;
            // the device the other rows send to, chosen for onActivityResult's request 100
            case R.id.rl_choose_plug: {
                startActivityForResult(new Intent(this, DebugChoosePlug.class), 100);
            }
            break;
        }
    }

    /**
     * Three steps run in order through nested callbacks. CheckDeviceVersionTask gets the version
     * for the device MAC, GetLastestBinFileMsgTask gets the latest file info for the type head
     * plus that version, and downloadBinFile checks for the file. Each failure stops the chain
     * with a message in updateMessageTV.
     */
    private void startIap() {
        updateMessageTV = (TextView) findViewById(R.id.tv_update_message);
        if (mPlugInfo == null) {
            updateMessageTV.setText("未选择设备！");
            return;
        }
        CheckDeviceVersionTask task = new CheckDeviceVersionTask(this);
        task.addDataCallback(new OnDataCallback<String>() {
            @Override
            public void onDataResult(String result) {
                // A null result means the version could not be read.
                if (result == null) {
                    updateMessageTV.setText("固件版本获取失败！");
                } else {
                    // Throws NumberFormatException if the result is not a number; with "3.1",
                    // mOldVersion becomes 3.1 and the query string is the type's version head
                    // followed by "3.1".
                    mOldVersion = Double.parseDouble(result);
                    result = PlugCommand.getIAPVersionHead(mPlugInfo.getType()) + result;
                    GetLastestBinFileMsgTask task = new GetLastestBinFileMsgTask(DebugActivity.this);
                    task.addDataCallback(new OnDataCallback<HardwareBean>() {
                        @Override
                        public void onDataResult(HardwareBean hardwareBean) {
                            // "CM0000" is the success code here and in the logout reply; any other
                            // code, or a null one, shows the server message instead.
                            if ("CM0000".equalsIgnoreCase(hardwareBean.getCode())) {
                                downloadBinFile(hardwareBean);
                            } else {
                                updateMessageTV.setText(hardwareBean.getMsg());
                            }
                        }
                    });
                    task.doExecute(result);
                }
            }
        });
        task.doExecute(mPlugInfo.getMac());
    }

    /**
     * Only checks for a file already on disk; nothing is downloaded here.
     */
    private void downloadBinFile(final HardwareBean hardwareBean) {
        File dir;
        // Uses the app's external files directory when storage is mounted, otherwise internal
        // storage; getExternalFilesDir can still return null, which the next check handles.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = getExternalFilesDir(null);
            LogUtils.d("sd dir = " + dir);
        } else {
            dir = getFilesDir();
            LogUtils.d("dir = " + dir);
        }
        if (dir == null) {
            this.showToast("获取路径失败");
            updateMessageTV.setText("获取路径失败");
            return;
        }
        String port = hardwareBean.getSum();
        // The file is named after the sum from the server; with sum "abc" the path is dir/abc.bin.
        String dictionaryLocal = dir + "/" + port + ".bin";
        File file = new File(dictionaryLocal);
        if (!file.exists()) {
            updateMessageTV.setText("文件不存在，前往原IAP升级页面下载文件");
        } else {
            startFileSend();
        }
    }

    private void startFileSend() {
        // Stops the application's device search before the send thread starts.
        FishApplication.getInstance().stopSearch();
        new Thread(new Runnable() {
            @Override
            public void run() {
            }
        }).start();
    }

    private String getTypeCommand() {
        String command = "0201";
        if (mOldVersion < 3) {
            return command;
        }
        switch (mPlugInfo.getType()) {
            case Types.PLUG_TYPE_I8:
            case Types.PLUG_TYPE_I8PLUS:
            case Types.PLUG_TYPE_I8S: {
                command = "0204";
            }
            break;
            case Types.PLUG_TYPE_I3:
            case Types.PLUG_TYPE_I3PLUS: {
                command = "0205";
            }
            break;
        }
        return command;

    }

    private void showChooseIAPNetworkDialog() {
        NoticeDialogUtil.showChoiceDialog(this, "选择服务器：", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 picks "test" and any other item picks "api". The choice is kept only in
                // an in-memory field on the application, so it lasts until the process ends.
                FishApplication.getInstance().mIAPNetwork = which == 0 ? "test" : "api";
                showToast("当前已设置IAP服务器为：" + (which == 0 ? "test" : "api"));
            }
        }, "test", "api");
    }

    private void showChooseNetworkDialog() {
        NoticeDialogUtil.showChoiceDialog(this, "选择服务器：", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Saved before the logout request, so the new server choice is kept even if logout
                // then fails and the user stays signed in.
                SpUtils.setString("network_type", which == 0 ? "test" : "api");
                //退出当前账号，停止搜索
                LogoutTask task = new LogoutTask(DebugActivity.this);
                task.addDataCallback(new OnDataCallback<DefaultHttpResult>() {
                    @Override
                    public void onDataResult(DefaultHttpResult defaultHttpResult) {
                        if (defaultHttpResult.getCode().equalsIgnoreCase("CM0000")) {
                            // The user id is read here, before clearCurrentUser below drops the
                            // current user.
                            UserSceneHelper.delteAllScene(getContentResolver(), AccountManager.instance(DebugActivity.this).getCurrentUser().getUserId());
                            PlugCacheHelper.deleteAll(getContentResolver());
                            AccountManager.instance(DebugActivity.this).clearCurrentUser();
                            FishApplication.getInstance().stopSearch();
                            // Ends the process; nothing after this line runs.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        } else {
                            showToast(defaultHttpResult.getMsg());
                        }
                    }
                });
                task.doExecute();
            }
        }, "test", "api");
    }

    private void showDeleteNotice() {
        // Only the confirm button starts the deletion; the cancel listener is empty.
        NoticeDialogUtil.showNoticeDialog(this, "是否删除场景下所有排插？", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }, "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAllDeviceFromScene();
            }
        });
    }

    /**
     * The WebClient calls return their result directly, so they run on a new thread while a
     * progress dialog shows. Dialog and toast calls go back to the UI thread through
     * runOnUiThread.
     */
    private void deleteAllDeviceFromScene() {
        final ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("删除中...");
        progressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = getContentResolver();
                List<UserSceneBean> scenes = UserSceneHelper.queryAllSceneInfo(resolver, AccountManager.instance(DebugActivity.this).getCurrentUser().getUserId());
                // When there are no scenes the progress dialog is dismissed before returning.
                if (scenes == null || scenes.size() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                        }
                    });
                    return;
                }
                for (UserSceneBean sceneBean : scenes) {
                    List<PlugBean> plugs = PlugCacheHelper.queryPlugsWithSceneId(resolver, sceneBean.getSceneId());
                    // Scenes with no cached plugs are skipped.
                    if (plugs == null || plugs.size() == 0) continue;
                    for (PlugBean plug : plugs) {
                        // Plugs whose scene id is 0 are skipped, even though they came from a
                        // query by scene id.
                        if (plug.getSceneId() == 0) continue;
                        // A failure on one plug is logged and the loop moves on, so the closing
                        // toast appears even when some deletions failed.
                        try {
                            DefaultHttpResult result = WebClient.instance().deleteDeviceFromScene(AccountManager.instance(DebugActivity.this).getCurrentUser(), sceneBean.getSceneId(), plug);
                            LogUtils.d("scene = " + sceneBean.toString() + "\nresult = " + result + "\nplug = " + plug.toString());
                        } catch (IOException e) {
                            LogUtils.d(e.getLocalizedMessage());
                        } catch (JSONException e) {
                            LogUtils.d(e.getLocalizedMessage());
                        } catch (ServerException e) {
                            LogUtils.d(e.getLocalizedMessage());
                        }
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("删除完成");
                        progressDialog.dismiss();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code sent from the rl_choose_plug row; a cancelled pick or missing
        // data leaves mPlugInfo unchanged.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            PlugBean chooseDevice = data.getParcelableExtra("plug");
            LogUtils.d("choose plug = " + chooseDevice);
            // The value this returns becomes mPlugInfo.
            mPlugInfo = FishApplication.getInstance().getPlugInfo(chooseDevice.getMac());
            // The label shows the MAC from the returned plug even if the lookup above returns
            // null; in that case startIap reports that no device is chosen.
            currMac.setText(chooseDevice.getMac());
        }
    }

}
