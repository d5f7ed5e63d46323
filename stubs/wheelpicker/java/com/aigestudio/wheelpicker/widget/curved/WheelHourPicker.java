/*
 * Stand-in for the old (1.0.x) AigeStudio WheelPicker library: a curved wheel of the hours
 * 0..23, one digit by default, padded to two after setDigitType(2).
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

public class WheelHourPicker extends DigitWheelPicker {

    public WheelHourPicker(Context context) {
        this(context, null);
    }

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs, 24);
    }

    public void setCurrentHour(int hour) {
        setItemIndex(hour);
    }
}
