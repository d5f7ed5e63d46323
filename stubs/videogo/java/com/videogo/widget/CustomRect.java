/*
 * Stand-in for the Ezviz SDK's CustomRect (com.videogo.widget): a rectangle of the play area, as
 * CustomTouchListener hands to onZoomChange and the app passes on to EZPlayer.setDisplayRegion.
 */
package com.videogo.widget;

public class CustomRect {
    private final float left;
    private final float top;
    private final float right;
    private final float bottom;

    public CustomRect(float left, float top, float right, float bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public String toString() {
        return "CustomRect(" + left + ", " + top + ", " + right + ", " + bottom + ")";
    }
}
