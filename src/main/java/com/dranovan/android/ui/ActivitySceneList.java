/*
 * Shows the current user's scenes as a vertical list that ends in an "add" row, and lets the user
 * open, create or delete scenes. onCreate loads the scenes from the content provider and counts
 * each scene's plugs into a list that runs index by index alongside the scenes. The adapter draws
 * one row per scene plus the add row. An action-bar toggle switches an edit mode (isConpile) that
 * shows delete markers and hides the add row, and onItemClick routes each tap by position and
 * mode. Creating and deleting go through server tasks whose callbacks update the provider, both
 * lists and the adapter, while bus posts write edited scenes back into the last clicked row.
 */
package com.dranovan.android.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.event.MyItemClickListener;
import com.dranovan.android.event.MyItemLongClickListener;
import com.dranovan.android.event.SceneChengeEvent;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserCameraHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UserSceneAddTask;
import com.dranovan.android.task.UserSceneDeleteTask;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements MyItemClickListener so the adapter's view holders can forward row taps to
 * onItemClick.
 */
public class ActivitySceneList extends BaseActivity implements MyItemClickListener {

    private ActionBar actionBar;
    private RecyclerView rv_scene_setting;
    private TextView setting;
    private Adapter adapter;
    /**
     * True while edit mode is on. The back arrow, the back key and the action text all flip it,
     * and each flip is followed by a full adapter refresh so the delete markers and the add row
     * redraw.
     */
    private boolean isConpile = false;
    private List<UserSceneBean> RVdata;
    /**
     * Plug count per scene, in RVdata order. It is filled in onCreate, gets a 0 appended when a
     * scene is created, and has an entry replaced when the bus delivers an edited scene.
     */
    private List<Integer> sceneDeviceNumber;
    private Dialog addScene;
    private TextView ok;
    private List<UserSceneBean> sceneBeanList;
    /**
     * Position of the last tapped row. The delete handler and the bus subscriber both read it
     * later, so it must still point at the same row when they run.
     */
    private int changedPosition;
    private Dialog deleteDialog;
    private Dialog noDeleteDialog;
    private DialogInterface.OnClickListener noListener;
    private DialogInterface.OnClickListener yesListener;
    /**
     * Receives the empty message sent when a delete is confirmed. It is built with no Looper
     * argument, so handleMessage runs on the looper of the thread that creates the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The scene is taken from changedPosition when the message is handled, before the task
            // starts. It is held in a final local so the callback removes that exact bean.
            final UserSceneBean deleteScene = sceneBeanList.get(changedPosition);
            //调取删除接口
            final UserSceneDeleteTask task = new UserSceneDeleteTask(ActivitySceneList.this);
            task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
                @Override
                public void onDataResult(DefaultHttpDataResult<Boolean> mData) {
                    // Success is judged only by the code string ending in "000". A success code
                    // whose result is false does nothing and shows no toast.
                    if (mData.getCode().endsWith("000")) {
                        if (mData.getResult()) {
                            //删除成功
                            int deletePosition = RVdata.indexOf(deleteScene);
                            // The provider row is deleted before the list lookup is checked, so it
                            // goes even when indexOf (which relies on UserSceneBean equality)
                            // finds no matching row and the method returns early.
                            UserSceneHelper.delteScene(getContentResolver(), deleteScene);
                            if (deletePosition < 0) {
                                return;
                            }

                            // RVdata and sceneDeviceNumber are index-parallel: entry i of
                            // sceneDeviceNumber is the device count for row i. Removing from both
                            // at the same index keeps them aligned; sceneBeanList is RVdata.
                            RVdata.remove(deletePosition);
                            // The guard keeps a shorter count list from throwing; with both lists
                            // the same length, the entries stay paired.
                            if (deletePosition < sceneDeviceNumber.size()) {
                                sceneDeviceNumber.remove(deletePosition);
                            }
                            adapter.notifyDataSetChanged();
                            // Tells bus subscribers that the scene set has changed.
                            BusHelper.getInstance().post(new SceneChengeEvent());
                        }
                    } else {
                        //删除失败

                        showToast(getString(R.string.task_scene_delete_fail, mData.getMsg()));
                    }
                }
            });

            // The task takes its arguments as an array, here just the scene id.
            task.doExecute(new Integer[]{deleteScene.getSceneId()});
        }
    };
    private int i = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_list);
        // Registers so that getData receives UserSceneBean posts; onDestroy undoes this.
        BusHelper.getInstance().register(this);
        initActionBar();
        // Scenes are filtered by the current user's id, so a user must be signed in before this
        // screen opens.
        sceneBeanList = UserSceneHelper.queryAllSceneInfo(getContentResolver(), AccountManager.instance(this).getCurrentUser().getUserId());
        // RVdata and sceneBeanList are the same list object, so rows added or removed through
        // RVdata are added or removed in sceneBeanList too.
        RVdata = sceneBeanList;
        sceneDeviceNumber = new ArrayList<>();
        // Runs one provider query per scene, so the counts come out in RVdata order. For example,
        // scenes with 2, 0 and 5 plugs give [2, 0, 5].
        for (int i = 0; i < RVdata.size(); i++) {
            UserSceneBean sceneBean = RVdata.get(i);
            List<PlugBean> plugBeans = PlugCacheHelper.queryPlugsWithSceneId(this.getContentResolver(), sceneBean.getSceneId());
            sceneDeviceNumber.add(plugBeans.size());
            LogUtils.d(sceneBean.getSceneName() + "下的设备个数：" + plugBeans.size() + "\n" + plugBeans);
        }
        rv_scene_setting = (RecyclerView) findViewById(R.id.rv_scene_setting);
        rv_scene_setting.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new Adapter();
        rv_scene_setting.setAdapter(adapter);
        // Each holder copies the listener in its constructor, so it has to be set before the first
        // layout pass creates any holders.
        adapter.setOnItemClickListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    private void initActionBar() {
        actionBar = getSupportActionBar();
        actionBar.setCustomView(R.layout.actionbar_textaction);
        setting = (TextView) actionBar.getCustomView().findViewById(R.id.actionbar_action);
        ImageView back = (ImageView) actionBar.getCustomView().findViewById(R.id.actionbar_back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow first leaves edit mode and only finishes the activity when edit
                // mode is already off.
                if (isConpile) {
                    setting.setText(getString(R.string.activity_scene_compile));
                    isConpile = !isConpile;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                } else {
                    ActivitySceneList.this.finish();
                }
            }
        });
        setting.setText(getString(R.string.activity_scene_compile));
        // The label names the action the next tap will perform: the finish text while in edit
        // mode, the compile text otherwise.
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isConpile) {
                    setting.setText(getString(R.string.activity_scene_compile));
                } else {
                    setting.setText(getString(R.string.activity_scene_finish));
                }
                isConpile = !isConpile;
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Mirrors the back arrow. Returning true consumes the key, so the default handling does
        // not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isConpile) {
                setting.setText(getString(R.string.activity_scene_compile));
                isConpile = !isConpile;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onItemClick(View view, int position) {
        LogUtils.d("onItemClick position = " + position);
        changedPosition = position;
        // The add row always sits at index RVdata.size(). In edit mode it is hidden but can still
        // receive taps, and the early return ignores them.
        if (position == RVdata.size()) {
            //添加此场景
            if (isConpile) {
                return;
            }
            showEditTextDialog();
        } else if (isConpile) {
            //删除此场景
            LogUtils.e("RVdata" + RVdata.toString());

            // With only one scene left, deletion is refused whatever its plug count.
            if (RVdata.size() == 1) {
                //只剩最后一个场景 弹出对话框
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                };
                NoticeDialogUtil.showNoticeDialog(this, getString(R.string.notice_title_scene_one), getString(R.string.notice_ok), clickListener).show();

            } else if (sceneDeviceNumber.get(position).equals(0)) {
                //该场景内已经没有设备了 获取场景的UserSceneBean
                UserSceneBean userSceneBean = sceneBeanList.get(position);

                //查询该场景下是否还有绑定的摄像机
                List<?> cameraBeanList = UserCameraHelper.query(getContentResolver(), userSceneBean.getSceneId());

                // A scene can be deleted only when it has zero plugs and no cameras. For example,
                // with counts [2, 0], tapping row 1 with no cameras opens the confirm dialog,
                // while tapping row 0 opens noDeleteDialog.
                if (cameraBeanList.size() != 0) {
                    //没有删除的场景中还有绑定的摄像机 弹出提示
                    //弹出该场景中有绑定的摄像机，不可删除
                    showToast(String.format(getString(R.string.activity_scene_delete_err_with_cameras), userSceneBean.getSceneName()));
                    return;
                }

                LogUtils.e("mPosition = " + position);
                noListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteDialog.dismiss();
                    }
                };
                yesListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        deleteDialog.dismiss();
                        // Only sends message 0; the handler reads changedPosition and does the
                        // actual delete.
                        handler.sendEmptyMessage(0);
                    }
                };
                // rebuilt each time so the title names the scene at this position
                deleteDialog = NoticeDialogUtil.showNoticeDialog(this, getString(R.string.notice_title_scene_delete, sceneBeanList.get(position).getSceneName()), getString(R.string.notice_cancel), noListener, getString(R.string.notice_ok), yesListener);
                deleteDialog.show();
            } else {
                // Built once and reused, since its text does not depend on the tapped row.
                if (noDeleteDialog == null) {
                    DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            noDeleteDialog.dismiss();
                        }
                    };
                    noDeleteDialog = NoticeDialogUtil.showNoticeDialog(this, getString(R.string.notice_title_scene_delete_fail), getString(R.string.notice_ok), clickListener);
                }
                noDeleteDialog.show();
            }
        } else {
            //发起新的Activity
            Intent intent = new Intent(this, ActivitySceneMember.class);
            // The bean is passed as JSON under "sceneBean". A UserSceneBean later posted on the
            // bus is written back at changedPosition, which was set to this row.
            intent.putExtra("sceneBean", new Gson().toJson(RVdata.get(position)));
            startActivity(intent);
        }
    }

    public void showEditTextDialog() {
        View et_dialog = LayoutInflater.from(this).inflate(R.layout.et_dialog, null);
        final EditText et = (EditText) et_dialog.findViewById(R.id.et);
        DialogInterface.OnClickListener noListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener yesListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String sceneName = et.getText().toString();
                // Only a zero-length name is rejected. The text is not trimmed, so a name made
                // only of spaces still reaches createNewScene.
                if (sceneName.length() == 0) {
                    Toast.makeText(ActivitySceneList.this, getString(R.string.activity_scene_name_empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                createNewScene(sceneName);
            }
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(et_dialog).setNegativeButton(getString(R.string.notice_cancel), noListener).
                setPositiveButton(getString(R.string.notice_ok), yesListener);
        builder.show();
    }

    private void createNewScene(String sceneName) {
        //创建新的场景
        UserSceneAddTask task = new UserSceneAddTask(this);
        task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<UserSceneBean>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<UserSceneBean> mData) {
                if (mData.getCode().endsWith("000")) {
                    UserSceneBean result = mData.getResult();
                    // Builds a fresh bean from the server result's name, scene id and user id,
                    // with both MAC fields set to empty strings.
                    UserSceneBean tmp = new UserSceneBean();
                    tmp.setSceneName(result.getSceneName());
                    tmp.setPlugMac("");
                    tmp.setGateWayMac("");
                    tmp.setSceneId(result.getSceneId());
                    tmp.setSceneUserId(result.getSceneUserId());
                    // The bean and a count of 0 are appended together, which keeps the two lists
                    // index-parallel.
                    RVdata.add(tmp);
                    sceneDeviceNumber.add(0);
                    UserSceneHelper.insert(getContentResolver(), tmp);
                    // The local row id is read back from the provider after the insert, looked up
                    // by scene id and user id.
                    tmp.setId(UserSceneHelper.query(getContentResolver(), tmp.getSceneId(), tmp.getSceneUserId()).getId());
                    adapter.notifyDataSetChanged();
                } else {
                    showToast(getString(R.string.activity_scene_create_fail, mData.getMsg()));
                }
            }
        });
        // The task takes its arguments as an array, here just the entered name.
        task.doExecute(new String[]{sceneName});
    }


    @Override
    protected void onDestroy() {
        // Unregisters before super so no bus post reaches an activity that is being torn down.
        BusHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void getData(UserSceneBean sceneBean) {
        LogUtils.e("get bean =" + sceneBean.toString());
        // Replaces the row that was last tapped and recounts that scene's plugs from the provider,
        // so its plug number reflects any membership changes.
        RVdata.set(changedPosition, sceneBean);
        List<PlugBean> plugs = PlugCacheHelper.queryPlugsWithSceneId(getContentResolver(), sceneBean.getSceneId());
        sceneDeviceNumber.set(changedPosition, plugs.size());
        adapter.notifyDataSetChanged();
    }

    class Adapter extends RecyclerView.Adapter<MyViewHolder> {
        /**
         * View type values: getItemViewType returns ADD only for the final position and SCENE for
         * every other one.
         */
        private static final int SCENE = 2;
        private static final int ADD = 1;
        private MyItemClickListener mItemClickListener;
        private MyItemLongClickListener mItemLongClickListener;

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = null;
            if (viewType == SCENE) {
                view = LayoutInflater.from(ActivitySceneList.this).inflate(R.layout.scene_rv_item, parent, false);
            } else if (viewType == ADD) {
                view = LayoutInflater.from(ActivitySceneList.this).inflate(R.layout.scene_rv_item_add, parent, false);
            }
            // The listeners are captured at creation time, so recycled holders keep the ones that
            // were set when they were made.
            return new MyViewHolder(view, mItemClickListener, mItemLongClickListener);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            bindData(holder, position);
        }

        private void bindData(MyViewHolder viewHolder, int position) {
            // Positions below RVdata.size() are scene rows; the single remaining position is the
            // add row.
            if (position < RVdata.size()) {
                viewHolder.tvSceneName.setText(RVdata.get(position).getSceneName());
                // A row with no matching count entry shows "0" instead of throwing.
                viewHolder.tvplugnub.setText(position >= sceneDeviceNumber.size() ? "0" : "" + sceneDeviceNumber.get(position));
                if (isConpile) {
                    viewHolder.tv_delete.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tv_delete.setVisibility(View.GONE);
                }
            } else {
                if (isConpile) {
                    // INVISIBLE hides the add row but keeps its space in the layout.
                    viewHolder.rl_add.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.rl_add.setVisibility(View.VISIBLE);
                }
            }


        }

        @Override
        public int getItemCount() {
            // The extra item is the add row, so an empty scene list still shows one row.
            return RVdata.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == RVdata.size()) {
                return ADD;
            }
            return SCENE;
        }

        /**
         * Holders created before this call keep the earlier listener, and the same applies to the
         * long-click setter below.
         */
        public void setOnItemClickListener(final MyItemClickListener itemClickListener) {
            this.mItemClickListener = itemClickListener;
        }

        public void setOnItemLongClickListener(final MyItemLongClickListener itemLongClickListener) {
            this.mItemLongClickListener = itemLongClickListener;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        RelativeLayout llItemRv;
        TextView tvSceneName;
        TextView tvplugnub;
        TextView tv_delete;
        RelativeLayout rl_add;

        private final MyItemClickListener listener;
        private final MyItemLongClickListener longClickListener;

        public MyViewHolder(View itemView, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
            super(itemView);
            this.listener = listener;
            this.longClickListener = longClickListener;
            // The whole row view takes the click, so a tap anywhere in the row reaches
            // onItemClick.
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
            llItemRv = (RelativeLayout) itemView.findViewById(R.id.ll_item_rv);
            tvSceneName = (TextView) itemView.findViewById(R.id.tv_scene_name);
            tvplugnub = (TextView) itemView.findViewById(R.id.tv_plug_number);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete);
            rl_add = (RelativeLayout) itemView.findViewById(R.id.rl_add);

        }

        @Override
        public void onClick(View v) {
            if (listener == null) {
                return;
            }
            // Passes the holder's current position, which onItemClick reads as an RVdata index or,
            // when it equals RVdata.size(), as the add row.
            listener.onItemClick(v, getPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            if (longClickListener != null) {
                longClickListener.onItemLongClick(v, getPosition());
                // The long press is consumed only when a long-click listener is set; otherwise
                // returning false leaves it unhandled.
                return true;
            }
            return false;
        }
    }
}
