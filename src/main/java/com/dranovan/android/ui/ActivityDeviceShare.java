/*
 * Shows the devices shared with the current user and by them in a list. The list loads once on
 * creation and again on each swipe-to-refresh. Both loads run UserDeviceShareInfoTask, and its
 * callback replaces shareDataList and asks the adapter to redraw. The adapter reads that same
 * field, so it is the one piece of state shared by loading, drawing and click handling. Tapping a
 * row opens share management only when the device's masterId matches the current user's id.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.DevicesShareInfoBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UserDeviceShareInfoTask;
import com.dranovan.android.utils.LogUtils;

import java.util.List;

public class ActivityDeviceShare extends BaseActivity {

	private ListView lv;
	private SwipeRefreshLayout srl;
	/**
	 * Replaced as a whole by each successful load and null until the first one returns; the
	 * adapter counts null as zero rows.
	 */
	private List<DevicesShareInfoBean.DataBean> shareDataList;
	private ShareListViewAdapter mShareListViewAdapter;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_share);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// initView creates the adapter before initData starts the first load, so that load's
		// callback finds an adapter to notify.
		initView();
		initData();
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);
		srl = (SwipeRefreshLayout) findViewById(R.id.srl);
		mShareListViewAdapter = new ShareListViewAdapter();
		lv.setAdapter(mShareListViewAdapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//分享列表项
				DevicesShareInfoBean.DataBean dataBean = shareDataList.get(position);
				// A masterId that differs from the current user's id means the device was shared
				// in by someone else, so the tap is ignored.
				if (dataBean.getMasterId() != AccountManager.instance(ActivityDeviceShare.this).getCurrentUser().getUserId()) {
					//别人共享来的设备只能查看分享者，不可以管理
					return;
				}
				LogUtils.e("position = " + position+shareDataList.toString());
				// getId returns a String; Integer.parseInt throws NumberFormatException unless it
				// holds a decimal int.
				int deviceId = Integer.parseInt(dataBean.getId());
				LogUtils.e("deviceId = " + deviceId);
				Intent intent = new Intent(ActivityDeviceShare.this, ActivityShareManage.class);
				intent.putExtra("deviceId", deviceId);
				startActivity(intent);
			}
		});
		srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override public void onRefresh() {
				UserDeviceShareInfoTask deviceShareInfoTask = new UserDeviceShareInfoTask(ActivityDeviceShare.this);
				deviceShareInfoTask.addDataCallback(new OnDataCallback<DevicesShareInfoBean>() {
					@Override public void onDataResult(DevicesShareInfoBean shareInfoBean) {
						// The spinner is stopped before the null check, so a refresh that yields
						// null still ends the animation and keeps the old rows.
						srl.setRefreshing(false);
						if (shareInfoBean == null) {
							return;
						}
						shareDataList = shareInfoBean.getData();
						LogUtils.d("shareDataList = " + shareDataList);
						refreshUI();
					}
				});
				deviceShareInfoTask.doExecute();
			}
		});
		srl.setColorSchemeResources(R.color.connect_blue);
	}

	private void initData() {
		UserDeviceShareInfoTask deviceShareInfoTask = new UserDeviceShareInfoTask(this);
		deviceShareInfoTask.addDataCallback(new OnDataCallback<DevicesShareInfoBean>() {
			@Override public void onDataResult(DevicesShareInfoBean shareInfoBean) {
				// A null result leaves the list unchanged, which is empty on the first load.
				if (shareInfoBean == null) {
					return;
				}
				shareDataList = shareInfoBean.getData();
				refreshUI();
			}
		});
		deviceShareInfoTask.doExecute();
	}

	private void refreshUI() {
		// Guards a callback that arrives while the adapter has not been created yet.
		if (mShareListViewAdapter == null) {
			return;
		}
		mShareListViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Draws rows from shareDataList by position, so row positions match the list indices used by
	 * the click listener.
	 */
	class ShareListViewAdapter extends BaseAdapter {
		@Override public int getCount() {
			return shareDataList == null ? 0 : shareDataList.size();
		}

		@Override public Object getItem(int position) {
			return null;
		}

		@Override public long getItemId(int position) {
			return 0;
		}

		@Override public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = View.inflate(ActivityDeviceShare.this, R.layout.share_lv_item, null);
				viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
				viewHolder.tvDeviceType = (TextView) convertView.findViewById(R.id.tv_device_type);
				viewHolder.tvShareMsg = (TextView) convertView.findViewById(R.id.tv_share_msg);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			bindData(viewHolder, position);
			return convertView;
		}

		private void bindData(ViewHolder viewHolder, int position) {
			DevicesShareInfoBean.DataBean dataBean = shareDataList.get(position);
			viewHolder.tvDeviceType.setText(dataBean.getName() + "(" + dataBean.getMac() + ")");
			int userId = AccountManager.instance(ActivityDeviceShare.this).getCurrentUser().getUserId();
			int masterId = dataBean.getMasterId();
			LogUtils.d("userid = " + userId + " and curr device masterid = " + masterId);
			// Owner rows show how many users the device is shared with, counting a null user list
			// as 0; other rows show the sharer's nickname and masked phone.
			if (userId == masterId) {
				int shareNumber = dataBean.getShareedUsers() == null ? 0 : dataBean.getShareedUsers().size();
				viewHolder.tvShareMsg.setText(getString(R.string.activity_plug_share_number, shareNumber));
			} else {
				// 隐藏手机号中间四位
				String phone = dataBean.getMaster().getPhone();
				// Keeps characters 0–2 and everything from index 7 on and puts four stars in place
				// of indices 3–6, so 13812345678 becomes 138****5678.
				String phoneStars = phone.substring(0, 3) + "****" + phone.substring(7);
				viewHolder.tvShareMsg.setText(
						getString(R.string.activity_plug_share_from, dataBean.getMaster().getNickName() + "（" + phoneStars+")"));
			}
		}
	}

	class ViewHolder {
		ImageView ivIcon;
		TextView tvDeviceType;
		TextView tvShareMsg;
	}
}
