/*
 * Places an hour wheel and a minute wheel side by side and merges their selections for one outside
 * listener. Each wheel has its own Forward, which writes its value into the shared hour or minute
 * field. Once both fields are set, every later selection is reported as "hour:minute", using the
 * strings exactly as the wheels deliver them.
 */
package com.dranovan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker.OnWheelChangeListener;
import com.aigestudio.wheelpicker.widget.curved.WheelHourPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelMinutePicker;

/**
 * Two wheels for hour and minute, for the weekly timers; the listener gets "h:m" once both have
 * a value.
 */
public class MyWheelTimePicker0 extends LinearLayout {
    private final WheelHourPicker pickerHour;
    private final WheelMinutePicker pickerMinute;
    /**
     * Null until the hour wheel first reports a selection; the merged time waits for both this
     * field and minute.
     */
    private String hour;
    private String minute;
    private OnWheelChangeListener listener;

    public MyWheelTimePicker0(Context context) {
        this(context, null);
    }

    public MyWheelTimePicker0(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        pickerHour = new WheelHourPicker(context);
        pickerMinute = new WheelMinutePicker(context);
        pickerHour.setItemCount(5);
        pickerMinute.setItemCount(5);
        addView(pickerHour, params);
        addView(pickerMinute, params);
        // Both wheels share the outer fields, and the flag picks which field a Forward writes.
        pickerHour.setOnWheelChangeListener(new Forward(true));
        pickerMinute.setOnWheelChangeListener(new Forward(false));
    }

    /**
     * One instance per wheel, passing scroll events and states straight through unchanged, unlike
     * the date picker, which merges states.
     */
    private class Forward implements OnWheelChangeListener {
        private final boolean isHour;

        Forward(boolean isHour) {
            this.isHour = isHour;
        }

        @Override
        public void onWheelScrolling(float deltaX, float deltaY) {
            if (listener != null) listener.onWheelScrolling(deltaX, deltaY);
        }

        @Override
        public void onWheelSelected(int position, String data) {
            if (isHour) {
                hour = data;
            } else {
                minute = data;
            }
            if (listener != null && hour != null && minute != null) {
                // Position -1 marks a merged value rather than an index on either wheel.
                listener.onWheelSelected(-1, hour + ":" + minute);
            }
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
            if (listener != null) listener.onWheelScrollStateChanged(state);
        }
    }

    public void setCurrentTime(int hour, int minute) {
        // Moves the wheels through their own setters; whether that fires onWheelSelected is left
        // to the wheel classes.
        pickerHour.setCurrentHour(hour);
        pickerMinute.setCurrentMinute(minute);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }
}
