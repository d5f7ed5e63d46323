/*
 * Debug screen that sends fixed pass-through commands through PassThroughTask to list nearby
 * Zigbee sub-devices and to add one or all of them. A query reply is cut into 16-character MAC
 * strings held in macList. The inner adapter reads that list directly, so each change to macList
 * must be followed by notifyDataSetChanged. Tapping a listed MAC sends an add command built from
 * that MAC, while the add-all command takes no input. Each reply arrives in an OnDataCallback, is
 * logged, and is mostly reported with a toast.
 */
package com.dranovan.android.ui.debug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;

public class DebugZigbeeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rlI8PlusZigbeeQuery;
    private RelativeLayout rlI8PlusZigbeeAddall;
    private TextView textView3;
    private ListView lvZigbeeDevice;
    /**
     * MAC strings from the last successful query, in reply order; the adapter's row count and row
     * text come straight from this list, so list positions map one to one onto its entries.
     */
    private ArrayList<String> macList = new ArrayList<>();
    private ZigbeeJuniorDeviceAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_zigbee);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
    }

    private void initView() {
        rlI8PlusZigbeeQuery = (RelativeLayout) findViewById(R.id.rl_i8_plus_zigbee_query);
        rlI8PlusZigbeeAddall = (RelativeLayout) findViewById(R.id.rl_i8_plus_zigbee_addall);
        textView3 = (TextView) findViewById(R.id.textView3);
        lvZigbeeDevice = (ListView) findViewById(R.id.lv_zigbee_device);

        mAdapter = new ZigbeeJuniorDeviceAdapter();
        lvZigbeeDevice.setAdapter(mAdapter);
        // The click position indexes macList directly, which holds because the adapter shows
        // exactly one row per macList entry in the same order.
        lvZigbeeDevice.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AddOneJuniorDevice(macList.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the query or add-all action; any other id is ignored.
        switch (v.getId()) {
            case R.id.rl_i8_plus_zigbee_addall:
                addAllZigbeeDevice();
                break;
            case R.id.rl_i8_plus_zigbee_query:
                queryZigbeeDeviceInWifi();
                break;
        }
    }

    private void queryZigbeeDeviceInWifi() {
        PassThroughTask task = new PassThroughTask(this, "查询当前环境下子设备...");
        String command = "A5 A5 5A 5A AA AA 02 0B 03 00 00 00 55 01 FF";
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("queryZigbeeDeviceInWifi  command = " + command + "\nresult = " +
                        data);

                // A missing reply or payload ends the callback with only the log line above and no
                // toast.
                if (data == null || data.getData() == null) {
                    return;
                }

                String resultData = data.getData();
                // A payload ending in eight zeros is reported as an error or empty result, and
                // macList is left as it was.
                if (resultData == null || resultData.endsWith("00000000")) {
                    showToast("返回错误或无数据，result= " + resultData);
                } else {
                    // For a 64-character payload, substring(32) leaves 32 characters, which yields
                    // two MACs: characters 0 to 15 and 16 to 31. A payload of 32 characters or
                    // fewer is rejected as a length error.
                    if (resultData.length() > 32) {
                        // skip the 32-char header, then one 16-char MAC per entry
                        resultData = resultData.substring(32);
                        macList.clear();
                        int index = 0;
                        while (index < resultData.length()) {
                            // Each pass takes 16 characters and moves index by the same amount; if
                            // the remaining length is not a multiple of 16, the last substring
                            // call throws StringIndexOutOfBoundsException. macList is cleared
                            // first, so querying twice does not list each MAC again.
                            macList.add(resultData.substring(index, index += 16));
                        }
                        // Redraws the list from the refilled macList; without this the ListView
                        // keeps showing the previous rows.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        showToast("数据长度错误  data = " + resultData);
                    }
                }
            }
        });
        task.doExecute(command);
    }

    /**
     * 添加单个子设备
     *
     * @param macAddr
     */
    private void AddOneJuniorDevice(String macAddr) {
        // The MAC is appended with no separating space, so a MAC of "12:34" gives a command ending
        // in "5A1234" once the colons are stripped below.
        String command = "A5 A5 5A 5A AA AA 02 0B 0B 00 00 00 55 02 5A" + macAddr;
        if (command.contains(":")) {
            command = command.replace(":", "");
        }
        PassThroughTask task = new PassThroughTask(this, "添加设备中...");
        // command is reassigned above, so the anonymous callback needs this separate effectively
        // final copy in order to refer to it.
        String finalCommand = command;
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("addAllZigbeeDevice  command = " + finalCommand + "\nresult = " +
                        data);

                // A missing reply or a non-zero code is a failure; the ternary avoids calling
                // getCode on a null reply when building the toast.
                if (data == null || data.getCode() != 0) {
                    showToast("添加所有子设备失败，code = " + (data == null ? null : data.getCode()));
                } else {
                    // A code of 0 with a payload ending in "00" still counts as failure; a null
                    // payload also counts as failure.
                    if (data.getData() == null || data.getData().endsWith("00")) {
                        showToast("添加失败");
                    } else {
                        showToast("添加成功");
                    }
                }
            }
        });
        task.doExecute(command);
    }

    /**
     * 添加所有子设备
     */
    private void addAllZigbeeDevice() {
        PassThroughTask task = new PassThroughTask(this, "正在添加所有设备...");
        String command = "A5 A5 5A 5A AA AA 02 0B 0B 00 00 00 55 02 FF 00 00 00 00 00 00 00 00";
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.d("addAllZigbeeDevice  command = " + command + "\nresult = " +
                        data);

                // Uses the same outcome rules as the single-device add: a null reply or non-zero
                // code fails first, then the payload is checked.
                if (data == null || data.getCode() != 0) {
                    showToast("添加所有子设备失败，code = " + (data == null ? null : data.getCode()));
                } else {
                    // As in the single-device add, a trailing "00" in the payload means failure,
                    // and so does a null payload.
                    if (data.getData() == null || data.getData().endsWith("00")) {
                        showToast("添加失败");
                    } else {
                        showToast("添加成功");
                    }
                }

            }
        });
        task.doExecute(command);
    }

    /**
     * Shows one row per macList entry, reusing a recycled row and its tagged ViewHolder when the
     * ListView supplies one and inflating zigbee_junior_item only otherwise.
     */
    class ZigbeeJuniorDeviceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return macList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;

            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(DebugZigbeeActivity.this).inflate(R.layout
                        .zigbee_junior_item, parent, false);
                viewHolder.mac = (TextView) convertView.findViewById(R.id.mac);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // position is always below getCount, so it indexes macList directly.
            viewHolder.mac.setText(macList.get(position));
            return convertView;
        }
    }

    /**
     * Caches a row's MAC TextView in the row tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView mac;
    }
}
