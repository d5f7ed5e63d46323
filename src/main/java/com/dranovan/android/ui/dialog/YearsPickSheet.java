/*
 * Single-wheel picker of year values: four fractional entries followed by whole numbers 1 to 20,
 * 24 items in all. A passed-in string preselects its item only on an exact text match. The
 * selection is copied into the inherited mData, and OK is disabled while the wheel scrolls. A
 * wheel decor draws the year label just right of the centered value.
 */
package com.dranovan.android.ui.dialog;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.dranovan.android.R;
import com.dranovan.android.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class YearsPickSheet extends DataPickSheet {
    WheelCrossPicker mPicker;

    public static YearsPickSheet newInstance(String year) {
        YearsPickSheet fragment = new YearsPickSheet();
        Bundle args = new Bundle();
        args.putString("selected_data", year);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View rootView = inflater.inflate(R.layout.picker_years, container, false);

        List<String> data = new ArrayList<>();
        // Order fixes wheel positions: 0.1 is 0, 0.8 is 3 and "1" is 4.
        data.add("0.1");
        data.add("0.3");
        data.add("0.5");
        data.add("0.8");
        for (int i = 1; i <= 20; i++) {
            data.add(String.valueOf(i));
        }
        int curr = -1;
        // Null when the sheet was created with a null year.
        String currYears = getArguments().getString("selected_data");
        if (currYears != null)
            curr = data.indexOf(currYears);
        mPicker = (WheelCrossPicker) rootView.findViewById(R.id.wheel_curved);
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
        // Filled once the listener is set, so that mData holds the item the wheel shows.
        mPicker.setData(data);
        // Matching is by exact text, so "3" selects index 6, while "3.0" gives -1 and leaves the
        // wheel at its default item.
        if (curr != -1) {
            mPicker.setItemIndex(curr);
        }
        // Paint settings are reapplied on every draw, because the paint is shared with the wheel.
        mPicker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rectLast, Rect rectNext, Paint paint) {
                paint.setColor(mPicker.getCurrentTextColor());
                paint.setTextAlign(Paint.Align.LEFT);
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.decor_text_size));
                float textOffsetX = Utils.dp2px(getContext(), 4f);
                float textOffsetY = -Utils.dp2px(getContext(), 2f);
                // x is the midpoint between rectLast.right and rectNext.left, plus half the
                // content width and 4dp, which lands just right of the value; y places the
                // baseline at rectNext.top minus ascent, plus half the item space, minus 2dp.
                canvas.drawText(getString(R.string.label_year), (rectLast.right + rectNext.left) / 2f + mPicker.getWheelContentWidth() / 2f + textOffsetX,
                        rectNext.top - paint.ascent() + mPicker.getItemSpace() / 2f + textOffsetY, paint);
            }
        });

        return rootView;
    }
}
