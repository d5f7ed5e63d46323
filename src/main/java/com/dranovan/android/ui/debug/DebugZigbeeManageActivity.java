/*
 * Debug screen for the Zigbee sub-devices already registered: it can report their count, load
 * their details into a list, delete one by long press, delete all of them, and open an editor for
 * temperature devices. Each action builds a fixed pass-through command, runs it through
 * PassThroughTask and handles the reply in an OnDataCallback. Detail replies are parsed by
 * ZigbeeResultHelper into beans stored in juniorInfoList, the field the inner adapter reads on
 * every call, so each replacement or edit of that list is followed by notifyDataSetChanged.
 * Returning from the editor with RESULT_OK reloads the details.
 */
package com.dranovan.android.ui.debug;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.android.R;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugZigbeeManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the editor launched from a list click to the reload in
     * onActivityResult.
     */
    private static final int DEVICE_INFO_ALTER = 100;
    private RelativeLayout rlQueryDeviceNumber;
    private RelativeLayout rlQueryDeviceInfo;
    private RelativeLayout rlQueryDeviceCurrInfo;
    private ListView lvJuniorInfo;
    /**
     * Parsed beans in row order. The list is replaced wholesale after a detail query or a
     * delete-all and shrinks by one entry after a single delete. The adapter reads this field
     * afresh on each call.
     */
    private List<ZigbeeJuniorDeviceBean> juniorInfoList = new ArrayList<>();
    private JuniorDeviceInfoAdapter mAdapter;
    private LinearLayout activityDebugZigbeeManage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_zigbee_manage);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initView();
        // initView must run first, because initData attaches the adapter and listeners to the
        // lvJuniorInfo it looks up.
        initData();
    }

    private void initView() {
        activityDebugZigbeeManage = (LinearLayout) findViewById(R.id.activity_debug_zigbee_manage);
        rlQueryDeviceNumber = (RelativeLayout) findViewById(R.id.rl_query_device_number);
        rlQueryDeviceInfo = (RelativeLayout) findViewById(R.id.rl_query_device_info);
        rlQueryDeviceCurrInfo = (RelativeLayout) findViewById(R.id.rl_query_device_curr_info);
        lvJuniorInfo = (ListView) findViewById(R.id.lv_junior_info);
    }

    private void initData() {
        mAdapter = new JuniorDeviceInfoAdapter();
        lvJuniorInfo.setAdapter(mAdapter);
        lvJuniorInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only rows of type "01" open the editor. The bean is cast to Parcelable for the
                // Bundle, so a type "01" bean that does not implement Parcelable would throw
                // ClassCastException here.
                if (juniorInfoList.get(position).getType().equals("01")) {
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("info", (Parcelable) juniorInfoList.get(position));
                    // Launched with DEVICE_INFO_ALTER through the BaseActivity helper, so the
                    // editor's result comes back to onActivityResult below.
                    startActivityForResult(DEVICE_INFO_ALTER, bundle, JuniorTempManageActivity
                            .class);
                } else {
                    showToast("非温度计设备");
                }
            }
        });
        lvJuniorInfo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                deleteJuniorDevice(position);
                // Returning true consumes the long press, so the ListView does not also deliver a
                // normal item click that would open the editor.
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to the count query, detail query or delete-all action; any other
        // id is ignored.
        switch (v.getId()) {
            case R.id.rl_query_device_number:
                queryZigbeeJuniorDeviceNumber();
                break;
            case R.id.rl_query_device_info:
                querZIgbeeJuniorDeviceInfo();
                break;
            case R.id.rl_delete_all_device:
                deleteAllDevice();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the editor request re-runs the detail query; any other
        // result leaves the list as it is.
        if (requestCode == DEVICE_INFO_ALTER && resultCode == RESULT_OK) {
            querZIgbeeJuniorDeviceInfo();
        }
    }

    /**
     * 查询当前zigbee设备中子设备总数
     */
    private void queryZigbeeJuniorDeviceNumber() {
        String command = "A5 A5 5A 5A AA AA 01 0B NN NN 00 00 55 01FF";
        LogUtils.e("queryZigbeeJuniorDeviceNumber   command = " + command);
        PassThroughTask task = new PassThroughTask(this, "查询子设备数量...");
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                LogUtils.e("queryZigbeeJuniorDeviceNumber  result = " + data);
                // On success the last two payload characters are read as a hexadecimal count: a
                // payload ending in "0A" gives 10, one ending in "FF" gives 255. Only those two
                // characters are read, and a non-hex ending throws NumberFormatException.
                if (data.getCode() == 0 && data.getData() != null) {
                    int deviceNum = Integer.parseInt(data.getData().substring(data.getData()
                            .length() - 2), 16);
                    showToast("当前zigbee设备下子设备数量为：" + deviceNum);
                } else {
                    showToast("查询失败 result = " + data.toString());
                }
            }
        });
        task.doExecute(command);
    }

    /**
     * 查询子设备信息
     */
    private void querZIgbeeJuniorDeviceInfo() {
        String command = "A5 A5 5A 5A AA AA 01 0B NN NN 00 00 55 0101 01";
        LogUtils.e("querZIgbeeJuniorDeviceInfo   command = " + command);
        PassThroughTask task = new PassThroughTask(this, "查询子设备信息...");
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                // Needs code 0 and a payload. A payload ending in eight zeros means no device info
                // was returned; anything else is handed to the parser.
                if (data.getCode() == 0 && data.getData() != null) {
                    String result = data.getData();
                    if (result.endsWith("00000000")) {
                        showToast("未获取到子设备信息, data = " + data);
                    } else {
                        // The field takes the helper's new list instead of refilling the old one.
                        // This works because the adapter looks up juniorInfoList each time instead
                        // of keeping its own reference.
                        juniorInfoList = ZigbeeResultHelper.compareJuniorDeviceInfo(result);
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    showToast("获取子设备信息失败 result = " + data.toString());
                }
            }
        });
        task.doExecute(command);
    }

    /**
     * 长按某一项item删除该设备
     */
    private void deleteJuniorDevice(int position) {
        // The bean is captured now, so the reply removes the pressed device through
        // List.remove(Object) and not whatever sits at this position when the asynchronous reply
        // arrives.
        final ZigbeeJuniorDeviceBean deleteBean = juniorInfoList.get(position);
        // The device id is appended straight after the last byte with no space, so an id of "03"
        // gives a command ending in "55 0403".
        String command = "A5 A5 5A 5A AA AA 02 0B 03 00 00 00 55 04" + juniorInfoList.get(position)
                .getDeviceId();
        PassThroughTask task = new PassThroughTask(this, "删除设备中...");
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                if (data.getCode() == 0 && data.getData() != null) {
                    String resultData = data.getData();
                    // A payload ending in "AA" in either case counts as success. The row is then
                    // removed from juniorInfoList, and the notify call below redraws the list.
                    if (resultData.endsWith("AA") || resultData.endsWith("aa")) {
                        juniorInfoList.remove(deleteBean);
                        showToast("删除成功");
                    } else {
                        showToast("删除失败 resultData = " + resultData);
                    }
                } else
                    showToast("删除失败 PassThroughBean  data  = " + data);
                // Runs on every outcome, so the list is redrawn after a failed delete as well as
                // after a successful one.
                mAdapter.notifyDataSetChanged();
            }
        });
        task.doExecute(command);
    }

    /**
     * 删除所有子设备
     */
    private void deleteAllDevice() {
        String command = "A5 A5 5A 5A AA AA 02 0B 03 00 00 00 55 04 FF";
        PassThroughTask task = new PassThroughTask(this, "格式化zigbee...");
        task.addDataCallback(new OnDataCallback<PassThroughBean>() {
            @Override
            public void onDataResult(PassThroughBean data) {
                if (data.getCode() == 0 && data.getData() != null) {
                    String resultData = data.getData();
                    // Uses the same success rule as a single delete. On success, a fresh empty
                    // list replaces the old one and the adapter picks up the new reference; on
                    // failure the rows stay in place.
                    if (resultData.endsWith("AA") || resultData.endsWith("aa")) {
                        juniorInfoList = new ArrayList<>();
                        mAdapter.notifyDataSetChanged();
                        showToast("格式化成功");
                    } else {
                        showToast("格式化失败 resultData = " + resultData);
                    }
                } else
                    showToast("格式化失败 PassThroughBean  data  = " + data);
            }
        });
        task.doExecute(command);
    }

    /**
     * One row per bean in juniorInfoList; rows are recycled through JuniorDeviceInfoViewHolder
     * tags, and bindData rewrites the fields it sets on every getView call, so those fields never
     * keep a previous device's values.
     */
    class JuniorDeviceInfoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return juniorInfoList.size();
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
            JuniorDeviceInfoViewHolder viewHolder;
            // A new row is inflated and its views looked up only once; the holder stored as the
            // tag lets recycled rows skip these lookups.
            if (convertView == null) {
                viewHolder = new JuniorDeviceInfoViewHolder();
                convertView = LayoutInflater.from(DebugZigbeeManageActivity.this).inflate(R.layout
                        .junior_device_lv_item, parent, false);

                viewHolder.tvDeviceId = (TextView) convertView.findViewById(R.id.tv_device_id);
                viewHolder.tvDeviceType = (TextView) convertView.findViewById(R.id.tv_device_type);
                viewHolder.tvReportCycle = (TextView) convertView.findViewById(R.id.tv_report_cycle);
                viewHolder.tvDeviceMac = (TextView) convertView.findViewById(R.id.tv_device_mac);
                viewHolder.tvVoltage = (TextView) convertView.findViewById(R.id.tv_voltage);
                viewHolder.tvElectricPercent = (TextView) convertView.findViewById(R.id
                        .tv_electric_percent);
                viewHolder.tvCurrVoltage = (TextView) convertView.findViewById(R.id.tv_curr_voltage);
                viewHolder.tvCurrElectricPercent = (TextView) convertView.findViewById(R.id
                        .tv_curr_electric_percent);
                viewHolder.tvThresholdMaxType = (TextView) convertView.findViewById(R.id
                        .tv_threshold_max_type);
                viewHolder.tvThresholdMaxNumber = (TextView) convertView.findViewById(R.id
                        .tv_threshold_max_number);
                viewHolder.tvThresholdMaxUnit = (TextView) convertView.findViewById(R.id
                        .tv_threshold_max_unit);
                viewHolder.tvThresholdMinType = (TextView) convertView.findViewById(R.id
                        .tv_threshold_min_type);
                viewHolder.tvThresholdMinNumber = (TextView) convertView.findViewById(R.id
                        .tv_threshold_min_number);
                viewHolder.tvThresholdMinUnit = (TextView) convertView.findViewById(R.id
                        .tv_threshold_min_unit);
                viewHolder.tvCurrDataType = (TextView) convertView.findViewById(R.id
                        .tv_curr_data_type);
                viewHolder.tvCurrDataNumber = (TextView) convertView.findViewById(R.id
                        .tv_curr_data_number);
                viewHolder.tvCurrDataUnit = (TextView) convertView.findViewById(R.id
                        .tv_curr_data_unit);
                viewHolder.tvCommand = (TextView) convertView.findViewById(R.id.tv_command);
                convertView.setTag(viewHolder);
            } else
                viewHolder = (JuniorDeviceInfoViewHolder) convertView.getTag();
            bindData(viewHolder, position);
            return convertView;
        }

        private void bindData(JuniorDeviceInfoViewHolder viewHolder, int position) {
            ZigbeeJuniorDeviceBean zigbeeJuniorDeviceBean = juniorInfoList.get(position);
            viewHolder.tvDeviceId.setText(zigbeeJuniorDeviceBean.getDeviceId());
            // Type is shown as the raw code followed, after a tab, by the label
            // ZigbeeResultHelper.typeConvert returns for that code.
            viewHolder.tvDeviceType.setText(zigbeeJuniorDeviceBean.getType() + "\t" +
                    ZigbeeResultHelper.typeConvert(zigbeeJuniorDeviceBean.getType()));
            // Report cycle is the raw bean value with a seconds suffix appended.
            viewHolder.tvReportCycle.setText(zigbeeJuniorDeviceBean.getReportCycle() + "秒");
            viewHolder.tvDeviceMac.setText(zigbeeJuniorDeviceBean.getMac());
            viewHolder.tvVoltage.setText(zigbeeJuniorDeviceBean.getVoltage());
            viewHolder.tvElectricPercent.setText(zigbeeJuniorDeviceBean.getElectricPercent());
            viewHolder.tvCurrVoltage.setText(zigbeeJuniorDeviceBean.getCurrVoltage());
            viewHolder.tvCurrElectricPercent.setText(zigbeeJuniorDeviceBean
                    .getCurrElectricPercent());
            // Threshold and current-value fields are filled only for type "01", and the bean is
            // then cast to ZigbeeTempDeviceBean. On rows of other types those fields are cleared.
            if (zigbeeJuniorDeviceBean.getType().equals("01")) {
                // Every bean of type "01" must be a ZigbeeTempDeviceBean, otherwise this cast
                // throws ClassCastException.
                ZigbeeTempDeviceBean zigbeeTempDeviceBean = (ZigbeeTempDeviceBean)
                        juniorInfoList.get(position);

                viewHolder.tvThresholdMaxNumber.setText(zigbeeTempDeviceBean.getTempMax());
                viewHolder.tvThresholdMinNumber.setText(zigbeeTempDeviceBean.getTempMin());
                viewHolder.tvCurrDataNumber.setText(zigbeeTempDeviceBean.getCurrTemp());
            } else {
                // Clearing is needed because a recycled row may still show a temperature device's
                // numbers.
                viewHolder.tvThresholdMaxNumber.setText("");
                viewHolder.tvThresholdMinNumber.setText("");
                viewHolder.tvCurrDataNumber.setText("");
            }
        }
    }

    /**
     * Holds the looked-up TextViews of one list row, so recycled rows can be rebound without
     * findViewById.
     */
    class JuniorDeviceInfoViewHolder {
        TextView tvDeviceId;
        TextView tvDeviceType;
        TextView tvReportCycle;
        TextView tvDeviceMac;
        TextView tvVoltage;
        TextView tvElectricPercent;
        TextView tvCurrVoltage;
        TextView tvCurrElectricPercent;
        TextView tvThresholdMaxType;
        TextView tvThresholdMaxNumber;
        TextView tvThresholdMaxUnit;
        TextView tvThresholdMinType;
        TextView tvThresholdMinNumber;
        TextView tvThresholdMinUnit;
        TextView tvCurrDataType;
        TextView tvCurrDataNumber;
        TextView tvCurrDataUnit;
        TextView tvCommand;
    }
}
