/*
 * Decides whether a plug firmware update prompt is due, and shows that prompt. checkCanNotice
 * takes the important level and an alert interval string such as "4H". It measures the time since
 * the timestamp stored for the version and writes the result to the shared
 * FishApplication.isNotShowUpPlugNotic flag instead of returning it. showUpdataNotice stores the
 * current time under the same version key before it shows a two-button dialog, so each display
 * restarts the interval that checkCanNotice measures. The dialog's confirm button passes the
 * download details on to ActivityIAP.
 */
package com.dranovan.android.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.dranovan.android.FishApplication;
import com.dranovan.android.R;
import com.dranovan.android.common.PlugCommand;
import com.dranovan.android.model.httpbean.HardwareBean;
import com.dranovan.android.model.plug.PlugBean;
import com.dranovan.android.ui.ActivityIAP;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlugUpdateNoticeUtil {
    /**
     * Interval modes, chosen in checkCanNotice from the letter in the alert string; ALERT_DEFULT
     * covers a well-formed string whose letter is not D, M, H or S.
     */
    private static final int ALERT_DEFULT = 0;//默认0,
    private static final int ALERT_DAYS = 1;//每隔d days显示
    private static final int ALERT_MENITE = 2;//每隔m minutes显示
    private static final int ALERT_HIGH = 3;//不停显示
    private static final int ALERT_HOUR = 4;//每隔h小时显示
    private static final int ALERT_SECOND = 5;//每隔s秒显示

    /**
     * 弹出升级提示框
     *
     * @param context
     * @param dataBean
     * @param updateInfo
     */
    public static void showUpdataNotice(final Context context,final String version, HardwareBean dataBean, final PlugBean mPlugBean
            , String updateInfo) {
        final String sum = dataBean.getSum();
        final String url = dataBean.getUrl();
        final String newVersion = dataBean.getVersion();
        // The timestamp is stored before the dialog appears, so the next interval check counts
        // from this display whichever button the user presses.
        SpUtils.setLong(version, DateUtil.getUnixTimeByCalendar());
        String title = context.getString(R.string.notice_title_plug_update);
        String msg = context.getString(R.string.notice_msg_plug_update, version,newVersion);
        // An empty or null update description falls back to the generic message built from the
        // installed and new versions.
        if (TextUtils.isEmpty(updateInfo)) {
            updateInfo = msg;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        DialogInterface.OnClickListener cancel = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FishUtils.showToast(context, context.getString(R.string.toast_device_update_notice));
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener confirm = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //进入IAP界面
                dialog.dismiss();
                Intent intent = new Intent(context,ActivityIAP.class);
                // The IAP screen gets the new version with a head chosen by the plug type in front
                // of it, plus the checksum, the download URL and the installed version.
                intent.putExtra("version", PlugCommand.getIAPVersionHead(mPlugBean.getType()) + newVersion);
                intent.putExtra("sum", sum);
                intent.putExtra("url",url);
                intent.putExtra("oldVersion",version);
                context.startActivity(intent);
            }
        };

        builder.setTitle(title)
                .setMessage(updateInfo)
                .setNegativeButton(context.getString( R.string.notice_cancel), cancel)
                .setPositiveButton(context.getString( R.string.notice_btn_device_update_now), confirm)
                .show();
        return;
    }

    /**
     * important 0 or 1 yields true whenever plugState is not 1, and important 2 yields true when
     * the active network is not Wi-Fi. Any other level, or a false result, falls through to the
     * timed check.
     */
    public static void checkCanNotice(Context context,int plugState,String version,int important,String alert){
        LogUtils.d("plugState : " + plugState +",,, version = "+ version +"important = "+important+"alert = "+alert);
        // if alert is empty , set default
        if (TextUtils.isEmpty(alert) || (!"high".equalsIgnoreCase(alert) && !checkAlert(alert))){
            alert = "4H";//default every 4H
            LogUtils.d("修改 alert = " + alert);
        }
        boolean canNotice;
        if (important == 1) {//every power on
            canNotice = (plugState != 1);//开机时提示
        } else if (important == 2) {//wifi時能升級
            canNotice = (!WifiFunction.isWifi(context));//wifi 下提示
        } else if (important == 0) {
            canNotice = (plugState != 1);
        } else {
            canNotice = false;
        }
        // An early true result sets the flag and skips the timed check, leaving the stored
        // timestamp untouched.
        if (canNotice){
            FishApplication.isNotShowUpPlugNotic = canNotice;
            return;
        }
        int alertType;
        // "high" is tested first because it also contains an h and would otherwise be taken as
        // hours; a checked string holds a single letter, so only one branch below can match.
        if ("high".equalsIgnoreCase(alert)){
            alertType = ALERT_HIGH;
        }else if (alert.contains("D") || alert.contains("d")){
            alertType = ALERT_DAYS;
        }else if (alert.contains("M") || alert.contains("m")){
            alertType = ALERT_MENITE;
        }else if (alert.contains("H") || alert.contains("h")){
            alertType = ALERT_HOUR;
        }else if (alert.contains("S") || alert.contains("s")){
            alertType = ALERT_SECOND;
        }else {
            alertType = ALERT_DEFULT;
        }

        long lastShowtime = SpUtils.getLong(version);
        // The numeric part is every character but the last, so "4H" gives 4 and "120M" gives 120;
        // checkAlert has already guaranteed 1-4 digits plus one letter for every mode but high,
        // which is not parsed, so this parse cannot fail here.
        int count = alertType == ALERT_HIGH ? 0 : Integer.parseInt(alert.substring(0,alert.length()-1));
        long now = DateUtil.getUnixTimeByCalendar();
        // A missing timestamp reads as 0, so the first check for a version only stores the current
        // time and clears the flag.
        if (lastShowtime == 0){//first show
            SpUtils.setLong(version,now);
            FishApplication.isNotShowUpPlugNotic = false;
        }else {
            // Example for "4H": count 4 gives a threshold of 4 × 3,600,000 = 14,400,000. A gap of
            // 10,800,000 is below it, so canNotice is true, while a gap of 18,000,000 is not, so
            // canNotice is false.
            long timeDif = DateUtil.getUnixTimeGap(lastShowtime,now,"");
            if (alertType == ALERT_MENITE){
                canNotice = (count * 60 * 1000 > timeDif );
            }else if (alertType == ALERT_HOUR){
                canNotice = (count * 60L * 60 * 1000 > timeDif);
            }else if (alertType == ALERT_DAYS){
                canNotice = (count * 24L * 60 * 60 * 1000 > timeDif );
            }else if (alertType == ALERT_HIGH){
                // High mode never sets canNotice, so every check goes to the clearing branch and
                // restamps the time.
                canNotice = false;
            }else if (alertType == ALERT_SECOND){
                canNotice = (count * 1000 > timeDif );
            }else {
                // A letter outside D, M, H and S keeps whatever value the flag already holds.
                canNotice = FishApplication.isNotShowUpPlugNotic;
            }
            // While the interval has not passed, the flag is set and the old timestamp kept. Once
            // it has passed, the flag is cleared and the timestamp moves to now, which starts a
            // new interval.
            if (canNotice){
                FishApplication.isNotShowUpPlugNotic = canNotice;
            }else {
                FishApplication.isNotShowUpPlugNotic = false;
                SpUtils.setLong(version,now);
            }
        }
        return ;
    }

    /**
     * The whole string must match, so "4H" and "120m" pass while "high", "", "4" and "10000D"
     * fail.
     */
    private static boolean checkAlert(String alert){
        String pattern = "^\\d{1,4}[A-Za-z]$";//格式必須是 1-4位数字 + 一个字母
        Pattern r = Pattern.compile(pattern);
        Matcher m = r.matcher(alert);
        return m.matches();
    }
}
