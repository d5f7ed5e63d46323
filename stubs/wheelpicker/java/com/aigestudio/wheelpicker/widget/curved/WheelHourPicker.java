/*
 * Stand-in for the old (1.0.x) AigeStudio WheelPicker library: a curved wheel of the hours
 * 0..23, one digit by default, padded to two after setDigitType(2).
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.List;

public class WheelHourPicker extends WheelCurvedPicker implements IDigital {
    private static final int COUNT = 24;

    public WheelHourPicker(Context context) {
        super(context);
        setDigitType(1);
    }

    public WheelHourPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDigitType(1);
    }

    @Override
    public void setDigitType(int type) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < COUNT; i++) {
            items.add(type != 1 && i < 10 ? "0" + i : String.valueOf(i));
        }
        // the selected hour stays selected
        setData(items);
    }

    public void setCurrentHour(int hour) {
        setItemIndex(hour);
    }
}
