/*
 * Lists the devices returned by a probe through `BLNetworkHelper`, showing each one's name, mac,
 * type label and a placeholder status. `initData` registers each probed device with the helper and
 * appends it unless one with the same mac is already listed. Swipe-to-refresh repeats the probe
 * and notifies the adapter. The list only grows: entries missing from a later probe stay shown.
 */
package com.dranovan.android.ui.debug;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.common.Types;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.ProbeListResultEntity;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.BLNetworkHelper;

import java.util.ArrayList;
import java.util.List;

public class DebugPlugList extends BaseActivity {

	/**
	 * Accumulates across refreshes; entries are unique by mac, compared ignoring case.
	 */
	private List<PlugBean> mPlugInfoList = new ArrayList<>();
	private MyListViewAdapter adapter;
	private SwipeRefreshLayout mSrl;
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_debug_plug_list);
		initView();
		initData();
	}

	private void initView() {
		mSrl = (SwipeRefreshLayout) findViewById(R.id.srl);
		lv = (ListView) findViewById(R.id.lv);


		mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override public void onRefresh() {
				// `probeList` returns its result directly, so the probe finishes before the
				// spinner is stopped and the adapter is notified.
				initData();
				mSrl.setRefreshing(false);
				if(adapter!=null){
					adapter.notifyDataSetChanged();
				}
			}
		});

		adapter = new MyListViewAdapter();

		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override

			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				mPlugInfoList.get(position).getType().equals(Types.PLUG_TYPE_I3PLUS);

			}
		});
	}


	private void initData(){
		//查询设备列表操作
		ProbeListResultEntity devices = BLNetworkHelper.getInstance().probeList();
		// If the probe is not ok or has no list, the shown list is left unchanged.
		if(devices.isOk()){
			if(devices.getList()!=null){
				for(PlugBean plug : devices.getList()){
					// Every probed device is handed to the helper, including ones already in the
					// list.
					BLNetworkHelper.getInstance().addDevice(plug);
					boolean isExists = false;
					for(PlugBean data : mPlugInfoList){
						// Because the compare ignores case, "aa:bb" and "AA:BB" count as the same
						// device.
						if(data.getMac().equalsIgnoreCase(plug.getMac())){
							isExists = true;
							break;
						}
					}
					if(!isExists) {
						mPlugInfoList.add(plug);
					}
				}
			}
		}
	}

	class MyListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mPlugInfoList.size();
		}
		@Override
		public Object getItem(int position) {
			return mPlugInfoList.get(position);
		}


		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh=null;
			View view =null;
			// Inflates a row and caches its text views in a `ViewHolder` tag; recycled rows reuse
			// the cached views.
			if(convertView==null){
				vh=new ViewHolder();
				view=LayoutInflater.from(DebugPlugList.this).inflate(R.layout.plug_list, parent, false);
				vh.tvName= (TextView) view.findViewById(R.id.tv_name);
				vh.tvMac= (TextView) view.findViewById(R.id.tv_mac);
				vh.tv_type= (TextView) view.findViewById(R.id.tv_type);
				vh.tv_device= (TextView) view.findViewById(R.id.tv_device);
				view.setTag(vh);
			}else{
				view=convertView;
				vh= (ViewHolder) view.getTag();
			}

			PlugBean wPBean=mPlugInfoList.get(position);
			vh.tvName.setText(wPBean.getName());
			vh.tvMac.setText(wPBean.getMac());

			vh.tv_type.setText(vh.getTypeText(wPBean.getType()));

			// The status column always shows a fixed placeholder in blue.
			vh.tv_device.setText("...");
			vh.tv_device.setTextColor(getResources().getColor(R.color.connect_blue));



			return view;
		}
	}

	class ViewHolder {
		 TextView tvName;
		 TextView tvMac;
		 TextView tv_type;
		 TextView tv_device;
		/**
		 * The first two types are matched ignoring case and the rest exactly; any other code is
		 * shown with a "编号" prefix, so "12345" becomes "编号12345".
		 */
		private String getTypeText(String type)
		{
			String typeText = "";
			if (type.equalsIgnoreCase(Types.PLUG_TYPE_I8)) {

				typeText = "i8";
			} else if (type.equalsIgnoreCase(Types.PLUG_TYPE_I8PLUS)) {

				typeText = "i8 plus";
			} else if (type.equals(Types.PLUG_TYPE_I3)) {

				typeText = "i3";
			} else if (type.equals(Types.PLUG_TYPE_I8S)) {

				typeText = "i8s";
			} else if (type.equals("20307")) {

				typeText = "水族管家";
			} else if (type.equals(Types.PLUG_TYPE_I3PLUS)) {

				typeText = "i3plus";
			}else {
				typeText = "编号" + type;
			}
			return typeText;
		}
	}
}
