/*
 * Builds three side-by-side wheels for year, month and day and merges their separate selections
 * into one date for a single outside listener. Each wheel gets its own listener through
 * listen(index), which records the wheel's latest value in mValues and its scroll state in
 * mStates. Once all three values are set, a selection is reported as "year-month-day", with the
 * day clamped to the month's length. setOnWheelChangeListener can come before or after the first
 * selections, since the values are kept either way.
 */
package com.dranovan.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker.OnWheelChangeListener;
import com.aigestudio.wheelpicker.view.WheelCurvedPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Three wheels for year, month and day; the listener gets the date as "y-m-d" once all three
 * have a value.
 */
public class MyWheelDatePicker extends LinearLayout {
    /**
     * Index 0 is year, 1 is month, 2 is day, in every array here.
     */
    private final WheelCurvedPicker[] mPickers = new WheelCurvedPicker[3];
    /**
     * The wheels' selected strings; null until that wheel has reported once.
     */
    private final String[] mValues = new String[3];
    private final int[] mStates = new int[3];
    /**
     * Year of the first item on the year wheel, needed to turn a year into an index.
     */
    private final int mFirstYear;
    private OnWheelChangeListener mListener;

    public MyWheelDatePicker(Context context) {
        this(context, null);
    }

    public MyWheelDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Example: in 2024 the first year is 1994, and the year wheel runs 1994..2024, which is 31
        // items.
        mFirstYear = Calendar.getInstance().get(Calendar.YEAR) - 30;
        int[][] ranges = {{mFirstYear, mFirstYear + 30}, {1, 12}, {1, 31}};
        // Weight 1 on every wheel splits the width evenly between the three.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        for (int i = 0; i < 3; i++) {
            List<String> data = new ArrayList<>();
            for (int v = ranges[i][0]; v <= ranges[i][1]; v++) {
                data.add(String.valueOf(v));
            }
            mPickers[i] = new WheelCurvedPicker(context);
            mPickers[i].setItemCount(5);
            mPickers[i].setData(data);
            listen(i);
            addView(mPickers[i], params);
        }
    }

    private void listen(final int index) {
        mPickers[index].setOnWheelChangeListener(new OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float deltaX, float deltaY) {
                if (mListener != null) mListener.onWheelScrolling(deltaX, deltaY);
            }

            @Override
            public void onWheelSelected(int position, String data) {
                // The value is stored even with no listener yet, so a listener set later gets a
                // full date on the next selection.
                mValues[index] = data;
                if (mListener != null && mValues[0] != null && mValues[1] != null && mValues[2] != null) {
                    // Example: 2023, 2, 31 gives a maximum of 28, so "2023-2-28" is sent. The
                    // month goes in as value - 1 because GregorianCalendar months start at 0.
                    // Month and day are not zero-padded.
                    int maxDay = new GregorianCalendar(Integer.parseInt(mValues[0]),
                            Integer.parseInt(mValues[1]) - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
                    int day = Math.min(Integer.parseInt(mValues[2]), maxDay);
                    mListener.onWheelSelected(-1, mValues[0] + "-" + mValues[1] + "-" + day);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                mStates[index] = state;
                if (mListener != null) {
                    // Forwards the largest of the three wheels' last reported states, not only
                    // this wheel's own.
                    mListener.onWheelScrollStateChanged(Math.max(mStates[0], Math.max(mStates[1], mStates[2])));
                }
            }
        });
    }

    /** Selects a date; month is 1..12. */
    public void setCurrentDate(int year, int month, int day) {
        // A year before mFirstYear clamps to index 0; a later year is not clamped. Example: 2000
        // with first year 1994 gives index 6.
        mPickers[0].setItemIndex(Math.max(0, year - mFirstYear));
        mPickers[1].setItemIndex(month - 1);
        mPickers[2].setItemIndex(day - 1);
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        mListener = listener;
    }
}
