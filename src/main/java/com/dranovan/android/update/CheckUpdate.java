/*
 * Checks a remote JSON config for a newer app version and drives the update dialog. requestAppInfo
 * fetches the config asynchronously with OkHttp, parses it with Gson on the UI thread and hands it
 * to isNeedUpdateView. That method compares version names via ratioSize and either shows
 * UpdateView or calls the listener's toNext. Failed requests, unparsable replies and versions that
 * are not newer all end in toNext, so the caller resumes whenever no dialog is shown. Tapping
 * update either opens the URL in a browser or, after the install-permission check, starts an
 * in-app download through UpdateManager.
 */
package com.dranovan.android.update;

import com.dranovan.android.common.Config;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dranovan.android.R;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class CheckUpdate {
  private Activity context;
  private UpdateListener updateListener;
  private UpdateView updateView;
  /**
   * Installed versionCode, recorded by isNeedUpdateView and compared in installApk against the
   * cached APK's version.
   */
  private int versionCode;

  public CheckUpdate(Activity context, UpdateListener updateListener) {
    this.context = context;
    this.updateListener = updateListener;
  }

  public void requestAppInfo(){
    OkHttpClient okHttpClient = new OkHttpClient();
    Request request = new Request.Builder()
            .url(Config.host("https://updates.example/android/update/smartaq/VersionConfig.json"))
            .get()
            .build();
    // The callbacks run off the UI thread; the response path posts back with runOnUiThread before
    // touching the listener or any view.
    okHttpClient.newCall(request).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        if (updateListener != null){
          updateListener.toNext();
        }
      }
      @Override
      public void onResponse(Call call, Response response) throws IOException {
        ResponseBody responseBody = response.body();
        if (!response.isSuccessful() || responseBody == null) {
          if (updateListener != null){
            context.runOnUiThread(updateListener::toNext);
          }
          return;
        }
        // The body is read here on the background thread because string() blocks; only parsing and
        // UI work are posted to the main thread.
        String string = responseBody.string();
        context.runOnUiThread(() -> {
          AppInfoBean appInfoBean;
          try {
            // Malformed JSON is treated like a null result, so both cases fall through to toNext.
            appInfoBean = new Gson().fromJson(string, AppInfoBean.class);
          } catch (JsonSyntaxException e) {
            appInfoBean = null;
          }
          if (appInfoBean == null) {
            if (updateListener != null){
              updateListener.toNext();
            }
            return;
          }
          isNeedUpdateView(appInfoBean);
        });
      }
    });
  }

  private void isNeedUpdateView(final AppInfoBean appInfoBean){
    try {
      // Throws NameNotFoundException only if the running package itself cannot be found; the catch
      // below then continues with toNext.
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
      versionCode = info.versionCode;
      // mSize is positive only when the remote name is newer: "1.3.0" against installed "1.2.9"
      // gives 130 - 129 = 1, an optional update, while "1.5" against "1.2" gives 15 - 12 = 3, a
      // forced one.
      int mSize = ratioSize(appInfoBean.version_name,info.versionName);
      if (mSize > 0){
        // The dialog is created once and reused across checks on this instance.
        if (updateView == null){
          updateView = new UpdateView(context);
        }
        updateView.showDialog();
        // The threshold applies to the padded numeric difference: "1.2.10" against "1.2.9" gives
        // 1210 - 1290 = -80, whose sign disagrees with the segment order, so ratioSize returns 1
        // and the update stays optional.
        if (mSize >= 3){
          //   強制更新   只有 update 一個按鈕
          updateView.setData(appInfoBean.apk_size,appInfoBean.version_name,appInfoBean.update_version,true);
        }else{
          // 可取消更新   update 和close 兩個按鈕
          updateView.setData(appInfoBean.apk_size,appInfoBean.version_name,appInfoBean.update_version,false);
        }
        // Fires only from the close icon, which setData hides for forced updates, so a forced
        // update never reaches toNext this way.
        updateView.setUpDateViewDialogListener(() -> {
          //   點擊close 繼續操作
          if (updateListener != null){
            updateListener.toNext();
          }
        });
        // Replaces the dismiss listener UpdateView.initView set on the same button, so tapping
        // update leaves the dialog open.
        updateView.updateTv.setOnClickListener(view -> {
          if (appInfoBean.browser){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(appInfoBean.url);
            intent.setData(content_url);
            context.startActivity(intent);
          }else{
            // From API 26, installing an APK needs the per-app unknown-sources permission; without
            // it the user is sent to that settings screen and must tap update again after granting
            // it.
            if (Build.VERSION.SDK_INT >= 26) {
              boolean installAllowed = context.getPackageManager().canRequestPackageInstalls();
              if (!installAllowed) {
                //请求安装未知应用来源的权限
                Intent intentAll = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + context.getPackageName()));
                context.startActivity(intentAll);
              }else{
                installApk(appInfoBean);
              }
            }else {
              installApk(appInfoBean);
            }
          }
        });
      }else{
        if (updateListener != null){
          updateListener.toNext();
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
      if (updateListener != null){
        updateListener.toNext();
      }
    }
  }

  /**
   * Dots are removed and the shorter string is padded with trailing zeros before both are compared
   * as integers; if the sign disagrees with a part-by-part numeric comparison, that comparison's
   * sign (1, -1 or 0) is returned. Example: "1.2.10" vs "1.3" gives 1210 vs 1300, so -90. Throws on null or
   * non-numeric input.
   */
  private int ratioSize(String netVersion, String currentVersion) {
    // Segment order is taken from the dotted strings before the dots are stripped below.
    int order = compareSegments(netVersion, currentVersion);
    netVersion = netVersion.replace(".","");
    currentVersion = currentVersion.replace(".","");
    String temp = "";
    // size is the difference in digit count; the shorter string gets that many trailing zeros, so
    // "1.3" against "1.2.9" becomes 130 against 129.
    int size = netVersion.length() - currentVersion.length();
    if (size == 0){
      //   两个版本位数一样，无需补零
    }else if (size < 0){
      //   网络版本位数较少，补零
      int length = 0 - size;
      for (int a = 0;a < length;a++){
        temp += "0";
      }
      netVersion += temp;
    }else{
      //   现在版本位数较少，补零
      for (int a = 0;a < size;a++){
        temp += "0";
      }
      currentVersion += temp;
    }
    int diff = Integer.parseInt(netVersion) - Integer.parseInt(currentVersion);
    // A matching sign keeps the magnitude, which isNeedUpdateView uses for the forced threshold;
    // otherwise only the unit sign from compareSegments is returned, so such a result is never
    // forced.
    return Integer.signum(diff) == order ? diff : order;
  }

  /**
   * Compares numerically segment by segment, with missing segments counted as 0, so "1.2" equals
   * "1.2.0" and "1.10" is newer than "1.9".
   */
  private int compareSegments(String netVersion, String currentVersion) {
    String[] net = netVersion.split("\\.");
    String[] cur = currentVersion.split("\\.");
    for (int i = 0; i < Math.max(net.length, cur.length); i++) {
      int n = i < net.length ? Integer.parseInt(net[i]) : 0;
      int c = i < cur.length ? Integer.parseInt(cur[i]) : 0;
      if (n != c) {
        return n > c ? 1 : -1;
      }
    }
    return 0;
  }

  private void installApk(final AppInfoBean appInfoBean) {
    // The same cache path that UpdateManager downloads to and installs from.
    String path = context.getCacheDir() + "/智能水族.apk";
    File file = new File(path);
    if (file.exists()) {
      file.delete();
    }
    UpdateManager updateManager = UpdateManager.instance();
    int installedVersion = updateManager.readNativeAPkInfo(context);
    // readNativeAPkInfo returns 0, so with any non-negative installed versionCode the download
    // branch below is taken.
    if(installedVersion > versionCode) {
      //   已下载
      UpdateManager.instance().installApk(context);
    }else{
      //   未下载
      View inflate = LayoutInflater.from(context).inflate(R.layout.download_view, null);
      inflate.setBackgroundResource(R.drawable.background_white_radio);
      final ProgressBar seekBar = inflate.findViewById(R.id.progress_bar);
      final TextView apk_size_tv = inflate.findViewById(R.id.progress_tv);
      TextView apk_size = inflate.findViewById(R.id.apk_size);
      apk_size.setText(appInfoBean.apk_size);
      // The progress layout replaces the update layout inside the already shown, non-cancelable
      // dialog.
      updateView.dialog.setContentView(inflate);
      updateView.dialog.getWindow().setContentView(inflate);
      // The download blocks, so it runs on its own thread; Looper.prepare gives that thread a
      // message queue, and Looper.loop keeps it running after downLoadFile returns.
      new Thread(){
        @Override
        public void run() {
          Looper.prepare();
          UpdateManager instance = UpdateManager.instance();
          instance.downLoadFile(appInfoBean.url,context,seekBar,apk_size_tv,updateView);
          Looper.loop();
        }
      }.start();
    }
  }
}
