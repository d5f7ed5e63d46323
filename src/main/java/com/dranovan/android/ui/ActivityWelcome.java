/*
 * Runs the splash screen. On first launch it shows a terms dialog; once the user agrees it stores
 * that choice, starts SDK setup and requests app info from CheckUpdate, and on later launches it
 * requests the info straight away. toNext, the UpdateListener callback handed to CheckUpdate,
 * enables push and may report the push token and device id for a signed-in user. It then shows a
 * random launch image with a countdown and schedules the move to ActivityLogin 3 seconds later.
 * One Handler carries both the countdown ticks and the delayed move, and onDestroy clears its
 * queue.
 */
package com.dranovan.android.ui;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.model.LaunchImageBean;
import com.dranovan.android.model.User;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.model.plug.UserSceneBean;
import com.dranovan.android.provider.PlugCacheHelper;
import com.dranovan.android.provider.UserSceneHelper;
import com.dranovan.android.task.TaskGetLaunchImages;
import com.dranovan.android.task.UpdatePushTokenTask;
import com.dranovan.android.ui.dialog.ClauseView;
import com.dranovan.android.update.CheckUpdate;
import com.dranovan.android.update.UpdateListener;
import com.dranovan.android.utils.LogUtils;
import com.dranovan.android.utils.SpUtils;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;
import com.umeng.onlineconfig.OnlineConfigAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎界面
 */
public class ActivityWelcome extends BaseActivity implements UpdateListener {
    private static final String TAG = "ActivityWelcome";
    private static final String NOTICATION_TIMESS = "notice_times";
    private WebView mWebView;
    private PushAgent mPushAgent;
    private int userId;
    private TextView tv_time;
    /**
     * Message 1 is one countdown tick. While time is at least 1, it lowers time, shows the new
     * value and schedules the next tick a second later. Starting from 3, the label shows 2, 1 and
     * 0 at 1, 2 and 3 seconds; the tick after that finds 0 and stops the chain.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (time >= 1) {
                    time--;
                    tv_time.setText(getString(R.string.activity_welcome_advertising, time));
                    mHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }

        }
    };
    private ImageView iv;
    /**
     * Seconds left in the launch-image countdown; only the Handler lowers it.
     */
    private int time = 3;
    private ProgressDialog progressDialog;
    private CheckUpdate checkUpdate;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_welcome);

        iv = (ImageView) findViewById(R.id.iv);
        mWebView = (WebView) findViewById(R.id.webView);
        tv_time = (TextView) findViewById(R.id.tv_time);
        // The stored "clause" flag becomes true once the terms are accepted, after which the
        // dialog is skipped on every launch.
        if (SpUtils.getBoolean("clause")) {
            checkforupdates();
        } else {
            final ClauseView clauseView = new ClauseView(this, ActivityWelcome.this);
            clauseView.showDialog();
            //同意协议
            clauseView.okTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // ty is read from ClauseView. While it is false, the dialog stays open and a
                    // toast asks the user to agree first.
                    if (clauseView.ty) {
                        SpUtils.setBoolean("clause", true);
                        // Disabling the button stops a second tap from starting the SDK setup and
                        // the update request twice.
                        clauseView.okTv.setEnabled(false);
                        clauseView.dismissDialog();
                        FishApplication.startInitSdk();
                        Toast.makeText(mContext, "Loading...", Toast.LENGTH_SHORT).show();
                        checkforupdates();
                    } else {
                        Toast.makeText(mContext, "请先同意协议！", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any activity result sends the user to login, whatever the request or result code;
        // posting defers this until after the callback returns.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(ActivityWelcome.this, ActivityLogin.class);
                startActivity(i);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Drops pending ticks and the delayed move, so neither can start an activity after
            // this one is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }

    }


    /**
     * Returns true when local data is incomplete. That means the stored flag is not "yes" and
     * either there is no current user, one of the user's scenes has id 0 or -1, or a plug of those
     * scenes has net id 0 or -1. When every scene and plug passes, the flag is set to "yes", so
     * later calls return false without querying.
     */
    private boolean checkDataBase() {
        String flag = SpUtils.getDataUpFlag();
        LogUtils.e("check flag : " + flag);
        if (!flag.equalsIgnoreCase("yes")) {
            AccountManager accountManager = AccountManager.instance(this);
            User user = accountManager.getCurrentUser();
            LogUtils.e("check user : " + user);
            if (user == null) {
                return true;
            }
            List<UserSceneBean> sceneInfos = UserSceneHelper.queryAllSceneInfo(getContentResolver(), user.getUserId());
            LogUtils.e("all user scene : " + sceneInfos);
            List<String> sugarCubesMac = new ArrayList<>();
            // Returns at the first bad scene, so the plugs are checked only after all scenes pass.
            for (UserSceneBean scene : sceneInfos) {
                sugarCubesMac.add(scene.getPlugMac());
                if (scene.getSceneId() == 0 || scene.getSceneId() == -1) {
                    return true;
                }
            }
            for (String mac : sugarCubesMac) {
                PlugBean bean = PlugCacheHelper.query(getContentResolver(), mac);
                LogUtils.e("all plug of scene : " + bean);
                int netId = bean.getNet_id();
                if (netId == 0 || netId == -1) {
                    return true;
                }
            }
            flag = "yes";
            SpUtils.setDataUpFlag(flag);
            return false;
        } else {
            return false;
        }

    }

    /**
     * Does nothing when no launch data is stored or the data has no entries. Otherwise it shows
     * the skip label, starts the countdown and displays one entry chosen at random.
     */
    private void checkLanchData() {
        String json = SpUtils.getLaunchDataString();
        LogUtils.d("json = " + json);

        if (json == null || json.equals("")) {
            return;
        }
        Gson gson = new Gson();
        final LaunchImageBean lanchBean = gson.fromJson(json, LaunchImageBean.class);
        if (lanchBean.getData() == null || lanchBean.getData().size() == 0) {
            return;
        }
        tv_time.setVisibility(View.VISIBLE);
        tv_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //移除消息相当于把倒计时终断了，不再想主线程发送
                mHandler.removeCallbacksAndMessages(null);
                Intent intent = new Intent(ActivityWelcome.this, ActivityLogin.class);
                startActivity(intent);
                finish();
            }
        });
        // The first tick comes after one second, so the countdown ends alongside the 3000 ms move
        // to login scheduled in toNext.
        mHandler.sendEmptyMessageDelayed(1, 1000);
        final int size = lanchBean.getData().size();
        // Math.random() lies in [0,1), so the index runs from 0 to size-1. With size 3, a draw of
        // 0.7 gives 2.1, which truncates to 2.
        int i = (int) (Math.random() * size);
        final LaunchImageBean.DataBean dataBean = lanchBean.getData().get(i);
        final String url = dataBean.getPic();
        final String newLink = dataBean.getUrl();

        ImageLoader.getInstance().displayImage(url, iv, FishApplication.PORTRAIT_OPTIONS);
        // A tap stops the countdown and the pending move to login, then opens the entry's link. A
        // link that matches none of the prefixes below opens nothing.
        iv.setOnClickListener(v -> {
            if (TextUtils.isEmpty(newLink)) {//防止空指针异常
                return;
            }
            // An empty link has already returned above, before this point, so in that case the
            // countdown and the move to login carry on.
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
            try {
                // These scheme prefixes open only if checkPackage finds the matching app's
                // package; otherwise a toast asks the user to install that app.
                if (newLink.startsWith("taobao")) {
                    if (checkPackage("com.taobao.taobao")) {
                        skip(newLink);
                    } else {
                        Toast.makeText(mContext, "请下载淘宝App打开此链接！", Toast.LENGTH_SHORT).show();
                    }
                } else if (newLink.startsWith("tmall")) {
                    if (checkPackage("com.tmall.wireless")) {
                        skip(newLink);
                    } else {
                        Toast.makeText(mContext, "请下载天猫App打开此链接！", Toast.LENGTH_SHORT).show();
                    }
                } else if (newLink.startsWith("http") || newLink.startsWith("Http") || newLink.startsWith("HTTP")) {
                    Uri uri = Uri.parse(newLink);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        });

    }

    /**
     * Hands the link to whichever installed app claims its scheme, through an ACTION_VIEW intent.
     */
    private void skip(String id) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content;
        content = Uri.parse(id);
        intent.setData(content);
        startActivity(intent);
    }



    /**
     * 根据包名判断App是否安装
     */
    private static boolean checkPackage(String packageName) {
        // Judges installation by whether the package's data directory exists under /data/data.
        File file = new File("/data/data/" + packageName);
        return file.exists();
    }

    /**
     * 检查更新
     */
    private void checkforupdates() {
        installApp();
    }


    /**
     * 获取服务器的版本号
     */
    private void installApp() {
        // One CheckUpdate is reused across calls; this activity is passed to it both as the
        // context and as its UpdateListener.
        if (checkUpdate == null) {
            checkUpdate = new CheckUpdate(this, this);
        }
        checkUpdate.requestAppInfo();
    }


    @Override
    public void toNext() {
        //初始化推送
        mPushAgent = PushAgent.getInstance(getApplicationContext());
        mPushAgent.setDebugMode(false);
        mPushAgent.onAppStart();

        // The token given to this callback is only logged. The token sent to the server below is
        // read separately through UmengRegistrar.
        mPushAgent.enable(token -> LogUtils.d("device_token = " + token));

        String device_token = UmengRegistrar.getRegistrationId(this);
        LogUtils.d("device_token = " + device_token);
        AccountManager accountManager = AccountManager.instance(this);
        User user = accountManager.getCurrentUser();
        if (user != null) {
            try {
                // Without phone-state permission only the push token update is skipped; the
                // launch image and the move to login still run.
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    //手机ID
                    TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                    // Falls back to an empty device id when the telephony service or its id is
                    // unavailable.
                    String deviceId = tm != null && tm.getDeviceId() != null ? tm.getDeviceId().toString() : "";
                    new UpdatePushTokenTask(getApplicationContext()).doExecute(device_token, deviceId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        MobclickAgent.setScenarioType(getApplicationContext(), MobclickAgent.EScenarioType.E_UM_NORMAL);
        checkLanchData();
        OnlineConfigAgent.getInstance().updateOnlineConfig(this);
        OnlineConfigAgent.getInstance().setDebugMode(false);
        // Fires 3000 ms after toNext. It clears any remaining ticks before leaving for login.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mHandler.removeCallbacksAndMessages(null);
                Intent i = new Intent(ActivityWelcome.this, ActivityLogin.class);
                startActivity(i);
                finish();
            }
        }, 3000);

        // New launch images are requested only for a signed-in user; this screen has already used
        // whatever data checkLanchData found stored.
        if (AccountManager.instance(this).getCurrentUser() != null) {
            new TaskGetLaunchImages(this).doExecute();
        }


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
