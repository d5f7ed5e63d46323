/*
 * Stand-in for the old (1.0.x) AigeStudio WheelPicker library: a straight wheel, items drawn at
 * full size in a vertical column.
 */
package com.aigestudio.wheelpicker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;

public class WheelCrossPicker extends AbstractWheelPicker {
    public WheelCrossPicker(Context context) {
        super(context);
    }

    public WheelCrossPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurrentTextColor() {
        return currentTextColor;
    }

    /** Width of the widest item text, in pixels. */
    public int getWheelContentWidth() {
        return contentWidth;
    }

    public int getItemSpace() {
        return itemSpace;
    }
}
