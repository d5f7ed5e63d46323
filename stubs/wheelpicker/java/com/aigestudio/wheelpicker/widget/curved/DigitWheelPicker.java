/*
 * Stand-in for the old (1.0.x) AigeStudio WheelPicker library: the shared part of its number
 * wheels, the numbers 0..count-1, one digit by default, padded to two after setDigitType(2).
 */
package com.aigestudio.wheelpicker.widget.curved;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.List;

abstract class DigitWheelPicker extends WheelCurvedPicker implements IDigital {
    private final int count;

    DigitWheelPicker(Context context, AttributeSet attrs, int count) {
        super(context, attrs);
        this.count = count;
        setDigitType(1);
    }

    @Override
    public void setDigitType(int type) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            items.add(type != 1 && i < 10 ? "0" + i : String.valueOf(i));
        }
        // the selected number stays selected
        setData(items);
    }
}
