/*
 * Stand-in for the Ezviz SDK's LocalInfo (com.videogo.util): player settings shared by the
 * process (screen size, navigation bar height, the sound switch, off at start).
 */
package com.videogo.util;

public class LocalInfo {
    private static final LocalInfo INSTANCE = new LocalInfo();

    private int screenWidth;
    private int screenHeight;
    private int navigationBarHeight;
    private boolean soundOpen;

    public static LocalInfo getInstance() {
        return INSTANCE;
    }

    public synchronized void setScreenWidthHeight(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    public synchronized int getScreenWidth() {
        return screenWidth;
    }

    public synchronized int getScreenHeight() {
        return screenHeight;
    }

    public synchronized void setNavigationBarHeight(int height) {
        navigationBarHeight = height;
    }

    public synchronized int getNavigationBarHeight() {
        return navigationBarHeight;
    }

    public synchronized boolean isSoundOpen() {
        return soundOpen;
    }

    public synchronized void setSoundOpen(boolean open) {
        soundOpen = open;
    }
}
