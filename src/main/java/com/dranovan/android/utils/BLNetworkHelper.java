/*
 * Wraps the BroadLink BLNetwork SDK behind one process-wide instance that turns each device
 * operation into a JSON request, hands it to the SDK's requestDispatch and parses the JSON reply
 * with Gson into a result bean. Each public method builds its request with JSONBuilder, always
 * setting an api_id and command pair plus its own fields, and funnels through the private
 * requestDispatch pair. init should run first, storing the context and SDK handle and sending
 * network_init with licence and server settings. Pass-through commands are hex strings whose
 * length field is rewritten by compareCommand before sending.
 */
package com.dranovan.android.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.util.Log;

import cn.com.broadlink.blnetwork.BLNetwork;

import com.dranovan.android.FishApplication;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.model.plug.BasePlugResult;
import com.dranovan.android.model.plug.DefaultPlugResult;
import com.dranovan.android.model.plug.DeviceStateBean;
import com.dranovan.android.model.plug.PassThroughBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.ProbeListResultEntity;
import com.dranovan.android.model.plug.TimerDataResultEntity;
import com.google.gson.Gson;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 广联SDK帮助类
 *
 */
public class BLNetworkHelper {

    /**
     * Log tag for the dispatch lines written by requestDispatch.
     */
    private static final String TAG = "DeviceControl";

    private static BLNetworkHelper mInstance;

    /**
     * Licence values are sent only inside the network_init request built by init.
     */
    private final String licenseValue = "YOUR_BROADLINK_LICENSE";
    private final String licenseType = "YOUR_BROADLINK_TYPE_LICENSE";

    /**
     * Key names for the api_id and command fields that the request builders put in each request.
     */
    private final String api_id = "api_id";
    private final String command = "command";
    private final String code = "code";
    private final String wifi = "wifi";
    private LinkedBlockingQueue queue;

    /**
     * SDK handle, set by init or, if still null, fetched again by requestDispatch before the first
     * send.
     */
    private BLNetwork mBlNetwork;

    private WifiManager.MulticastLock multicastLock;

    /**
     * Context kept from init; requestDispatch reuses it when it has to fetch the SDK handle again.
     */
    private Context context;

    private BLNetworkHelper() {
        queue = new LinkedBlockingQueue();
    }

    /**
     * Creates the instance on the first call, rechecking under the class lock so two threads
     * racing on that first call build only one helper.
     */
    public static BLNetworkHelper getInstance() {
        if (mInstance == null) {
            synchronized (BLNetworkHelper.class) {
                if (mInstance == null) mInstance = new BLNetworkHelper();
            }
        }
        return mInstance;
    }

    /**
     * sdk初始化注册
     *
     *
     */
    public void init(Context c) {
        context = c;
        mBlNetwork = BLNetwork.getInstanceBLNetwork(c);
        // Hosts and ports go to the SDK as its main and backup UDP endpoints and its main TCP
        // endpoint.
        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 1)
                .addProperty("command", "network_init")
                .addProperty("license", licenseValue)
                .addProperty("type_license", licenseType)
                .addProperty("main_udp_ser", "284main.norvidor.com.cn")
                .addProperty("backup_udp_ser", "284backup.norvidor.com.cn")
                .addProperty("main_tcp_ser", "284tcp.norvidor.com.cn")
                .addProperty("main_udp_port", 16384)
                .addProperty("backup_udp_port", 1812)
                .addProperty("main_tcp_port", 80)
                .build();
        // The parsed network_init reply is not looked at, so a failed initialisation does not
        // surface here.
        requestDispatch(requestInfo);
    }

    /**
     * 设备配置
     * 新设备入网
     *
     * @param wifiPwd
     */
    public DefaultPlugResult deviceConfig(String wifiPwd) {
        // The SSID is read from the Wi-Fi the phone is joined to now and is sent in the easyconfig
        // request with the given password.
        String ssid = Utils.getWifiName(FishApplication.getInstance());
        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 10000)
                .addProperty(command, "easyconfig")
                .addProperty("ssid", ssid)
                .addProperty("password", wifiPwd)
                .addProperty("dst", "")
                .build();
        // Returns the whole parsed reply rather than a boolean, so callers can read more than
        // success.
        return requestDispatch(requestInfo);
    }

    /**
     * 更新设备
     * 可以重命名设备
     *
     * @param name
     * @param mac
     * @return
     */
    public boolean updateDeviceName(String name, String mac) {
        // Uses the same api_id 13 device_update request as lockOrUnlockDevice but carries only the
        // name field.
        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 13)
                .addProperty(command, "device_update")
                .addProperty("mac", mac)
                .addProperty("name", name)
                .build();
        return requestDispatch(requestInfo).isOk();
    }

    /**
     * 更新设备
     * 锁定或解锁设备
     *
     * @param mac
     * @param isLock
     * @return
     */
    public boolean lockOrUnlockDevice(String mac, boolean isLock) {
        // lock is sent as 1 to lock and 0 to unlock.
        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 13)
                .addProperty(command, "device_update")
                .addProperty("mac", mac)
                .addProperty("lock", isLock ? 1 : 0)
                .build();
        return requestDispatch(requestInfo).isOk();
    }

    /**
     * 删除设备
     *
     * @param mac
     * @return
     */
    public boolean deleteDevice(String mac) {
        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 14)
                .addProperty(command, "device_delete")
                .addProperty("mac", mac)
                .build();
        return requestDispatch(requestInfo).isOk();
    }

    /**
     * 获取插座状态
     *
     * @param mac 插座mac地址
     */
    public int getDeviceState(String mac) {
        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 16)
                .addProperty(command, "device_state")
                .addProperty("mac", mac)
                .build();
        // The reply's status string is mapped by BlNetworkUnit.getDeviceNetState, so "remote" or
        // "REMOTE" both give STATE_REMOTE and an empty status gives STATE_UNKOWN.
        DeviceStateBean deviceStateBean = requestDispatch(requestInfo, DeviceStateBean.class);
        return BlNetworkUnit.getDeviceNetState(deviceStateBean.getStatus());
    }

    /**
     * 取消配置
     * 取消广联云配置模式
     */
    public boolean cancelDeviceConfig() {
        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 10001)
                .addProperty(command, "cancel_easyconfig")
                .build();
        return requestDispatch(requestInfo).isOk();
    }

    /**
     * 获取设备状态
     * 查询局域网内的设备
     */
    public ProbeListResultEntity probeList() {
        // Asks the SDK for the devices it currently sees, returned as a ProbeListResultEntity.
        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 11)
                .addProperty(command, "probe_list")
                .build();
        return requestDispatch(requestInfo, ProbeListResultEntity.class);
    }

    /**
     * 添加设备
     *
     *
     */
    public DefaultPlugResult addDevice(PlugBean info) {
        // Copies each PlugBean field into the device_add request, so the bean must already hold
        // the values the SDK reported for that device.
        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 12)
                .addProperty(command, "device_add")
                .addProperty("mac", info.getMac())
                .addProperty("type", info.getType())
                .addProperty("name", info.getName())
                .addProperty("lock", info.getLock())
                .addProperty("password", info.getPassword())
                .addProperty("id", info.getId())
                .addProperty("subdevice", info.getSubdevice())
                .addProperty("key", info.getKey())
                .build();
        return requestDispatch(requestInfo);
    }

    /**
     * 命令穿透
     * 或者开 或者关
     *
     * @param reqCommand
     * @param mac        开关插座
     */
    public boolean openOrClosePlugHub(String reqCommand,String rspCommand, String mac) {
        // rspCommand is only written to the log beside the request and the reply data; success is
        // decided by isOk of the pass-through reply alone.
        PassThroughBean passThroughResult = passThrough(reqCommand, mac);
        LogUtils.e(reqCommand.replace(" ","")+"\n"
                +rspCommand.replace(" ","")+"\n"
                +passThroughResult.getData());
        return passThroughResult.isOk();
    }

    /**
     * 命令穿透
     * 获取设备信息
     *
     * @param mac 设备mac地址
     * @return
     */
    public PassThroughBean passThrough(String reqCommond, String mac) {
        // Spaces are removed first, so "A5 A5 01" becomes "A5A501" before any length is computed.
        if (reqCommond.contains(" ")) {
            reqCommond = reqCommond.replace(" ", "");
        }

        // The length field is rewritten before PlugCommand.updateVerifyCode runs, so whatever that
        // step computes sees the final length.
        String compareCommand = compareCommand(reqCommond);
        compareCommand = PlugCommand.updateVerifyCode(compareCommand);

        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 9000)
                .addProperty(command, "passthrough")
                .addProperty("mac", mac)
                .addProperty("format", "string")
                .addProperty("data", compareCommand)
                .build();
        return requestDispatch(requestInfo, PassThroughBean.class);
    }

    /**
     * @param reqCommond 发送命令
     * @param mac        穿透设备mac
     */
    public TimerDataResultEntity timerPassThrough(byte[] reqCommond, String mac) {
        // Unlike passThrough, the bytes go out as given, with no length rewrite or verify-code
        // update, in bytes format and with timertask set to 1.
        String requestInfo = JSONBuilder.newInstance()
                .addProperty(api_id, 9000)
                .addProperty(command, "passthrough")
                .addProperty("mac", mac)
                .addProperty("format", "bytes")
                .addProperty("data", reqCommond)
                .addProperty("timertask", 1)
                .build();
        return requestDispatch(requestInfo, TimerDataResultEntity.class);
    }

    /**
     * Shortcut for requests whose reply only needs the DefaultPlugResult fields.
     */
    private DefaultPlugResult requestDispatch(String requestInfo) {
        return requestDispatch(requestInfo, DefaultPlugResult.class);
    }

    /**
     * The cast to T is unchecked, so cls must be the class the caller assigns the result to, or a
     * ClassCastException appears at the call site.
     */
    private <T extends BasePlugResult> T requestDispatch(String requestInfo, Class<? extends BasePlugResult> cls) {
        String result = "";
        // An empty request skips the SDK, leaving result as the empty string that Gson then
        // parses.
        if (!TextUtils.isEmpty(requestInfo)) {
            // request body may carry the Wi-Fi password and license, so it is not logged
            Log.w(TAG, "RequestDispatch");
            if (mBlNetwork == null) {
                // Asks the application to set devices up and fetches the SDK handle again with the
                // context stored by init.
                FishApplication.getInstance().initDevice();
                mBlNetwork = BLNetwork.getInstanceBLNetwork(context);
            }
            result = mBlNetwork.requestDispatch(requestInfo);
            Log.w(TAG, "RequestDispatch result : " + result);
        }
        Gson gson = new Gson();
        return (T) gson.fromJson(result, cls);
    }


    public void release() {

    }

    public String compareCommand(String reqCommond) {
        if (reqCommond.contains(" ")) {
            reqCommond = reqCommond.replace(" ", "");
        }

        if (reqCommond.length() % 2 != 0) return reqCommond;

        // Counts the bytes after the 12-byte header: a 40-character command leaves 16 characters,
        // which is 8 bytes, so "00008" is trimmed to "0008"; counts above 0xFFFF keep only their
        // low four hex digits.
        String lengths = "0000" + Integer.toHexString(reqCommond.substring(24).length() / 2);
        lengths = lengths.substring(lengths.length() - 4);

        // Swaps the two bytes into little-endian order, so "0008" becomes "0800".
        String tempStr = lengths.substring(2) + lengths.substring(0, 2);

        // Overwrites characters 16 to 19, that is bytes 8 and 9, with the swapped length; the
        // command needs at least 24 characters, or substring throws.
        reqCommond = reqCommond.substring(0, 16) + tempStr + reqCommond.substring(20);

        return reqCommond;
    }

}
