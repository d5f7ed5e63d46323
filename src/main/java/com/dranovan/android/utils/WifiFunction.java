/*
 * Wraps Android's WifiManager and ConnectivityManager to build network configurations, scan for
 * access points by SSID and join a network found in a scan. The WifiManager lives in a static
 * field that only the constructor assigns, and the static isExits reads that field. A WifiFunction
 * must therefore be constructed before isExits or connectNetWork runs. connectNetWork looks up the
 * configuration's quoted SSID through isExits, copies the scanned network's full SSID back into
 * the configuration, then adds and enables it. CreateWifiInfo, getCurrentWifiScanResult and isWifi
 * are static and take what they need as arguments.
 */
package com.dranovan.android.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WifiFunction {

	private static final String TAG = "WifiFunction";

    /**
     * Static, so it is shared by all instances, and each new instance replaces it.
     */
    private static WifiManager mWifiManager;
    private WifiInfo mWifiInfo;
    /**
     * Holds the latest scan list fetched by getAPList.
     */
    private List<ScanResult> mWifiList;
    private List<WifiConfiguration> mWifiConfigurations;
    private WifiManager.WifiLock mWifiLock;

    public WifiFunction(Context context) {
    	mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        mWifiInfo = mWifiManager.getConnectionInfo();
    }

    /**
     * 根据当前SSID和连接方式自动生成对应的网络配置对象
     * type - 1 => 无密码
     * type - 2 => WEP加密
     * type - 3 => WPA加密
     * @param ssid
     * @param pwd
     * @param type
     * @return
     */
    public static WifiConfiguration CreateWifiInfo(String ssid, String pwd, int type) {
    	// All allowed-sets are cleared first so only the flags chosen for the type remain; a type
    	// other than 1, 2 or 3 returns a configuration with only the SSID set.
    	WifiConfiguration wifiConfig = new WifiConfiguration();
    	wifiConfig.allowedAuthAlgorithms.clear();
    	wifiConfig.allowedGroupCiphers.clear();
    	wifiConfig.allowedKeyManagement.clear();
    	wifiConfig.allowedPairwiseCiphers.clear();
    	wifiConfig.allowedProtocols.clear();

        // Android expects a plain-text SSID wrapped in double quotes, and isExits relies on these
        // quotes to strip them again.
        wifiConfig.SSID = "\"" + ssid + "\"";

        if (type == 1) // WIFICIPHER_NOPASS
        {
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfig.wepTxKeyIndex = 0;
        }
        if (type == 2) // WIFICIPHER_WEP
        {
            wifiConfig.wepTxKeyIndex = 0;
            // The WEP key is taken from pwd.
            wifiConfig.wepKeys[0] = "\"" + pwd + "\"";
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        if (type == 3) // WIFICIPHER_WPA
        {
            wifiConfig.preSharedKey = "\"" + pwd + "\"";
            // Type 3 allows both TKIP and CCMP as group and pairwise ciphers and marks the network
            // as a hidden SSID.
            wifiConfig.hiddenSSID = true;
            wifiConfig.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfig.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);

            wifiConfig.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfig.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);

            wifiConfig.status = WifiConfiguration.Status.ENABLED;
        }
        return wifiConfig;
    }

    /**
     * 返回当前WiFi列表
     *
     * @param context
     * @return
     */
    public static List<ScanResult> getCurrentWifiScanResult(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // startScan only requests a new scan; getScanResults returns the latest results the system
        // already holds.
        wifiManager.startScan();
        return wifiManager.getScanResults();
    }
    /**
     * 判断是否存在该wifi热点
     *
     * @return ScanResult | null
     */
    public static ScanResult isExits(String SSID, boolean isAllMathted) {
    	// SSID must contain double quotes, as CreateWifiInfo produces, and only the text between
    	// the first and last quote is compared.
    	String pureSSID = SSID.substring(SSID.indexOf("\"") + 1, SSID.lastIndexOf("\""));
        mWifiManager.startScan();
        List<ScanResult> mWifiList = mWifiManager.getScanResults();
        if (mWifiList == null)
            return null;
        // The first match is returned. With isAllMathted false a prefix is enough, so "Plug"
        // matches "Plug_12".
        for (ScanResult result : mWifiList) {
        	if (isAllMathted) {
        		if (result.SSID.equals(pureSSID))
                    return result;
        	} else {
        		if (result.SSID.startsWith(pureSSID))
                    return result;
        	}
        }
        return null;
    }

    /**
     * 连接到指定的WIFI
     *
     * @return boolean
     */
    public boolean connectNetWork(WifiConfiguration configuration, boolean isAllMathted) {
    	ScanResult scanResult = isExits(configuration.SSID, isAllMathted);
    	
        if (scanResult == null) {
            Log.v("mylog", "remvoe netconfig");

            return false;
        }
        // Copying the scanned SSID matters after a prefix match, because the added network must
        // carry the full name.
        configuration.SSID = "\"" + scanResult.SSID + "\"";
        int netId;
        netId = mWifiManager.addNetwork(configuration);
        // A failed add returns -1, and then the network is not enabled.
        if (netId == -1)
            return false;
        // Passing true asks the system to disable the other configured networks so that this one
        // is tried.
        mWifiManager.enableNetwork(netId, true);
        return true;
    }

    public void disConnectionWifi() {
    	mWifiManager.disconnect();
    }

    /**
     * 查询匹配SSID的WiFi并加入scanResults
     *
     * @return 匹配的数量
     */
    public int getAPList(String SSID, boolean isAllMathted, List<ScanResult> scanResults) {
        // Unlike isExits, SSID is compared as given, without stripping quotes.
        mWifiList = null;
        mWifiManager.startScan();
        mWifiList = mWifiManager.getScanResults();
        
        int count = 0;
        // Matches are appended to the caller's list, which is not cleared first; a null list or a
        // null scan result gives 0.
        if (mWifiList != null && scanResults != null) {
            for (ScanResult result : mWifiList) {
            	String ssid = result.SSID;
            	
                if ((isAllMathted && result.SSID.equals(SSID))
                		|| !isAllMathted && result.SSID.startsWith(SSID)) {
                    scanResults.add(result);
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 获取WifiConfigList
     *
     * @return List<WifiConfiguration>
     */
    public List<WifiConfiguration> getWifiConfigurationList() {
        List<WifiConfiguration> wifiConfigurations = new ArrayList<WifiConfiguration>();
        wifiConfigurations.clear();
        List<WifiConfiguration> configs = mWifiManager
                .getConfiguredNetworks();
        Iterator<WifiConfiguration> iter = configs == null ? null : configs.iterator();
        while (iter != null && iter.hasNext()) {
            WifiConfiguration config = iter.next();
            // Saved networks whose SSID contains "CCSAP" are left out, and a null configured list
            // yields an empty result.
            if (!config.SSID.contains("CCSAP"))
                wifiConfigurations.add(config);
        }

        return wifiConfigurations;
    }

    /**
     * WiFi是否已经打开
     *
     * @return boolean
     */
    public boolean isWifiEnable() {
        return mWifiManager.isWifiEnabled();
    }

    public int getIpAddress() {
        return -1;
    }
    /**
	 * 判读是否是WIFI连接
	 *
	 * @return
	 */
	public static boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// No active network gives false, as does any active network that is not Wi-Fi.
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
}
