/*
 * Stand-in for the old (1.0.x) AigeStudio WheelPicker library: a wheel drawn as a drum, items
 * shrinking with their distance from the selected row.
 */
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.util.AttributeSet;

public class WheelCurvedPicker extends WheelCrossPicker {
    public WheelCurvedPicker(Context context) {
        super(context);
    }

    public WheelCurvedPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float itemScale(float distance) {
        // the rows lie on a half circle spanning the visible items
        double angle = distance * Math.PI / (itemCount + 1);
        return (float) Math.max(0.0, Math.cos(angle));
    }
}
