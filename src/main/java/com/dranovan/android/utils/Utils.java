/*
 * Device helpers for the Wi-Fi set-up screens and layouts: app version, location state, dp and sp
 * to pixels, the current Wi-Fi network's name and band, connection type, and lenient integer
 * parsing. Each method asks for the system service it needs on every call and keeps no state.
 */
package com.dranovan.android.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.TypedValue;
import android.widget.Toast;

public class Utils {

    /** Answer of getGps1: whether location is on. */
    public interface GpsR {
        void retu(boolean bool);
    }

    public static String getAppVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The version name is "" when the package can't be found.
            return "";
        }
    }

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Whether location is on, which the Wi-Fi set-up needs to read the network's name; when it is
     * off the user is told to turn it on.
     */
    public static boolean getGps(Context context) {
        boolean on = isLocationOn(context);
        if (!on) {
            Toast.makeText(context, "Please turn on location to set up the device", Toast.LENGTH_SHORT).show();
        }
        return on;
    }

    public static void getGps1(Context context, GpsR r) {
        // Answers at once on the calling thread; the callback form wraps the same check getGps
        // makes, without the toast.
        r.retu(isLocationOn(context));
    }

    private static boolean isLocationOn(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or network location counts as on; a missing LocationManager counts as off.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static float dp2px(Context context, float dp) {
        // Scaled by screen density, so at density 2.0, 8dp gives 16px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float sp2px(Context context, float sp) {
        // Scales by the user's font size setting as well as by density.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    private static WifiInfo wifiInfo(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }

    /** The SSID of the Wi-Fi network the phone is on, without quotes; "" when there is none. */
    public static String getWifiName(Context context) {
        WifiInfo info = wifiInfo(context);
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
        // Android reports a named SSID in double quotes, which are stripped here. The length > 1
        // check keeps a lone quote character from being cut into an invalid substring.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        // The platform reports "<unknown ssid>" when there is no network or the name can't be
        // read; that case is mapped to "".
        return "<unknown ssid>".equals(ssid) ? "" : ssid;
    }

    /** Whether the Wi-Fi network is on 2.4 GHz, the only band the plugs join. */
    public static boolean is24GHzWifi(Context context) {
        WifiInfo info = wifiInfo(context);
        int frequency = info == null ? 0 : info.getFrequency();
        // An unknown frequency (no info, or 0) counts as 2.4 GHz, so only a known other band
        // fails. 2437 MHz passes and 5180 MHz doesn't.
        return frequency <= 0 || (frequency > 2400 && frequency < 2500);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only the active network counts, so this is false when the phone is on mobile data.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int parseInt(String s) {
        try {
            // Surrounding spaces are allowed, so " 42 " gives 42; null or non-numeric input gives
            // 0, which can't be told apart from a real zero.
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
