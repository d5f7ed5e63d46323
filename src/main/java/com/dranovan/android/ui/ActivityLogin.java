/*
 * Login screen for phone and password. It also links to registration, password recovery,
 * third-party login and the two agreement pages. If a user is already stored, onCreate refreshes
 * that user's data and jumps straight to the main screen. Login, register and forgot-password
 * first need the agreement toggle in ty to be on. A successful login stores the user, starts a
 * data sync, registers for push so the token can be uploaded, and replaces the task with the main
 * screen.
 */
package com.dranovan.android.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranovan.android.AccountManager;
import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.http.SyncService;
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.LoginWechatTokenBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.UpdatePushTokenTask;
import com.dranovan.android.task.network.LoginTask;
import com.dranovan.android.task.network.RegisterWithThirdTask;
import com.dranovan.android.utils.FishUtils;
import com.dranovan.android.utils.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.onlineconfig.OnlineConfigAgent;

/**
 * 登录页面
 */
public class ActivityLogin extends BaseActivity {

    private static final String TAG = "ActivityLogin";

    /**
     * Kept so that a new submit or onPause can cancel a login still in progress.
     */
    LoginTask mLoginTask;

    /**
     * Request code used when opening the registration screen.
     */
    private static final int REQUEST_REGISTER = 0x22b;
    private static final int TYPE_WECHAT = 0x1;
    private static final int TYPE_WEIBO = 0x2;
    private static final int TYPE_FICEBOOK = 0x3;

    @BindView(R.id.email_textinputlayout)
    TextInputLayout mAccountInput;
    @BindView(R.id.password_textinputlayout)
    TextInputLayout mPasswordInput;
    @BindView(R.id.third_login_btn)
    Button mThirdBtn;
    /**
     * Agreement toggle state. It starts false and is flipped by the tyll view; login, register and
     * forgot-password all refuse to go on while it is false.
     */
    boolean ty;
    private LoginWechatTokenBean mWechatTokenInfo;
    private RegisterWithThirdTask registerWithThirdTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_new);
        // Binding must come before the listeners below, because they use the bound input layouts.
        ButterKnife.bind(this);

        // 拉取 1.5.4 版本配置参数
        OnlineConfigAgent.getInstance().getConfigParams(mContext, "1.5.4_third_login");

        // set title
        setTitle(R.string.activity_login);
        // Each tap flips ty and swaps the indicator: blue_dot when on, blue_cir when off.
        findViewById(R.id.tyll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ty = !ty;
                if (ty) {
                    findViewById(R.id.tyimg).setBackgroundResource(R.drawable.blue_dot);
                } else {
                    findViewById(R.id.tyimg).setBackgroundResource(R.drawable.blue_cir);
                }
            }
        });
        // Both links open agreement pages in the browser through the application context.
        findViewById(R.id.yhxy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FishApplication.openBrowser(getApplicationContext(), "http://web.vendor.example/zno_fwtk.html");
            }
        });
        findViewById(R.id.yszc).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FishApplication.openBrowser(getApplicationContext(), "http://web.vendor.example/zno_yszc.html");
            }
        });
        mAccountInput.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int position, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int position, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The error appears as soon as the input is longer than 11 characters and clears
                // at 11 or fewer. For example, 12 digits shows the error and deleting one clears
                // it.
                if (mAccountInput.getEditText().getText().toString().length() > 11) {
                    mAccountInput.setErrorEnabled(true);
                    mAccountInput.setError(getString(R.string.error_phone));
                } else {
                    mAccountInput.setErrorEnabled(false);
                    mAccountInput.setError(null);
                }
            }
        });
        mAccountInput.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs only when the field loses focus. This listener never clears the
                // error; the text watcher does that on the next edit.
                if (hasFocus) {
                    return;
                }
                if (!FishUtils.isVaildAccount(mAccountInput.getEditText().getText().toString())) {
                    mAccountInput.setErrorEnabled(true);
                    mAccountInput.setError(getString(R.string.error_phone));
                }
            }
        });

        // Runs after the layout is built, so the screen is created and then closed at once for a
        // stored user.
        if(AccountManager.instance(this).getCurrentUser()!=null) {
            SyncService.startRefreshUserData(this);
            LogUtils.e("ActivityLogin  CurrUser != null   CurrUser = " + AccountManager.instance(this).getCurrentUser());
            startActivity(new Intent(this, ActivityMain.class));
            finish();
        }
    }

    /**
     * Registers the app id with the WeChat SDK, stops with a toast if the client is not installed,
     * and otherwise sends an auth request. The reply is delivered through the SDK, not returned
     * here.
     */
    public void loginWeixin() {
        // 通过WXAPIFactory工厂获取IWXApI的示例
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        // 将应用的appId注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toast.makeText(this, "您还未安装微信客户端！", Toast.LENGTH_SHORT).show();
            return;
        }
        // 发送授权登录信息
        SendAuth.Req req = new SendAuth.Req();
        // 应用的作用域，获取个人信息
        req.scope = "snsapi_userinfo";
        // A fixed state value is sent along with the request.
        req.state = "app_wechat";
        api.sendReq(req);
    }

    @OnClick(R.id.login_btn)
    void login(View view) {
        String account = mAccountInput.getEditText().getText().toString();
        String password = mPasswordInput.getEditText().getText().toString();
        // Checks run in order: account format, non-empty password, then the agreement. The first
        // failure shows its message and stops.
        if (!FishUtils.isVaildAccount(account)) {
            mAccountInput.setErrorEnabled(true);
            mAccountInput.setError(getString(R.string.error_phone));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            mPasswordInput.setErrorEnabled(true);
            mPasswordInput.setError(getString(R.string.error_password_empty));
            return;
        }
        if (!ty) {
            Toast.makeText(mContext, "请先同意协议！", Toast.LENGTH_SHORT).show();
            return;
        }
        // Cancels any earlier attempt so only one login result can reach a callback.
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
        }
        hideKeyBoard();
        mLoginTask = new LoginTask(this, true, "Waiting...");
        // Success needs code "CM0000" and a non-null user; otherwise the server message is shown
        // as a toast.
        mLoginTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<User>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<User> data) {
                // 可以安全使用 result
                if (data.getCode().equalsIgnoreCase("CM0000") && data.getResult() != null) {
                    // 跳转到主页面
                    startMainActivity(data.getResult());
                } else {
                    showToast(data.getMsg());
                }
            }
        });
        // The task takes the account first and the password second.
        mLoginTask.execute(account, password);
    }

    @OnClick(R.id.register_btn)
    void register() {
        // Same agreement check as login.
        if (!ty) {
            Toast.makeText(mContext, "请先同意协议！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ActivityRegister.class);
        startActivityForResult(intent, REQUEST_REGISTER);
    }

    @OnClick(R.id.forget_password_btn)
    void forgetPassword() {
        // Same agreement check as login.
        if (!ty) {
            Toast.makeText(mContext, "请先同意协议！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ActivityFindbackPassword.class);
        startActivity(intent);
    }

    @OnClick(R.id.third_login_btn)
    public void startThirdLogin() {
        // Third-party login is not gated by the agreement toggle.
        startActivity(ActivityLoginThird.class);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops a login still running when the screen leaves the foreground; the user must submit
        // again.
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBoard() {
        // Sets the window to keep the keyboard hidden, then closes any keyboard already showing,
        // using the password field's window token.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mPasswordInput.getWindowToken(), 0);
    }

    /**
     * 跳转到主页Activity
     */
    private void startMainActivity(User user_info) {
        // 设置当前用户
        AccountManager.instance(this).setCurrentUser(user_info);

        // 获取用户信息
        SyncService.startRefreshUserData(this);

        // 更新 push 服务信息
        PushAgent pushAgent = PushAgent.getInstance(getApplicationContext());
        // By this point the user has already been stored and a data refresh started, so the push
        // setup below runs for the logged-in user.
        pushAgent.setDebugMode(false);
        pushAgent.onAppStart();

        // 开始注册push，注册成功，获deviceToken
        pushAgent.enable(new IUmengRegisterCallback() {
            @Override
            public void onRegistered(final String registrationId) {
                LogUtils.d("device_token = " + registrationId);

                // The token is uploaded only when Wi-Fi connection info and a device ID are both
                // available; otherwise registration ends without an upload.
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info == null) {
                    return;
                }
                TelephonyManager tm = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (null == tm.getDeviceId())
                    return;
                String device_id = tm.getDeviceId().toString();
                UpdatePushTokenTask task = new UpdatePushTokenTask(getApplicationContext());
                task.doExecute(registrationId, device_id);
            }
        });

        // Clearing the task and finishing means Back from the main screen does not return here.
        // The push callback uses only the application context, so it still works after this
        // activity is gone.
        Intent mainIntent = new Intent(this, ActivityMain.class)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        finish();
    }
}
