/*
 * Stand-in for the Ezviz SDK's EZConstants (com.videogo.openapi): the enums the app passes to and
 * gets from the SDK.
 */
package com.videogo.openapi;

public class EZConstants {

    /** Steps of Wi-Fi provisioning, in the order a camera reports them. */
    public enum EZWifiConfigStatus {
        DEVICE_WIFI_CONNECTING,
        DEVICE_WIFI_CONNECTED,
        DEVICE_PLATFORM_REGISTED
    }

    /** Stream quality; getVideoLevel() is the number setVideoLevel takes. */
    public enum EZVideoLevel {
        VIDEO_LEVEL_FLUNET(0),
        VIDEO_LEVEL_BALANCED(1),
        VIDEO_LEVEL_HD(2);

        private final int level;

        EZVideoLevel(int level) {
            this.level = level;
        }

        public int getVideoLevel() {
            return level;
        }
    }

    public enum EZPTZCommand {
        EZPTZCommandUp,
        EZPTZCommandDown,
        EZPTZCommandLeft,
        EZPTZCommandRight
    }

    public enum EZPTZAction {
        EZPTZActionSTART,
        EZPTZActionSTOP
    }
}
