/*
 * Downloads the update APK into the app cache and hands it to the system installer. One shared
 * instance holds the context, progress views and progress value; downLoadFile sets them, and the
 * handler and installApk read them. installApk therefore needs mContext set first by downLoadFile
 * or readNativeAPkInfo. downLoadFile streams the URL into the fixed cache file, updating a
 * ProgressBar directly and a percentage label through the handler, then calls installApk.
 * installApk launches the installer only when the file's package name and signing certificates
 * match the running app, and deletes the file otherwise.
 */
package com.dranovan.android.update;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateManager {
  public static UpdateManager instance;
  /**
   * The handler field is constructed together with the instance, so it binds to the looper of
   * whichever thread first calls this.
   */
  public static UpdateManager instance(){
    if (instance == null){
      instance = new UpdateManager();
    }
    return instance;
  }

  public void installApk(final Context activity) {
    File file = new File(activity.getCacheDir() + "/智能水族.apk");
    if (!file.exists()){
      return;
    }
    // A file that is not this app's package signed with the same certificates is discarded rather
    // than installed.
    if (!matchesInstalledPackage(activity, file)) {
      file.delete();
      return;
    }
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      // From Android N a file URI can't be handed to another app, so the file is exposed through
      // the app's FileProvider authority, which the manifest must declare.
      Uri contentUri = FileProvider.getUriForFile(mContext, "com.dranovan.android" + ".fileProvider", file);
      //对目标应用临时授权该Uri所代表的文件
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      intent.setDataAndType(contentUri, "application/vnd.android.package-archive");//表示类型为apk文件
    } else {
      intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");//表示类型为apk文件
    }
    mContext.startActivity(intent);
  }

  private boolean matchesInstalledPackage(Context context, File file) {
    PackageManager pm = context.getPackageManager();
    PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
    if (archive == null || !context.getPackageName().equals(archive.packageName)) {
      return false;
    }
    try {
      PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      Signature[] archiveSigs = archive.signatures;
      Signature[] installedSigs = installed.signatures;
      // An unparsable archive or missing signature data counts as no match.
      if (archiveSigs == null || installedSigs == null || archiveSigs.length == 0) {
        return false;
      }
      // Set comparison ignores order, so both sides must hold exactly the same certificates.
      return new HashSet<>(Arrays.asList(archiveSigs)).equals(new HashSet<>(Arrays.asList(installedSigs)));
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }

  /**
   * Runs on the looper the manager was created on and copies the latest progress value into the
   * label; downLoadFile sends an empty message after each progress update.
   */
  Handler handler = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      progressTv.setText(progress+"%");
    }
  };
  private int length;
  private int progress;
  private ProgressBar seekBar;
  private Context mContext;
  private TextView progressTv;
  public File downLoadFile(String httpUrl, Context context, ProgressBar seekBar, TextView apk_size_tv, UpdateView updateView){
    this.mContext = context;
    this.seekBar = seekBar;
    this.progressTv = apk_size_tv;

    // Creates the cache directory if absent, so the FileOutputStream below can open the target
    // file.
    File tmpFile = new File(context.getCacheDir()+"/");
    if (!tmpFile.exists()) {
      tmpFile.mkdir();
    }
    // 待写文件
    final File file = new File(context.getCacheDir() + "/智能水族.apk");
    try {
      // 统一资源
      URL url = new URL(httpUrl);
      HttpURLConnection urlConnection = null;
      InputStream is = null;
      FileOutputStream fileOutputStream = null;
      try {
        // 连接类的父类，抽象类
        urlConnection = (HttpURLConnection) url.openConnection();
        is = urlConnection.getInputStream();
        fileOutputStream = new FileOutputStream(file);
        // Used as the progress denominator: 2,000,000 bytes with 500,000 read gives (int)(0.25 *
        // 100) = 25.
        length = urlConnection.getContentLength();
        double hasRead = 0;
        byte[] bufferBytes = new byte[256];
        int len;
        urlConnection.connect();
        // On a status of 400 or above nothing is written, but installApk still runs; it then
        // rejects and deletes the empty file.
        if (urlConnection.getResponseCode() < 400) {
          while (true) {
            len = is.read(bufferBytes);
            hasRead = hasRead + len;
            progress = (int) ((float)hasRead / length * 100);
            if(seekBar != null) {
              seekBar.setProgress(progress);
              handler.sendEmptyMessage(0);
            }
            // A read of -1 ends the loop before anything is written; reaching 100 percent ends it
            // after the last chunk is written.
            if (len <= 0) {
              break;
            }
            fileOutputStream.write(bufferBytes, 0, len);
            if (progress == 100){
              break;
            }
          }
        }
        // Runs on the download thread once the loop ends.
        installApk(context);
      } catch (IOException e) {
        e.printStackTrace();
        // On an I/O failure the dialog is closed without calling the update listener.
        updateView.dismissDialog();
      } finally {
        if (fileOutputStream != null) {
          try {
            fileOutputStream.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (is != null) {
          try {
            is.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
        if (urlConnection != null) {
          urlConnection.disconnect();
        }
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
      updateView.dismissDialog();
    }
    // The File is returned whether or not the download succeeded.
    return file;
  }

  /**
   * Sets mContext for a later installApk call and reads the cached APK's metadata into locals, but
   * returns 0 in every case.
   */
  public int readNativeAPkInfo(Context context) {
    this.mContext = context;
    String apkPath = context.getCacheDir() + "/智能水族.apk";
    PackageManager pm = mContext.getPackageManager();
    PackageInfo pkgInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_PROVIDERS);
    if (pkgInfo != null) {
      ApplicationInfo appInfo = pkgInfo.applicationInfo;
      String appName = pm.getApplicationLabel(appInfo).toString();
      String pkgName = appInfo.packageName;  //得到安装包应用的包名
      String versionName = pkgInfo.versionName; //得到版本信息
      int versionCode = pkgInfo.versionCode;
    }
    return 0;
  }
}
