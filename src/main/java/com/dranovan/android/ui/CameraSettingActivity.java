/*
 * Shows and edits settings for one camera device passed in through the launching intent. It lets
 * the user rename it, delete it, flip the image, toggle small-window playback and format its SD
 * card. On start it asks the device for its storage status and shows the first entry's status.
 * That cached list gates whether tapping the SD row re-queries or offers formatting. Formatting
 * starts a background timer that polls the SDK once a second and pushes progress onto the UI
 * thread until done or the screen is destroyed.
 */
package com.dranovan.android.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.DefaultHttpResult;
import com.dranovan.android.provider.UserCameraHelper;
import com.dranovan.android.task.CameraChangeNameTask;
import com.dranovan.android.task.CameraDeleteTask;
import com.dranovan.android.task.CameraGetDeviceStorageInfoTask;
import com.dranovan.android.task.CameraMirrorTask;
import com.dranovan.android.task.CameraSDFormatTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.dranovan.android.utils.SpUtils;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.exception.BaseException;
import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZDeviceInfo;
import com.videogo.openapi.bean.EZStorageStatus;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 摄像头设备属性相关.
 */
public class CameraSettingActivity extends BaseActivity implements View.OnClickListener  {

	private LinearLayout deviceInfoLayout;
	private TextView deviceName;
	private LinearLayout llSdcard;
	private TextView tvSdStatus;
	private LinearLayout llShareCamera;
	private LinearLayout llActionWarnning;
	private LinearLayout ezDeviceSerialLayout;
	private TextView ezDeviceSerial;
	private EZDeviceInfo deviceInfo;
	/**
	 * Filled only by the storage-info callbacks; null or empty means the status is not known yet,
	 * and the SD row then re-queries instead of offering a format.
	 */
	private List<EZStorageStatus> storageStatus;
	private NumberProgressBar numberbar1;
	private CheckBox mSmallWindowPlug;
	private CameraGetDeviceStorageInfoTask task;
	/**
	 * Kept so that both onDestroy and a later format request can stop the polling timer.
	 */
	private Timer formatTimer;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera_setting);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);//显示返回按钮
		// initView must run first, because initData writes into the views it looks up.
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Stops polling so no timer task posts view updates after the activity is gone.
		if (formatTimer != null) {
			formatTimer.cancel();
		}
		super.onDestroy();
	}
	
	private void initView() {
		
		deviceInfoLayout = (LinearLayout) findViewById(R.id.device_info_layout);
		deviceName = (TextView) findViewById(R.id.device_name);
		ezDeviceSerialLayout = (LinearLayout) findViewById(R.id.ez_device_serial_layout);
		ezDeviceSerial = (TextView) findViewById(R.id.ez_device_serial);
		llActionWarnning = (LinearLayout) findViewById(R.id.ll_action_warnning);
		llSdcard = (LinearLayout) findViewById(R.id.ll_sdcard);
		tvSdStatus = (TextView) findViewById(R.id.tv_sd_status);
		llShareCamera = (LinearLayout) findViewById(R.id.ll_share_camera);
		numberbar1 = (NumberProgressBar) findViewById(R.id.numberbar1);
		mSmallWindowPlug = (CheckBox) findViewById(R.id.cb_small_window);

		mSmallWindowPlug.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Persists the toggle; initData reads the same key back to restore it on the next
				// visit.
				SpUtils.setBoolean("is_small_window_play", mSmallWindowPlug.isChecked());
			}
		});
	}

	private void initData() {
		
		deviceInfo = (EZDeviceInfo) getIntent().getParcelableExtra("deviceInfo");
		// Without the device extra nothing on this screen can work, so it closes early and skips
		// the storage query.
		if (deviceInfo == null) {
			showToast(getString(R.string.activity_err));
			finish();
			return;
		}
		String deviceNameStr = deviceInfo.getDeviceName();
		// Swaps the literal model token for a localized label; for example "C6H(A1)" becomes the
		// camera_name string followed by "(A1)".
		if(deviceNameStr.contains("C6H")){
			deviceNameStr = deviceNameStr.replace("C6H",getString(R.string.camera_name));
		}
		deviceName.setText(deviceNameStr);
		ezDeviceSerial.setText(deviceInfo.getDeviceSerial());
		task = new CameraGetDeviceStorageInfoTask(this, false);
		task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<EZStorageStatus>>>() {
			@Override
			public void onDataResult(DefaultHttpDataResult<List<EZStorageStatus>> data) {
				LogUtils.d("CameraGetDeviceStorageInfoTask result = " + data);
				// Success needs code "CM0000" (any case) and a non-empty list; only the first
				// storage entry's status is shown.
				if (data.getCode().equalsIgnoreCase("CM0000") && data.getResult() != null &&
						data.getResult().size()!=0) {
					storageStatus = data.getResult();
					if (storageStatus != null && storageStatus.size() > 0) {
						EZStorageStatus status = storageStatus.get(0);
						tvSdStatus.setText(getSDstatusStr(status.getStatus()));
					}
				} else {
					tvSdStatus.setText("状态获取失败："+data.getCode());
				}
			}
		});
		task.doExecute(deviceInfo.getDeviceSerial());
		// Runs after the listener is attached, so restoring the state also fires it and writes the
		// same value back.
		mSmallWindowPlug.setChecked(SpUtils.getBoolean("is_small_window_play"));
	}

	@Override
	public void onClick(View v) {
		// Dispatches by the id of the clicked view; ids not listed do nothing.
		switch (v.getId()) {
			case R.id.device_info_layout:
				showChangeCameraNameDialog();
				break;
			case R.id.ll_small_window: //切换是否小窗口播放
				// Flipping the checkbox fires its listener, which saves the new setting.
				mSmallWindowPlug.setChecked(!mSmallWindowPlug.isChecked());
				break;
			case R.id.ll_delete_camera: //删除绑定的摄像头

				// The local database row is keyed by this bean's camera id, not by the device
				// serial.
				final CameraBean cameraBean = getIntent().getExtras().getParcelable("cameraBean");
				CameraDeleteTask deleteTask = new CameraDeleteTask(this);
				deleteTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
					@Override
					public void onDataResult(DefaultHttpDataResult<Boolean> data) {
						// getResult is unboxed here, so only a true result counts as success.
						if (data.getCode().equalsIgnoreCase("CM0000") && data.getResult()) {
							showToast(getString(R.string.task_did_success));
							startActivity(ActivityMain.class);
							// finish does not end the callback, so the local row is still deleted
							// after leaving the screen.
							finish();
							//删除本地数据库
							UserCameraHelper.deleteCamera(getContentResolver(), cameraBean.getCameraId());
						} else {
							showToast(getString(R.string.task_did_fail));
						}
					}
				});
				deleteTask.doExecute(cameraBean.getCameraId());
				break;
			case R.id.ll_action_warnning:
				showToast(getString(R.string.function_developing));
				break;
			case R.id.ll_sdcard:
				// A format is offered only once at least one storage entry is known, which keeps
				// storageStatus.get(0) in the format dialog in range.
				if (storageStatus == null || storageStatus.size() == 0) {
					// Replaces the field task with a fresh query that retries fetching the status.
					task = new CameraGetDeviceStorageInfoTask(this, false);
					task.addDataCallback(result -> {
						LogUtils.d("CameraGetDeviceStorageInfoTask result = " + String.valueOf(result));
						if (result.getCode().equalsIgnoreCase("CM0000") && result.getResult() != null &&
								result.getResult().size() != 0) {
							storageStatus = result.getResult();
							EZStorageStatus status = storageStatus.get(0);
							tvSdStatus.setText(getSDstatusStr(status.getStatus()));
						} else {
							tvSdStatus.setText(getString(R.string.task_camera_get_sd_info_fail,result.getCode()));
						}
					});
					task.doExecute(deviceInfo.getDeviceSerial());
				} else {
					showSDFormatDialog();
				}
				break;
			case R.id.ll_share_camera:
				showToast(getString(R.string.function_developing));
				break;
			case R.id.ll_mirror_camera:
				cameraMirror();
				break;
			default:
				break;
		}
	}

	private void showSDFormatDialog() {
		DialogInterface.OnClickListener cannelListener = new DialogInterface.OnClickListener() {
			// Cancel takes no action of its own.
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		};
		
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				CameraSDFormatTask sdFormatTask = new CameraSDFormatTask(CameraSettingActivity.this);
				sdFormatTask.addDataCallback(result ->{
					LogUtils.e("CameraSDFormatTask  data = " + result.toString());
					// Format results use an integer 200 code, unlike the string "CM0000" of the
					// storage query.
					if (result.getCode() == 200){
						if (result.getResult()){
							showToast(getString(R.string.task_camera_sd_format_start));
							// Only a confirmed start begins progress polling.
							getFormatRate();
						}else {
							showToast(getString(R.string.task_camera_sd_format_fail));
						}
					} else {
						showToast(getString(R.string.task_camera_sd_format_fail));
						// On a non-200 code the result object is read as an SDK ErrorInfo, whose
						// description goes to the debug toast.
						ErrorInfo errorInfo = (ErrorInfo) result.getObject();
						showDebugToast(getString(R.string.task_camera_sd_format_fail)+":"+errorInfo.description);
					}
				});
				// The first storage entry's index is turned into a string by concatenation, e.g.
				// index 0 becomes "0".
				sdFormatTask.doExecute(deviceInfo.getDeviceSerial(), storageStatus.get(0).getIndex() + "");
				
			}
		};
		
		NoticeDialogUtil.showNoticeDialog(this, getString(R.string.notice_title_camera_sdformat), getString(R.string.notice_cancel), cannelListener, getString(R.string.notice_ok), okListener);
		
	}
	
	private void showChangeCameraNameDialog() {

		// The dialog body comes from a custom layout holding a message line and an input field.
		View customView = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
		TextView msg = (TextView) customView.findViewById(R.id.tv_msg);
		msg.setText(getString(R.string.notice_title_camera_name_change));
		final EditText et = (EditText) customView.findViewById(R.id.et);
		// The cursor is placed after setText runs, so it sits at the end of the prefilled name.
		et.setHint(getString(R.string.notice_msg_camera_name_change_hint));
		et.setText(deviceInfo.getDeviceName());
		et.setSelection(et.getText().length());

		
		DialogInterface.OnClickListener cannelListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		};
		
		DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The dialog closes before validation, so an empty name just shows a toast and the
				// user must reopen the dialog.
				dialog.dismiss();

				final String mDeviceNameString = et.getText().toString().trim();

				// Input is trimmed first, so an all-whitespace name is rejected as empty.
				if (TextUtils.isEmpty(mDeviceNameString)) {
					showToast(R.string.company_addr_is_empty);
					return;
				}

				CameraChangeNameTask cameraChangeNameTask = new CameraChangeNameTask(CameraSettingActivity.this);
				cameraChangeNameTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
					@Override
					public void onDataResult(DefaultHttpDataResult<Boolean> data) {
						// On success the label and the local record looked up by device serial
						// both take the new name.
						if (data.getResult()) {
							showToast(getString(R.string.task_did_success));
							deviceName.setText(mDeviceNameString);
							CameraBean cb = UserCameraHelper.query(getContentResolver(), deviceInfo.getDeviceSerial());
							cb.setCameraName(mDeviceNameString);
							UserCameraHelper.updateCamera(getContentResolver(), cb);
						} else {
							showToast(getString(R.string.task_did_fail));
						}
					}
				});
				cameraChangeNameTask.doExecute(deviceInfo.getDeviceSerial(), mDeviceNameString);
			}
		};
		
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setView(customView) // 自定义dialog
				.setNegativeButton(getString(R.string.notice_cancel), cannelListener)
				.setPositiveButton(getString(R.string.notice_ok), okListener);

		dialog.show();
		
	}
	
	/**
	 * Maps device storage status codes 0 to 3 to text; any other code is put into the
	 * unknown-error string, e.g. 7 gives that string filled with 7.
	 */
	private String getSDstatusStr(int status) {
		switch (status) {
			case 0:
				// 正常
				return getString(R.string.camera_sd_status_normal);
			case 1:
				// 存储异常
				return getString(R.string.camera_sd_status_err);
			case 2:
				// 存储格式化
				return getString(R.string.camera_sd_status_format);
			case 3:
				// 正在格式化
				return getString(R.string.camera_sd_status_format_now);
			default:
				return getString(R.string.camera_sd_status_unknow_err,status);
		}
	}

	/**
	 * 摄像头画面镜像(左右).
	 */
	private void cameraMirror(){
		// A local task that is separate from the storage-query field of the same name.
		CameraMirrorTask task = new CameraMirrorTask(this);
		task.addDataCallback(new OnDataCallback<DefaultHttpResult>() {
			@Override
			public void onDataResult(DefaultHttpResult data) {
				// Success is the string code "200", compared ignoring case; otherwise the server
				// message fills the failure text.
				if (data.getCode().equalsIgnoreCase("200")){
					showToast(getString(R.string.task_did_success));
				}else {
					showToast(getString(R.string.task_did_fail1,data.getMsg()));
				}
			}
		});
		// Uses the first camera channel's number, as a string, alongside the device serial.
		task.doExecute(deviceInfo.getDeviceSerial(),"" + deviceInfo.getCameraInfoList().get(0).getCameraNo());
	}

	/**
	 * 定时轮询SD卡
	 */
	private void getFormatRate(){
		// The daemon timer polls the device once a second, 100 ms after scheduling, and it is
		// cancelled when the reported rate reaches 100 or the SD status returns to 0
		// (normal), or when the screen is destroyed.
		if (formatTimer != null) {
			// Ensures only one polling timer runs if a format is started again.
			formatTimer.cancel();
		}
		// A daemon timer, so its thread does not keep the process alive.
		Timer timer = new Timer(true);
		formatTimer = timer;
		TimerTask task = new TimerTask(){
			@Override
			public void run(){
				try {
					// A blocking SDK call on the timer thread; this local list shadows the field,
					// so polling never updates the cached storageStatus.
					List<EZStorageStatus> storageStatus = EZOpenSDK.getInstance().getStorageStatus(deviceInfo.getDeviceSerial());
					if (storageStatus != null && storageStatus.size() > 0) {

						EZStorageStatus status = storageStatus.get(0);
						int rate = status.getFormatRate();
						int sdStatu = status.getStatus();
						LogUtils.e("rate = " + rate +"\tsdStatu = " +sdStatu);

						//根据SD卡状态、进度决定是否继续轮询
						runOnUiThread(new Runnable(){
							@Override
							public void run(){
								// Views may only be touched on the UI thread, hence the
								// runOnUiThread hop from the timer thread.
								numberbar1.setProgress(rate);// 更新SD卡格式化进度
								tvSdStatus.setText(getSDstatusStr(sdStatu));
								if (rate >= 100 || sdStatu == 0) {
									// Cancels the captured local timer, so it stops the very timer
									// that ran this tick even if the field was replaced since.
									timer.cancel();	// 格式化完成或SD卡状态正常时停止loading并取消定时器
									numberbar1.setVisibility(View.GONE);
								}
							}
						});
					}
				} catch (BaseException e) {
					e.printStackTrace();
				}
			}
		};
		timer.schedule(task, 100, 1000);// 1s轮询一次
		// The progress bar appears once polling is scheduled and is hidden again when polling
		// stops.
		numberbar1.setVisibility(View.VISIBLE);
	}
}
