/*
 * Lists plug devices found by a network probe and lets the user attach one to the scene whose
 * index arrives in the launching intent's "id" extra. On each start, initData binds the views and
 * the adapter, then initPlug reloads the user's scenes and merges the probe results into plugList,
 * skipping MACs that are already listed. When the "add_heater" extra is set, tapping a row renames
 * an I3PLUS plug and adds it. Otherwise the tap adds the plug directly, or asks first in a confirm
 * dialog when the plug already belongs to a scene. A successful add posts events on the bus, opens
 * ActivityMain and finishes this screen.
 */
package com.dranovan.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.common.Types;
import com.dranovan.android.event.FragNumberMsgEvent;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.ProbeListResultEntity;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UpdatePlugNameTask;
import com.dranovan.android.task.UserDeviceAddTask;
import com.dranovan.android.utils.ArrayUtil;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.BlNetworkUnit;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.NoticeDialogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ActivityPlugList extends BaseActivity {

    private ActionBar actionBar;
    private ListView lv;
    /**
     * Rows shown by the adapter. The list grows across refreshes and never holds two entries whose
     * MACs match when case is ignored.
     */
    private List<PlugBean> plugList = new ArrayList<>();
    private MyListViewAdapter adapter;
    private SwipeRefreshLayout srl;
    private List<PlugBean> plugCacheList;
    /**
     * Scenes of the current user, reloaded by every initPlug call. The "id" intent extra is used
     * as an index into this list.
     */
    private List<UserSceneBean> sceneList;
    /**
     * Confirm dialog built by showDialog. It is kept so that a tap made while it is showing does
     * not build a second one.
     */
    private Dialog mLoadingDialog;
    /**
     * Read from the "add_heater" extra. When true, row taps take the I3PLUS rename-and-add path.
     */
    private boolean addHeaterToI3;
    /**
     * Placeholder made visible when a successful probe still leaves plugList empty.
     */
    private TextView tv_no;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_black);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // getExtras() is used without a null check, so the activity must be started with an extras
        // bundle.
        addHeaterToI3 = bundle.getBoolean("add_heater", false);

    }

    @Override protected void onStart() {
        super.onStart();
        // initData has to run first, because initPlug uses tv_no and the adapter, which initData
        // assigns. Both run on every start, so the adapter is rebuilt each time the activity comes
        // back to the foreground.
        initData();
        initPlug();
    }

    private void initPlug() {
        // If the probe result is null, not ok or empty, plugList stays as it was and only the
        // adapter is refreshed.
        ProbeListResultEntity probeListResultEntity = BLNetworkHelper.getInstance().probeList();
        sceneList = UserSceneHelper.queryAllSceneInfo(getContentResolver(),
                AccountManager.instance(this).getCurrentUser().getUserId());
        if (probeListResultEntity != null && probeListResultEntity.isOk() && !ArrayUtil
                .isEmpty(probeListResultEntity.getList())) {
            Iterator<PlugBean> it = probeListResultEntity.getList().iterator();
            while (it.hasNext()) {
                boolean flag = false;
                PlugBean bean = it.next();
                // Every probed device is registered with the network helper, including devices
                // that are already in plugList.
                BLNetworkHelper.getInstance().addDevice(bean);
                // This is a linear, case-insensitive MAC scan. For example, a probed "aa:bb"
                // matches a listed "AA:BB" and is not added again.
                for (PlugBean b : plugList) {
                    if (b.getMac().equalsIgnoreCase(bean.getMac())) {
                        flag = true;
                    }
                }
                if (!flag) {
                    plugList.add(bean);
                }
            }

            if (plugList.size()==0){
                tv_no.setVisibility(View.VISIBLE);
            }else {
                tv_no.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
        // The rows are refreshed even when the probe fails, because sceneList was reloaded and the
        // row labels depend on it.
        adapter.notifyDataSetChanged();
    }

    private void initData() {
        lv = (ListView) findViewById(R.id.lv);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        tv_no= (TextView) findViewById(R.id.tv_no);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {

                // The probe runs inside the refresh listener, and the spinner is cleared only
                // after initPlug returns.
                initPlug();

                srl.setRefreshing(false);
            }
        });

        plugCacheList = PlugCacheHelper.queryAllPlug(getContentResolver());
        adapter = new MyListViewAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override public void onItemClick(AdapterView<?> adapterView, View view,
                    final int position, long id) {
                // Heater path: only I3PLUS plugs are accepted. The name change and the rename task
                // happen before the scene index is checked, so the plug is renamed even when no
                // "id" extra was passed.
                if (addHeaterToI3) {
                    PlugBean plugBean = plugList.get(position);
                    if (plugBean.getType().equalsIgnoreCase(Types.PLUG_TYPE_I3PLUS)) {
                        plugBean.setName(
                                getString(R.string.activity_plug_smart_heating_rods));
                        new UpdatePlugNameTask(ActivityPlugList.this).doExecute(
                                getString(R.string.activity_plug_smart_heating_rods),
                                plugBean.getMac());
                        int id1 = getIntent().getIntExtra("id", -1);
                        // -1 is the default returned when the intent has no "id" extra. In that
                        // case a toast is shown and the tap stops here.
                        if (id1 == -1) {
                            showToast(getString(R.string.activity_plug_sensor_add_err_scene));
                            return;
                        }
                        final UserSceneBean sensorInfo = sceneList.get(id1);
                        addDeviceToNet(sensorInfo, plugBean, id1);
                    } else {
                        showToast(getString(R.string.activity_plug_sensor_add_err_not_i3));
                    }
                } else {
                    TextView tv_mac = (TextView) view.findViewById(R.id.tv_mac);
                    int id1 = getIntent().getIntExtra("id", -1);
                    if (id1 == -1) {
                        showToast(getString(R.string.activity_plug_sensor_add_err_scene));
                        return;
                    }
                    PlugBean plugBean = plugList.get(position);

                    // A non-zero scene id means the plug already belongs to a scene. getView
                    // copies this id from the cache when the cached scene is found in sceneList.
                    if (plugBean.getSceneId() != 0) {

                        UserSceneBean bean = UserSceneHelper.query(getContentResolver(),
                                plugBean.getSceneId(),
                                AccountManager.instance(ActivityPlugList.this).getCurrentUser()
                                        .getUserId());
                        // If that scene cannot be found for the current user, the tap does
                        // nothing.
                        if (bean != null) {
                            showDialog(getString(R.string.notice_title_plug_add_change_scene,
                                    bean.getSceneName(),
                                    sceneList.get(id1).getSceneName()), sceneList.get(id1),
                                    plugBean, id1);
                        }
                    } else {

                        addDeviceToNet(sceneList.get(id1), plugBean, id1);
                    }

                }
            }
        });
    }

    /**
     * Sends the plug to the add task under the scene's id. tabPosition is only passed on into the
     * FragNumberMsgEvent objects posted on success.
     */
    private void addDeviceToNet(final UserSceneBean userSceneBean, final PlugBean plugBean,
            final int tabPosition) {
        UserDeviceAddTask addTask = new UserDeviceAddTask(this);
        addTask.addDataCallback(
                new OnDataCallback<DefaultHttpDataResult<List<PlugBean>>>() {
                    @Override
                    public void onDataResult(
                            DefaultHttpDataResult<List<PlugBean>> mData) {
                        // Success means the result code ends in "000". For example, "1000" takes
                        // this branch, while "1001" shows the server's message in a toast.
                        if (mData.getCode().endsWith("000")) {
                            // Only the first returned plug is checked. When its MAC matches, the
                            // cache stores the server's net id and an event carries the returned
                            // bean.
                            PlugBean plugBean1 = mData.getResult().get(0);
                            if (plugBean1.getMac()
                                    .equalsIgnoreCase(plugBean.getMac())) {
                                PlugCacheHelper.updatePlugWithNetId(
                                        getContentResolver(), plugBean1);
                                BusHelper.getInstance().post(
                                        new FragNumberMsgEvent(plugBean1,
                                                tabPosition));
                            }
                            // An event with the local bean is posted in either case, so a matching
                            // MAC produces two events for the same tab.
                            BusHelper.getInstance().post(
                                    new FragNumberMsgEvent(plugBean, tabPosition));
                            startActivity(new Intent(ActivityPlugList.this, ActivityMain.class));
                            finish();
                        } else {
                            showToast(getString(R.string.task_plug_add_to_scene, mData.getMsg()));
                        }
                    }
                });
        addTask.doExecute(userSceneBean.getSceneId(), plugBean);
    }

    /**
     * title is the already formatted "change scene" notice. The other arguments are passed
     * unchanged to addDeviceToNet if the user confirms.
     */
    private void showDialog(String title, final UserSceneBean sensorInfo, final PlugBean plugBean,
            final int tabPosition) {
        // The dialog is rebuilt whenever it is not showing, so its listeners capture this call's
        // scene and device.
        if (null == mLoadingDialog || !mLoadingDialog.isShowing()) {

            DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    mLoadingDialog.dismiss();
                }
            };
            // Confirming adds the plug to the chosen scene through the same path as an unassigned
            // plug.
            DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                    addDeviceToNet(sensorInfo, plugBean, tabPosition);
                }
            };
            mLoadingDialog = NoticeDialogUtil.showNoticeDialog(this,
                    title,
                    getString(R.string.notice_cancel), cancelListener,
                    getString(R.string.notice_ok), okListener);
        }
        // Shows the dialog when showNoticeDialog returned it unshown, or when an earlier instance
        // was dismissed.
        if (!mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    @Override public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // When the "flag" extra is true, Back only closes this screen. Otherwise ActivityMain
            // is opened first. In both cases the event still reaches super afterwards.
            if (getIntent().getBooleanExtra("flag", false)) {
                finish();
            } else {
                startActivity(new Intent(this, ActivityMain.class));
                finish();
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow always opens ActivityMain, whatever the "flag" extra says.
            case android.R.id.home:
                startActivity(new Intent(this, ActivityMain.class));
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        BusHelper.getInstance().unregister(this);
    }

    /**
     * Row views are looked up once per inflated row and stored as that row's tag.
     */
    class ViewHolder {
        TextView tvName, tvMac, tv_device, tv_type;
    }

    /**
     * Adapter over plugList. getItemId returns 0 for every row, so item ids cannot tell rows
     * apart.
     */
    class MyListViewAdapter extends BaseAdapter {

        @Override public int getCount() {
            return plugList.size();
        }

        @Override public Object getItem(int position) {
            return plugList.get(position);
        }

        @Override public long getItemId(int position) {
            return 0;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(ActivityPlugList.this)
                        .inflate(R.layout.plug_list, parent, false);
                viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                viewHolder.tvMac = (TextView) convertView.findViewById(R.id.tv_mac);
                viewHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                viewHolder.tv_device = (TextView) convertView.findViewById(R.id.tv_device);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            PlugBean plugBean = plugList.get(position);
            viewHolder.tvName.setText(plugBean.getName());
            viewHolder.tvMac.setText(plugBean.getMac());
            viewHolder.tv_type.setText(BlNetworkUnit.typeToStr(plugBean.getType()));
            // A row's scene status comes from the plug cache, queried for each bind, and not from
            // the probe result.
            PlugBean bean = PlugCacheHelper.query(getContentResolver(), plugBean.getMac());
            if (bean != null && bean.getSceneId() != 0) {
                // If the cached scene id matches no scene in sceneList, the row shows as not
                // added.
                viewHolder.tv_device.setText(getString(R.string.activity_plug_added_not));
                viewHolder.tv_device
                        .setTextColor(getResources().getColor(R.color.connect_blue));
                for (UserSceneBean s : sceneList
                        ) {
                    // On a match, the scene id is written into the listed bean, which onItemClick
                    // later reads to decide whether to show the confirm dialog. The label then
                    // names that scene, in gray.
                    if (s.getSceneId() == bean.getSceneId()) {
                        plugBean.setSceneId(bean.getSceneId());
                        plugList.set(position, plugBean);
                        viewHolder.tv_device.setText(
                                getString(R.string.activity_plug_added, s.getSceneName()));
                        viewHolder.tv_device.setTextColor(
                                getResources().getColor(R.color.unconnect_gray));
                    }
                }
            } else {
                viewHolder.tv_device.setText(getString(R.string.activity_plug_added_not));
                viewHolder.tv_device
                        .setTextColor(getResources().getColor(R.color.connect_blue));
            }

            return convertView;
        }
    }


}
