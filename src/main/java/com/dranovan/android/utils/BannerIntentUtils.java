package com.dranovan.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Opens a banner's link: in the Taobao app, else in the Tmall app, where it is installed and the
 * banner has that link; otherwise its web page in the browser.
 */
public class BannerIntentUtils {

    public static void openTaobao(Context context, String taobaoUrl, String tmallUrl, String webUrl) {
        if (!TextUtils.isEmpty(taobaoUrl) && isInstalled(context, "com.taobao.taobao")) {
            open(context, taobaoUrl);
        } else if (!TextUtils.isEmpty(tmallUrl) && isInstalled(context, "com.tmall.wireless")) {
            open(context, tmallUrl);
        } else if (!TextUtils.isEmpty(webUrl)) {
            open(context, webUrl);
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void open(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
