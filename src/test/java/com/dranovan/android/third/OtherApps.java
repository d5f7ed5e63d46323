package com.dranovan.android.third;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.AppDriver;
import com.dranovan.android.R;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the host's part for the apps the sign-in flows go out to, which are not here: WeChat (its
 * package as Android knows it, and the answers it sends back through the WeChat SDK's own channel)
 * and the Facebook login screen (the result it hands back to the screen that started it).
 */
final class OtherApps {
    static final String WECHAT = "com.tencent.mm";

    private OtherApps() {
    }

    /** WeChat is installed: its package, signed with the certificate the WeChat SDK checks. */
    static void installWeChat(Application app) throws Exception {
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.signatures = new Signature[]{new Signature((String) f.get(null))};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The user taps the view; returns the activity intent the app sent out (to WeChat or Facebook's screen), or null. */
    static Intent tapAndTakeRequest(AppDriver app, int id) {
        app.view(id).performClick();
        return shadowOf(app.app()).getNextStartedActivity();
    }

    /**
     * WeChat answers a request the app sent it, as WeChat does: the response bundle with the
     * request's transaction, sent with the SDK's message channel from the WeChat package to the
     * app's entry activity (WXEntryActivity, or WXPayEntryActivity when entry is given).
     */
    static void answerWeChat(Application app, Intent request, BaseResp resp, String entry) {
        resp.transaction = request == null ? null : request.getStringExtra("_wxapi_basereq_transaction");
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = entry == null ? null : app.getPackageName() + ".wxapi." + entry;
        args.content = "weixin://sendresp";
        args.bundle = b;
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, args);
    }

    /**
     * The Facebook login screen finishes: with a token for the Facebook user (the permissions
     * asked for, none declined) when facebookUserId is given, else cancelled. Its result intent
     * goes back to the screen that started it, as Android returns it.
     */
    static void answerFacebook(Activity screen, Intent request, String facebookUserId, String token) throws Exception {
        Parcelable loginRequest = request.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        Class<?> requestClass = Class.forName("com.facebook.login.LoginClient$Request");
        Class<?> resultClass = Class.forName("com.facebook.login.LoginClient$Result");
        Object result;
        if (facebookUserId != null) {
            Method permissions = requestClass.getDeclaredMethod("getPermissions");
            permissions.setAccessible(true);
            Method appId = requestClass.getDeclaredMethod("getApplicationId");
            appId.setAccessible(true);
            @SuppressWarnings("unchecked")
            Set<String> asked = (Set<String>) permissions.invoke(loginRequest);
            AccessToken accessToken = new AccessToken(token, (String) appId.invoke(loginRequest), facebookUserId, asked,
                    Collections.<String>emptySet(), AccessTokenSource.WEB_VIEW,
                    new Date(System.currentTimeMillis() + 3600_000L), new Date(), new Date(System.currentTimeMillis() + 3600_000L));
            Method m = resultClass.getDeclaredMethod("createTokenResult", requestClass, AccessToken.class);
            m.setAccessible(true);
            result = m.invoke(null, loginRequest, accessToken);
        } else {
            Method m = resultClass.getDeclaredMethod("createCancelResult", requestClass, String.class);
            m.setAccessible(true);
            result = m.invoke(null, loginRequest, "User canceled log in.");
        }
        Intent data = new Intent().putExtra("com.facebook.LoginFragment:Result", (Parcelable) result);
        shadowOf(screen).receiveResult(request, facebookUserId != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
    }

    /** The text of the latest toast: the app's own toast layout (text1) or a plain one. */
    static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        View v = t.getView();
        TextView text = v == null ? null : (TextView) v.findViewById(R.id.text1);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }
}
