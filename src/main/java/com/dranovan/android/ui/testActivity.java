/*
 * A test screen that shows the current Wi-Fi SSID in two text views, raw in tone and without
 * double quotes in ttwo. It reads the SSID in onCreate and again in show. The get handler requests
 * location and Wi-Fi state permissions when coarse location is not yet granted. Both handlers take
 * a View argument, which lets them serve as click handlers.
 */
package com.dranovan.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dranovan.android.R;

public class testActivity extends Activity {

    /**
     * All three permissions are requested together with request code 1000, and this class handles
     * no permission result.
     */
    final String[] LOCATIONGPS=new String[]{
            android.Manifest.permission.ACCESS_COARSE_LOCATION,
            android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_WIFI_STATE
    };

    TextView tone,ttwo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testac);

        tone= (TextView) findViewById(R.id.tone);
        ttwo= (TextView) findViewById(R.id.ttwo);
        showWifiSsid();
    }

    public void get(View view){
        //获取定位权限
        if(ContextCompat.checkSelfPermission(this,android.Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED)
        {
            Toast.makeText(this,"hello",Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(this,LOCATIONGPS,1000);
        }
    }

    public void show(View view){

        showWifiSsid();
    }

    //显示wfi ssid
    private void showWifiSsid() {
        WifiManager wifiManager= (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo=wifiManager.getConnectionInfo();
        // Android usually returns the SSID wrapped in double quotes, so the raw text goes to tone
        // and a quote-free copy goes to ttwo.
        tone.setText(wifiInfo.getSSID());
        String ssid=wifiInfo.getSSID();
        // For example, "\"Home\"" becomes Home.
        ssid=ssid.replace("\"","");
        ttwo.setText(ssid);
    }
}
