/*
 * Lists devices that can be added to a scene and binds the one the user picks. onCreate builds the
 * list, with a fixed footer of add-device rows, and requests the user's cameras, which become
 * header rows. onStart and each pull-to-refresh run a probe task whose callback merges found plugs
 * into plugList. Tapping a camera header binds it to the scene, and tapping a plug row sends it to
 * the server. The footer rows open DeviceSettingActivity or a QR scanner, whose result
 * onActivityResult splits into serial and verify code for CameraStateActivity.
 */
package com.dranovan.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.event.FragNumberMsgEvent;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.CameraHttpEZerrResult;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.ProbeListResultEntity;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserCameraHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.CameraGetDeviceListTask;
import com.dranovan.android.task.GetProbeListTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UserDeviceAddTask;
import com.dranovan.android.task.network.BindCameraTask;
import com.dranovan.android.utils.ArrayUtil;
import com.dranovan.android.utils.BlNetworkUnit;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.videogo.errorlayer.ErrorInfo;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class AddPlugActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for the QR scan started from the camera footer row; onActivityResult only
	 * parses data that comes back with this code.
	 */
	private static final int QP_RESULT = 100;
	private MyListViewAdapter adapter;
	/**
	 * Backs the adapter's rows and is never cleared, so each probe run merges into what earlier
	 * runs left.
	 */
	private List<PlugBean> plugList = new ArrayList<>();
	private SwipeRefreshLayout srlGetList;
	private ListView lvPlugList;
	private int plugcount;
	/**
	 * Intent extra "id" (default -1), used both as an index into sceneList and as the tab position
	 * passed on to DeviceSettingActivity and the posted event.
	 */
	private int tabPosition;
	private GetProbeListTask probeListTask;
	private ProbeListResultEntity result;
	private List<UserSceneBean> userSceneList;
	private List<UserSceneBean> sceneList;
	/**
	 * Intent extra "sceneId" (default -1), sent with camera binds, device adds and the
	 * scanned-camera screen.
	 */
	private int sceneId;
	private int userId;
	private TextView tvWifi;
	/**
	 * Filled by initCamera; header row i shows element i, which lets the item click handler index
	 * it by position.
	 */
	private List<EZDeviceInfo> camerasList;
	private static final int ADD_DEVICE_TYPE_I8 = 0;
	private static final int ADD_DEVICE_TYPE_I3 = 1;
	private Dialog mLoadingDialog;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_plug);

		ActionBar ab = getSupportActionBar();
		// Turns on the up arrow on top of the custom bar that BaseActivity sets;
		// BaseActivity.onOptionsItemSelected finishes on that press.
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.back_black);

		userId = AccountManager.instance(this).getCurrentUser().getUserId();

		Intent intent = getIntent();
		tabPosition = intent.getIntExtra("id", -1);
		sceneId = intent.getIntExtra("sceneId", -1);
		sceneList = UserSceneHelper.queryAllSceneInfo(getContentResolver());

		initView();
		initCamera();

	}

	@Override protected void onStart() {
		super.onStart();
		// Runs a fresh probe each time the screen becomes visible again. This also assigns
		// probeListTask before any refresh gesture can read it.
		initPlug();
	}

	@Override public void onClick(View v) {
		// Prefilled for the sensor rows: they share the tab id and the I3 page type and differ
		// only in the "i3_sensor" value each case adds.
		Bundle bundle = new Bundle();
		bundle.putInt("id", tabPosition);
		bundle.putInt("page_type", ADD_DEVICE_TYPE_I3);
		switch (v.getId()) {
			case R.id.ll_add_device_plug:
				// The plug row builds its own Intent so it can carry the I8 page type, not the I3
				// type prefilled in the bundle.
				Intent intent = new Intent(this, DeviceSettingActivity.class);
				intent.putExtra("id", tabPosition);
				intent.putExtra("page_type", ADD_DEVICE_TYPE_I8);
				startActivity(intent);
				break;
			case R.id.ll_add_device_i3_temp:
				bundle.putInt("i3_sensor", 1);
				startActivity(DeviceSettingActivity.class, bundle);
				break;
			case R.id.ll_add_device_i3_ph:
				bundle.putInt("i3_sensor", 2);
				startActivity(DeviceSettingActivity.class, bundle);
				break;
			case R.id.ll_add_device_i3_tds:
				bundle.putInt("i3_sensor", 3);
				startActivity(DeviceSettingActivity.class, bundle);
				break;
			case R.id.ll_add_device_i3_heater:
				bundle.putInt("i3_sensor", 5);
				startActivity(DeviceSettingActivity.class, bundle);
				break;
			case R.id.ll_add_device_i3_water:
				bundle.putInt("i3_sensor", 4);
				startActivity(DeviceSettingActivity.class, bundle);
				break;
			case R.id.ll_add_device_i3_humidity:
				bundle.putInt("i3_sensor", 6);
				startActivity(DeviceSettingActivity.class, bundle);
				break;
			case R.id.ll_add_device_camera:
				// The scan result comes back through onActivityResult with QP_RESULT.
				startActivityForResult(QP_RESULT, QPcodeActivity.class);
				break;
		}
	}

	class MyListViewAdapter extends BaseAdapter {

		@Override public int getCount() {
			return plugList.size();
		}

		@Override public Object getItem(int position) {
			return plugList.get(position);
		}

		/**
		 * Every row reports id 0; the click handler works from positions instead.
		 */
		@Override public long getItemId(int position) {
			return 0;
		}

		@Override public View getView(int position, View conView, ViewGroup parent) {
			View view = conView;
			ViewHolder holder;
			// A recycled row reuses the TextViews cached in its tag, and only a new row is
			// inflated.
			if (conView == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(AddPlugActivity.this).inflate(R.layout.plug_list, parent, false);
				holder.tvName = (TextView)view.findViewById(R.id.tv_name);
				holder.tvMac = (TextView)view.findViewById(R.id.tv_mac);
				holder.tvType = (TextView)view.findViewById(R.id.tv_type);
				view.setTag(holder);
			}
			else {
				holder = (ViewHolder)conView.getTag();
			}
			bindData(position, holder);
			return view;
		}

		private void bindData(int position, ViewHolder viewHolder) {
			// Guards against a position beyond plugList, leaving the row's text as it was.
			if (position < plugList.size()) {
				String typeStr = plugList.get(position).getType();
				viewHolder.tvName.setText("名称：" + plugList.get(position).getName());
				viewHolder.tvMac.setText("Mac：" + plugList.get(position).getMac());
				viewHolder.tvType.setText("类型：" + BlNetworkUnit.typeToStr(typeStr));
			}
		}
	}

	class ViewHolder {
		TextView tvName;
		TextView tvMac;
		TextView tvType;
	}

	private SwipeRefreshLayout.OnRefreshListener srlListener = new SwipeRefreshLayout.OnRefreshListener() {
		@Override public void onRefresh() {
			// Starts a new probe only when the last one has finished, so two callbacks never merge
			// into plugList at once. The spinner is turned off right away either way.
			if (!probeListTask.isRunning()) {
				initPlug();
			}
			srlGetList.setRefreshing(false);
		}
	};

	private void initCamera() {
		CameraGetDeviceListTask task = new CameraGetDeviceListTask(this, false);
		task.addDataCallback(new OnDataCallback<CameraHttpEZerrResult<List<EZDeviceInfo>>>() {
			@Override public void onDataResult(CameraHttpEZerrResult<List<EZDeviceInfo>> result) {
				// A result code of 200 adds one header row per camera, showing its name and serial
				// as the MAC. The type field is left as inflated.
				if (result.getCode() == 200) {
					camerasList = result.getResult();
					for (EZDeviceInfo deviceInfo : camerasList) {
						View view = LayoutInflater.from(AddPlugActivity.this).inflate(R.layout.lv_camera_info_item, null);
						TextView tvName = (TextView)view.findViewById(R.id.tv_name);
						TextView tvType = (TextView)view.findViewById(R.id.tv_type);
						TextView tvMac = (TextView)view.findViewById(R.id.tv_mac);
						String name = deviceInfo.getDeviceName();
						String mac = deviceInfo.getDeviceSerial();
						tvName.setText(name);
						tvMac.setText(mac);
						lvPlugList.addHeaderView(view);
					}
				}
				else {
					// On failure the result's object is logged as an ErrorInfo and no headers are
					// added.
					LogUtils.e("get cameras error, errorInfo = " + (ErrorInfo)result.getObject());
				}
				// The text is shown only when there is at least one plug or camera row.
				if (plugList.size() == 0 && lvPlugList.getHeaderViewsCount() == 0) {
					tvWifi.setVisibility(View.GONE);
				}
				else {
					tvWifi.setVisibility(View.VISIBLE);
				}
			}
		});

		task.doExecute();
	}

	private void initView() {
		srlGetList = (SwipeRefreshLayout)findViewById(R.id.srl_get_list);
		lvPlugList = (ListView)findViewById(R.id.lv_plug_list);
		tvWifi = (TextView)findViewById(R.id.tv_wifi);

		// The footer holds the add-device rows whose clicks reach onClick.
		View footView = getLayoutInflater().inflate(R.layout.add_device_foot_view, null);
		lvPlugList.addFooterView(footView);

		adapter = new MyListViewAdapter();
		lvPlugList.setAdapter(adapter);

		srlGetList.setOnRefreshListener(srlListener);

		lvPlugList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past adapter count plus header count fall on the footer and are
				// ignored. For example, with 2 cameras and 3 plugs, 0–1 are cameras, 2–4 are plugs
				// and 5 is the footer.
				if (position < adapter.getCount() + lvPlugList.getHeaderViewsCount()) {
					//如果点击摄像头
					if (position < lvPlugList.getHeaderViewsCount()) {
						// Header positions map straight onto camerasList because headers were
						// added in list order.
						EZDeviceInfo deviceInfo = camerasList.get(position);
						String serialNo = deviceInfo.getDeviceSerial();
						String deviceCover = deviceInfo.getDeviceCover();
						BindCameraTask task = new BindCameraTask(AddPlugActivity.this);
						task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<CameraBean>>() {
							@Override public void onDataResult(DefaultHttpDataResult<CameraBean> result) {
								LogUtils.e("data = " + result);
								// Success needs code "CM0000" (any case) and a non-null bean. The
								// bean is cached locally and the screen closes; otherwise the
								// server message is shown.
								if (result.getCode().equalsIgnoreCase("CM0000") && result.getResult() != null) {
									CameraBean bean = result.getResult();
									UserCameraHelper.updateCamera(getContentResolver(), bean);
									showToast("设备绑定成功");
									finish();
								}
								else {
									showToast(result.getMsg());
								}
							}
						});
						task.doExecute(serialNo, deviceCover, sceneId + "");
					}
					else {
						// Removes the header offset; with 2 cameras, position 3 becomes plug index
						// 1.
						position = position - lvPlugList.getHeaderViewsCount();
						final PlugBean plugBean = plugList.get(position);
						// The scene is picked from sceneList by tabPosition, and the same tab
						// position is passed through to the posted event.
						addDeviceToNet(sceneList.get(tabPosition), plugList.get(position), tabPosition);
					}
				}
			}
		});

		userSceneList = UserSceneHelper.queryAllSceneInfo(getContentResolver(), userId);
		tvWifi.setVisibility(View.GONE);
	}

	/**
	 * Makes a new task on each run; srlListener checks the latest one to avoid overlapping runs.
	 */
	private void initPlug() {
		probeListTask = new GetProbeListTask(this);
		probeListTask.addDataCallback(new OnDataCallback<ProbeListResultEntity>() {
			@Override public void onDataResult(ProbeListResultEntity result) {
				AddPlugActivity.this.result = result;
				LogUtils.e("result = " + AddPlugActivity.this.result + "\n list = " +
						(AddPlugActivity.this.result == null ? null : AddPlugActivity.this.result.getList().toString()));
				if (AddPlugActivity.this.result != null && AddPlugActivity.this.result.isOk()) {
					if (!ArrayUtil.isEmpty(AddPlugActivity.this.result.getList())) {
						List<PlugBean> tmp = AddPlugActivity.this.result.getList();
						for (PlugBean device : tmp) {
							// A cached copy with a nonzero sceneId marks a device already added to
							// a scene.
							PlugBean plugBean = PlugCacheHelper.query(getContentResolver(), device.getMac());
							if (plugBean != null && plugBean.getSceneId() != 0) { //已添加过的设备
								List<UserSceneBean> list = UserSceneHelper
										.queryAllSceneInfo(getContentResolver(), AccountManager.instance(AddPlugActivity.this).getCurrentUser()
												.getUserId());
								// Such a device is removed from the rows when its probe scene id
								// matches one of the current user's scenes.
								for (UserSceneBean bean : list) {
									if (bean.getSceneId() == device.getSceneId()) {
										plugList.remove(device);
									}
								}
							}
							else {
								// Other devices replace an equal entry already in plugList or are
								// appended, so repeated probes do not duplicate rows.
								int i = plugList.indexOf(device);
								LogUtils.d("i = " + i + " bean = " + device + " pluglist" + plugList);
								if (i != -1) {
									plugList.set(i, device);
								}
								else {
									plugList.add(device);
								}
							}
						}
						if (plugList.size() == 0 && lvPlugList.getHeaderViewsCount() == 0) {
							tvWifi.setVisibility(View.GONE);
						}
						else {
							tvWifi.setVisibility(View.VISIBLE);
						}
					}
				}
				// Runs even when the probe fails or returns nothing, so the list always redraws
				// against plugList.
				adapter.notifyDataSetChanged();
			}
		});

		probeListTask.doExecute();
	}

	/**
	 * The request sends the sceneId field from the intent; userSceneBean is used only in the log
	 * line.
	 */
	private void addDeviceToNet(final UserSceneBean userSceneBean, final PlugBean bean, final int tabPosition) {
		UserDeviceAddTask task = new UserDeviceAddTask(this);
		task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<PlugBean>>>() {
			@Override public void onDataResult(DefaultHttpDataResult<List<PlugBean>> result) {
				LogUtils.d("向场景" + userSceneBean.getSceneName() + "添加设备  data = " + result);
				// Any code ending in "000" counts as success. The first plug returned is compared
				// to the requested one by MAC, ignoring case.
				if (result.getCode().endsWith("000")) {
					PlugBean plug = result.getResult().get(0);
					// Only on a MAC match is the local cache updated with the server's record and
					// a FragNumberMsgEvent posted for the tab. The screen closes on success either
					// way.
					if (plug.getMac().equalsIgnoreCase(bean.getMac())) {
						PlugCacheHelper.updatePlugWithNetId(getContentResolver(), plug);
						BusHelper.getInstance().post(new FragNumberMsgEvent(plug, tabPosition));
					}
					AddPlugActivity.this.finish();
				}
				else {
					showToast("添加设备失败：" + result.getMsg());
				}
			}
		});
		task.doExecute(sceneId, bean);
	}

	private void showDialog(String content) {
		// The dialog is built once, so content only takes effect on the first call. Later calls
		// just show the same dialog again if it is hidden.
		if (mLoadingDialog == null) {
			mLoadingDialog = NoticeDialogUtil.showNoticeDialog(this, content, "确定", new DialogInterface.OnClickListener() {
				@Override public void onClick(DialogInterface dialog, int which) {
					mLoadingDialog.dismiss();
				}
			});
		}
		if (!mLoadingDialog.isShowing()) {
			mLoadingDialog.show();
		}
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == QP_RESULT && data != null) {//扫码回来
			int iResultType = data.getIntExtra("result_type", 2);
			String type = "";
			String serialNo = "";
			String verycode = "";
			String remain = "";
			String resultString = data.getStringExtra("result_string");
			// At least 13 characters are needed because characters 3–11 are cut out for the log
			// line below.
			if (resultString.length() < 13) {
				showToast("二维码解析错误，请重新扫码");
				return;
			}
			String subString = resultString.substring(3, 12);
			LogUtils.d("data = " + data + "\nintExtra = " + iResultType + "\nstringExtra = " + resultString + "\nserialNo = " + subString);
			resultString = data.getStringExtra("result_string");
			LogUtils.e("resultstring = " + resultString);
			// Line-break forms tried in this order. The first form found anywhere in the text
			// wins, not the earliest break, and its length tells how far to skip.
			String[] split = new String[] {"\n\r", "\r\n", "\r", "\n"};
			int index = -1;
			int length = 1;
			// 跳过第一个换行符之前的内容
			for (int j = 0; j < 4; j++) {
				String name = split[j];
				if (index == -1) {
					index = resultString.indexOf(name);
					// A break within the last two characters is ignored, leaving the whole text as
					// remain.
					if (index > resultString.length() - 3) {
						index = -1;
					}
					if (index != -1) {
						length = name.length();
					}
				}
			}
			if (index != -1) {
				remain = resultString.substring(index + length);
			}
			else {
				remain = resultString;
			}
			index = -1;
			// Skips a second line. For example, "ABC\nDEF\nSERIAL\nCODE12" leaves "SERIAL\nCODE12"
			// after this step.
			for (int j = 0; j < 4; j++) {
				String name = split[j];
				if (index == -1) {
					index = remain.indexOf(name);
					if (index != -1) {
						length = name.length();
					}
				}
			}
			if (index != -1 && (index + length) <= remain.length()) {
				remain = remain.substring(index + length);
			}
			// type keeps the rest of the text, breaks included, and is only logged.
			if (remain != null && remain.length() > 0) {
				type = remain;
			}
			// The next break splits the serial from the verify code; in the example serialNo
			// becomes "SERIAL" and verycode "CODE12".
			index = -1;
			for (int j = 0; j < 4; j++) {
				String name = split[j];
				if (index == -1) {
					index = remain.indexOf(name);
					if (index != -1) {
						serialNo = remain.substring(0, index);
						length = name.length();
					}
				}
			}
			// The verify code is taken as the six characters right after the break; a line
			// shorter than six characters leaves the verify code empty.
			if (serialNo != null) {
				if (index != -1 && (index + length + 6) <= remain.length()) {
					remain = remain.substring(index + length,
							index + length + 6);
					verycode = remain;
				}
			}
			// With no further break the whole remaining line is taken as the serial and the verify
			// code stays empty.
			if (index == -1) {
				serialNo = remain;
			}
			if (serialNo == null) {
				serialNo = "";
			}
			LogUtils.d("mSerialNoStr = " + serialNo
					+ ",mSerialVeryCodeStr = " + verycode
					+ ",deviceType = " + type);
			// The scene id, serial and verify code go to CameraStateActivity; the scanner's
			// result_type is only logged.
			Bundle bundle = new Bundle();
			bundle.putInt("sceneId", sceneId);
			bundle.putString("mSerialNoStr", serialNo);
			bundle.putString("mSerialVeryCodeStr", verycode);
			startActivity(CameraStateActivity.class, bundle);

		}
		// Called for every request code, after any scan handling.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
