/*
 * Lists the accounts a device is shared with, and lets the user revoke a share or add one by phone
 * number. The device id comes from the launching intent, and initData closes the screen if it is
 * absent; otherwise ShareQueryTask fills sharedUsersList. The inner adapter reads that list for
 * both its row count and its rows. Revoking through AbortShareDeviceTask and adding through
 * ShareDeviceTask change the same list in place and then call notifyDataSetChanged, so the list is
 * the single source the view draws from. Pull-to-refresh runs the query again and replaces the
 * list.
 */
package com.dranovan.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.task.AbortShareDeviceTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.ShareDeviceTask;
import com.dranovan.android.task.ShareQueryTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分享账号管理
 */
public class ActivityShareManage extends BaseActivity {

    private SwipeRefreshLayout srl;
    private ListView lv;
    private ShareManageListViewAdapter mAdapter;

    /**
     * Taken from the intent extra "deviceId". A value of -1 means the extra was missing, and
     * initData then ends the activity.
     */
    private int deviceId;
    /**
     * Null until the first successful query or share. The adapter treats null as an empty list, so
     * rows appear only after a query or share callback assigns it.
     */
    private List<User> sharedUsersList;
    private Dialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        // The action bar, views and adapter must exist before initData, because a successful query
        // callback calls mAdapter.notifyDataSetChanged.
        initActionBar();
        initView();
        initData();
    }

    private void initActionBar() {
        ActionBar ab = getSupportActionBar();
        ab.setCustomView(R.layout.actionbar_imgaction);
        ab.setDisplayHomeAsUpEnabled(false);
        View view = ab.getCustomView();

        // 导航按钮配置
        ImageButton actionButton = (ImageButton) view.findViewById(R.id.actionbar_action);
        view.findViewById(R.id.actionbar_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 标题设置
        ((TextView) view.findViewById(R.id.actionbar_title)).setText(getTitle());

        // 按键配置
        actionButton.setImageResource(R.drawable.night);

        // The action button opens the dialog for sharing the device with another phone number.
        actionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                createNoticeDialog();
            }
        });
    }

    private void initView() {
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        lv = (ListView) findViewById(R.id.lv);
        mAdapter = new ShareManageListViewAdapter();
        lv.setAdapter(mAdapter);
        srl.setOnRefreshListener(getSRLListener());
    }

    private void initData() {
        deviceId = getIntent().getIntExtra("deviceId", -1);

        // 打开界面异常
        if (deviceId == -1) {
            showToast(getString(R.string.activity_err));
            finish();
        } else {
            getShareData();
        }
    }

    private void getShareData() {
        ShareQueryTask task = new ShareQueryTask(this);
        task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<User>>>() {

            @Override
            public void onDataResult(DefaultHttpDataResult<List<User>> result) {
                // 请求失败
                if (!result.getCode().endsWith("000")) {
                    showToast(getString(R.string.task_share_info_get_fail, result.getMsg()));
                    return;
                }

                // The returned list replaces the old one as a whole, so a refresh also drops rows
                // that no longer come back from the query.
                sharedUsersList = result.getResult();
                mAdapter.notifyDataSetChanged();
            }
        });

        task.doExecute(deviceId);
    }

    class ViewHolder {
        TextView tvSharedUsername;
        TextView tvDelete;
        ImageView iv;
    }

    class ShareManageListViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero rows while no query has succeeded yet.
            return sharedUsersList == null ? 0 : sharedUsersList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View item = null;

            // 进行初始化操作
            if (convertView == null) {
                holder = new ViewHolder();
                item = LayoutInflater.from(ActivityShareManage.this).inflate(R.layout.device_shared_user, null);
                holder.iv = (ImageView) item.findViewById(R.id.tv);
                holder.tvSharedUsername = (TextView) item.findViewById(R.id.tv_shared_username);
                holder.tvDelete = (TextView) item.findViewById(R.id.tv_delete);
                item.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                item = convertView;
            }

            bindData(holder, position);

            return item;
        }

        private void bindData(ViewHolder viewHolder, final int position) {

            User user = sharedUsersList.get(position);

            // 隐藏手机号中间四位
            String phone = user.getPhone();
            // Keeps the first three characters and everything from index 7 on, with four asterisks
            // between them; for 13812345678 the label shows 138****5678. The number needs at least
            // seven characters for both substring calls to succeed.
            phone = phone.substring(0, 3) + "****" + phone.substring(7);

            // Uses a placeholder string when the nickname is null or empty, then appends the
            // masked phone in parentheses.
            viewHolder.tvSharedUsername.setText((TextUtils.isEmpty(user.getNickName()) ? getString(R.string.user_nickname_unknow) : user.getNickName()) + "(" + phone + ")");

            // The listener is set again on every bind, so a recycled row always revokes the user
            // at the position it currently shows.
            viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final User target = sharedUsersList.get(position);
                    AbortShareDeviceTask task = new AbortShareDeviceTask(ActivityShareManage.this);
                    task.addDataCallback(new OnDataCallback<Boolean>() {

                        @Override
                        public void onDataResult(Boolean result) {
                            // Only a true result removes the row locally. On false, nothing is
                            // shown or changed.
                            if(result){
                                showToast(getString(R.string.task_set_success));
                                // Removing the clicked user shifts every later user down one index. The
                                // adapter refresh then rebinds every visible row with its new
                                // position.
                                sharedUsersList.remove(target);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                    
                    // The user id is read when the click happens, from the list as it stands at
                    // that moment.
                    task.doExecute(deviceId, target.getUserId());
                }
            });

            ImageLoader.getInstance().displayImage(user.getHeadImageUrl(), viewHolder.iv, FishApplication.PORTRAIT_OPTIONS);
        }
    }

    private SwipeRefreshLayout.OnRefreshListener getSRLListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                getShareData();

                // The spinner is turned off right after the query starts, not when its result
                // arrives.
                srl.setRefreshing(false);
            }
        };
    }

    private void createNoticeDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_msg);
        final EditText et = (EditText) view.findViewById(R.id.et);
        tvMsg.setText(getString(R.string.notice_title_plug_share));
        et.setHint(getString(R.string.notice_msg_plug_share));
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        };

        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                // The dialog closes first, so a rejected number only shows a toast and the user
                // must reopen the dialog to try again.
                dialog.dismiss();

                // 执行分享操作
                ShareDeviceTask task = new ShareDeviceTask(ActivityShareManage.this);
                task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<User>>>() {

                    @Override
                    public void onDataResult(DefaultHttpDataResult<List<User>> result) {
                        // 分享失败
                        if(!result.getCode().endsWith("000")){
                            showToast("分享失败：" + result.getMsg());
                            return;
                        }
                        
                        // Only the first user in the returned list is appended, as the newly
                        // shared account.
                        if (sharedUsersList == null) {
                            sharedUsersList = new ArrayList<User>();
                        }
                        sharedUsersList.add(result.getResult().get(0));
                        mAdapter.notifyDataSetChanged();
                    }
                });

                String phoneNumber = et.getText().toString();
                // Accepts one or more digits 0-9 and nothing else. An empty field, or one with
                // spaces or a plus sign, is rejected before any request is sent.
                if(!phoneNumber.matches("^[0-9]+$")){
                    showToast(getString(R.string.notice_msg_plug_share_phone_err));
                    return;
                }
                
                // The device id is sent here as a string, while the query and revoke tasks take it
                // as an int.
                task.doExecute(String.valueOf(deviceId), phoneNumber);
            }
        };

        // 配置
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view).setNegativeButton(getString(R.string.notice_cancel), negativeListener).setPositiveButton(getString(R.string.notice_ok), positiveListener);
        builder.show();
    }
}
