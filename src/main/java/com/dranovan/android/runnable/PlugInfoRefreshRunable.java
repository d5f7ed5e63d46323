/*
 * Polls smart plugs on a background thread until stopFind() clears the loop flag, and keeps their
 * latest states for the UI. Each pass matches plugs probed on Wi-Fi against the server's scene
 * records to update the local cache, then registers every cached plug with the network helper. For
 * the selected scene it queries each plug's state, internet reachability, power data and, for one
 * plug type, sensors. A main-thread Handler merges that result into stateList and posts bus
 * events, and getters expose the merged list, the plug selected by MAC and a rolling log of recent
 * passes.
 */
package com.dranovan.android.runnable;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.common.Types;
import com.dranovan.android.event.UpdatePlugInfoEvent;
import com.dranovan.android.event.UpdatePlugStateEvent;
import com.dranovan.android.http.ServerException;
import com.dranovan.android.http.WebClient;
import com.dranovan.android.model.User;
import com.dranovan.android.model.plug.I3SensorMessageBean;
import com.dranovan.android.model.plug.I3SersonMessageHelp;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.model.plug.ProbeListResultEntity;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.utils.ArrayUtil;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.BusHelper;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PlugInfoRefreshRunable implements Runnable {
    /**
     * Read by the loop in run() and cleared from another thread by stopFind(), hence volatile.
     */
    public volatile boolean isFindPlug = true;
    private Context context;
    /**
     * 保存插座状态信息的列表
     */
    private List<PlugStateBean> stateList = new ArrayList<>();
    /**
     * Counts matched plugs until it reaches 2 and is never reset; from then on every matched plug
     * gets the key comparison and possible re-upload.
     */
    private int number = 0;
    private List<PlugBean> searchWifiPlugs;
    public List<PlugBean> cachePlugs;
    /**
     * MAC of the selected plug, written by getters on caller threads and read by the polling loop.
     */
    private volatile String MAC;
    /**
     * Rebuilt on the worker thread each pass and read on the main thread by the Handler when it
     * gets message 2.
     */
    private List<PlugStateBean> stateListCopy;
    /**
     * State of the selected plug, replaced by the loop when a polled plug matches MAC and by the
     * getters and update methods.
     */
    private volatile PlugStateBean searchPlug;
    private int sceneId;
    private List<PlugBean> scenePlugList;
    private String msgLog;
    private List<String> msgLogs = new ArrayList<>();

    public PlugInfoRefreshRunable(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Log.e("runable11111", "runable   run");
        // The user is read once here and read again at the start of each pass while it is still
        // null.
        User currentUser = AccountManager.instance(context).getCurrentUser();
        while (isFindPlug) {
            // msgLog starts fresh each pass and collects that pass's messages before being stored
            // in msgLogs.
            msgLog = "number is " + number + "\n&&&\n";
            if (currentUser == null) {
                currentUser = AccountManager.instance(context).getCurrentUser();
            }
            if (Utils.isWifiConnected(context)) {
                ProbeListResultEntity entity = BLNetworkHelper.getInstance().probeList();
                if (entity != null && entity.isOk() && !ArrayUtil.isEmpty(entity.getList())) {
                    searchWifiPlugs = entity.getList();
                    for (PlugBean searchPlug : searchWifiPlugs) {
                        // The server list is fetched again for every probed plug; when it is null
                        // or empty, the break skips the remaining probed plugs for this pass.
                        List<PlugBean> scenePlugInfo = FishApplication.getInstance().getScenePlugInfoFromNet();
                        if (scenePlugInfo == null || scenePlugInfo.size() == 0) {
                            break;
                        }
                        PlugBean query = null;
                        for (PlugBean netPlugInfo : scenePlugInfo) {
                            if (searchPlug.getMac().equalsIgnoreCase(netPlugInfo.getMac())) {
                                query = netPlugInfo;
                                //服务端记录中存在的设备
                                break;
                            }
                        }
                        LogUtils.d("PlugCacheHelper  query = " + query);
                        msgLog += "PlugCacheHelper  query = " + query + "\n&&&\n";
                        // Only plugs whose server record has both a password and a key are updated
                        // in the cache.
                        if (query != null && !TextUtils.isEmpty(query.getPassword()) && !TextUtils.isEmpty(query.getKey())) {

                            int net_id = query.getNet_id();
                            int sceneId = query.getSceneId();
                            String mac = query.getMac();
                            //使用服务端记录的MAC地址
                            if (searchPlug.getMac().equalsIgnoreCase(mac)) {
                                // query was found by a case-insensitive MAC match, so this
                                // condition holds and the probed plug takes the server's spelling
                                // of its MAC.
                                searchPlug.setMac(mac);
                            }
                            searchPlug.setNet_id(net_id);
                            searchPlug.setSceneId(sceneId);
                            if (number >= 2) {
                                // A key that differs from the server's, with non-zero scene and
                                // net ids, causes the plug to be registered again for its scene.
                                if (!searchPlug.getKey().equals(query.getKey()) &&
                                        sceneId != 0 && net_id != 0) {
                                    //信息改变，重新上传
                                    if (currentUser == null) {
                                        msgLog += "user is null\n&&&\n";
                                        // A null user skips this plug for the current pass; the
                                        // user is read again on the next pass.
                                        continue;
                                    }
                                    PlugBean netPlugInfo = null;
                                    try {
                                        // The record returned by the server replaces the cached
                                        // one. IO and JSON failures leave the cache as it was and
                                        // log nothing, while server errors are logged and added to
                                        // msgLog.
                                        netPlugInfo = WebClient.instance().addDeviceForScene(currentUser, sceneId, searchPlug);
                                        LogUtils.w("run() 信息改变上传 searchPlug = " + searchPlug + "\n, query = " + query + "\n, netPlugInfo = " + netPlugInfo);
                                        msgLog += "信息改变上传 searchPlug = " + searchPlug + "\n, query = " + query + "\n, netPlugInfo = " + netPlugInfo + "\n&&&\n";
                                        PlugCacheHelper.updatePlugWithNetId(context.getContentResolver(), netPlugInfo);
                                    } catch (IOException ignored) {
                                    } catch (JSONException ignored) {
                                    } catch (ServerException e) {
                                        LogUtils.w("run() scenePlugInfo = error  " + e.getErrorCode() + e.getLocalizedMessage());
                                        msgLog += "run() scenePlugInfo = error  " + e.getErrorCode() + e.getLocalizedMessage() + "\n&&&\n";
                                    }
                                }

                            } else {
                                number++;
                            }
                            try {
                                // With a 100 ms pause before and after the cache write, each
                                // matched plug adds at least 200 ms to the pass.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Writes the probed plug, now carrying the server's net id and scene
                            // id, into the cache.
                            PlugCacheHelper.updatePlug(context.getContentResolver(), searchPlug);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                searchWifiPlugs = null;
            }
            Log.i("nkjsdfdff", "1");
            // Every cached plug, including those just updated, is added to the network helper on
            // each pass.
            cachePlugs = PlugCacheHelper.queryAllPlug(context.getContentResolver());
            if (!ArrayUtil.isEmpty(cachePlugs)) {
                for (PlugBean plug : cachePlugs) {
                    Log.i("boisudhfsd", plug.getMac());
                    BLNetworkHelper.getInstance().addDevice(plug);
                }
            }
            // Null when no user is logged in or no scene has been set, which skips the state
            // queries below.
            scenePlugList = getPlugListFromScenes();
            LogUtils.d("MAC = " + MAC + "\n" + "scenePlugList = " + scenePlugList);
            int sleepTime = 1000;
            if (scenePlugList != null && scenePlugList.size() != 0) {
                // A new list each pass matters because the first refreshData call adopts the list
                // object itself as stateList.
                stateListCopy = new ArrayList<>();
                for (PlugBean plugBean : scenePlugList) {
                    Log.w("ottotest", "sceneId   plugBean = " + plugBean);
                    if (plugBean == null) {
                        continue;
                    }
                    PlugStateBean plugState = new PlugStateBean();
                    int deviceState = BLNetworkHelper.getInstance().getDeviceState(plugBean.getMac());
                    LogUtils.d("state : " + deviceState + "mac : " + plugBean.getMac());
                    msgLog += "state : " + deviceState + "mac : " + plugBean.getMac() + "\n&&&\n";
                    plugState.setState(deviceState);
                    //判断是否能够连接外网
                    if (deviceState == Types.STATE_LOCAL) {
                        PassThroughBean internetResult = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 01 0B 00 00 00 00 26 ff", plugBean.getMac());
                        LogUtils.d("Is Connect Internet  command = A5 A5 5A 5A AA AA 01 0B 00 00 00 00 26 ff\nresult = " + internetResult.toString());
                        if (internetResult.getCode() == 0) {
                            String data = internetResult.getData();
                            // A reply ending in "2600" sets the flag to 1 and one ending in "2601"
                            // sets it to 0; any other reply leaves the default.
                            if (data.endsWith("2600")) {
                                //能够连接外网
                                plugState.setIsConnectInternet(1);
                            } else if (data.endsWith("2601")) {
                                //不能够连接外网
                                plugState.setIsConnectInternet(0);
                            }
                        }
                    }
                    if (deviceState == Types.STATE_LOCAL || deviceState == Types.STATE_REMOTE) {
                        // Power data is queried for local and remote plugs and parsed into the
                        // plug bean only when the call succeeds with data.
                        PassThroughBean result = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A 09 C2 01 0B 05 00 00 00 02 FF 3F 0B 00", plugBean.getMac());
                        LogUtils.d("query power : " + result);
                        if (result.getCode() == 0) {
                            if (result.getData() != null) {
                                plugBean.setDataInfo(PlugCommand.parsePlugDataInfo(result.getData()));
                            }
                        }
                    }

                    if (deviceState == Types.STATE_LOCAL || deviceState == Types.STATE_REMOTE) {
                        // The internal sensor query runs only for the I3PLUS plug type.
                        if (Types.PLUG_TYPE_I3PLUS.equals(plugBean.getType())) {
                            //查询内部传感器
                            LogUtils.w("开始查询04命令");
                            PassThroughBean i3StateResult = BLNetworkHelper.getInstance().passThrough("A5 A5 5A 5A AA AA 01 0B 00 00 00 00 04 ff", plugBean.getMac());
                            // The result code is recorded even when the query fails, and
                            // refreshData copies it onto the stored state.
                            plugState.setCode(i3StateResult.getCode());
                            LogUtils.w("mac = " + plugBean.getMac() + "\n" + "i3StateResult = " + i3StateResult);
                            if (i3StateResult.getCode() == 0) {
                                if (i3StateResult.getData() != null) {
                                    String i3StateData = i3StateResult.getData();
                                    // Replies shorter than 82 chars or without "04ff" at chars 24
                                    // to 28 are not parsed; the plug is still reported without
                                    // sensor data.
                                    if (i3StateData.length() >= 82 && "04ff".equalsIgnoreCase(i3StateData.substring(24, 28))) {
                                        I3SensorMessageBean i3StateInfo = I3SersonMessageHelp.parse0104ResultData(i3StateData);
                                        LogUtils.w("I3SensorMessageBean = " + i3StateInfo);
                                        if (i3StateInfo != null) {
                                            plugState.setSensorMessageBean(i3StateInfo);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    plugState.setPlugBean(plugBean);
                    // The plug matching the selected MAC becomes searchPlug, so the getters return
                    // this pass's state for it.
                    if (plugBean.getMac().equalsIgnoreCase(MAC)) {
                        searchPlug = plugState;
                    }
                    stateListCopy.add(plugState);
                }
                // Message 2 makes the main thread merge stateListCopy into stateList and post a
                // state event.
                mHandler.sendEmptyMessage(2);
                sleepTime = 3000;
            }
            // The final interval depends only on the list size. A null list gives 1000 ms, sizes 0
            // to 3 give 3000 ms, size 4 gives 2000 ms, and sizes of 5 or more give 1000 ms,
            // replacing the 3000 set above.
            if (scenePlugList != null && scenePlugList.size() < 5) {
                if (scenePlugList.size() > 3) {
                    sleepTime = 2000;
                } else if (scenePlugList.size() >= 0) {
                    sleepTime = 3000;
                }
            } else {
                sleepTime = 1000;
            }
            // msgLogs keeps the last 100 passes, one entry each.
            if (msgLogs.size() >= 100) {
                // Drops the oldest entry, so at most 100 entries are kept.
                msgLogs.remove(0);
            }
            msgLogs.add(msgLog);
            try {
                // Message 1 posts an UpdatePlugInfoEvent on every pass, whether or not any plug
                // was polled.
                mHandler.sendEmptyMessage(1);
                // Any exception here, interruption included, is swallowed, and the loop goes on
                // until isFindPlug is false.
                Thread.sleep(sleepTime);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Bound to the main looper, so refreshData and the bus posts run on the main thread and never
     * on the worker.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BusHelper.getInstance().post(new UpdatePlugInfoEvent());
                    break;
                case 2:
                    if (stateListCopy != null) {
                        refreshData(stateListCopy);
                    }
                    // The state event carries null, so listeners have to read the state through
                    // the getters.
                    BusHelper.getInstance().post(new UpdatePlugStateEvent(null));
                    break;
            }
        }
    };

    /**
     * Merges a polled list into stateList by MAC, ignoring case. Entries already stored are
     * updated in place, and plugs not yet stored are appended. Plugs missing from the poll stay as
     * they were. For example, stored [A, B] and polled [B, C] give [A, B updated, C].
     */
    private void refreshData(List<PlugStateBean> plugStateInfo) {
        //更新设备状态
        if (stateList.size() == 0) {
            stateList = plugStateInfo;
        } else {
            // This is the same list object as stateList, not a copy, so a plug appended below
            // counts as existing for later polled entries and a duplicated MAC is added once.
            List<PlugStateBean> stateListCopy = stateList;
            for (int i = 0; i < stateListCopy.size(); i++) {
                PlugStateBean storedState = stateListCopy.get(i);
                if (storedState != null && storedState.getPlugBean() != null) {
                    for (int j = 0; j < plugStateInfo.size(); j++) {
                        PlugStateBean polledState = plugStateInfo.get(j);
                        if (polledState != null && polledState.getPlugBean() != null) {
                            if (storedState.getPlugBean().getMac().equalsIgnoreCase(polledState.getPlugBean().getMac())) {
                                storedState.setPlugBean(polledState.getPlugBean());
                                // Sensor data is kept when the new poll has none, and a state is
                                // kept when the new one is STATE_UNKOWN. The code and internet
                                // flag are always overwritten.
                                if (polledState.getSensorMessageBean() != null) {
                                    storedState.setSensorMessageBean(polledState.getSensorMessageBean());
                                }
                                if (polledState.getState() != Types.STATE_UNKOWN) {
                                    storedState.setState(polledState.getState());
                                }
                                storedState.setCode(polledState.getCode());
                                storedState.setIsConnectInternet(polledState.getIsConnectInternet());
                                stateList.set(i, storedState);
                                // Only the first polled entry with this MAC is applied.
                                break;
                            }
                        }
                    }
                }
            }
            //这个for循环是加入列表中还没有的设备
            for (int i = 0; i < plugStateInfo.size(); i++) {
                PlugStateBean polledState = plugStateInfo.get(i);
                if (polledState != null && polledState.getPlugBean() != null) {
                    //判断该设备是否已在列表中
                    boolean isExist = false;
                    for (int j = 0; j < stateListCopy.size(); j++) {
                        PlugStateBean storedState = stateListCopy.get(j);
                        if (storedState != null && storedState.getPlugBean() != null) {
                            if (polledState.getPlugBean().getMac().equalsIgnoreCase(storedState.getPlugBean().getMac())) {
                                isExist = true;
                                break;
                            }
                        }
                    }
                    if (!isExist) {
                        stateList.add(plugStateInfo.get(i));
                    }
                }
            }
        }
    }

    /**
     * Returns the cached plugs of the current scene. It returns null when no user is logged in or
     * when sceneId is still 0.
     */
    private List<PlugBean> getPlugListFromScenes() {
        if (AccountManager.instance(context).getCurrentUser() == null) {
            return null;
        }
        if (sceneId == 0) {
            return null;
        }
        List<PlugBean> queryAllPlug = PlugCacheHelper.queryPlugsWithSceneId(context.getContentResolver(), sceneId);
        LogUtils.e("run  queryAllPlug = " + queryAllPlug);
        return queryAllPlug;
    }

    /**
     * The new scene is used from the next pass of the loop.
     */
    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    /**
     * Returns searchPlug directly when it matches. Otherwise it records mac as the selection and
     * scans the merged list, and a hit becomes searchPlug. A null mac gives null and changes
     * nothing.
     */
    public PlugStateBean getCurrRefreshBean(String mac) {
        if (mac == null) {
            return null;
        }
        if (searchPlug != null && searchPlug.getPlugBean() != null) {
            if (searchPlug.getPlugBean().getMac().equalsIgnoreCase(mac)) {
                return searchPlug;
            }
        }
        MAC = mac;
        for (PlugStateBean plugStateBean : stateList) {
            if (mac.equalsIgnoreCase(plugStateBean.getPlugBean().getMac())) {
                searchPlug = plugStateBean;
                return plugStateBean;
            }
        }
        return null;
    }

    /**
     * Looks up the plug currently selected by MAC.
     */
    public PlugStateBean getCurrRefreshBean() {
        return getCurrRefreshBean(MAC);
    }

    public PlugBean getPlugInfo() {
        return getPlugInfo(MAC);
    }

    /**
     * Records mac as the selection even when nothing matches, then checks searchPlug and after
     * that the current scene's plug list.
     */
    public PlugBean getPlugInfo(String mac) {
        MAC = mac;
        if (searchPlug != null && searchPlug.getPlugBean() != null) {
            if (searchPlug.getPlugBean().getMac().equalsIgnoreCase(mac)) {
                return searchPlug.getPlugBean();
            }
        }
        if (scenePlugList != null && scenePlugList.size() != 0) {
            for (PlugBean plugBean : scenePlugList) {
                if (plugBean.getMac().equalsIgnoreCase(mac)) {
                    return plugBean;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live merged list, which the main thread changes in refreshData.
     */
    public List<PlugStateBean> getRefreshInfoList() {
        return stateList;
    }

    /**
     * Returns the latest pass's polled list before merging, or null before the first pass that
     * found scene plugs.
     */
    public List<PlugStateBean> getNewRefreshInfoList() {
        return stateListCopy;
    }

    /**
     * Replaces searchPlug only while one is already selected with a plug bean. The next pass can
     * overwrite it when the polled plug matches MAC.
     */
    public void updatePlugStateInfo(PlugStateBean mPlugStateInfo) {
        if (searchPlug != null && searchPlug.getPlugBean() != null && mPlugStateInfo != null) {
            searchPlug = mPlugStateInfo;
        }
    }

    /**
     * Sets data info on the selected plug's bean, and only when a plug is selected and dataInfo is
     * not null.
     */
    public void updatePlugInfo(PlugBean.PlugDataInfo dataInfo) {
        if (searchPlug != null && searchPlug.getPlugBean() != null && dataInfo != null) {
            searchPlug.getPlugBean().setDataInfo(dataInfo);
        }
    }

    /**
     * The loop ends only after its current pass and sleep, up to about 3 seconds later.
     */
    public void stopFind() {
        isFindPlug = false;
    }

    public void setMac(String mac) {
        this.MAC = mac;
    }

    /**
     * Does the same cache load and helper registration as each pass of the loop, but on the
     * caller's thread.
     */
    public void setCachePlugs() {
        cachePlugs = PlugCacheHelper.queryAllPlug(context.getContentResolver());
        if (!ArrayUtil.isEmpty(cachePlugs)) {
            for (PlugBean plug : cachePlugs) {
                BLNetworkHelper.getInstance().addDevice(plug);
            }
        }
    }

    /**
     * Returns the live log list, which the worker thread adds to and trims on each pass.
     */
    public List<String> getMsgLog() {
        return msgLogs;
    }
}
