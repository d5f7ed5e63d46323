/*
 * Stand-in for the old (1.0.x) AigeStudio WheelPicker library: a curved wheel of the minutes
 * 0..59, one digit by default, padded to two after setDigitType(2).
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

public class WheelMinutePicker extends DigitWheelPicker {

    public WheelMinutePicker(Context context) {
        this(context, null);
    }

    public WheelMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs, 60);
    }

    public void setCurrentMinute(int minute) {
        setItemIndex(minute);
    }
}
