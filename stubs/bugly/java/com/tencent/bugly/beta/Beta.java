/*
 * Stand-in for Tencent Bugly's upgrade SDK (an app-update and crash service that can't be reached
 * here; the served SDK fails before its service is set up). The app's own update check is
 * CheckUpdate; this one finds no upgrade.
 */
package com.tencent.bugly.beta;

public class Beta {

    /** Asks the upgrade service for a newer app: there is none to be had here. */
    public static void checkUpgrade() {
    }
}
