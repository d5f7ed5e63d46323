/*
 * Shows the signed-in user's phone and mail and lets them link or unlink third-party logins
 * (WeChat, Weibo, Facebook) through three check boxes. onCreate fills the contact fields, clears
 * all three boxes and sets up the WeChat and Facebook SDKs. onClick then chooses between starting
 * a provider login and calling the unbind task. Linking and unlinking run as background network
 * tasks, and their callbacks set each box's final checked state from the server's reply, where
 * "CM0000" means success. The per-provider info fields, filled by refreshUi, decide whether an
 * unlink request can be sent at all.
 */
package com.dranovan.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.dranovan.android.model.User;
import com.dranovan.android.model.httpbean.DefaultHttpDataResult;
import com.dranovan.android.model.httpbean.LoginWechatTokenBean;
import com.dranovan.android.model.httpbean.UserThirdInfoBean;
import com.dranovan.android.task.OnDataCallback;
import com.dranovan.android.task.network.AccountUnbindThirdTask;
import com.dranovan.android.task.network.AccountUserThirdInfoTask;
import com.dranovan.android.task.network.LoginWithThirdTask;
import com.dranovan.android.task.network.RegisterWechatWithCodeTask;
import com.dranovan.android.task.network.RegisterWithThirdTask;
import com.dranovan.android.utils.LogUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Arrays;
import java.util.List;

/**
 * The check boxes are given this activity as their click listener in onCreate, not in the
 * generated binding.
 */
public class ActivityAccountSetting extends BaseActivity implements View.OnClickListener {

    TextView mPhone;
    TextView mMail;
    //绑定信息
    CheckBox mFacebookCB;
    CheckBox mWechatCB;
    CheckBox mWeiboCB;
    LinearLayout mMenuChangePhone;
    LinearLayout mMenuChangeMail;
    // 待绑定信息
    LinearLayout mMenuWechat;
    LinearLayout mMenuWeibo;
    LinearLayout mMenuFacebook;

    /**
     * The user read in onCreate, whose id and token are passed to every link and unlink request.
     */
    private User mUser;
    /**
     * Kept here as a declared field only; nothing shown reads or writes it.
     */
    private LoginWechatTokenBean mWechatTokenInfo;
    /**
     * Each info field holds the server's record for one linked provider, including the provider
     * name and outside user id needed to unlink it. It stays null until refreshUi sees that
     * provider.
     */
    private UserThirdInfoBean mWechatInfo;
    private UserThirdInfoBean mWeiboInfo;
    private UserThirdInfoBean mFacebook;

    private CallbackManager callbackManager;
    private LoginWithThirdTask mWbLoginTask;
    private RegisterWithThirdTask mRegisterWithThirdTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        ButterKnife.bind(this);
        mUser = AccountManager.instance(this).getCurrentUser();
        if (mUser != null) {
            // Both texts fall back to the same placeholder when the value is empty. The matching
            // change menu is then hidden, so the user cannot edit a contact that is not there.
            mPhone.setText(TextUtils.isEmpty(mUser.getPhone()) ? "未绑定" : mUser.getPhone());
            mMail.setText(!TextUtils.isEmpty(mUser.getMail()) ? mUser.getMail() : "未绑定");
            if(TextUtils.isEmpty(mUser.getMail())) mMenuChangeMail.setVisibility(View.GONE);
            if(TextUtils.isEmpty(mUser.getPhone())) mMenuChangePhone.setVisibility(View.GONE);
        }
        // All boxes start unchecked, so a box is only checked once a server reply or a successful
        // link confirms that provider.
        mWeiboCB.setChecked(false);
        mWechatCB.setChecked(false);
        mFacebookCB.setChecked(false);
        initSDK();
        mWechatCB.setOnClickListener(this);
        mWeiboCB.setOnClickListener(this);
        mFacebookCB.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loads the linked providers, and links WeChat when its code came back from the WeChat app.
        initData();
        AuthWithWechatResult();
    }

    private void initSDK() {
        // 将该app注册到微信
        FishApplication.iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        FishApplication.iwxapi.registerApp("YOUR_WECHAT_APP_ID");

        FacebookSdk.sdkInitialize(getApplicationContext());
        // 创建回调
        callbackManager = CallbackManager.Factory.create();
        // The Facebook login result comes back through onActivityResult, so callbackManager must
        // be created before any login starts. A successful login then links the Facebook identity
        // to the current account.
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogUtils.d("facebook_account_oauth_Success  loginResult = " +
                                loginResult.getAccessToken() + "\n" +
                                loginResult.getRecentlyDeniedPermissions() + "\n" +
                                loginResult.getRecentlyDeniedPermissions()
                        );
                        // The Facebook user id and access token become the outside identity that
                        // is linked to the signed-in user, and mFacebookCB reflects the outcome.
                        registerWithOldAccount("facebook", loginResult.getAccessToken().getUserId(), loginResult.getAccessToken().getToken(), mFacebookCB);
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

    /**
     * Loads the user's linked providers. Any non-success code or a null list shows the server
     * message and closes the screen, and a good list is handed to refreshUi.
     */
    private void initData() {
        AccountUserThirdInfoTask accountUserThirdInfoTask = new AccountUserThirdInfoTask(this);
        accountUserThirdInfoTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<List<UserThirdInfoBean>>>() {
            @Override
            public void onDataResult(final DefaultHttpDataResult<List<UserThirdInfoBean>> result) {
                if (!result.getCode().equalsIgnoreCase("CM0000") || result.getResult() == null) {
                    showToast(result.getMsg());
                    finish();
                } else {
                    LogUtils.d("AccountUserThirdInfoTask  result = " + result.toString());
                    refreshUi(result.getResult());
                }
            }
        });
        accountUserThirdInfoTask.doExecute(String.valueOf(AccountManager.instance(this).getCurrentUser().getUserId()));
    }

    private void refreshUi(List<UserThirdInfoBean> result) {
        // Matching is case-insensitive, and providers other than the three known ones are skipped.
        // If a provider appears twice, the later entry wins.
        for (int i = 0; i < result.size(); i++) {
            if (result.get(i).getProvider().equalsIgnoreCase("wechat")) {
                mWechatInfo = result.get(i);
                mWechatCB.setChecked(true);
            } else if (result.get(i).getProvider().equalsIgnoreCase("weibo")) {
                mWeiboInfo = result.get(i);
                mWeiboCB.setChecked(true);
            } else if (result.get(i).getProvider().equalsIgnoreCase("facebook")) {
                mFacebook = result.get(i);
                mFacebookCB.setChecked(true);
            }
        }
    }

    public void gotoChangePhone() {
    }

    public void gotoChangeMail() {
    }


    public void gotoChangePassword() {
        startActivity(ActivityFindbackPassword.class);
    }

    public void unbindWechat() {
        // Without a stored record there is no outside user id to send, so the box is simply
        // cleared and no request is made.
        if (mWechatInfo == null) {
            mWechatCB.setChecked(false);
            return;
        }
        AccountUnbindThirdTask unbindThirdTask = new AccountUnbindThirdTask(this);
        unbindThirdTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<Boolean> result) {
                // On success the box stays cleared. On failure it is set back to checked, because
                // the link still exists on the server.
                if (result.getCode().equalsIgnoreCase("CM0000")) {
                    mWechatCB.setChecked(false);
                } else {
                    showToast(getString(R.string.task_did_fail1, result.getMsg()));
                    mWechatCB.setChecked(true);
                }
            }
        });
        unbindThirdTask.doExecute(String.valueOf(mUser.getUserId()), mWechatInfo.getProvider(), mWechatInfo.getOutUserId());
    }

    public void unbindWeibo() {
        // Same flow as unbindWechat, using the Weibo record and check box.
        if (mWeiboInfo == null) {
            mWeiboCB.setChecked(false);
            return;
        }
        AccountUnbindThirdTask unbindThirdTask = new AccountUnbindThirdTask(this);
        unbindThirdTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<Boolean> result) {
                if (result.getCode().equalsIgnoreCase("CM0000")) {
                    mWeiboCB.setChecked(false);
                } else {
                    showToast(getString(R.string.task_did_fail1, result.getMsg()));
                    mWeiboCB.setChecked(true);
                }
            }
        });
        unbindThirdTask.doExecute(String.valueOf(mUser.getUserId()), mWeiboInfo.getProvider(), mWeiboInfo.getOutUserId());
    }

    public void unbindFacebook() {
        // Same flow as unbindWechat, using the Facebook record and check box.
        if (mFacebook == null) {
            mFacebookCB.setChecked(false);
            return;
        }
        AccountUnbindThirdTask unbindThirdTask = new AccountUnbindThirdTask(this);
        unbindThirdTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<Boolean>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<Boolean> result) {
                if (result.getCode().equalsIgnoreCase("CM0000")) {
                    mFacebookCB.setChecked(false);
                } else {
                    showToast(getString(R.string.task_did_fail1, result.getMsg()));
                    mFacebookCB.setChecked(true);
                }
            }
        });
        unbindThirdTask.doExecute(String.valueOf(mUser.getUserId()), mFacebook.getProvider(), mFacebook.getOutUserId());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding the result is what lets the Facebook SDK deliver a login to the callback
        // registered in initSDK. The null check covers results that arrive before initSDK has run.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void AuthWithWechatResult() {
        // The WeChat auth code is passed through a static field on FishApplication. Nulling it
        // after use means the same code is sent only once, even if this method is called again.
        String code = FishApplication.mWechatCode;
        if (!TextUtils.isEmpty(code)) {
            registerWechatWithCode(code);
            FishApplication.mWechatCode = null;
        }
    }

    private void registerWithOldAccount(final String provider, String outUserId, String token, final CheckBox cb) {
        // The task is kept in a field, so each new link attempt replaces the previous reference.
        mRegisterWithThirdTask = new RegisterWithThirdTask(this, true, getString(R.string.task_do));
        mRegisterWithThirdTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<User>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<User> result) {
                if (result.getCode().equalsIgnoreCase("CM0000") && result.getResult() != null) {
                    cb.setChecked(true);
                    initData();
                } else {
                    showToast("绑定失败：" + result.getMsg());
                    cb.setChecked(false);
                }
            }
        });
        // Arguments are sent in a fixed order: provider, outside user id, outside token, this
        // user's id, this user's token.
        mRegisterWithThirdTask.doExecute(provider, outUserId, token, String.valueOf(mUser.getUserId()), mUser.getToken());
    }

    private void registerWechatWithCode(String code) {
        RegisterWechatWithCodeTask registerWechatWithCodeTask = new RegisterWechatWithCodeTask(this);
        registerWechatWithCodeTask.addDataCallback(new OnDataCallback<DefaultHttpDataResult<User>>() {
            @Override
            public void onDataResult(DefaultHttpDataResult<User> result) {
                if (result.getCode().equalsIgnoreCase("CM0000") && result.getResult() != null) {
                    mWechatCB.setChecked(true);
                    initData();
                } else {
                    showToast("绑定失败：" + result.getMsg());
                    mWechatCB.setChecked(false);
                }
            }
        });
        // The server is given the WeChat auth code plus this user's id and token, so it can link
        // the WeChat identity to the existing account.
        registerWechatWithCodeTask.doExecute(code, String.valueOf(mUser.getUserId()), mUser.getToken());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cb_facebook:
                // A CheckBox toggles itself before onClick runs, so this flips it back to its
                // state before the tap. The branches below therefore test what the box showed
                // before the user touched it, and it only changes once the server replies. For
                // example, an unchecked box tapped becomes checked, is reset to unchecked here,
                // and the login branch runs.
                mFacebookCB.setChecked(!mFacebookCB.isChecked());
                if (!mFacebookCB.isChecked()) {
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    // A new Facebook login starts only when there is no valid token. With a live
                    // token that token is linked directly.
                    if (accessToken == null || accessToken.isExpired()) {
                        LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "user_friends"));
                    } else {
                        registerWithOldAccount("facebook", accessToken.getUserId(), accessToken.getToken(), mFacebookCB);
                    }
                } else {
                    unbindFacebook();
                }
                break;
            case R.id.cb_wechat:
                mWechatCB.setChecked(!mWechatCB.isChecked());
                if (!mWechatCB.isChecked()) {
                    // send oauth request
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    FishApplication.iwxapi.sendReq(req);
                } else {
                    unbindWechat();
                }
                break;
            case R.id.cb_weibo:
                mWeiboCB.setChecked(!mWeiboCB.isChecked());
                // Weibo has only an unlink path here, so tapping an unchecked Weibo box leaves it
                // unchecked.
                if (mWeiboCB.isChecked()) {
                    unbindWeibo();
                }
                break;
        }
    }
}
