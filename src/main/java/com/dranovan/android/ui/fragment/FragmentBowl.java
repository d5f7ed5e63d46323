/*
 * Shows the devices of one scene as a RecyclerView list inside a tab: plug and sensor entries
 * first, then cameras, then one add item at the end. onActivityCreated runs initData, which picks
 * the scene at the tab index from the current user's scenes and installs the adapter. refreshUI
 * runs from onResume or setUserVisibleHint once that has happened; it rebuilds the plug entries
 * from the plug cache and reloads the cameras. While the tab is visible, status updates and newly
 * added plugs arrive as Otto bus events and change plugInfoList in place. Taps open the add, plug,
 * sensor or camera screens by position, and long presses confirm and send delete requests,
 * removing the device locally only after the delete task reports success.
 */
package com.dranovan.android.ui.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.Types;
import com.dranovan.android.event.FragNumberMsgEvent;
import com.dranovan.android.event.MyItemClickListener;
import com.dranovan.android.event.MyItemLongClickListener;
import com.dranovan.android.event.UpdatePlugStateEvent;
import com.dranovan.android.model.httpbean.CameraBean;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.DefaultHttpResult;
import com.dranovan.android.model.plug.I3SensorMessageBean;
import com.dranovan.android.model.plug.I3SersonMessageHelp;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserCameraHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.runnable.PlugInfoRefreshRunable;
import com.dranovan.android.task.CameraDeleteTask;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UserDeviceDeleteTask;
import com.dranovan.android.ui.ActivityI3PlugSensorNo;
import com.dranovan.android.ui.ActivityPlug;
import com.dranovan.android.ui.AddPlugActivity;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.ui.CameraPlayActivity;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.NoticeDialogUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 鱼缸
 */

public class FragmentBowl extends Fragment implements MyItemClickListener, MyItemLongClickListener {
    /**
     * Bundle key under which newInstance stores the tab index that onCreate reads back.
     */
    protected final static String ARG_FISH_BOWL = "fish_bowl";
    RecyclerView mRecycleView;

    /**
     * Scene chosen in initData from the user's scene list. refreshUI, the click handler and the
     * bus handlers all read its scene id, so they rely on initData having found at least one
     * scene.
     */
    private UserSceneBean sceneInfo;
    /**
     * Index of this tab. It picks the scene and is also sent as the "id" extra when adding a plug;
     * initData resets it to 0 when it is past the end of the scene list.
     */
    private int tabPosition;

    /**
     * Cameras of the scene. refreshUI replaces the whole list object each time, and the cameras
     * take the adapter positions right after the plugs.
     */
    private List<CameraBean> cameraList = new ArrayList<>();
    /**
     * Plug and sensor entries in adapter order: entry i is shown at position i, so the click,
     * long-click and bind code index it directly by position.
     */
    private List<PlugStateBean> plugInfoList = new ArrayList<>();

    private FragmentRecycleViewAdapter mRecycleViewAdapter;
    /**
     * Set once onActivityCreated has run initData. setUserVisibleHint checks it because that
     * method can be called before the scene and adapter exist.
     */
    private boolean isActivityCreated;
    private Unbinder mUnbinder;


    /**
     * Creates the fragment with the tab index in its arguments, which Android keeps when the
     * fragment is recreated, so onCreate can read it back without a constructor parameter.
     */
    public static FragmentBowl newInstance(int id) {
        FragmentBowl fragmentBowl = new FragmentBowl();
        Bundle bundle = new Bundle();
        bundle.putInt(ARG_FISH_BOWL, id);
        fragmentBowl.setArguments(bundle);
        return fragmentBowl;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the Subscribe handlers can also run
        // while no view exists; they check the adapter for null for that reason.
        BusHelper.getInstance().register(this);
        tabPosition = getArguments().getInt(ARG_FISH_BOWL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("live funcation", "onCreateView()" + tabPosition);
        return inflater.inflate(R.layout.fragment_bowl, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("live funcation", "onViewCreated()" + tabPosition);
        // The unbinder is released in onDestroyView. The generated binding assigns the
        // RecyclerView field.
        mUnbinder = ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Log.d("live funcation", "onActivityCreated()" + tabPosition);
        super.onActivityCreated(savedInstanceState);
        // The flag is set before initData so that later visibility changes may refresh.
        // onActivityCreated runs after onViewCreated, so the RecyclerView is already bound when
        // initData uses it.
        isActivityCreated = true;
        initData();
    }

    @Override
    public void onStart() {
        Log.d("live funcation", "onStart()" + tabPosition);
        super.onStart();

    }

    @Override
    public void onResume() {
        Log.d("live funcation", "onResume()" + tabPosition);
        super.onResume();
        // Only the visible tab reloads here; a tab that becomes visible later is refreshed from
        // setUserVisibleHint instead.
        if (getUserVisibleHint()) {
            refreshUI();
        }
    }


    @Override
    public void onPause() {
        Log.d("live funcation", "onPause()" + tabPosition);
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.d("live funcation", "onStop()" + tabPosition);
        super.onStop();

    }

    @Override
    public void onDestroy() {
        Log.d("live funcation", "onDestroy()" + tabPosition);
        // Pairs with the registration in onCreate, so events stop reaching this fragment once it
        // is destroyed.
        BusHelper.getInstance().unregister(this);
        super.onDestroy();
    }


    @Override
    public void onDestroyView() {
        Log.d("live funcation", "onDestroyView()" + tabPosition);
        super.onDestroyView();
        // Generated ButterKnife bindings clear the bound fields on unbind, so mRecycleView must
        // not be used again until the next onViewCreated binds it.
        mUnbinder.unbind();
    }


    @Override
    public void onDetach() {
        Log.d("live funcation", "onDetach()" + tabPosition);
        super.onDetach();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Log.d("live funcation", "setUserVisibleHint()" + tabPosition + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        // Before initData runs there is no scene or adapter for refreshUI to use; the first
        // refresh of that tab then comes from onResume.
        if (!isActivityCreated) {
            return;
        }
        if (isVisibleToUser) {
            refreshUI();
        }
    }

    @Override
    public void onItemClick(View view, int postion) {
        // Points the shared refresh runnable at this scene before any branch runs, so the
        // runnable's scene matches the tab the user tapped in.
        FishApplication.getInstance().getFindPlugRunnable().setSceneId(sceneInfo.getSceneId());
        // Types come from the adapter's own position rules: with 2 plugs and 1 camera, positions 0
        // and 1 are plug entries, 2 is the camera and 3 the add item.
        int type = mRecycleViewAdapter.getItemViewType(postion);
        if (type == mRecycleViewAdapter.ADD) {
            Intent intent = new Intent(getContext(), AddPlugActivity.class);
            intent.putExtra("id", tabPosition);
            intent.putExtra("sceneId", sceneInfo.getSceneId());
            startActivity(intent);
        } else if (type == mRecycleViewAdapter.SOCKET) {
            PlugStateBean bean = plugInfoList.get(postion);
            // Only entries that a status update has marked local or remote respond; uninitialised
            // or offline entries ignore the tap.
            if (bean.getState() == Types.STATE_LOCAL || bean.getState() == Types.STATE_REMOTE) {
                // The plug screen opens only when the application holds plug info for this MAC;
                // without it, only a toast is shown.
                if (FishApplication.getInstance().getPlugInfo(bean.getPlugBean().getMac()) == null) {
                    ((BaseActivity) getActivity()).showToast(getActivity().getString(R.string.activity_fragment_device_get_plug_info));
                } else {
                    startActivity(new Intent(getActivity(), ActivityPlug.class));
                }
            }
        } else if (type == mRecycleViewAdapter.SENSOR) {
            PlugStateBean bean = plugInfoList.get(postion);
            if (bean.getState() == Types.STATE_LOCAL || bean.getState() == Types.STATE_REMOTE) {
                // Uses the runnable's current bean for this MAC rather than the list entry, and
                // needs its plug, sensor message and sensor list all present; otherwise the same
                // toast as for sockets is shown.
                PlugStateBean plugInfo = FishApplication.getInstance().getFindPlugRunnable().getCurrRefreshBean(bean.getPlugBean().getMac());
                BaseActivity activity = (BaseActivity) getActivity();
                if (plugInfo != null && plugInfo.getPlugBean() != null && plugInfo.getSensorMessageBean() != null && plugInfo.getSensorMessageBean().getSensorList() != null) {
                    // A sensor count of zero opens the no-sensor screen. Otherwise the page is
                    // chosen from the type of the first sensor in the list.
                    if (plugInfo.getSensorMessageBean().getSensorNumber() == 0) {
                        activity.startActivity(ActivityI3PlugSensorNo.class);
                    } else {
                        activity.i3SensorPageChoose(plugInfo.getSensorMessageBean().getSensorList().get(0).getSensorType());
                    }
                } else {
                    activity.showToast(getActivity().getString(R.string.activity_fragment_device_get_plug_info));
                }

            }
        } else if (type == mRecycleViewAdapter.CAMERA) {
            Intent intent = new Intent(getActivity(), CameraPlayActivity.class);
            // Cameras follow the plugs, so subtracting the plug count gives the camera index: with
            // 2 plugs, position 3 is camera 1.
            intent.putExtra("cameraBean", cameraList.get(postion - plugInfoList.size()));
            startActivity(intent);
        }
    }

    @Override
    public void onItemLongClick(View view, int postion) {
        int type = mRecycleViewAdapter.getItemViewType(postion);
        // Plug and sensor rows pass their position unchanged as the list index, camera rows are
        // shifted by the plug count, and the add row has no long-press action.
        if (type == mRecycleViewAdapter.SOCKET || type == mRecycleViewAdapter.SENSOR) {
            showDeleteDeviceDialog(postion);
        } else if (type == mRecycleViewAdapter.CAMERA) {
            showDeleteCameraDialog(postion - plugInfoList.size());
        }
    }

    //设置数据
    private void initData() {
        LogUtils.d("initData()");
        ContentResolver contentResolver = getContext().getContentResolver();
        // Loads the current user's scenes through the content provider; this tab shows the one at
        // tabPosition.
        List<UserSceneBean> sceneList = UserSceneHelper.queryAllSceneInfo(contentResolver, AccountManager.instance(getContext()).getCurrentUser().getUserId());
        // With no scenes the method stops here, leaving sceneInfo and the adapter unset.
        if (sceneList == null || sceneList.size() == 0) {
            return;
        }

        // Clamp example: with 3 scenes and tabPosition 5, the tab falls back to scene 0.
        if (tabPosition >= sceneList.size()) {
            tabPosition = 0;
        }
        sceneInfo = sceneList.get(tabPosition);

        // The adapter is created over the lists as they are now; refreshUI fills them and calls
        // notifyDataSetChanged.
        mRecycleView.setLayoutManager(new LinearLayoutManager(getContext()));//设置线性布局
        mRecycleViewAdapter = new FragmentRecycleViewAdapter();
        mRecycleView.setAdapter(mRecycleViewAdapter);
        mRecycleViewAdapter.setOnItemClickListener(this);
        mRecycleViewAdapter.setOnItemLongClickListener(this);

        Log.i("igoiusgidugf", "tabPosition = " + tabPosition + ",  sceneInfo = " + sceneInfo + "\n sceneList = " + sceneList + "\ncameraList = " + cameraList);
        LogUtils.e("tabPosition = " + tabPosition + ",  sceneInfo = " + sceneInfo + "\n sceneList = " + sceneList + "\ncameraList = " + cameraList);
    }

    private void refreshUI() {
        LogUtils.d("refreshUI" + tabPosition);
        // The runnable may be null here. In that case only the error is logged, and the scene id
        // is not forwarded.
        PlugInfoRefreshRunable runable = FishApplication.getInstance().getFindPlugRunnable();
        if (runable != null) {
            runable.setSceneId(sceneInfo.getSceneId());
        } else {
            LogUtils.e("runable is null");
        }
        ContentResolver contentResolver = getContext().getContentResolver();
        // Plugs stored for this scene in the local plug cache.
        List<PlugBean> source = PlugCacheHelper.queryPlugsWithSceneId(contentResolver, sceneInfo.getSceneId());
        LogUtils.d("数据库内" + sceneInfo.getSceneName() + "下的设备 list = " + source);
        // First fill: every cached plug becomes an entry in STATE_NOT_INIT, and the status events
        // from the bus set real states later.
        if (this.plugInfoList.size() == 0) {
            for (PlugBean plugBean : source) {
                PlugStateBean plugState = new PlugStateBean();
                plugState.setPlugBean(plugBean);
                plugState.setState(Types.STATE_NOT_INIT);
                this.plugInfoList.add(plugState);
            }
        } else {
            // Later refreshes add no plugs from the cache, because new ones arrive through
            // setFragment. Instead, each entry is looked up again by MAC and dropped when the
            // cache no longer has it or its scene id is 0.
            for (int i = 0; i < this.plugInfoList.size(); i++) {
                PlugBean plug = PlugCacheHelper.query(contentResolver, this.plugInfoList.get(i).getPlugBean().getMac());
                if (plug == null || plug.getSceneId() == 0) {
                    this.plugInfoList.remove(i);
                    // Stepping back after a removal keeps the next entry from being skipped: for
                    // [A, B, C] with B removed at i = 1, i drops to 0, and the loop then reads C
                    // at 1.
                    i--;
                }
            }
        }


        // Cameras are reloaded in full on each refresh, replacing the list object rather than
        // editing it.
        this.cameraList = UserCameraHelper.query(getActivity().getContentResolver(), sceneInfo.getSceneId());
        LogUtils.d("数据库内" + sceneInfo.getSceneName() + "下的摄像头 list = " + cameraList);

        // One full rebind covers both the plug and camera changes made above.
        mRecycleViewAdapter.notifyDataSetChanged();
    }

    /**
     * Adapter over the enclosing fragment's plugInfoList and cameraList. It keeps no copy of its
     * own, so every change to those lists must be followed by notifyDataSetChanged.
     */
    class FragmentRecycleViewAdapter extends RecyclerView.Adapter {

        /**
         * View type codes. The fragment compares getItemViewType against these too, so the four
         * values must stay distinct.
         */
        private int SOCKET = 1;
        private int ADD = 0;
        private int CAMERA = 2;
        private int SENSOR = 3;
        /**
         * Holder built by the latest onCreateViewHolder call; it is reset to null at the start of
         * each call.
         */
        private MyViewHolder myViewHolder;
        private MyItemClickListener mItemClickListener;
        private MyItemLongClickListener mItemLongClickListener;

        @Override
        public int getItemViewType(int position) {
            // With no plugs and no cameras the count is 1, and the only item is the add item.
            if (getItemCount() == 1) {/*如果当前场景下的设备为空(这里只有一个添加设备的item)*/
                return ADD;
            } else if (position < plugInfoList.size()) {/*返回设备（Socket）*/
                // Plug entries whose type equals one of the three i3 types are drawn as sensors;
                // any other type is drawn as a socket.
                String type = plugInfoList.get(position).getPlugBean().getType();
                if (Types.PLUG_TYPE_I3.equals(type) || Types.PLUG_TYPE_I3S.equals(type) || Types.PLUG_TYPE_I3PLUS.equals(type)) {
                    return SENSOR;/*i3传感器类型*/
                }
                return SOCKET;/*Socket类型*/
            } else if (position >= plugInfoList.size() && position < getItemCount() - 1) {/*返回摄像头*/
                return CAMERA;
            } else {/*所有要显示的item下加上一个加号*/
                return ADD;
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each layout fills its own set of holder fields. Fields a layout does not look up
            // stay null, so binding code must only touch the fields its view type fills.
            myViewHolder = null;
            if (viewType == SOCKET) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.device_rv_item, parent, false);//实例化item并写到对应的布局中去
                myViewHolder = new MyViewHolder(view, mItemClickListener, mItemLongClickListener);
                //根据type找出对应的id号
                myViewHolder.llWhole = (RelativeLayout) view.findViewById(R.id.ll_whole);
                myViewHolder.ivDevice = (ImageView) view.findViewById(R.id.iv_device);/*插座图片*/
                myViewHolder.tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);/*设备名字*/
                myViewHolder.tvCurrentPower = (TextView) view.findViewById(R.id.tv_current_power);/*当前功率 文件*/
                myViewHolder.tvCurrentPowerNumber = (TextView) view.findViewById(R.id.tv_current_power_number);/*当前功率*/
                myViewHolder.tvAllPower = (TextView) view.findViewById(R.id.tv_all_power);/*每月功率 文件*/
                myViewHolder.tvAllPowerNumber = (TextView) view.findViewById(R.id.tv_all_power_number);/*每月功率*/
                myViewHolder.ivConnectButton = (ImageView) view.findViewById(R.id.iv_connect_button);/*插头联接状态图像*/
                myViewHolder.tvConnectButton = (TextView) view.findViewById(R.id.tv_connect_button);/*插头连接状态文字 */

                myViewHolder.tvPercentage = (TextView) view.findViewById(R.id.tv_percentage);/*百分比*/
                myViewHolder.tvMac = (TextView) view.findViewById(R.id.tv_mac);/*mac地址*/

            } else if (viewType == ADD) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.device_rv_item_add, parent, false);//实例化item并写到对应的布局中去
                myViewHolder = new MyViewHolder(view, mItemClickListener, mItemLongClickListener);//绑定监听器
                myViewHolder.rlAdd = (RelativeLayout) view.findViewById(R.id.rl_add);
            } else if (viewType == CAMERA) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.device_rv_item_camera, parent, false);//实例化item并写到对应的布局中去
                myViewHolder = new MyViewHolder(view, mItemClickListener, mItemLongClickListener);//绑定监听器
                // Camera holders get only these views; tvMac and the power text fields remain null
                // for them.
                myViewHolder.tvDebugSerial = (TextView) view.findViewById(R.id.tvDebugSerial);
                myViewHolder.rlCamera = (RelativeLayout) view.findViewById(R.id.rl_camera);
                myViewHolder.ivConnectButton = (ImageView) view.findViewById(R.id.iv_connect_button);/*插头联接状态*/
            } else if (viewType == SENSOR) {
                //实例化item并写到对应的布局中去
                View view = LayoutInflater.from(getContext()).inflate(R.layout.device_rv_item_i3_sensor, parent, false);
                myViewHolder = new MyViewHolder(view, mItemClickListener, mItemLongClickListener);//绑定监听器
                //根据type找出对应的id号
                myViewHolder.ivDevice = (ImageView) view.findViewById(R.id.iv_device);/*传感器图片*/
                myViewHolder.tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);/*设备名字*/
                myViewHolder.tvCurrentPower = (TextView) view.findViewById(R.id.tv_current_power);/*当前功率 文件*/
                myViewHolder.tvCurrentPowerNumber = (TextView) view.findViewById(R.id.tv_current_power_number);/*当前功率*/
                myViewHolder.tvAllPower = (TextView) view.findViewById(R.id.tv_all_power);/*每月功率 文件*/
                myViewHolder.tvAllPowerNumber = (TextView) view.findViewById(R.id.tv_all_power_number);/*每月功率*/
                myViewHolder.ivConnectButton = (ImageView) view.findViewById(R.id.iv_connect_button);/*插头联接状态图像*/
                myViewHolder.tvConnectButton = (TextView) view.findViewById(R.id.tv_connect_button);/*插头连接状态文字*/
                myViewHolder.tvDeviceState = (TextView) view.findViewById(R.id.tv_device_state);/*在线状态 */
                myViewHolder.tvMac = (TextView) view.findViewById(R.id.tv_mac);/*mac地址*/
                myViewHolder.tvNoSensor = (TextView) view.findViewById(R.id.tv_no_sensor);/*无传感器*/
            }

            // getItemViewType returns only the four codes handled above.
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindData((MyViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            // Plugs, then cameras, then one add item; getItemViewType and every position-to-index
            // conversion depend on this order.
            return plugInfoList.size() + 1 + cameraList.size();
        }

        public void setOnItemClickListener(MyItemClickListener listener) {
            this.mItemClickListener = listener;
        }

        /**
         * Private, but the enclosing fragment can still call it because Java lets an outer class
         * reach private members of its nested classes.
         */
        private void setOnItemLongClickListener(MyItemLongClickListener longClickListener) {
            this.mItemLongClickListener = longClickListener;
        }

        /**
         * One holder class for all four view types. A tap or long press anywhere on the row is
         * forwarded to the fragment together with the holder's position.
         */
        class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
            private final MyItemClickListener listener;
            private final MyItemLongClickListener longClickListener;
            RelativeLayout llWhole;
            ImageView ivDevice;
            TextView tvDeviceName;
            TextView tvCurrentPower;
            TextView tvCurrentPowerNumber;
            TextView tvAllPower;
            TextView tvAllPowerNumber;
            ImageView ivConnectButton;
            TextView tvConnectButton;
            TextView tvPercentage;

            RelativeLayout rlAdd;

            TextView tvDeviceState;

            TextView tvDebugSerial;
            TextView tvMac;
            RelativeLayout rlCamera;

            TextView tvNoSensor;

            private MyViewHolder(View itemView, MyItemClickListener listener, MyItemLongClickListener longClickListener) {
                //在这里绑定给每一个item绑定监听事件
                super(itemView);
                this.listener = listener;
                this.longClickListener = longClickListener;
                itemView.setOnClickListener(this);
                itemView.setOnLongClickListener(this);
            }

            @Override
            public void onClick(View v) {
                if (null == listener) return;
                // getPosition gives the holder's current adapter position, which the fragment maps
                // back to plugInfoList or cameraList.
                listener.onItemClick(v, getPosition());
            }

            @Override
            public boolean onLongClick(View v) {
                if (null != longClickListener) {
                    longClickListener.onItemLongClick(v, getPosition());
                    // Returning true consumes the long press, so Android does not also deliver a
                    // click. With no listener, false lets the press fall through.
                    return true;
                }
                return false;
            }
        }

        /**
         * Each check calls getItemViewType again, and at most one branch matches; add items are
         * left exactly as inflated.
         */
        private void bindData(final MyViewHolder viewHolder, int position) {
            if (getItemViewType(position) == SOCKET) {
                setViewHolderData(viewHolder, position);
            }

            if (getItemViewType(position) == CAMERA) {
                setViewHolderCameraData(viewHolder, position);
            }

            if (getItemViewType(position) == SENSOR) {
                setviewHolderSensor(viewHolder, position);
            }
        }

        private void setViewHolderData(MyViewHolder viewHolder, int position) {
            PlugBean plugBean = plugInfoList.get(position).getPlugBean();
            int state = plugInfoList.get(position).getState();
            // Debug builds show the MAC followed by the internet state label; otherwise the view
            // is hidden.
            if (FishApplication.debug) {
                viewHolder.tvMac.setVisibility(View.VISIBLE);
                String str = plugBean.getMac() + "\t\t\t\t" + getInternetStateStr(plugInfoList.get(position).getIsConnectInternet());
                viewHolder.tvMac.setText(str);
            } else {
                viewHolder.tvMac.setVisibility(View.GONE);
            }
            /*根据数据库插入的对象来绘制每一项*/
            /*设备名字*/
            viewHolder.tvDeviceName.setText(plugInfoList.get(position) != null ? plugBean.getName() : getString(R.string.activity_add_device_plug));

            // Rows that are not initialised and offline rows differ only in label text and colour.
            // Both deselect the connect image and grey out the numbers.
            if (state == Types.STATE_NOT_INIT) {
                viewHolder.tvConnectButton.setTextColor(getResources().getColor(R.color.connect_blue));
                viewHolder.tvConnectButton.setText(getString(R.string.activity_plug_status_init));
                viewHolder.ivConnectButton.setSelected(false);
                viewHolder.tvCurrentPowerNumber.setTextColor(getResources().getColor(R.color.unconnect_gray));
                viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.unconnect_gray));
            } else if (state == Types.STATE_OFFLINE) {
                viewHolder.tvConnectButton.setTextColor(getResources().getColor(R.color.unconnect_gray));
                viewHolder.tvConnectButton.setText(getString(R.string.activity_plug_status_outline));
                viewHolder.ivConnectButton.setSelected(false);
                viewHolder.tvCurrentPowerNumber.setTextColor(getResources().getColor(R.color.unconnect_gray));
                viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.unconnect_gray));
            } else if (state == Types.STATE_LOCAL) {
                viewHolder.tvConnectButton.setTextColor(getResources().getColor(R.color.connect_blue));
                viewHolder.tvConnectButton.setText(getString(R.string.activity_plug_status_local));
                viewHolder.ivConnectButton.setSelected(true);
                viewHolder.tvCurrentPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                // Power values are written only when the plug carries data info, with "(w)" and
                // "(kwh)" appended to the raw values.
                if (plugBean != null && plugBean.getDataInfo() != null) {
                    viewHolder.tvCurrentPowerNumber.setText(plugBean.getDataInfo().getCurrPowerValue() + "(w)");
                    viewHolder.tvAllPowerNumber.setText(plugBean.getDataInfo().getMonthPowerValue() + "(kwh)");
                }
            } else if (state == Types.STATE_REMOTE) {
                viewHolder.tvConnectButton.setTextColor(getResources().getColor(R.color.connect_blue));
                viewHolder.tvConnectButton.setText(getString(R.string.activity_plug_status_far));
                viewHolder.ivConnectButton.setSelected(true);
                viewHolder.tvCurrentPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                if (plugBean != null && plugBean.getDataInfo() != null) {
                    viewHolder.tvCurrentPowerNumber.setText(plugBean.getDataInfo().getCurrPowerValue() + "(w)");
                    viewHolder.tvAllPowerNumber.setText(plugBean.getDataInfo().getMonthPowerValue() + "(kwh)");
                }
            }
        }

        /**
         * Draws a sensor row: the name, the connection label, then up to two reading rows taken
         * from the probes of the first sensor.
         */
        private void setviewHolderSensor(MyViewHolder viewHolder, int position) {
            PlugStateBean plug = plugInfoList.get(position);
            PlugBean plugBean = plug.getPlugBean();
            int state = plug.getState();
            //根据数据库插入的对象来绘制每一项

            if (FishApplication.debug) {
                viewHolder.tvMac.setVisibility(View.VISIBLE);
                String str = plugBean.getMac() + "\t\t\t\t" + getInternetStateStr(plugInfoList.get(position).getIsConnectInternet());
                viewHolder.tvMac.setText(str);
            } else {
                viewHolder.tvMac.setVisibility(View.GONE);
            }


            // The plug's name decides the label. An i3Plus name with at least one reported sensor
            // is named after the first sensor's type via I3SersonMessageHelp. An i3Plus name
            // without sensors gets a fixed label, and other names are shown as stored.
            if (plugBean != null) {
                String type = plugBean.getName();
                if (type.equalsIgnoreCase("i3Plus") && plug.getSensorMessageBean() != null &&
                        plug.getSensorMessageBean().getSensorList() != null && plug.getSensorMessageBean().getSensorList().size() != 0) {
                    String sensorType = plug.getSensorMessageBean().getSensorList().get(0).getSensorType();

                    if ("A8".equalsIgnoreCase(sensorType)) {
                        viewHolder.tvDeviceName.setText(getString(R.string.activity_add_device_sensor_temp_and_water));
                    }

                    viewHolder.tvDeviceName.setText(I3SersonMessageHelp.getSensorTypeStr(sensorType));
                } else if (type.equalsIgnoreCase("i3Plus")) {
                    viewHolder.tvDeviceName.setText(getString(R.string.activity_add_device_i3_plug));
                } else {
                    viewHolder.tvDeviceName.setText(plugBean.getName());
                }

            } else {
                viewHolder.tvDeviceName.setText(getString(R.string.activity_add_device_i3_plug));
            }

            // Waiting for the first status: the reading rows are hidden, and the no-sensor text
            // shows a fetching message.
            if (state == Types.STATE_NOT_INIT) {
                viewHolder.tvConnectButton.setTextColor(getResources().getColor(R.color.connect_blue));
                viewHolder.tvConnectButton.setText(getString(R.string.activity_plug_status_init));
                viewHolder.ivConnectButton.setSelected(false);
                viewHolder.tvCurrentPower.setVisibility(View.GONE);
                viewHolder.tvCurrentPowerNumber.setVisibility(View.GONE);
                viewHolder.tvAllPower.setVisibility(View.GONE);
                viewHolder.tvAllPowerNumber.setVisibility(View.GONE);
                viewHolder.tvNoSensor.setVisibility(View.VISIBLE);
                viewHolder.tvNoSensor.setText(getString(R.string.activity_fragment_device_sensor_data_get));
            } else if (state == Types.STATE_OFFLINE) {
                // Offline rows hide the same reading views, show the no-sensor message and reset
                // the device image.
                viewHolder.tvConnectButton.setTextColor(getResources().getColor(R.color.unconnect_gray));
                viewHolder.tvConnectButton.setText(getString(R.string.activity_plug_status_outline));
                viewHolder.ivConnectButton.setSelected(false);
                viewHolder.tvCurrentPower.setVisibility(View.GONE);
                viewHolder.tvCurrentPowerNumber.setVisibility(View.GONE);
                viewHolder.tvAllPower.setVisibility(View.GONE);
                viewHolder.tvAllPowerNumber.setVisibility(View.GONE);
                viewHolder.tvNoSensor.setVisibility(View.VISIBLE);
                viewHolder.tvNoSensor.setText(R.string.i3_fragment_no_sensor);
                viewHolder.ivDevice.setImageResource(R.drawable.i3_search); //默认imgae
            } else if (state == Types.STATE_LOCAL || state == Types.STATE_REMOTE) {
                viewHolder.tvConnectButton.setTextColor(getResources().getColor(R.color.connect_blue));
                String text;
                if (state == Types.STATE_LOCAL) {
                    text = getString(R.string.activity_plug_status_local);
                } else {
                    text = getString(R.string.activity_plug_status_far);
                }
                viewHolder.tvConnectButton.setText(text);
                viewHolder.ivConnectButton.setSelected(true);

                I3SensorMessageBean i3SensorMessageBean = plug.getSensorMessageBean();
                // Without sensor data the method returns after setting the connection label,
                // leaving the reading rows as the reused view had them.
                if (i3SensorMessageBean == null) return;
                // Zero sensors hides the readings and shows the no-sensor message. Otherwise the
                // readings are shown and that message is hidden before the values are filled in.
                if (i3SensorMessageBean.getSensorNumber() == 0) {
                    viewHolder.tvCurrentPower.setVisibility(View.GONE);
                    viewHolder.tvCurrentPowerNumber.setVisibility(View.GONE);
                    viewHolder.tvAllPower.setVisibility(View.GONE);
                    viewHolder.tvAllPowerNumber.setVisibility(View.GONE);
                    viewHolder.tvNoSensor.setVisibility(View.VISIBLE);
                    viewHolder.tvNoSensor.setText(R.string.i3_fragment_no_sensor);
                } else {
                    viewHolder.tvCurrentPower.setVisibility(View.VISIBLE);
                    viewHolder.tvCurrentPowerNumber.setVisibility(View.VISIBLE);
                    viewHolder.tvAllPower.setVisibility(View.VISIBLE);
                    viewHolder.tvAllPowerNumber.setVisibility(View.VISIBLE);
                    viewHolder.tvNoSensor.setVisibility(View.GONE);

                    List<I3SensorMessageBean.SensorBean> sensorBeans = i3SensorMessageBean.getSensorList();
                    // Readings come from the first sensor only and need at least one probe; probe
                    // 0 is the main reading.
                    if (sensorBeans == null || sensorBeans.size() <= 0) return;

                    I3SensorMessageBean.SensorBean sensorBean = sensorBeans.get(0);
                    String sensorType = sensorBean.getSensorType();
                    List<I3SensorMessageBean.SensorBean.ProbeBean> probeBeans = sensorBean.getProbeList();
                    if (probeBeans == null || probeBeans.size() == 0) return;
                    I3SensorMessageBean.SensorBean.ProbeBean mainBean = probeBeans.get(0);

                    I3SensorMessageBean.SensorBean.ProbeBean otherBean = null;
                    if (probeBeans.size() > 1) otherBean = probeBeans.get(1);
                    // The pattern matches A1, A2, A3, A5, A7, A8 and A9 in either case, which are
                    // exactly the branches below that read otherBean. Without a second probe those
                    // codes return here instead of touching a null bean; A4 and the other codes go
                    // on with mainBean only.
                    if (otherBean == null && sensorType.matches("(?i)A[1235789]")) return;


                    // Numeric codes are compared exactly and read only probe 0, while the A codes
                    // below are compared ignoring case.
                    if (sensorType.equals("01")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_temp);
                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_i3_sensor_ph_curr_temp));
                        viewHolder.tvCurrentPowerNumber.setText(mainBean.getCurrProbeData() + "℃");

                        viewHolder.tvAllPower.setText(getString(R.string.activity_i3_sensor_temp_safety));
                        // This type shows the action thresholds and turns red on
                        // isExceededActionThreshold, while types 02, 04, 05 and 06 use the probe
                        // thresholds and isExceededThreshold.
                        viewHolder.tvAllPowerNumber.setText(mainBean.getMinActionThresholdData() + "~" + mainBean.getMaxActionThresholdData() + "℃");

                        viewHolder.tvCurrentPowerNumber.setTextColor(mainBean.isExceededActionThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equals("02")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_water);
                        viewHolder.tvCurrentPower.setText(R.string.activity_fragment_device_sensor_humidity_curr);
                        viewHolder.tvCurrentPowerNumber.setText(mainBean.getCurrProbeData() + "%");
                        viewHolder.tvAllPower.setText(R.string.activity_fragment_device_sensor_humidity_safety);
                        // The range is shown as min~max with the unit: probe thresholds 20 and 80
                        // give "20~80%".
                        viewHolder.tvAllPowerNumber.setText(mainBean.getMinProbeThresholdData() + "~" + mainBean.getMaxProbeThresholdData() + "%");

                        viewHolder.tvCurrentPowerNumber.setTextColor(mainBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equals("06")) {
                        // This type keeps the label views' existing text and changes only the
                        // image and the two values, with no unit appended.
                        viewHolder.ivDevice.setImageResource(R.drawable.temp_search);
                        viewHolder.tvCurrentPowerNumber.setText(mainBean.getCurrProbeData());
                        viewHolder.tvAllPowerNumber.setText(mainBean.getMinProbeThresholdData() + "~" + mainBean.getMaxProbeThresholdData());

                        viewHolder.tvCurrentPowerNumber.setTextColor(mainBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equals("03")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_water);
                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_i3_sensor_water_curr_water));
                        String currProbeData = mainBean.getCurrProbeData();
                        String waterStatus;
                        // For type "03", the reading (a plain number, as the sensor screens read
                        // it) "1" means low water, "0" means normal, and anything else is shown as
                        // an error.
                        if ("1".equals(currProbeData)) {
                            waterStatus = getString(R.string.activity_i3_sensor_setting_action_open_low_water);
                        } else if ("0".equals(currProbeData)) {
                            waterStatus = getString(R.string.normal);
                        } else {
                            waterStatus = getString(R.string.activity_i3_sensor_err);
                        }
                        viewHolder.tvCurrentPowerNumber.setText(waterStatus);

                        viewHolder.tvAllPower.setText(getString(R.string.activity_fragment_device_sensor_water_safety));
                        // The second row shows whether alerting is on, taken from isAlertFlag,
                        // rather than a range.
                        viewHolder.tvAllPowerNumber.setText(mainBean.isAlertFlag() ? getString(R.string.activity_actionsheet_open) : getString(R.string.activity_actionsheet_close));

                        viewHolder.tvCurrentPowerNumber.setTextColor(mainBean.isExceededActionThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equals("04")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_ph);
                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_sensor_curr_ph));
                        viewHolder.tvCurrentPowerNumber.setText(mainBean.getCurrProbeData());
                        viewHolder.tvAllPower.setText(getString(R.string.activity_fragment_device_sensor_ph_safety));
                        viewHolder.tvAllPowerNumber.setText(mainBean.getMinProbeThresholdData() + "~" + mainBean.getMaxProbeThresholdData());

                        viewHolder.tvCurrentPowerNumber.setTextColor(mainBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equals("05")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_tds);
                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_sensor_curr_tds));
                        viewHolder.tvCurrentPowerNumber.setText(mainBean.getCurrProbeData() + "ppm");
                        viewHolder.tvAllPower.setText(getString(R.string.activity_fragment_device_sensor_tds_safety));
                        viewHolder.tvAllPowerNumber.setText(mainBean.getMinProbeThresholdData() + "~" + mainBean.getMaxProbeThresholdData() + "ppm");

                        viewHolder.tvCurrentPowerNumber.setTextColor(mainBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equalsIgnoreCase("A1")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_temp);
                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_i3_sensor_ph_curr_temp));
                        // Here the second probe carries the reading. The range uses its action
                        // thresholds, while the colour follows isExceededThreshold.
                        viewHolder.tvCurrentPowerNumber.setText(otherBean.getCurrProbeData() + "℃");

                        viewHolder.tvAllPower.setText(getString(R.string.activity_i3_sensor_temp_safety));
                        viewHolder.tvAllPowerNumber.setText(otherBean.getMinActionThresholdData() + "~" + otherBean.getMaxActionThresholdData() + "℃");

                        viewHolder.tvCurrentPowerNumber.setTextColor(otherBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equalsIgnoreCase("A2")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_ph);
                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_sensor_curr_ph));
                        viewHolder.tvCurrentPowerNumber.setText(otherBean.getCurrProbeData());
                        viewHolder.tvAllPower.setText(getString(R.string.activity_fragment_device_sensor_ph_safety));
                        viewHolder.tvAllPowerNumber.setText(otherBean.getMinProbeThresholdData() + "~" + otherBean.getMaxProbeThresholdData());

                        viewHolder.tvCurrentPowerNumber.setTextColor(otherBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equalsIgnoreCase("A3")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_tds);
                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_sensor_curr_tds));
                        viewHolder.tvCurrentPowerNumber.setText(otherBean.getCurrProbeData() + "ppm");
                        viewHolder.tvAllPower.setText(getString(R.string.activity_fragment_device_sensor_tds_safety));
                        viewHolder.tvAllPowerNumber.setText(otherBean.getMinProbeThresholdData() + "~" + otherBean.getMaxProbeThresholdData() + "ppm");

                        viewHolder.tvCurrentPowerNumber.setTextColor(otherBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equalsIgnoreCase("A4")) {
                        // A4 leaves the item unchanged
                    } else if (sensorType.equalsIgnoreCase("A5")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_water);
                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_fragment_device_sensor_humidity_curr));
                        viewHolder.tvCurrentPowerNumber.setText(otherBean.getCurrProbeData() + "%");
                        viewHolder.tvAllPower.setText(R.string.activity_i3_sensor_ph_curr_temp);
                        // Two-probe types fill both rows: the second probe supplies the first row,
                        // and probe 0's current reading in ℃ fills the second; each row is
                        // coloured by its own probe.
                        viewHolder.tvAllPowerNumber.setText(mainBean.getCurrProbeData() + "℃");

                        viewHolder.tvCurrentPowerNumber.setTextColor(otherBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(mainBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equalsIgnoreCase("A7")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.i3_search); //默认imgae
                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_fragment_device_sensor_salimeter_curr));
                        viewHolder.tvCurrentPowerNumber.setText(otherBean.getCurrProbeData() + "ppt");
                        viewHolder.tvAllPower.setText(R.string.activity_i3_sensor_ph_curr_temp);
                        viewHolder.tvAllPowerNumber.setText(mainBean.getCurrProbeData() + "℃");

                        viewHolder.tvCurrentPowerNumber.setTextColor(otherBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(mainBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                    } else if (sensorType.equalsIgnoreCase("A8")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_temp);

                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_i3_sensor_ph_curr_temp));
                        viewHolder.tvCurrentPowerNumber.setText(mainBean.getCurrProbeData() + "℃");
                        viewHolder.tvAllPower.setText(R.string.activity_i3_sensor_water_position);
                        // Only the exact reading "1" shows abnormal; any other value, null
                        // included, shows normal.
                        viewHolder.tvAllPowerNumber.setText("1".equals(otherBean.getCurrProbeData()) ? getString(R.string.abnormal) : getString(R.string.normal));

                        viewHolder.tvCurrentPowerNumber.setTextColor(mainBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(otherBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));

                        if (plugBean == null) {
                            viewHolder.tvDeviceName.setText(getString(R.string.activity_add_device_sensor_temp_and_water));
                        } else {
                            // Inside this branch the sensor count is already non-zero, so an
                            // i3Plus plug keeps the name chosen earlier, and any other name is set
                            // to the stored name again.
                            String type = plugBean.getName();
                            if (type.equalsIgnoreCase("i3Plus") && plug.getSensorMessageBean() != null &&
                                    plug.getSensorMessageBean().getSensorNumber() != 0) {

                            } else if (type.equalsIgnoreCase("i3Plus")) {
                                viewHolder.tvDeviceName.setText(getString(R.string.activity_add_device_sensor_temp_and_water));
                            } else {
                                viewHolder.tvDeviceName.setText(plugBean.getName());
                            }
                        }
                    } else if (sensorType.equalsIgnoreCase("A9")) {
                        viewHolder.ivDevice.setImageResource(R.drawable.icon_i3_water);
                        viewHolder.tvCurrentPower.setText(getString(R.string.activity_i3_sensor_water_curr_water));

                        String currProbeData = otherBean.getCurrProbeData();
                        String waterStatus;
                        // Unlike type "03", this code treats "2" rather than "0" as normal: "1"
                        // gives low water, "2" gives normal, and anything else gives the error
                        // text.
                        if ("1".equals(currProbeData)) {
                            waterStatus = getString(R.string.activity_i3_sensor_setting_action_open_low_water);
                        } else if ("2".equals(currProbeData)) {
                            waterStatus = getString(R.string.normal);
                        } else {
                            waterStatus = getString(R.string.activity_i3_sensor_err);
                        }
                        viewHolder.tvCurrentPowerNumber.setText(waterStatus);

                        viewHolder.tvAllPower.setText(getString(R.string.activity_i3_sensor_ph_curr_temp));
                        viewHolder.tvAllPowerNumber.setText(mainBean.getCurrProbeData() + "℃");

                        viewHolder.tvCurrentPowerNumber.setTextColor(otherBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                        viewHolder.tvAllPowerNumber.setTextColor(mainBean.isExceededThreshold() ? getResources().getColor(R.color.text_red) : getResources().getColor(R.color.connect_blue));
                    } else {
                        // Unknown codes, A6 included, get the default image and dash placeholders,
                        // and the label views keep their text.
                        viewHolder.ivDevice.setImageResource(R.drawable.i3_search); //默认imgae
                        viewHolder.tvCurrentPowerNumber.setText("--");
                        viewHolder.tvAllPowerNumber.setText("----");
                    }
                }
            }
        }

        private void setViewHolderCameraData(MyViewHolder viewHolder, int position) {
            if (FishApplication.debug) {
                // Camera rows start after the plugs, so the camera sits at position minus plug
                // count; debug builds show its serial.
                String serial = cameraList.get(position - plugInfoList.size()).getDeviceSerial();
                viewHolder.tvDebugSerial.setVisibility(View.VISIBLE);
                viewHolder.tvDebugSerial.setText(serial);
            } else {
                viewHolder.tvDebugSerial.setVisibility(View.GONE);
            }
        }

    }

    private void initView() {

    }

    private void showDeleteDeviceDialog(final int index) {
        // No dialog is shown when the list is empty or the entry at the index is null.
        if (plugInfoList.size() == 0 || plugInfoList.get(index) == null) {
            return;
        }
        // The plug is captured now, so the delete acts on this device even if the list changes
        // before the user confirms.
        final PlugBean plug = plugInfoList.get(index).getPlugBean();
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                //删除
                UserDeviceDeleteTask task = new UserDeviceDeleteTask(getContext());
                // The callback runs when the delete task reports back. Any code ending in "000"
                // counts as success, and only then are the cache row and the list entry removed;
                // otherwise the server message is shown in a toast.
                task.addDataCallback(new OnDataCallback<DefaultHttpResult>() {
                    @Override
                    public void onDataResult(DefaultHttpResult result) {
                        if (result.getCode().endsWith("000")) {
                            Toast.makeText(getContext(), getString(R.string.task_did_success), Toast.LENGTH_SHORT).show();
                            //数据库删除
                            PlugCacheHelper.delete(getContext().getContentResolver(), plug.getMac());
                            // This removes the entry whose MAC matches the deleted device, since
                            // the list may have shifted since the dialog opened.
                            for (int i = 0; i < plugInfoList.size(); i++) {
                                PlugBean bean = plugInfoList.get(i).getPlugBean();
                                if (bean != null && bean.getMac().equalsIgnoreCase(plug.getMac())) {
                                    plugInfoList.remove(i);
                                    break;
                                }
                            }
                            mRecycleViewAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getContext(), getString(R.string.task_did_fail1, result.getMsg()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // Deletion is requested with 0 and the captured plug, and the row stays in the
                // list until the success path above removes it.
                task.doExecute(0, plug);

            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        NoticeDialogUtil.showNoticeDialog(getContext(), getString(R.string.notice_title_plug_delete),
                getString(R.string.notice_cancel), negativeListener, getString(R.string.notice_ok), positiveListener);
    }

    private void showDeleteCameraDialog(final int index) {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The camera is looked up when the user confirms, not when the dialog opens, using
                // the index already shifted by onItemLongClick.
                final CameraBean camera = cameraList.get(index);
                final int cameraId = camera.getCameraId();
                // A camera id of 0 stops here with an error toast, and no request is sent.
                if (cameraId == 0) {
                    Toast.makeText(getActivity(), getString(R.string.activity_err), Toast.LENGTH_SHORT).show();
                    return;
                }

                CameraDeleteTask deleteCamera = new CameraDeleteTask(getActivity());
                deleteCamera.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
                    @Override
                    public void onDataResult(DefaultHttpDataResult<Boolean> data) {

                        // Success needs both the code CM0000, compared ignoring case, and a true
                        // result. Only then are the provider row and the list entry deleted.
                        if (data.getCode().equalsIgnoreCase("CM0000") && data.getResult()) {
                            Toast.makeText(getActivity(), getString(R.string.task_did_success), Toast.LENGTH_SHORT).show();
                            //删除数据库
                            UserCameraHelper.deleteCamera(getActivity().getContentResolver(), cameraId);
                            // Removes the camera by object rather than by index.
                            cameraList.remove(camera);
                            mRecycleViewAdapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.task_did_fail1, data.getMsg()), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                deleteCamera.doExecute(cameraId);
            }
        };
        DialogInterface.OnClickListener negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };
        NoticeDialogUtil.showNoticeDialog(getContext(), getString(R.string.notice_title_camera_delete),
                getString(R.string.notice_cancel), negativeListener, getString(R.string.notice_ok), positiveListener);
    }

    /**
     * Runs for each UpdatePlugStateEvent posted on the bus; hidden tabs ignore it.
     */
    @Subscribe
    public void refreshPlugState(UpdatePlugStateEvent event) {
        if (!getUserVisibleHint()) {
            return;
        }

        // The runnable's refresh list holds its latest bean for each plug it tracks. Only beans of
        // this scene whose MAC, compared ignoring case, already appears in plugInfoList are
        // applied, and unknown plugs are not added.
        List<PlugStateBean> beans = FishApplication.getInstance().
                getFindPlugRunnable().getRefreshInfoList();
        for (int i = 0; i < beans.size(); i++) {
            PlugStateBean bean = beans.get(i);
            if (bean == null || bean.getPlugBean() == null) {
                continue;
            }
            if (bean.getPlugBean().getSceneId() == sceneInfo.getSceneId()) {
                for (int k = 0; k < plugInfoList.size(); k++) {
                    if (plugInfoList.get(k).getPlugBean().getMac().equalsIgnoreCase(bean.getPlugBean().getMac())) {
                        plugInfoList.get(k).setCode(bean.getCode());
                        plugInfoList.get(k).setState(bean.getState());
                        plugInfoList.get(k).setIsConnectInternet(bean.getIsConnectInternet());
                        // After the code, state and internet flag are copied into the old entry,
                        // the slot is replaced by the runnable's own bean, so the list then holds
                        // the same object the runnable refreshes.
                        plugInfoList.set(k, bean);
                        break;
                    }
                }
            }
        }

        if (mRecycleViewAdapter != null) {
            mRecycleViewAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void setFragment(FragNumberMsgEvent event) {
        if (!getUserVisibleHint()) {
            return;
        }
        PlugStateBean plugState = new PlugStateBean();
        plugState.setState(Types.STATE_NOT_INIT);
        plugState.setPlugBean(event.getBean());

        boolean isAdd = false;
        //判断列表里是否已存在
        for (int i = 0; i < plugInfoList.size(); i++) {
            PlugBean bean = plugInfoList.get(i).getPlugBean();
            if (bean == null) continue;
            if (bean.getMac().equalsIgnoreCase(plugState.getPlugBean().getMac())) {
                isAdd = true;
            }
        }
        if (!isAdd) {
            plugInfoList.add(plugState);
        }

        if (mRecycleViewAdapter != null) {
            mRecycleViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps 0 and 1 to two fixed labels, and any other value keeps the default label set first;
     * only the debug MAC line uses it.
     */
    private String getInternetStateStr(int state) {
        String str = "未知";

        switch (state) {
            case 0:
                str = "已连接";
                break;

            case 1:
                str = "未连接";
                break;
        }
        return str;
    }
}
