/*
 * Stand-in for the old (1.0.x) AigeStudio WheelPicker library: a decoration drawn over a wheel,
 * e.g. a unit label beside the selected item.
 */
package com.aigestudio.wheelpicker.core;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public abstract class AbstractWheelDecor {
    /**
     * rectLast is the wheel area above the selected row; rectNext runs from the selected row's top
     * to the bottom of the wheel. Both span the wheel's full width.
     */
    public abstract void drawDecor(Canvas canvas, Rect rectLast, Rect rectNext, Paint paint);
}
