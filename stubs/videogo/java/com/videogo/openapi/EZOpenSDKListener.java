/*
 * Stand-in for the Ezviz SDK's EZOpenSDKListener (com.videogo.openapi): the callback types of the
 * SDK. The app implements EZStartConfigWifiCallback, so here it is an interface.
 */
package com.videogo.openapi;

public class EZOpenSDKListener {

    /** Told each step of a Wi-Fi provisioning started with EZOpenSDK.startConfigWifi. */
    public interface EZStartConfigWifiCallback {
        void onStartConfigWifiCallback(String deviceSerial, EZConstants.EZWifiConfigStatus status);
    }
}
