/*
 * Fetches the user's cameras through CameraGetListTask into deviceInfoList, and pull-to-refresh
 * fetches them again. Each load builds a new task, and the refresh listener starts a load only
 * when no task exists or the last one has stopped running, so loads do not overlap. The callback
 * replaces the list on a success code or shows a toast otherwise, and it ends the refresh spinner
 * in both cases. CameraListAdapter takes its count from the same list field.
 */
package com.dranovan.android.ui;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.CameraGetListTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.utils.LogUtils;
import com.videogo.openapi.bean.EZDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加摄像头
 */

public class AddCameraActivity extends BaseActivity {

    private SwipeRefreshLayout srlGetCameraList;
    private ListView lvCameraList;
    private List<EZDeviceInfo> deviceInfoList = new ArrayList<>();
    private CameraGetListTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_camera);
        initActionbar();
        initView();
        initData();
    }


    private void initView() {
        srlGetCameraList = (SwipeRefreshLayout) findViewById(R.id.srl_get_camera_list);
        lvCameraList = (ListView) findViewById(R.id.lv_camera_list);
        srlGetCameraList.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // task is null only before the first load. Since each load replaces it, isRunning
                // reflects the latest request.
                if (task==null||!task.isRunning()) {
                    initData();
                }
            }
        });
    }

    private void initData() {
        task = new CameraGetListTask(this);

        task.setProgressDialog(false, getString(R.string.task_camera_list_get));
        task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<EZDeviceInfo>>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<List<EZDeviceInfo>> data) {
                LogUtils.d("data = " + data);
                // Success is judged only by the code string ending in "000"; any other code counts
                // as failure.
                if (data.getCode().endsWith("000")) {//成功
                    // The field is replaced rather than filled in place, so a null result leaves
                    // deviceInfoList null, which the check below allows for.
                    deviceInfoList = data.getResult();
                    if (deviceInfoList != null && deviceInfoList.size() != 0) {
                        // Only the first device is logged, field by field; the list itself is left
                        // unchanged.
                        EZDeviceInfo deviceInfo = deviceInfoList.get(0);
                        LogUtils.d("deviceInfo = " +
                                "\ndeviceSerial = " + deviceInfo.getDeviceSerial() +
                                "\ndeviceName = " + deviceInfo.getDeviceName() +
                                "\ndeviceType = " + deviceInfo.getDeviceType() +
                                "\nstatus = " + deviceInfo.getStatus() +
                                "\nisEncrypt = " + deviceInfo.getIsEncrypt() +
                                "\ndefence = " + deviceInfo.getDefence() +
                                "\ndeviceVersion = " + deviceInfo.getDeviceVersion() +
                                "\ndeviceCover = " + deviceInfo.getDeviceCover() +
                                "\ncameraNum = " + deviceInfo.getCameraNum() +
                                "\ncameraInfoList() = " + deviceInfo.getCameraInfoList() +
                                "\ndetectorNum = " + deviceInfo.getDetectorNum()

                        );
                    }
                } else {//失败
                    showToast(getString(R.string.task_camera_list_get_fail));
                }
                // Runs after both success and failure, so a pull-to-refresh always ends its
                // spinner.
                if (srlGetCameraList.isRefreshing()) {
                    srlGetCameraList.setRefreshing(false);
                }
            }
        });
        task.doExecute();
    }

    private void initActionbar() {
    }

    class CameraListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The count follows whichever list the last successful load stored in the field.
            return deviceInfoList.size();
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
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view==null){
                LayoutInflater.from(AddCameraActivity.this).inflate(R.layout.camera_list_item,viewGroup);
            }




            return null;
        }
    }
    class ViewHolder{
    }
}
