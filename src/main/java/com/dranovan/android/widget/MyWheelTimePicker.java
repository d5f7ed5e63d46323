/*
 * Combines three curved wheels for hours, minutes and seconds in one horizontal row, each with a
 * unit label drawn beside its selected item. Each wheel gets a listener that records its selected
 * text and scroll state under wheel number 0, 1 or 2. The row reports a selection to its own
 * listener as "h:m:s" only once all three wheels have reported a value, and merges the three
 * scroll states into one. Most IWheelPicker setters are forwarded to all three wheels, while
 * setData is refused.
 */
package com.dranovan.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.core.AbstractWheelDecor;
import com.aigestudio.wheelpicker.core.AbstractWheelPicker.OnWheelChangeListener;
import com.aigestudio.wheelpicker.core.IWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;
import com.aigestudio.wheelpicker.widget.curved.WheelHourPicker;
import com.aigestudio.wheelpicker.widget.curved.WheelMinutePicker;
import com.dranovan.android.R;
import com.dranovan.android.utils.Utils;

import java.util.List;

public class MyWheelTimePicker extends LinearLayout implements IWheelPicker, IDigital {
  private static final String TAG = "com.dranovan.android.widget.MyWheelTimePicker";
  /**
   * Starts at the wheel_padding dimension; read by the label decors each time a wheel draws.
   */
  protected float labelTextSize;
  protected int labelColor;
  protected WheelHourPicker pickerHour;
  protected WheelMinutePicker pickerMinute;
  protected WheelMinutePicker pickerSecond;

  /**
   * Last scroll state reported by each wheel; checkState combines them.
   */
  protected int stateHour;
  protected int stateMinute;
  protected int stateSecond;

  /**
   * Last selected text of each wheel, null until that wheel first reports a selection.
   */
  protected String hour;
  protected String minute;
  protected String second;
  protected OnWheelChangeListener listener;

  public MyWheelTimePicker(Context context) {
    super(context);
    init();
  }

  public MyWheelTimePicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    // Same colour as the selected item text set below, so labels match the current values.
    labelColor = getResources().getColor(R.color.connect_blue);

    this.setGravity(Gravity.CENTER);
    this.setOrientation(LinearLayout.HORIZONTAL);

    int padding = getResources().getDimensionPixelSize(R.dimen.wheel_padding);
    labelTextSize = padding;

    final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT);
    // One params object with weight 1 is used for all three wheels, so they share spare row width
    // equally.
    params.weight = 1;

    pickerHour = new WheelHourPicker(getContext());
    pickerMinute = new WheelMinutePicker(getContext());
    pickerSecond = new WheelMinutePicker(getContext());

    for (WheelCurvedPicker picker : new WheelCurvedPicker[]{pickerHour, pickerMinute, pickerSecond
    }) {
      picker.setItemCount(5);
      picker.setItemSpace(getResources().getDimensionPixelSize(R.dimen.wheel_spacing));
      picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.wheel_text_size));
      picker.setTextColor(getResources().getColor(R.color.text_dark_gray));
      picker.setCurrentTextColor(getResources().getColor(R.color.connect_blue));
    }

    pickerHour.setPadding(padding, padding, padding, padding);
    pickerMinute.setPadding(padding, padding, padding, padding);
    // The seconds wheel gets no left padding.
    pickerSecond.setPadding(0, padding, padding, padding);

    // 添加单位
    addLabel(pickerHour, getResources().getString(R.string.label_hour));
    addLabel(pickerMinute, getResources().getString(R.string.label_minute));
    addLabel(pickerSecond, getResources().getString(R.string.label_second));

    addView(pickerHour, params);
    addView(pickerMinute, params);
    addView(pickerSecond, params);

    // 0: 时, 1: 分, 2: 秒
    initListener(pickerHour, 0);
    initListener(pickerMinute, 1);
    initListener(pickerSecond, 2);
  }

  private void addLabel(final WheelCrossPicker picker, final String label) {
    // 设置装饰类
    picker.setWheelDecor(true, new AbstractWheelDecor() {

      @Override
      public void drawDecor(Canvas canvas, Rect rectLast, Rect rectNext, Paint paint) {
        paint.setColor(labelColor);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTextSize(labelTextSize);

        float textSpace = Utils.dp2px(getContext(), 4f);
        float offset = -Utils.dp2px(getContext(), 2f);
        // x is the midpoint between the item rectangles around the selection plus half the content
        // width and 4dp, so the label sits right of the numbers; y starts at rectNext.top, adds
        // the text height above the baseline (ascent is negative) and half the item space, then
        // moves up 2dp.
        canvas.drawText(label, (rectLast.right + rectNext.left) / 2f + picker.getWheelContentWidth() / 2f + textSpace,
          rectNext.top - paint.ascent() + picker.getItemSpace() / 2f + offset, paint);
      }
    });
  }

  private void initListener(final WheelCrossPicker picker, final int type) {
    picker.setOnWheelChangeListener(new OnWheelChangeListener() {
      @Override
      public void onWheelScrolling(float deltaX, float deltaY) {
        if (listener != null) listener.onWheelScrolling(deltaX, deltaY);
      }

      @Override
      public void onWheelSelected(int position, String data) {
        Log.e(TAG, type + ":" + data);

        if (type == 0) {
          hour = data;
        }
        if (type == 1) {
          minute = data;
        }
        if (type == 2) {
          second = data;
        }

        // Until every wheel has reported a selection at least once, values are only stored; the
        // position passed on is -1 because the string covers three wheels.
        if (isValidDate()) {
          if (listener != null) listener.onWheelSelected(-1, hour + ":" + minute + ":" + second);
        }
      }

      @Override
      public void onWheelScrollStateChanged(int state) {
        if (type == 0) stateHour = state;
        if (type == 1) stateMinute = state;
        if (type == 2) stateSecond = state;

        // Each state change is merged only when a listener is set.
        if (listener != null) checkState(listener);
      }
    });
  }

  /**
   * Sets the color of label
   *
   * @param color Color value in ColorInt
   */
  public void setLabelColor(int color) {
    labelColor = color;
    // The labels are drawn by each wheel's decor, so the wheels are redrawn too.
    pickerHour.invalidate();
    pickerMinute.invalidate();
    pickerSecond.invalidate();
    invalidate();
  }

  /**
   * Sets the text size of label
   *
   * @param size Text size
   */
  public void setLabelTextSize(float size) {
    // The decors read the new size the next time each wheel draws.
    labelTextSize = size;
    invalidate();
  }

  /**
   * Sets not allow the data
   *
   * @param dateList Data list
   */
  @Override
  public void setData(List<String> dateList) {
    // Each wheel supplies its own numbers, so a single data list for the whole row is rejected
    // with a RuntimeException.
    throw new RuntimeException("Set data will not allow here!");
  }

  /**
   * Sets the current time
   *
   * @param hour Hour
   * @param minute Minute
   * @param second Second
   */
  public void setCurrentTime(int hour, int minute, int second) {
    pickerHour.setCurrentHour(hour);
    pickerMinute.setCurrentMinute(minute);
    // The seconds wheel is a minute picker, so its value is set through setCurrentMinute.
    pickerSecond.setCurrentMinute(second);
  }

  /**
   * Sets listener of wheel's events
   *
   * @param listener Listener of wheel's events
   */
  @Override
  public void setOnWheelChangeListener(OnWheelChangeListener listener) {
    this.listener = listener;
  }

  /**
   * Reports 0 when all three states are 0, 2 when any is 2, and 1 when they sum to 1, e.g.
   * (1,0,0); with states in 0..2 at most one of these fires, and a mix such as (1,1,0) reports
   * nothing.
   */
  private void checkState(OnWheelChangeListener listener) {
    if (stateHour == 0 && stateMinute == 0 && stateSecond == 0) listener
      .onWheelScrollStateChanged(0);

    if (stateHour == 2 || stateMinute == 2 || stateSecond == 2) listener
      .onWheelScrollStateChanged(2);

    if (stateHour + stateMinute + stateSecond == 1) listener.onWheelScrollStateChanged(1);
  }

  /**
   * Checks the date is valid
   *
   * @return Is valid
   */
  private boolean isValidDate() {
    return !(TextUtils.isEmpty(hour) || TextUtils.isEmpty(minute) || TextUtils.isEmpty(second));
  }

  @Override
  public void setItemIndex(int index) {
    // The same index goes to all three wheels, e.g. index 5 selects the sixth item in each.
    this.pickerHour.setItemIndex(index);
    this.pickerMinute.setItemIndex(index);
    this.pickerSecond.setItemIndex(index);
  }

  @Override
  public void setItemSpace(int space) {
    this.pickerHour.setItemSpace(space);
    this.pickerMinute.setItemSpace(space);
    this.pickerSecond.setItemSpace(space);
  }

  @Override
  public void setItemCount(int count) {
    this.pickerHour.setItemCount(count);
    this.pickerMinute.setItemCount(count);
    this.pickerSecond.setItemCount(count);
  }

  @Override
  public void setTextColor(int color) {
    this.pickerHour.setTextColor(color);
    this.pickerMinute.setTextColor(color);
    this.pickerSecond.setTextColor(color);
  }

  @Override
  public void setTextSize(int size) {
    this.pickerHour.setTextSize(size);
    this.pickerMinute.setTextSize(size);
    this.pickerSecond.setTextSize(size);
  }

  @Override
  public void clearCache() {
    pickerHour.clearCache();
    pickerMinute.clearCache();
    pickerSecond.clearCache();
  }

  @Override
  public void setCurrentTextColor(int color) {
    pickerHour.setCurrentTextColor(color);
    pickerMinute.setCurrentTextColor(color);
    pickerSecond.setCurrentTextColor(color);
  }

  @Override
  public void setWheelDecor(boolean skipPadding, AbstractWheelDecor wheelDecor) {
    // The given decor is set on all three wheels in place of the label decors from init.
    pickerHour.setWheelDecor(skipPadding, wheelDecor);
    pickerMinute.setWheelDecor(skipPadding, wheelDecor);
    pickerSecond.setWheelDecor(skipPadding, wheelDecor);
  }

  @Override
  public void setDigitType(int type) {
    // Each wheel switches between single and two-digit numbers with the same type.
    pickerHour.setDigitType(type);
    pickerMinute.setDigitType(type);
    pickerSecond.setDigitType(type);
  }
}
