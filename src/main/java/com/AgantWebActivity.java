/*
 * Shows a web page inside AgentWeb for the signed-in user. The web_type extra selects one of three
 * fixed API pages passed through Config.host; without a match, the web_url extra is used instead.
 * Before loading, all existing cookies are cleared and replaced with the user id, the token, the
 * host and the path. Typed pages also get a deviceid cookie, and the sensor page a sensor_type
 * cookie, all taken from the parcelable "data" extra. The page can call into AndroidInterface as
 * "android". Payment results arriving on EventBus call the page's paySuccess or payError functions
 * until onDestroy unregisters.
 */
package com;

import com.dranovan.android.common.Config;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.LinearLayout;

import com.dranovan.android.AccountManager;
import com.dranovan.android.R;
import com.dranovan.android.malls.AndroidInterface;
import com.dranovan.android.malls.bean.OrderPayRet;
import com.dranovan.android.model.User;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.ui.BaseActivity;
import com.dranovan.android.utils.LogUtils;
import com.just.agentweb.AgentWeb;
import com.tencent.mars.xlog.Log;

import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AgantWebActivity extends BaseActivity {
    private LinearLayout web_ll;
    private AgentWeb agentWeb;
    /**
     * Set only for the I8 page, from the "data" extra.
     */
    private PlugBean mPlugInfo;
    /**
     * Set for both I3 pages, from the "data" extra.
     */
    private PlugStateBean mPlugStateInfo;
    //I8
    private static final int WEB_TYPE_I8_POWER_LOG = 1;
    //I3状态
    private static final int WEB_TYPE_I3_STATE_LOG = 2;
    //I3传感器
    private static final int WEB_TYPE_I3_SENSOR_LOG = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showmallsh5);
        String url = null;

        User userInfo = AccountManager.instance(this).getCurrentUser();
        Intent intent = getIntent();
        // The default 0 matches no page type, so the URL must then come from the web_url extra.
        int type = intent.getIntExtra("web_type", 0);
        if (type == WEB_TYPE_I8_POWER_LOG) {
            //I8功耗记录
            url = Config.host("https://api.vendor.example/api/User/GetPowerLog");
        } else if (type == WEB_TYPE_I3_STATE_LOG) {
            //I3状态控制记录
            url = Config.host("https://api.vendor.example/api/User/GetI3StatusLog");
        } else if (type == WEB_TYPE_I3_SENSOR_LOG) {
            //I3传感器数据记录
            url = Config.host("https://api.vendor.example/api/User/GetI3SensorLog");
        }

        // A typed page URL takes precedence over any web_url extra.
        url = url != null ? url : getIntent().getStringExtra("web_url");
        // Returning here skips the EventBus registration and AgentWeb setup, so agentWeb stays
        // null.
        if (url == null) {
            showDebugToast("url  is  null");
            return;
        }
        //设置cookie
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Session and persistent cookies are both cleared, so values left by an earlier user
            // or device do not reach this page.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            // Parsed only for getHost and getPath; a malformed URL jumps to the catch and skips
            // the remaining cookies, but the page still loads below.
            URL uri = new URL(url);
            cookieManager.setCookie(url, "userid" + "=" + userInfo.getUserId());
            cookieManager.setCookie(url, "token" + "=" + userInfo.getToken());
            cookieManager.setCookie(url, "domain" + "=" + uri.getHost());
            cookieManager.setCookie(url, "path" + "=" + uri.getPath());

            if (type == WEB_TYPE_I8_POWER_LOG) {
                //I8功耗记录
                mPlugInfo = intent.getParcelableExtra("data");
                cookieManager.setCookie(url, "deviceid" + "=" + mPlugInfo.getNet_id());
            } else if (type == WEB_TYPE_I3_STATE_LOG) {
                //I3状态控制记录
                mPlugStateInfo = intent.getParcelableExtra("data");
                cookieManager.setCookie(url, "deviceid" + "=" + mPlugStateInfo.getPlugBean().getNet_id());

            } else if (type == WEB_TYPE_I3_SENSOR_LOG) {
                //I3传感器数据记录
                mPlugStateInfo = intent.getParcelableExtra("data");
                cookieManager.setCookie(url, "deviceid" + "=" + mPlugStateInfo.getPlugBean().getNet_id());
                // The first sensor's type is read as hexadecimal, so "1A" gives 26 and the cookie
                // "sensor_type=26". Only MalformedURLException is caught, so a non-hex value or an
                // empty sensor list throws out of onCreate.
                int sensorType = Integer.parseInt(mPlugStateInfo.getSensorMessageBean().getSensorList().get(0).getSensorType(), 16);
                cookieManager.setCookie(url, "sensor_type" + "=" + sensorType);

            }

            // Before API 21, cookies are synced through CookieSyncManager; from 21 on this step is
            // skipped.
            if (Build.VERSION.SDK_INT < 21) CookieSyncManager.createInstance(this).sync();
            // cookie values hold the user token, so only the host is logged
            LogUtils.d("cookieValue set for " + uri.getHost());
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }


        // Pairs with the unregister in onDestroy; from here on, onMessageEvent can receive
        // OrderPayRet posts.
        EventBus.getDefault().register(this);
        web_ll = (LinearLayout) findViewById(R.id.web_ll);
        Log.i("ohialsdkjfasdf", url);
        agentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(web_ll, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .useDefaultIndicator()// 使用默认进度条
                .createAgentWeb()//
                .ready()//
                .go(url);
        // Exposes AndroidInterface to the page's JavaScript under the name "android", with access
        // to this agentWeb and activity.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new AndroidInterface(agentWeb, this));


    }

    /**
     * Delivered on the main thread, so the JavaScript calls run on the UI thread that owns the
     * WebView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OrderPayRet payRet) {
        if (payRet.isSuccess()) {
            agentWeb.getJsAccessEntrace().quickCallJs("paySuccess");
        } else {
            agentWeb.getJsAccessEntrace().quickCallJs("payError");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key counts as consumed only when AgentWeb handles it; otherwise default activity
        // handling applies. The null check covers the early return in onCreate.
        if (agentWeb != null && agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
