/*
 * Stand-in for the Ezviz SDK's Utils (com.videogo.util): the few helpers the player screen uses.
 */
package com.videogo.util;

import android.content.Context;
import android.widget.RelativeLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Utils {

    /**
     * The largest play area of the given shape (height / width = ratio) that fits the surface
     * (orientation 1, portrait) or the screen (any other orientation).
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(double ratio, int orientation, int surfaceWidth,
                                                            int surfaceHeight, int screenWidth, int screenHeight) {
        int areaWidth = orientation == 1 ? surfaceWidth : screenWidth;
        int areaHeight = orientation == 1 ? surfaceHeight : screenHeight;
        int width = areaWidth;
        int height = (int) (width * ratio);
        if (height > areaHeight && ratio > 0) {
            height = areaHeight;
            width = (int) (height / ratio);
        }
        return new RelativeLayout.LayoutParams(width, height);
    }

    /** The text of resId followed by the error code, e.g. "Play failed (400034)". */
    public static String getErrorTip(Context context, int resId, int errorCode) {
        return context.getString(resId) + " (" + errorCode + ")";
    }

    /** The picture's time as text, to the second. */
    public static String OSD2Time(Calendar time) {
        if (time == null) {
            return null;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(time.getTime());
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
