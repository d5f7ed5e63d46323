/*
 * Debug screen that lists the plugs reported by a network probe and returns the tapped one to the
 * calling activity. On each start, initData binds the views, installs the adapter and the refresh
 * and click listeners, and then initPlug merges the probe result into plugList. The adapter, the
 * refresh handler and the click handler all read that same plugList. Each row also looks up the
 * plug's cached scene id by MAC and matches it against sceneList to show whether the plug is
 * placed in a scene.
 */
package com.dranovan.android.ui.debug;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.common.Types;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.ProbeListResultEntity;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.ArrayUtil;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class DebugChoosePlug extends BaseActivity{
    private List<UserSceneBean> sceneList;
    private List<PlugBean> plugCacheList;
    /**
     * Kept for the life of the activity, so repeated starts and refreshes merge into it rather
     * than rebuild it.
     */
    private List<PlugBean> plugList = new ArrayList<>();
    private ListView lv;
    private MyListViewAdapter adapter;
    private SwipeRefreshLayout srl;
    private TextView tv_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.back_black);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // initData has to run first because initPlug uses tv_no and adapter. Since onStart runs
        // each time the screen becomes visible, the views and the adapter are rebound on every
        // return.
        initData();
        initPlug();

    }

    private void initPlug(){
        ProbeListResultEntity ple = BLNetworkHelper.getInstance().probeList();
        // getView reads this list to name scenes, so it is reloaded before every merge.
        sceneList = UserSceneHelper.queryAllSceneInfo(getContentResolver(), AccountManager.instance(this).getCurrentUser().getUserId());
            // The probe result is used as soon as the call returns. When the probe fails or
            // returns no plugs, plugList keeps its earlier entries and tv_no stays as it was.
            if (ple != null && ple.isOk() && !ArrayUtil.isEmpty(ple.getList())) {
                for (PlugBean bean : ple.getList()) {
                    BLNetworkHelper.getInstance().addDevice(bean);
                    // Matching goes through indexOf, so PlugBean's equals decides which plugs
                    // count as the same. A matched plug is replaced in place and keeps its row,
                    // and a new one is appended. For example, [A,B] merged with [B',C] gives
                    // [A,B',C]. Plugs that are no longer found are never removed.
                    int i = plugList.indexOf(bean);
                    LogUtils.d("i = " + i + "\n bean = " + bean);
                    if (i != -1) {
                        plugList.set(i, bean);
                    }else{
                        plugList.add(bean);
                    }

                }
                if (plugList.size() == 0) {
                    tv_no.setVisibility(View.VISIBLE);
                } else {
                    tv_no.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
            }
            adapter.notifyDataSetChanged();
    }

    private void initData() {
        lv = (ListView) findViewById(R.id.lv);
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        tv_no = (TextView) findViewById(R.id.tv_no);
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initPlug();
                // initPlug has finished by this point, so the spinner stops straight after the
                // merge.
                srl.setRefreshing(false);
            }
        });

        plugCacheList = PlugCacheHelper.queryAllPlug(getContentResolver());

        adapter = new MyListViewAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The extra holds the list entry itself. Binding its row may already have copied
                // the cached scene id into it.
                intent.putExtra("plug", (Parcelable) plugList.get(position));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    class MyListViewAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return plugList.size();
        }

        @Override
        public Object getItem(int position) {
            return plugList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so only the position identifies an item.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each recycled row is inflated once, with its TextViews cached in a ViewHolder stored
            // as the view's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(DebugChoosePlug.this).inflate(R.layout.plug_list,parent,false);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tvMac = (TextView) convertView.findViewById(R.id.tv_mac);
                holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
                holder.tv_device = (TextView) convertView.findViewById(R.id.tv_device);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            PlugBean plugBean = plugList.get(position);
            holder.tvName.setText(plugBean.getName());
            holder.tvMac.setText(plugBean.getMac());
            holder.tv_type.setText(holder.getTypeText(plugBean.getType()));
            // The content provider is queried by MAC every time a row is bound.
            PlugBean p = PlugCacheHelper.query(getContentResolver(), plugBean.getMac());

            // A missing cache record or a scene id of 0 both mean the plug is not in any scene.
            if (p == null || p.getSceneId() == 0) {
                holder.tv_device.setText("未添加到场景");
                holder.tv_device.setTextColor(getResources().getColor(R.color.connect_blue));
            } else {
                // If the cached scene id matches no scene in sceneList, the row is shown as not
                // placed in a scene.
                holder.tv_device.setText("未添加到场景");
                holder.tv_device.setTextColor(getResources().getColor(R.color.connect_blue));
                // A match copies the scene id into the listed bean, which is then returned on tap.
                // If several scenes share that id, the last one's name is shown.
                for (UserSceneBean bean : sceneList) {
                    if (bean.getSceneId() == p.getSceneId()) {
                        plugBean.setSceneId(p.getSceneId());
                        plugList.set(position, plugBean);
                        holder.tv_device.setText("已添加到场景\"" + bean.getSceneName() + "\"中");
                        holder.tv_device.setTextColor(getResources().getColor(R.color.unconnect_gray));
                    }
                }
            }
            return convertView;
        }


    }

    class ViewHolder{
        TextView tvName;
        TextView tvMac;
        TextView tv_type;
        TextView tv_device;

        /**
         * I8 and I8PLUS are compared ignoring case, while the other codes must match exactly. Any
         * code not listed is shown with a prefix followed by the raw code. A null type throws
         * NullPointerException.
         */
        private String getTypeText(String type){
            if (type.equalsIgnoreCase(Types.PLUG_TYPE_I8)) {
                return "i8";
            }else if (type.equalsIgnoreCase(Types.PLUG_TYPE_I8PLUS)) {
                return "i8 plus";
            }else if (type.equals(Types.PLUG_TYPE_I3)) {
                return "i3";
            }else if (type.equals(Types.PLUG_TYPE_I8S)) {
                return "i8s";
            }else if (type.equals("20307")) {
                return "水族管家";
            }else if (type.equals(Types.PLUG_TYPE_I3PLUS)) {
                return "i3plus";
            }else {
                return "编号" + type;
            }
        }
    }
}
