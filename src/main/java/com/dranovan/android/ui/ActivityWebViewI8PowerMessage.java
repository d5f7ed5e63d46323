/*
 * Shows one of three log pages, or a page address given by the caller, in a WebView. onCreate sets
 * up a chrome client that copies the page title into the action bar and load progress into the
 * progress bar. initData then picks the address from the "web_type" extra, clears all stored
 * cookies and sets user and device cookies for that address. It then configures the WebView and
 * loads the page, and links clicked inside the page stay in this WebView. onResume reloads the
 * page and resumes the WebView timers, and onPause stops loading and pauses them.
 */
package com.dranovan.android.ui;

import com.dranovan.android.common.Config;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.model.User;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.PlugStateBean;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.Utils;

import java.net.MalformedURLException;
import java.net.URL;

public class ActivityWebViewI8PowerMessage extends BaseActivity {
    /**
     * Values of the "web_type" intent extra. Any other value, including 0 when the extra is
     * absent, means the address comes from the "web_url" extra.
     */
    private static final int WEB_TYPE_I8_POWER_LOG = 1;
    static final int WEB_TYPE_I3_STATE_LOG = 2;
    static final int WEB_TYPE_I3_SENSOR_LOG = 3;
    private WebView mWebView;
    private ProgressBar pbWeb;
    /**
     * Set only for the power log type from the "data" extra; mPlugStateInfo is set instead for the
     * two I3 types.
     */
    private PlugBean mPlugInfo;
    private PlugStateBean mPlugStateInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_i8_message_web);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mWebView = (WebView) findViewById(R.id.webView);
        pbWeb = (ProgressBar) findViewById(R.id.pb_web);
        pbWeb.setMax(100);
        pbWeb.setProgress(0);

        WebChromeClient wec = new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // _mActionBarTitle comes from BaseActivity, so the loaded page's own title
                // replaces the activity title.
                _mActionBarTitle.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden rather than shown full. Any lower value makes it
                // visible again, so a reload or an in-page link brings it back after it was
                // hidden.
                if (newProgress == 100) {
                    pbWeb.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == pbWeb.getVisibility()) {
                        pbWeb.setVisibility(View.VISIBLE);
                    }
                    pbWeb.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };

        mWebView.setWebChromeClient(wec);
        /**
         * initData webView
         */
        initData();
    }

    private void initData() {
        AccountManager accountManager = AccountManager.instance(this);
        User user = accountManager.getCurrentUser();
        Intent intent = getIntent();
        // A missing extra gives 0, which falls through to the "web_url" branch.
        int webType = intent.getIntExtra("web_type", 0);
        String url;
        if (webType == WEB_TYPE_I8_POWER_LOG) {
            url = Config.host("https://api.vendor.example/api/User/GetPowerLog");
        } else if (webType == WEB_TYPE_I3_STATE_LOG) {
            url = Config.host("https://api.vendor.example/api/User/GetI3StatusLog");
        } else if (webType == WEB_TYPE_I3_SENSOR_LOG) {
            url = Config.host("https://api.vendor.example/api/User/GetI3SensorLog");
        } else {
            url = getIntent().getStringExtra("web_url");
        }
        // A null address stops initData here with only a debug toast, so no settings are applied
        // and nothing is loaded.
        if (url == null) {
            showDebugToast("url  is  null");
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            // Every cookie is removed first, so only the cookies set below are stored. Each
            // setCookie call stores one name=value pair for this address.
            cookieManager.removeSessionCookie();
            cookieManager.removeAllCookie();
            // Read after clearing; it is used only in the log line at the end, for comparison with
            // the cookies set below.
            String cookieValue = cookieManager.getCookie(url);
            URL mURL = new URL(url);
            // The user id and token are attached only when the address starts with the API host. A
            // "web_url" page elsewhere gets only the domain and path cookies.
            if (isApiUrl(mURL)) {
                cookieManager.setCookie(url, "userid=" + user.getUserId());
                cookieManager.setCookie(url, "token=" + user.getToken());
            }
            cookieManager.setCookie(url, "domain=" + mURL.getHost());
            cookieManager.setCookie(url, "path=" + mURL.getPath());
            if (webType == WEB_TYPE_I8_POWER_LOG) {
                mPlugInfo = intent.getParcelableExtra("data");
                // The device is identified to the server by its net id in the deviceid cookie.
                cookieManager.setCookie(url, "deviceid=" + mPlugInfo.getNet_id());
            } else if (webType == WEB_TYPE_I3_STATE_LOG) {
                mPlugStateInfo = intent.getParcelableExtra("data");
                cookieManager.setCookie(url, "deviceid=" + mPlugStateInfo.getPlugBean().getNet_id());
            } else if (webType == WEB_TYPE_I3_SENSOR_LOG) {
                mPlugStateInfo = intent.getParcelableExtra("data");
                cookieManager.setCookie(url, "deviceid=" + mPlugStateInfo.getPlugBean().getNet_id());
                // The first sensor's type is held as a hex string and sent in decimal: for example
                // "1A" is parsed with radix 16 to 26, giving sensor_type=26.
                cookieManager.setCookie(url, "sensor_type=" +
                        Integer.parseInt(mPlugStateInfo.getSensorMessageBean().getSensorList().get(0).getSensorType(), 16));
            }
            // Below API 21, cookies stay in memory until CookieSyncManager syncs them; from API 21
            // on, CookieManager persists them itself.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(this).sync();
            }
            LogUtils.d(cookieValue + "\n" + "cookieValue\n" + cookieManager.getCookie(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();

        }


        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
//3. 页面适应WebView的宽度
        webSettings.setUseWideViewPort(true);
//4. 如果设置为true，webview会走一个屏幕大小
        webSettings.setLoadWithOverviewMode(false);

        webSettings.setLoadsImagesAutomatically(true);

        mWebView.loadUrl(url);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
                view.loadUrl(url);
                return true;
            }

        });


    }

    // The API host is the one the log URLs above are built on (Config.host), scheme included.
    private static boolean isApiUrl(URL u) {
        return u.toString().startsWith(Config.host("https://api.vendor.example/"));
    }

    /**
     * Sets one cookie on the shared CookieManager and returns whether the address then has any
     * cookie string at all. So true shows only that some cookie exists for the address, not that
     * this one was accepted.
     */
    public static boolean syncCookie(String url, String cookie) {
        // Below API 21, the CookieSyncManager must exist before CookieManager is used; here it is
        // only created, never synced.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.createInstance(FishApplication.getInstance());
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setCookie(url, cookie);
        if (TextUtils.isEmpty(cookieManager.getCookie(url))) {
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mWebView != null) {
            // Every return to the activity reloads the page and fetches the log again, including
            // the first onResume right after initData's loadUrl.
            mWebView.reload();
            if (Utils.hasHoneycomb()) {
                mWebView.onResume();
            }
            // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
            mWebView.resumeTimers();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebView != null) {
            mWebView.stopLoading();
            if (Utils.hasHoneycomb()) {
                mWebView.onPause();
            }
            mWebView.pauseTimers();
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Adds the WebView's back/forward state to the same bundle as the activity's own state.
        mWebView.saveState(outState);
    }


}
