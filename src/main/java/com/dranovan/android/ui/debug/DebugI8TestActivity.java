/*
 * Lists nearby plugs of the two i8 types and lets a tester send fixed pass-through frames to one
 * chosen plug. Swipe-to-refresh and btn1 both fetch a probe list through BLNetworkHelper, keep
 * only the two types, register each kept bean with addDevice, and swap the result into
 * mI8DeviceList on the UI thread. btn1 first runs deviceConfig and reports its code in a toast.
 * Tapping a row stores that bean and its index and opens DebugI8TestActivity2 with it. The plug
 * buttons need that stored bean and target its MAC, and btn2 and plug1 parse power readings into
 * the beans the inner Adapter renders.
 */
package com.dranovan.android.ui.debug;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.R;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.common.Types;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.ProbeListResultEntity;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * i8 调试
 */
public class DebugI8TestActivity extends BaseActivity {

    private static final String TAG = "i8test";
    private ProgressBar pb;
    private SwipeRefreshLayout srl;
    private ListView mDeviceListView;
    private Adapter mAdapter;
    /**
     * Backs the adapter. Every write to it (clear, addAll, set) happens in a click callback or
     * inside runOnUiThread, so it is only changed on the UI thread.
     */
    private List<PlugBean> mI8DeviceList = new ArrayList<>();
    private TextView tvChoose;
    /**
     * Selection set by a row tap and read by the plug buttons, which show a toast and do nothing
     * while it is still null. Clearing the list with btn3 does not reset it.
     */
    private PlugBean mPlugBean;
    /**
     * Row index of the selection at tap time. The list can change afterwards, so plug1 checks it
     * against the current size before writing back.
     */
    private int mPosition;
    /**
     * Shared instance from DeviceTaskThread.getInstance(). Refresh, btn2 and every plug button
     * queue their network work through its doExecute.
     */
    private DeviceTaskThread mThread;

    /**
     * Binds the views, then wires refresh, the adapter and row taps. Nothing is fetched until the
     * user pulls to refresh or presses btn1.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_i8_test);
        mThread = DeviceTaskThread.getInstance();
        pb = (ProgressBar) findViewById(R.id.pb);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        mDeviceListView = (ListView) findViewById(R.id.lv_device);
        tvChoose = (TextView) findViewById(R.id.tv_choose);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // probeList and addDevice are called from the queued task, and the UI changes are
                // posted back with runOnUiThread.
                mThread.doExecute(new Runnable() {
                    @Override
                    public void run() {
                        ProbeListResultEntity probeListResultEntity = BLNetworkHelper.getInstance().probeList();
                        Log.d(TAG, "probelist  result = " + probeListResultEntity.toString());
                        final List<PlugBean> dranoVanInfoList = probeListResultEntity.getList();
                        // The list is cleared and refilled on the UI thread, so each refresh replaces the
                        // rows instead of appending duplicates.
                        final List<PlugBean> kept = new ArrayList<>();
                        for (int i = 0; i < dranoVanInfoList.size(); i++) {
                            // Only the two i8 type codes pass. Beans of any other type are neither
                            // shown nor passed to addDevice.
                            if (Types.PLUG_TYPE_I8S.equals(dranoVanInfoList.get(i).getType()) || Types.PLUG_TYPE_I8PLUS.equals(dranoVanInfoList.get(i).getType())) {
                                kept.add(dranoVanInfoList.get(i));
                                BLNetworkHelper.getInstance().addDevice(dranoVanInfoList.get(i));
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The spinner stops on the UI thread together with the list swap,
                                // so it stays visible until the new rows are in place.
                                srl.setRefreshing(false);
                                mI8DeviceList.clear();
                                mI8DeviceList.addAll(kept);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });

            }
        });
        // Created after the refresh listener is set. The listener only touches mAdapter inside a
        // posted UI runnable, by which time this assignment has run.
        mAdapter = new Adapter();
        mDeviceListView.setAdapter(mAdapter);

        mDeviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the row bean straight from mI8DeviceList by index, because getItem in
                // Adapter returns null rather than the bean.
                mPlugBean = mI8DeviceList.get(position);
                tvChoose.setText(mPlugBean.getMac());
                mPosition = position;
                Bundle bundle = new Bundle();
                // The bean goes to the next screen as a Parcelable under the key "info", through
                // the base class's startActivity overload.
                bundle.putParcelable("info", mPlugBean);
                startActivity(DebugI8TestActivity2.class, bundle);
            }
        });
        mDeviceListView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
    }

    /**
     * Dispatches on the clicked view's id. Each network action is handed off the UI thread, and
     * results come back through runOnUiThread.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn1:
                // When Utils.getGps(this) returns false nothing is started and the progress bar
                // stays hidden.
                if (!Utils.getGps(this)) return;
                pb.setVisibility(View.VISIBLE);
                // Runs on a new plain Thread instead of mThread, so it is not queued behind other
                // tasks on the shared task thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Only the result code of deviceConfig is kept. The probe list below is
                        // fetched whatever that code is.
                        int code = BLNetworkHelper.getInstance().deviceConfig("jynewworld").getCode();
                        ProbeListResultEntity probeListResultEntity = BLNetworkHelper.getInstance().probeList();
                        Log.d(TAG, "probelist  result = " + probeListResultEntity.toString());
                        final List<PlugBean> dranoVanInfoList = probeListResultEntity.getList();
                        final List<PlugBean> kept = new ArrayList<>();
                        for (int i = 0; i < dranoVanInfoList.size(); i++) {
                            if (Types.PLUG_TYPE_I8S.equals(dranoVanInfoList.get(i).getType()) || Types.PLUG_TYPE_I8PLUS.equals(dranoVanInfoList.get(i).getType())) {
                                kept.add(dranoVanInfoList.get(i));
                                BLNetworkHelper.getInstance().addDevice(dranoVanInfoList.get(i));
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                                mI8DeviceList.clear();
                                mI8DeviceList.addAll(kept);
                                // A code of 0 gives the success toast and any other value the
                                // failure toast. The list has already been replaced either way.
                                if (code == 0) {
                                    Toast.makeText(DebugI8TestActivity.this, "入网成功", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(DebugI8TestActivity.this, "入网失败", Toast.LENGTH_SHORT).show();
                                }
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }).start();
                break;
            case R.id.btn2:
                pb.setVisibility(View.VISIBLE);
                // The copy is shallow, so it holds the same PlugBean objects as mI8DeviceList.
                // setDataInfo on an element below changes the bean the adapter draws, and
                // notifyDataSetChanged then shows the new power.
                final List<PlugBean> items = new ArrayList<>(mI8DeviceList);
                mThread.doExecute(new Runnable() {
                    @Override
                    public void run() {
                        // The bound is the size of a copy of mI8DeviceList taken on the UI
                        // thread. Each device with a MAC gets a power query.
                        for (int i = 0; i < items.size(); i++) {
                            PlugBean item = items.get(i);
                            if (item != null && item.getMac() != null) {
                                // 查询电量
                                PassThroughBean getPower = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A 09 C2 01 0B 05 00 00 00 02 FF 3F 0B 00",
                                        item.getMac());
                                LogUtils.d("query power : " + getPower);
                                // The reading is parsed only when the code is 0 and data is
                                // non-null. Otherwise the bean keeps its earlier dataInfo, and a
                                // bean never read still shows the placeholder text.
                                if (getPower.getCode() == 0 && getPower.getData() != null) {
                                    item.setDataInfo(PlugCommand.parsePlugDataInfo(getPower.getData()));
                                    items.set(i, item);
                                }
                            }
                            // Posted once per device, not once after the loop. With three devices
                            // the bar is hidden after the first one and the list redraws three
                            // times.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pb.setVisibility(View.GONE);
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }
                });
                break;
            case R.id.btn3:
                // Empties the rows only. No network call is made and the stored selection still
                // targets its old MAC.
                mI8DeviceList.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case R.id.plug1:
                if (mPlugBean == null) {
                    Toast.makeText(DebugI8TestActivity.this,"点击设备列表以选择设备！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The selection is copied into finals here, so a later tap on another row does not
                // change which device or index this task uses.
                final PlugBean plug = mPlugBean;
                final int position = mPosition;
                mThread.doExecute(new Runnable() {
                    @Override
                    public void run() {
                        // Sends one frame, waits 2000 ms, then sends a second frame to the same
                        // MAC. The return values of both calls are not read.
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00",
                                plug.getMac());
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            // An interrupt only prints the trace. The second frame is still sent
                            // right away.
                            e.printStackTrace();
                        }
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A C2 C0 02 0B 05 00 00 00 01 01 01 00 00",
                                plug.getMac());
                        // The selected bean is reused here. Its power reading is stored back at
                        // the row index saved when it was tapped.
                        final PlugBean item = plug;
                        if (item != null && item.getMac() != null) {
                            // 查询电量
                            PassThroughBean getPower = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A 09 C2 01 0B 05 00 00 00 02 FF 3F 0B 00",
                                    item.getMac());
                            LogUtils.d("query power : " + getPower);
                            if (getPower.getCode() == 0 && getPower.getData() != null) {
                                item.setDataInfo(PlugCommand.parsePlugDataInfo(getPower.getData()));
                                // The set here and the redraw below are both posted from the same
                                // task in this order, so the row is replaced before
                                // notifyDataSetChanged runs.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The list may have shrunk since the tap, through btn3 or
                                        // a refresh. An index past the end is skipped rather than
                                        // written.
                                        if (position < mI8DeviceList.size()) {
                                            mI8DeviceList.set(position, item);
                                        }
                                    }
                                });
                            }
                        }
                        // Posted whether or not the power query succeeded, so the list always
                        // redraws after the commands.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pb.setVisibility(View.GONE);
                                mAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
                break;
            case R.id.plug2:
                if (mPlugBean == null) {
                    Toast.makeText(DebugI8TestActivity.this,"点击设备列表以选择设备！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the MAC string is captured, so later selection changes do not affect this
                // task.
                final String mac2 = mPlugBean.getMac();
                mThread.doExecute(new Runnable() {
                    @Override
                    public void run() {
                        // Sends three frames: the first, a 2000 ms pause, then two more back to
                        // back. The last one is the same frame plug1 sends first.
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A C5 C0 02 0B 05 00 00 00 01 01 02 02 00",
                                mac2);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 02 00 00",
                                mac2);

                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A C3 C0 02 0B 05 00 00 00 01 01 01 01 00",
                                mac2);
                    }
                });
                break;
            // Same send, 2000 ms pause, send pattern as plug4 to plug6, each with its own pair of
            // frames.
            case R.id.plug3:
                if (mPlugBean == null) {
                    Toast.makeText(DebugI8TestActivity.this,"点击设备列表以选择设备！",Toast.LENGTH_SHORT).show();
                    return;
                }
                final String mac3 = mPlugBean.getMac();
                mThread.doExecute(new Runnable() {
                    @Override
                    public void run() {
                        // The response is not checked. Only the call order and the pause apply
                        // here.
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A C9 C0 02 0B 05 00 00 00 01 01 04 04 00",
                                mac3);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A C5 C0 02 0B 05 00 00 00 01 01 04 00 00",
                                mac3);
                    }
                });
                break;
            case R.id.plug4:
                if (mPlugBean == null) {
                    Toast.makeText(DebugI8TestActivity.this,"点击设备列表以选择设备！",Toast.LENGTH_SHORT).show();
                    return;
                }
                final String mac4 = mPlugBean.getMac();
                mThread.doExecute(new Runnable() {
                    @Override
                    public void run() {
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A D1 C0 02 0B 05 00 00 00 01 01 08 08 00",
                                mac4);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A C9 C0 02 0B 05 00 00 00 01 01 08 00 00",
                                mac4);
                    }
                });
                break;
            case R.id.plug5:
                if (mPlugBean == null) {
                    Toast.makeText(DebugI8TestActivity.this,"点击设备列表以选择设备！",Toast.LENGTH_SHORT).show();
                    return;
                }
                final String mac5 = mPlugBean.getMac();
                mThread.doExecute(new Runnable() {
                    @Override
                    public void run() {
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A E1 C0 02 0B 05 00 00 00 01 01 10 10 00",
                                mac5);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A D1 C0 02 0B 05 00 00 00 01 01 10 00 00",
                                mac5);
                    }
                });
                break;
            case R.id.plug6:
                if (mPlugBean == null) {
                    Toast.makeText(DebugI8TestActivity.this,"点击设备列表以选择设备！",Toast.LENGTH_SHORT).show();
                    return;
                }
                final String mac6 = mPlugBean.getMac();
                mThread.doExecute(new Runnable() {
                    @Override
                    public void run() {
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A 01 C1 02 0B 05 00 00 00 01 01 20 20 00",
                                mac6);
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A E1 C0 02 0B 05 00 00 00 01 01 20 00 00",
                                mac6);
                    }
                });
                break;
            case R.id.plugclose:
                if (mPlugBean == null) {
                    Toast.makeText(DebugI8TestActivity.this,"点击设备列表以选择设备！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Unlike plug2 to plug6, the MAC is read from mPlugBean when the task runs, not
                // when the button is pressed. A row tapped in between changes the target.
                mThread.doExecute(new Runnable() {
                    @Override
                    public void run() {
                        // close all
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A 00 C1 02 0B 05 00 00 00 01 01 3F 00 00",
                                mPlugBean.getMac());
                    }
                });
                break;
            case R.id.plugopen:
                if (mPlugBean == null) {
                    Toast.makeText(DebugI8TestActivity.this,"点击设备列表以选择设备！",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same timing as plugclose: the target MAC comes from the selection at the moment
                // the queued task runs.
                mThread.doExecute(new Runnable() {
                    @Override
                    public void run() {
                        // open all
                        BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A 3F C1 02 0B 05 00 00 00 01 01 3F 3F 00",
                                mPlugBean.getMac());
                    }
                });
                break;
        }
    }

    /**
     * Draws mI8DeviceList directly by position. getCount reads its current size, so
     * notifyDataSetChanged after any change to the list is enough to redraw.
     */
    class Adapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mI8DeviceList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row view is inflated only when none is recycled. The holder tagged on it keeps
            // the lookups for that view, so a reused view skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DebugI8TestActivity.this).inflate(R.layout.debug_i8plug_list, viewGroup, false);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvMac = (TextView) convertView.findViewById(R.id.tv_mac);
                holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tvPower = (TextView) convertView.findViewById(R.id.tv_pawer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }


            PlugBean bean = mI8DeviceList.get(i);
            holder.tvName.setText(bean.getName());
            holder.tvMac.setText(bean.getMac());
            // Shows the placeholder text while no dataInfo has been parsed. Otherwise it shows the
            // current power value with a "w" suffix.
            holder.tvPower.setText(bean.getDataInfo() == null ? "未查询到" : bean.getDataInfo().getCurrPowerValue() + "w");
            // A type label is added only for these two codes, as "i8s" or "i8 plus".
            if (Types.PLUG_TYPE_I8S.equals(bean.getType())) {
                holder.tvType.setText(bean.getType() + "  i8s");
            } else if (Types.PLUG_TYPE_I8PLUS.equals(bean.getType())) {
                holder.tvType.setText(bean.getType() + "  i8 plus");
            }

            return convertView;
        }
    }

    /**
     * Holds the four text views of one row view. It is stored in and read back from the row's tag.
     */
    class ViewHolder {
        TextView tvName;
        TextView tvMac;
        TextView tvType;
        TextView tvPower;
    }
}
