/*
 * Drives the settings screen for one plug. It reads the current plug and its connection state from
 * the application and shows the indicator-light and lock toggles. Each tap becomes an asynchronous
 * task run against the plug's MAC address. Task callbacks either commit the new value to the plug
 * bean, and for some actions to the cache or the event bus, or roll the checkbox back on failure.
 * The MCU version fetched in initData gates the firmware update check. Renaming goes through
 * DeviceNameModifyActivity and comes back through onActivityResult.
 */
package com.dranovan.android.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.common.Types;
import com.dranovan.android.event.ClearStatisSuccessEvent;
import com.dranovan.android.event.DeviceNameChangedEvent;
import com.dranovan.android.event.UpdatePlugInfoEvent;
import com.dranovan.android.model.httpbean.HardwareBean;
import com.dranovan.android.model.plug.DefaultPlugDataResult;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.task.CheckDeviceVersionTask;
import com.dranovan.android.task.ClearPlugStatisTask;
import com.dranovan.android.task.GetLastestBinFileMsgTask;
import com.dranovan.android.task.InitPlugDataTask;
import com.dranovan.android.task.NightModeTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.PlugLockTask;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.utils.PlugUpdateNoticeUtil;
import com.dranovan.android.utils.Utils;
import com.squareup.otto.Subscribe;

public class PlugSettingActivity extends BaseActivity{

    /**
     * Plug taken from the application in onCreate. Every task here reads its MAC address, and
     * successful changes to lock, name, indicator light and statistics are written into it.
     */
    private PlugBean mPlugBean;

    /**
     * MCU version text from CheckDeviceVersionTask. It stays null until that callback runs. A null
     * or empty value blocks the firmware update check, which then requests the version again.
     */
    private String version;
    /**
     * State of the plug currently being refreshed. It decides whether an update of importance 1
     * may be offered, which happens only in STATE_LOCAL.
     */
    private PlugStateBean mPlugStateBean;

    /**
     * Retry loop for loading plug data info. Each message starts one InitPlugDataTask. A non-zero
     * code or a null result schedules another try 500 ms later, with no limit, until data arrives
     * or the screen is finishing.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) return;
            InitPlugDataTask task = new InitPlugDataTask(PlugSettingActivity.this);
            task.addDataCallback(new OnDataCallback<DefaultPlugDataResult<PlugBean.PlugDataInfo>>() {
                @Override
                public void onDataResult(DefaultPlugDataResult<PlugBean.PlugDataInfo> data) {
                    // The data info is stored on mPlugBean before the UI update, so the posted
                    // Runnable reads the fresh value. The checkbox updates go through
                    // runOnUiThread so that they run on the main thread.
                    if (data.getCode() == 0 && data.getResult() != null){
                        mPlugBean.setDataInfo(data.getResult());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Checked light mode means the indicator light is off. onCreate
                                // and onLightModeClick use the same inverted mapping.
                                cbLightMode.setChecked(!mPlugBean.getDataInfo().isIndicatorLight());
                                cbLockDevice.setChecked(mPlugBean.getLock() == 1);
                            }
                        });
                    }else{
                        mHandler.sendEmptyMessageDelayed(0, 500);
                    }
                }
            });
            task.doExecute(mPlugBean.getMac());
        }
    };

    @BindView(R.id.plug_setting_light_mode_cb)
    CheckBox cbLightMode;

    @BindView(R.id.plug_setting_lock_device_cb)
    CheckBox cbLockDevice;

    @BindView(R.id.tv_mcu_version)
    TextView tvMCUVersion;
    

    /**
     * Links the rename request in onDeviceNameItemClick to its result in onActivityResult.
     */
    private final int REQUEST_CODE_MODIFY_NAME = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so the unregister in onDestroy stays paired even when a check below
        // calls finish().
        BusHelper.getInstance().register(this);
        mPlugStateBean = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean();
        // Without a state bean the screen finishes before setContentView. No views are bound and
        // the rest of onCreate does not run.
        if(mPlugStateBean == null){
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        setContentView(R.layout.act_plug_setting);
        ButterKnife.bind(this);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mPlugBean = FishApplication.getInstance().getPlugInfo();
        if (mPlugBean == null){
            showToast(getString(R.string.activity_err));
            finish();
            return;
        }
        // With cached data info the toggles are set at once. Otherwise the retry loop in mHandler
        // loads the data and sets them when it arrives.
        if (mPlugBean.getDataInfo() != null){
            cbLightMode.setChecked(!mPlugBean.getDataInfo().isIndicatorLight());
            cbLockDevice.setChecked(mPlugBean.getLock() == 1);
        }else{
            mHandler.sendEmptyMessage(0);
        }

        initData();
    }

    /**
     * Finishes the screen once the application no longer holds plug info. This activity also
     * receives the UpdatePlugInfoEvent it posts itself after a light-mode change, and applies the
     * same null check to it.
     */
    @Subscribe
    public void receiveUpdatePlug(UpdatePlugInfoEvent event){
        if (FishApplication.getInstance().getPlugInfo() == null) finish();
    }

    @Override
    protected void onDestroy() {
        BusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    /**
     * Stores the task's answer in version. A null answer clears the label and leaves version null,
     * so a later update tap asks again.
     */
    private void initData() {
        //获取MCU版本号
        CheckDeviceVersionTask task = new CheckDeviceVersionTask(this);
        task.addDataCallback(new OnDataCallback<String>() {
            @Override
            public void onDataResult(String data) {
                version = data;
                if (data != null){
                    tvMCUVersion.setText(data);
                }else{
                    tvMCUVersion.setText("");
                }
            }
        });
        task.doExecute(mPlugBean.getMac());
    }

    /**
     * The checkbox has already toggled when this runs, so isChecked is the requested state, and
     * the task gets its inverse: a newly checked box (light off) sends false. On success the
     * indicator flag is stored as !checked, saved to the application and announced with
     * UpdatePlugInfoEvent. On failure the box is flipped back.
     */
    @OnClick(R.id.plug_setting_light_mode_cb)
    void onLightModeClick(){
        NightModeTask task = new NightModeTask(mContext, !cbLightMode.isChecked());
        task.addDataCallback(new OnDataCallback<Boolean>() {
            @Override
            public void onDataResult(Boolean data) {
                if (data){
                    showToast(getString(R.string.task_did_success));
                    // Without data info there is nothing to update locally, so no event is posted
                    // either.
                    if (mPlugBean.getDataInfo() != null){
                        mPlugBean.getDataInfo().setIndicatorLight(!cbLightMode.isChecked());
                        FishApplication.getInstance().updatePlugInfo(mPlugBean.getDataInfo());
                        BusHelper.getInstance().post(new UpdatePlugInfoEvent());
                    }
                }else{
                    showToast(getString(R.string.task_did_fail));
                    cbLightMode.setChecked(!cbLightMode.isChecked());
                }
            }
        });
        task.doExecute(mPlugBean.getMac());
    }

    /**
     * Unlike the light toggle, this task gets the new checked state directly. Success stores lock
     * as 1 for checked and 0 otherwise, then persists the whole plug through PlugCacheHelper.
     * Failure reverts the checkbox.
     */
    @OnClick(R.id.plug_setting_lock_device_cb)
    void onLockDeviceClick(){
        PlugLockTask task = new PlugLockTask(mContext, cbLockDevice.isChecked());
        task.addDataCallback(new OnDataCallback<Boolean>() {
            @Override
            public void onDataResult(Boolean data) {
                if (data){
                    showToast(getString(R.string.task_did_success));
                    mPlugBean.setLock(cbLockDevice.isChecked() ? 1 : 0);
                    PlugCacheHelper.updatePlug(mContext.getContentResolver(), mPlugBean);
                }else{
                    showToast(getString(R.string.task_did_fail));
                    cbLockDevice.setChecked(!cbLockDevice.isChecked());
                }
            }
        });
        task.doExecute(mPlugBean.getMac());
    }

    /**
     * Passes the current name as the "name" extra. The edited name comes back under the same key.
     */
    @OnClick(R.id.plug_setting_device_name_ll)
    void onDeviceNameItemClick(){
        Intent intent = new Intent(this, DeviceNameModifyActivity.class);
        intent.putExtra("name", mPlugBean.getName());
        startActivityForResult(intent, REQUEST_CODE_MODIFY_NAME);
    }

    /**
     * The lookup key is the type-specific prefix from PlugCommand.getIAPVersionHead followed by
     * the MCU version. The check can therefore only run once initData has delivered a non-empty
     * version.
     */
    @OnClick(R.id.plug_setting_update_ll)
    void onDeviceUpdateItemClick(){
        boolean result = FishApplication.IAPUpdateType;
        if(!"".equals(version) && version != null){
            String firmwareKey = PlugCommand.getIAPVersionHead(mPlugBean.getType()) + version;
            //获取最新固件信息
            GetLastestBinFileMsgTask task = new GetLastestBinFileMsgTask(this);
            task.addDataCallback(new OnDataCallback<HardwareBean>() {
                @Override
                public void onDataResult(HardwareBean data) {
                    // CM0000 means a firmware record was found. Code 0 is treated as already up to
                    // date, and any other answer, or null, as a lookup failure.
                    if(data != null && data.getCode().equalsIgnoreCase("CM0000")){
                        boolean isNotice = true;
                        String toastStr = "";
                        // Importance 1 is offered only in STATE_LOCAL and importance 2 only on
                        // Wi-Fi. Any other importance leaves isNotice true, so the offer goes
                        // ahead.
                        if (data.getImportant() == 1){
                            toastStr = getString(R.string.activity_iap_notice_local);
                            isNotice = mPlugStateBean.getState() == Types.STATE_LOCAL;
                        }else if (data.getImportant() == 2){
                            //仅在wifi连接时提示升级
                            toastStr = getString(R.string.activity_iap_notice_local);
                            isNotice = Utils.isWifiConnected(PlugSettingActivity.this);
                        }else if (data.getImportant() == 3){

                        }

                        // A blocked offer ends with an explanatory dialog and skips the version
                        // comparison.
                        if (!isNotice){
                            showCannotNoticeToast(toastStr);
                            return;
                        }

                        String latestVersion = data.getVersion();
                        PlugUpdateNoticeUtil.checkCanNotice(getApplicationContext(), mPlugStateBean.getState(), latestVersion, data.getImportant(), data.getAlert());
                        // Plain string equality decides the outcome. With version "1.2" and latest
                        // "1.2" the user is told the firmware is current, while a latest of "1.3"
                        // opens the update notice.
                        if (latestVersion.equals(version)){
                            showToast(R.string.activity_plug_updata_verson_new);
                        }else{
                            showupdataNotice(data);
                        }
                    }else if (data != null && data.getCode().equalsIgnoreCase("0")){
                        showToast(R.string.activity_plug_updata_verson_new);
                    }else{
                        showToast(R.string.activity_plug_updata_get_verson_fail);
                    }
                }
            });
            task.doExecute(firmwareKey);
        }else{
            showToast(getString(R.string.activity_plug_updata_get_verson_fail));
            initData();
        }
    }

    /**
     * Shows toastStr in a dialog with a single OK button whose listener is empty.
     */
    private void showCannotNoticeToast(String toastStr) {
        DialogInterface.OnClickListener onNeutralButtonClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        };
        NoticeDialogUtil.showNoticeDialog(this, toastStr, getString(R.string.notice_ok), onNeutralButtonClick);
    }


    /**
     * Hands the current version, the firmware record and the plug to PlugUpdateNoticeUtil,
     * together with the record's description.
     */
    private void showupdataNotice(final HardwareBean data){
        PlugUpdateNoticeUtil.showUpdataNotice(this, version, data, mPlugBean, data.getDescription());
    }

    /**
     * Plugs of type PLUG_TYPE_I3PLUS are refused up front. Others get a confirm dialog, and OK
     * dismisses it and runs ClearPlugStatisTask. Success clears the local statistics on the data
     * info and posts ClearStatisSuccessEvent.
     */
    @OnClick(R.id.plug_setting_clear_ll)
    void onClearCountItemClick(){
        if (mPlugBean.getType().equals(Types.PLUG_TYPE_I3PLUS)){
            showToast(getString(R.string.activity_plug_clear_err));
            return;
        }
        NoticeDialogUtil.showNoticeDialog(this, getString(R.string.notice_title_plug_clear), getString(R.string.notice_cancel), null, getString(R.string.notice_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        ClearPlugStatisTask task = new ClearPlugStatisTask(mContext);
                        task.addDataCallback(new OnDataCallback<Boolean>() {
                            @Override
                            public void onDataResult(Boolean data) {
                                if (data){
                                    showToast(getString(R.string.task_did_success));
                                    if (mPlugBean.getDataInfo() != null){
                                        mPlugBean.getDataInfo().clearData();
                                    }
                                    BusHelper.getInstance().post(new ClearStatisSuccessEvent());
                                }else{
                                    showToast(getString(R.string.task_did_fail));
                                }
                            }
                        });
                        task.doExecute(mPlugBean.getMac());
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK rename result that carries data is handled, and an empty name is ignored. A
        // non-empty name is set on the plug, saved through PlugCacheHelper and announced with
        // DeviceNameChangedEvent.
        if (Activity.RESULT_OK == resultCode && REQUEST_CODE_MODIFY_NAME == requestCode && data != null){
            String modifyName = data.getStringExtra("name");
            LogUtils.d("Modify device name back is : "+modifyName);
            if (!TextUtils.isEmpty(modifyName)){
                mPlugBean.setName(modifyName);
                PlugCacheHelper.updatePlug(mContext.getContentResolver(), mPlugBean);
                BusHelper.getInstance().post(new DeviceNameChangedEvent());
            }
        }
    }
}
