/*
 * Date picker sheet built on MyWheelDatePicker. newInstance stores the date as epoch milliseconds
 * under "selected_data", and only when the date is non-null. createContentView copies each
 * selected string into the inherited mData and disables OK while scrolling, then presets the
 * wheels from the stored milliseconds. string2Date turns a "yyyy-M-d" string back into a Date.
 */
package com.dranovan.android.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.dranovan.android.R;
import com.dranovan.android.widget.MyWheelDatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DatePickSheet extends DataPickSheet {
    MyWheelDatePicker mPicker;

    public static DatePickSheet newInstance(Date date) {
        DatePickSheet frag = new DatePickSheet();
        Bundle args = new Bundle();
        // With a null date the key is absent, so createContentView skips preselection.
        if (date != null) {
            long ms = date.getTime();
            args.putLong("selected_data", ms);
        }
        frag.setArguments(args);
        return frag;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.picker_date, container, false);
        mPicker = (MyWheelDatePicker) rootView.findViewById(R.id.wheel_date_picker);

        mPicker.setOnWheelChangeListener(new AbstractWheelPicker.SimpleWheelChangeListener() {
            @Override
            public void onWheelSelected(int position, String data) {
                mData = data;
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if (state != AbstractWheelPicker.SCROLL_STATE_IDLE) {
                    mOKBtn.setEnabled(false);
                } else {
                    mOKBtn.setEnabled(true);
                }
            }
        });
        // Preselected once the listener is set, so that mData holds the date the wheels show.
        if (getArguments().containsKey("selected_data")) {
            long ms = getArguments().getLong("selected_data");
            Calendar date = Calendar.getInstance();
            date.setTimeInMillis(ms);
            // Calendar.MONTH is zero-based, so March reads as 2 and is passed as 3.
            mPicker.setCurrentDate(date.get(Calendar.YEAR),
                    date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        }
        return rootView;
    }

    /**
     * Accepts one- or two-digit month and day; a new formatter with the default locale is made per
     * call, and null is returned after a parse failure.
     */
    public static Date string2Date(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-M-d");
        try {
            return df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }


}
