/*
 * Drives the sign-in screen, which offers mail and password login as well as WeChat and Facebook
 * authorization, and sends every accepted login through startMainActivity. Mail and Facebook
 * logins each keep their network task in a field, so a second tap while that task runs only shows
 * its progress again. WeChat authorization returns a code through the static
 * FishApplication.mWechatCode, which onResume picks up. Facebook results arrive through
 * onActivityResult, which forwards them to the CallbackManager registered in initSDK. When the
 * server answers AUTH_UNREGISTER for a third-party identity, the provider, outside user id and
 * token go as extras to ActivityLoginWithBindAccount.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.http.SyncService;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.LoginWechatTokenBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UpdatePushTokenTask;
import com.dranovan.android.task.network.LoginGetWechatTokenTask;
import com.dranovan.android.task.network.LoginWithMailTask;
import com.dranovan.android.task.network.LoginWithThirdTask;
import com.dranovan.android.utils.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.PushAgent;

import java.util.Arrays;

public class ActivityLoginThird extends BaseActivity implements View.OnClickListener {
    private static final int TYPE_WECHAT = 1;
    private static final int TYPE_WEIBO = 2;
    private static final int TYPE_FICEBOOK = 3;

    /**
     * Not assigned in this class; they must be set by the ButterKnife.bind call in onCreate before
     * loginWithMail reads their text.
     */
    EditText mUserName;
    EditText mPassword;

    /**
     * Created in initSDK and fed every activity result, so the Facebook callback registered there
     * can fire.
     */
    private CallbackManager callbackManager; //facebook

    /**
     * Set only when a WeChat login gets AUTH_UNREGISTER; its openid and access token become the
     * extras for the bind screen.
     */
    private LoginWechatTokenBean mWechatTokenInfo;

    /**
     * Also stored in the static FishApplication.iwxapi, so code outside this activity can reach
     * the same registered instance.
     */
    private IWXAPI iwxapi;//微信

    private LoginWithMailTask mMainLoginTask;

    /**
     * Only the Facebook path creates and runs this task.
     */
    private LoginWithThirdTask mWbLoginTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_third);
        // Binding happens before initSDK and before any click can arrive, so the view fields are
        // filled by then.
        ButterKnife.bind(this);
        initSDK();
    }

    private void initSDK() {
        // registerApp is called with the same id right after creation, before onClick can use
        // sendReq.
        iwxapi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
        iwxapi.registerApp("WECHAT_APP_ID");
        FishApplication.iwxapi = iwxapi;

        // The SDK is initialized before the CallbackManager and LoginManager are used below.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // Registered once each time the activity is created; a success hands the LoginResult to
        // loginWithFacebook, while cancel and error only show a toast.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                LogUtils.d("facebook_account_oauth_Success  loginResult = " + loginResult.getAccessToken() +
                        "\n" + loginResult.getRecentlyDeniedPermissions() + "\n" + loginResult.getRecentlyDeniedPermissions());
                loginWithFacebook(loginResult);
            }

            @Override
            public void onCancel() {
                showToast("取消登录");
            }

            @Override
            public void onError(FacebookException exception) {
                showToast("授权失败:" + exception.getMessage());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, the first one included, so coming back from the WeChat app picks
        // up any code left in FishApplication.mWechatCode.
        AuthWithWechatResult();
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_login) {//邮箱登录
            loginWithMail();
        }else if (v.getId() == R.id.btn_forget_password) { //忘记密码
            startActivity(ActivityFindbackPassword.class);
        } else if (v.getId() == R.id.btn_register) {//注册
            startActivity(ActivityRegister.class);
        } else if (v.getId() == R.id.iv_icon_wechat) { //微信登录
            showToast("微信登录");
            // The reply to this request is not handled here; this activity only sees it as the
            // code read in AuthWithWechatResult.
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            iwxapi.sendReq(req);
        } else if (v.getId() == R.id.iv_icon_weibo) { //微博登录
            LogUtils.d("11111111111111111");
            showToast("微博登录");
        } else if (v.getId() == R.id.iv_icon_facebook) { //脸书登录
            showToast("脸书登录");
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            // A login is requested only when there is no current token or it has expired;
            // otherwise this branch only shows the toast.
            if (accessToken == null || accessToken.isExpired()) {
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on only when a CallbackManager exists.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    //处理微信授权返回的 code
    private void AuthWithWechatResult() {
        // Set outside this activity; nothing happens while it is null or empty.
        String code = FishApplication.mWechatCode;
        if (!TextUtils.isEmpty(code)) {
            loginWithWechat(code);
            // Cleared after the task starts so later resumes do not send the same code again.
            FishApplication.mWechatCode = null;
        }
    }

    private void loginWithWechat(final String code) { //微信登录
        // A new task is made on every call, with no check for one already running, unlike the mail
        // and Facebook paths.
        final LoginGetWechatTokenTask task = new LoginGetWechatTokenTask(this);
        task.addDataCallback(new OnDataCallback<DefaultHttpDataResult<User>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<User> result) {
                LogUtils.d("getWechatTokenFormNet result = " + result);
                if("AUTH_UNREGISTER".equalsIgnoreCase(result.getCode())) {
                    // Read from a field the task fills while it runs; if it is null, this branch
                    // neither opens a screen nor shows a message.
                    mWechatTokenInfo = task.wechatTokenBean;
                    if(mWechatTokenInfo != null) {
                        Bundle args = new Bundle();
                        args.putString("third_type_provider","wechat");
                        args.putString("out_userid", mWechatTokenInfo.getOpenid());
                        args.putString("out_token", mWechatTokenInfo.getAccessToken());
                        startActivity(ActivityLoginWithBindAccount.class, args);
                    }
                } else if (result.getCode().equalsIgnoreCase("CM0000") && result.getResult() != null) {
                    startMainActivity(result.getResult());
                } else {
                    showToast("登录失败：" + result.getMsg());
                }
            }

        });
        task.doExecute(code);
    }


    private void loginWithFacebook(final LoginResult loginResult) {

        // A new task starts only when none exists or the last one has ended; a tap during a
        // running login just shows its progress again.
        if (mWbLoginTask == null || !mWbLoginTask.isRunning()) {
            mWbLoginTask = new LoginWithThirdTask(this, true, "waiting");
            mWbLoginTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<User>>() {
                @Override
                public void onDataResult(DefaultHttpDataResult<User> result) {
                    LogUtils.d("LoginWithThirdTask result = " + result.toString());
                    if ("AUTH_UNREGISTER".equalsIgnoreCase(result.getCode())) {
                        Bundle args = new Bundle();
                        args.putString("third_type_provider", "facebook");
                        // The outside id and token come from the LoginResult captured by this
                        // callback, so they match the request sent below.
                        args.putString("out_userid", loginResult.getAccessToken().getUserId());
                        args.putString("out_token", loginResult.getAccessToken().getToken());
                        startActivity(ActivityLoginWithBindAccount.class, args);
                    } else if ("CM0000".equalsIgnoreCase(result.getCode()) && result.getResult() != null) {
                        startMainActivity(result.getResult());
                    } else {
                        showToast("登录失败：" + result.getMsg());
                    }
                }

            });
            // The provider name, the Facebook user id and the token are sent in that order.
            mWbLoginTask.doExecute("facebook", loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken());
        } else {
            mWbLoginTask.showProgress();
        }
    }

    private void loginWithMail() { //邮箱登录

        // The same rule as in loginWithFacebook applies: a running task is reused, not started
        // twice.
        if (mMainLoginTask == null || !mMainLoginTask.isRunning()) {
            mMainLoginTask = new LoginWithMailTask(this);
            mMainLoginTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<User>>() {
                @Override
                public void onDataResult(DefaultHttpDataResult<User> result) {
                    if (result.getCode().equalsIgnoreCase("CM0000") && result.getResult() != null) {
                        startMainActivity(result.getResult());
                    } else {
                        showToast("登录失败：" + result.getMsg());
                    }
                }

            });
            // The field text is sent as typed, with no checks in this method; empty strings are
            // passed on.
            mMainLoginTask.doExecute(mUserName.getText().toString(), mPassword.getText().toString());
        } else {
            mMainLoginTask.showProgress();
        }
    }

    private void startMainActivity(User user) {
        // The user is stored and the sync started before the push token check below.
        AccountManager.instance(this).setCurrentUser(user);

        SyncService.startRefreshUserData(this); //获取用户信息
        PushAgent umpush=PushAgent.getInstance(getApplicationContext());
        // The Umeng registration id is sent below as the push token, together with the device id.
        String token = umpush.getRegistrationId();

        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        // 更新推送 token 信息 (only with Wi-Fi info and a device id; the main screen opens either way)
        TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
        if (wifiInfo != null && telephonyManager.getDeviceId() != null) {
            String imei = telephonyManager.getDeviceId().toString();
            UpdatePushTokenTask updatePushTokenTask = new UpdatePushTokenTask(this.getApplicationContext());
            updatePushTokenTask.doExecute(token, imei);
        }

        // NEW_TASK together with CLEAR_TASK clears the back stack, so pressing back in the main
        // screen cannot return here; finish also closes this screen.
        Intent intent = new Intent(this, ActivityMain.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
