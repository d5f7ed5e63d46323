/*
 * Shows the devices that belong to one scene and lets the user rename the scene or remove a device
 * from it. The scene arrives as JSON in the intent extra "sceneBean". Its id selects the cached
 * plugs that fill the list, and its name fills the edit field. Leaving through the action-bar home
 * button or the back key sends the edited name to the server, and a successful reply renames the
 * bean and its database row. Each row's delete button opens a confirmation dialog; OK sends a
 * delete request and, on success, drops the plug from the cache and from the list. The bean is
 * posted on the event bus when the activity is destroyed.
 */
package com.dranovan.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.DefaultHttpResult;
import com.dranovan.android.model.plug.GateBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UserDeviceDeleteTask;
import com.dranovan.android.task.UserSceneUpdateTask;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.google.gson.Gson;

import java.util.List;

public class ActivitySceneMember extends BaseActivity implements View.OnClickListener {
    /**
     * Plugs of this scene read from the cache in initData; the adapter indexes it by row position,
     * and a successful delete removes entries from it in place.
     */
    private List<PlugBean> plugList;
    private String sceneName;
    /**
     * Parsed from the intent JSON; renamed in place once the server accepts a new name, and posted
     * on the bus in onDestroy.
     */
    private UserSceneBean sceneBean;
    private EditText etSceneName;
    private ListView lvPlugMumber;
    private SceneMumAdapter adapter;
    private Dialog  deletePlug;
    private Dialog  deleteGateWay;
    private Dialog  deleteGateWayItem;
    private Intent intent;
    private String gateWayMac;
    private List<UserSceneBean> sceneData;
    private int tempNumber = 0;        //温度传感器
    private int waterNumber = 0;      //水质传感器
    private List<GateBean> gateBeenList;
    private TextView tv_ok;
    /**
     * Scene name when the screen opened; updateSceneName compares the edited text against it to
     * decide whether a request is needed.
     */
    private String stratName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_mumber);
        // Paired with the unregister in onDestroy, so the subscription lasts exactly as long as
        // this activity.
        BusHelper.getInstance().register(this);
        //1._actionbar上的箭头键退出
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clicks on the action bar reach onClick below, which takes focus away from the name field
        // and hides the keyboard.
        _actionbar.setOnClickListener(this);
        //2.init component
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void initData() {
        String json = getIntent().getStringExtra("sceneBean");
        // The extra must be present and parse to a bean, because sceneBean is dereferenced right
        // after this with no check.
        sceneBean = new Gson().fromJson(json, UserSceneBean.class);
        LogUtils.e("json =" + json + ",,,,,  sceneBean = " + sceneBean);

        sceneName = sceneBean.getSceneName();
        etSceneName = (EditText) findViewById(R.id.et_scene_name);
        lvPlugMumber = (ListView) findViewById(R.id.lv_plug_mumber);

        stratName = sceneBean.getSceneName();
        etSceneName.setText(stratName);

        // An empty stored name leaves the field blank, so the hint tells the user a name can be
        // entered.
        if (TextUtils.isEmpty(etSceneName.getText())) {
            etSceneName.setHint(getString(R.string.activity_scene_name_change_hint));
        }

        etSceneName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so this runs on every pure
                // deletion and not only when the field becomes empty; the hint is only visible
                // once the text is empty.
                if (count == 0) {
                    etSceneName.setHint(getString(R.string.activity_scene_name_change_hint));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Must run before the adapter is created, because getCount reads this list straight away.
        plugList = PlugCacheHelper.queryPlugsWithSceneId(getContentResolver(), sceneBean.getSceneId());

        adapter = new SceneMumAdapter();
        lvPlugMumber.setAdapter(adapter);
    }

    /**
     * 名称有改动时向服务器提交新的场景名称
     */
    private void updateSceneName() {
        // Captured as final so the server callback can write this exact value into the bean, even
        // if the field changes before the reply arrives.
        final String endName = etSceneName.getText().toString(); //直接取出EditText输入后返回的字符  的String
        // Case-insensitive comparison: renaming "Tank" to "tank" counts as unchanged and sends no
        // request.
        if(!endName.equalsIgnoreCase(stratName)){
        UserSceneUpdateTask sceneUpdateTask = new UserSceneUpdateTask(this);
        sceneUpdateTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<Boolean> data) {
                //场景修改失败
                if (!data.getCode().endsWith("000")) {
                    //场景名称修改失败
                    showToast(getString(R.string.activity_scene_name_change_fail, data.getMsg()));
                } else {
                    //场景名称修改成功，同时更新数据库中的场景信息
                    if (data.getResult()) {
                        sceneBean.setSceneName(endName);     //修改名字
                        LogUtils.e("修改场景名称   sceneBean = " + sceneBean);
                        UserSceneHelper.updateSceneInfo(getContentResolver(), sceneBean, AccountManager.instance(ActivitySceneMember.this).getCurrentUser().getUserId());
                        // The scene list may already hold the bean posted in onDestroy; it shows the new name now.
                        BusHelper.getInstance().post(sceneBean);
                    }
                }
            }
        });
        // The name goes first and the scene id second, as a string. The request runs
        // asynchronously, so its callback can fire after finish() has already been called.
        sceneUpdateTask.doExecute(endName, String.valueOf(sceneBean.getSceneId()));
        }
    }

    /**
     * 强制隐藏输入法键盘 让其不出现
     */
    private void goneInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                //修改场景的名字
                updateSceneName();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted before unregistering. If the rename reply has not arrived yet, the bean still
        // holds the old name; the reply posts it again.
        BusHelper.getInstance().post(sceneBean);
        BusHelper.getInstance().unregister(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (etSceneName != null) {
            // Any touch that no child view consumed ends editing of the name field.
            etSceneName.clearFocus();    //清除焦点
        }
        //隐藏软键盘
        goneInput();
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also submits the name, then super handles the key as usual, so both exit paths
        // (home and back) go through updateSceneName.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //修改场景的名字
            updateSceneName();
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onClick(View v) {
        // Tapping the name field itself keeps its focus; any other registered click ends editing.
        if (v != etSceneName) {
            etSceneName.clearFocus();
            goneInput();
        }
    }

    /**
     * Row widgets looked up once per inflated row and stored as the row's tag.
     */
    class ViewHolder {
        RelativeLayout rl;
        TextView tvDel;
        ImageView ivArrow;
        TextView tvDeviceMac;
        View view;
    }

    /**
     * 列表适配器
     */
    class SceneMumAdapter extends BaseAdapter {
        /**
         * View-type codes compared in getView and bindData to choose the row layout and the delete
         * dialog.
         */
        private static final int PLUG = 0x00;      //设备位置
        private static final int GATEWAY = 0x01;  //网关位置

        @Override
        public int getItemViewType(int position) {
            // Every position reports PLUG, so every row uses the plug layout and the plug dialog.
            return PLUG;
        }

        @Override
        public int getCount() {
            // One row per cached plug; an empty list shows an empty ListView.
            return plugList.size();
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            // convertView is not reused: each call inflates a fresh row and a new holder.
            ViewHolder viewHolder = new ViewHolder();
            if (getItemViewType(position) == PLUG) {
                convertView = View.inflate(ActivitySceneMember.this, R.layout.scene_plug_list, null);
                viewHolder.rl = (RelativeLayout) convertView.findViewById(R.id.rl);
                viewHolder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
                viewHolder.tvDeviceMac = (TextView) convertView.findViewById(R.id.tv_device_mac);
                // The row label is the plug's name, despite the view id.
                viewHolder.tvDeviceMac.setText(plugList.get(position).getName());

                convertView.setTag(viewHolder);
            } else if (getItemViewType(position) == GATEWAY) {
                convertView = View.inflate(ActivitySceneMember.this, R.layout.scene_gateway_list, null);
                viewHolder.tvDel = (TextView) convertView.findViewById(R.id.tv_del);
                viewHolder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_arrow);
                viewHolder.view = convertView.findViewById(R.id.view);
                convertView.setTag(viewHolder);
            }
            // Binding happens after inflation so the delete listener captures this row's position.
            bindData(viewHolder, position);
            return convertView;
        }

        /**
         * 点击删除时弹出确认对话框
         *
         * @param viewHolder
         */
        private void bindData(ViewHolder viewHolder, final int position) {
            // The position is fixed when the row is bound; notifyDataSetChanged rebinds the rows,
            // so positions are refreshed after each successful removal.
            viewHolder.tvDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getItemViewType(position) == PLUG) {
                        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deletePlug.dismiss();
                            }
                        };
                        DialogInterface.OnClickListener clickok = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Confirming passes the type and the captured position on to the
                                // delete request.
                                deleteDeviceFromNet(PLUG, position);
                            }
                        };
                        // 每次重新创建对话框，使其删除的是当前点击的条目
                        deletePlug = NoticeDialogUtil.showNoticeDialog(ActivitySceneMember.this, getString(R.string.notice_title_scene_delete_plug), getString(R.string.notice_cancel), click, getString(R.string.notice_ok), clickok);
                        // The field holds the newest dialog, so the cancel listener dismisses the
                        // dialog that is currently shown.
                        deletePlug.show();
                    } else if (getItemViewType(position) == GATEWAY) {
                        DialogInterface.OnClickListener click = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteGateWay.dismiss();
                            }
                        };
                        DialogInterface.OnClickListener clickok = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //删除网关的请求参数
                                deleteDeviceFromNet(GATEWAY, position);
                            }
                        };
                        // Built the same way as the plug dialog, but the GATEWAY branch is taken
                        // only when getItemViewType returns GATEWAY.
                        deleteGateWay = NoticeDialogUtil.showNoticeDialog(ActivitySceneMember.this, "是否要删除\"智能网关\"", getString(R.string.notice_cancel), click, getString(R.string.notice_ok), clickok);
                        deleteGateWay.show();
                    }
                }
            });
        }

        /**
         * 删除对应设备
         */
        private void deleteDeviceFromNet(final int type, final int position) {
            //位置已超出列表范围时只刷新列表
            if (position >= plugList.size()) {
                // A captured position can lie past the end if the list shrank in the meantime,
                // e.g. index 2 in a list now of size 2; the list is then only redrawn and no
                // request is sent.
                adapter.notifyDataSetChanged();
                return;
            }
            // Taken before the request so the callback deletes this plug's MAC from the cache.
            final PlugBean bean = plugList.get(position);
            LogUtils.e("要删除的  Bean = " + bean.toString() + "\nMAC =  2131296714\n所以的设备 list = " + plugList.toString());
            UserDeviceDeleteTask deleteTask = new UserDeviceDeleteTask(ActivitySceneMember.this);
            deleteTask.addDataCallback(new OnDataCallback<DefaultHttpResult>() {
                @Override
                public void onDataResult(DefaultHttpResult result) {
                    LogUtils.e("deleteDevice  result = " + result);
                    // On success the cache row, the list entry and the display are updated in that
                    // order; on failure nothing changes except the toast.
                    if (result.isOk()) {
                        PlugCacheHelper.delete(getContentResolver(), bean.getMac());
                        plugList.remove(bean);
                        adapter.notifyDataSetChanged();
                    } else {
                        showToast(result.getMsg());
                    }
                }
            });
            LogUtils.d("从场景 scene = " + sceneBean.toString() + "中删除设备 PlugBean = " + bean.toString());
            // The request carries both the scene id and the whole plug bean.
            deleteTask.doExecute(sceneBean.getSceneId(), bean);
        }
    }
}
