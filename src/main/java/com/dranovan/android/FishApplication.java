package com.dranovan.android;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.runnable.PlugInfoRefreshRunable;
import com.dranovan.android.utils.BLNetworkHelper;
import com.dranovan.android.utils.SpUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.videogo.openapi.EZOpenSDK;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: SDK set-up once the terms are accepted, the shared image options, the WeChat API,
 * and the device side (the LAN SDK and the poller that keeps the plugs' state).
 */
public class FishApplication extends Application {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    /** The Ezviz open platform appKey; the access token comes from the app's server (ActivityMain). */
    public static final String EZVIZ_APP_KEY = "YOUR_EZVIZ_APP_KEY";

    public static boolean debug = BuildConfig.DEBUG;
    /** Plug notices (offline, upgrade) are not shown while this is set. */
    public static boolean isNotShowUpPlugNotic;
    /**
     * The debug screen's upgrade mode: true is its normal mode; false, its continuous mode,
     * starts another upgrade run 20 s after each one ends.
     */
    public static boolean IAPUpdateType = true;
    /** The code WeChat hands to WXEntryActivity after an authorisation. */
    public static String mWechatCode;
    public static IWXAPI iwxapi;
    public static DisplayImageOptions PORTRAIT_OPTIONS;

    private static FishApplication sInstance;

    /** "test" or "api": which server the debug screen chose; empty is the default one. */
    public String mNetType;
    public String mIAPNetwork;

    private PlugInfoRefreshRunable mFindPlugRunnable;
    private Thread mFindPlugThread;
    private List<PlugBean> mScenePlugInfoFromNet = new ArrayList<>();

    public static FishApplication getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mNetType = SpUtils.getString("network_type");
        PORTRAIT_OPTIONS = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(PORTRAIT_OPTIONS)
                .build());
        mFindPlugRunnable = new PlugInfoRefreshRunable(this);
        // The SDKs start only after the user has accepted the terms (ActivityWelcome).
        if (SpUtils.getBoolean("clause")) {
            startInitSdk();
        }
    }

    /** Starts the SDKs that may run only after the terms have been accepted. */
    public static void startInitSdk() {
        iwxapi = WXAPIFactory.createWXAPI(sInstance, WECHAT_APP_ID, true);
        iwxapi.registerApp(WECHAT_APP_ID);
        EZOpenSDK.initLib(sInstance, EZVIZ_APP_KEY);
    }

    public static void openBrowser(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public String getUserAgent() {
        return "SmartAquarium/" + BuildConfig.VERSION_NAME + " (Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")";
    }

    /** Starts the LAN SDK (network_init). */
    public void initDevice() {
        BLNetworkHelper.getInstance().init(this);
    }

    public PlugInfoRefreshRunable getFindPlugRunnable() {
        return mFindPlugRunnable;
    }

    /** Starts the polling thread, unless it is already running. */
    public synchronized void startSearchPlug() {
        mFindPlugRunnable.isFindPlug = true;
        if (mFindPlugThread == null || !mFindPlugThread.isAlive()) {
            mFindPlugThread = new Thread(mFindPlugRunnable, "plug-refresh");
            mFindPlugThread.setDaemon(true);
            mFindPlugThread.start();
        }
    }

    public synchronized void stopSearch() {
        mFindPlugRunnable.stopFind();
    }

    public PlugBean getPlugInfo() {
        return mFindPlugRunnable.getPlugInfo();
    }

    public PlugBean getPlugInfo(String mac) {
        return mFindPlugRunnable.getPlugInfo(mac);
    }

    public void updatePlugInfo(PlugBean.PlugDataInfo dataInfo) {
        mFindPlugRunnable.updatePlugInfo(dataInfo);
    }

    public void setScenePlugInfoFromNet(List<PlugBean> plugs) {
        mScenePlugInfoFromNet = plugs;
    }

    public List<PlugBean> getScenePlugInfoFromNet() {
        return mScenePlugInfoFromNet;
    }
}
