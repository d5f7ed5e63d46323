/*
 * Shows a curved wheel of numbers in single ("7") or two-digit ("07") form, 0 to 59 by default.
 * The two lists are static and so shared by every instance: setNumbers replaces both with a
 * start..end range, which instances created later pick up in init, while existing instances keep
 * the list they already hold. setDigitType or setNumbers chooses the list handed to the wheel, and
 * setCurrentData formats its number the same way to find its index.
 */
package com.dranovan.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;

import java.util.ArrayList;
import java.util.List;

/**
 * 数字滚轮时钟
 */
public class MyWheelClockPicker extends WheelCurvedPicker implements IDigital {
  private static List<String> NUMBER_DIGITAL_SINGLE = new ArrayList<>();
  private static List<String> NUMBER_DIGITAL_DOUBLE = new ArrayList<>();
  private List<String> numbers;        // 文本数据源
  private int type;

  static {
    for (int i = 0; i < 60; i++) NUMBER_DIGITAL_SINGLE.add(String.valueOf(i));

    String item;
    for (int i = 0; i < 60; i++) {
      item = String.valueOf(i);
      if (item.length() == 1) item = "0" + item;
      NUMBER_DIGITAL_DOUBLE.add(item);
    }
  }

  public MyWheelClockPicker(Context context) {
    super(context);
    init();
  }

  public MyWheelClockPicker(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    // Starts in single-digit mode with type 1, so setCurrentData does not pad until
    // setDigitType selects two digits.
    type = 1;
    numbers = NUMBER_DIGITAL_SINGLE;
    super.setData(numbers);
  }

  /**
   * Sets numbers' digital: 1->{0,1,2,3,...,9} 2->{00,01,02,03,...,09}
   *
   * @param type 1->{0,1,2,3,...,9} 2->{00,01,02,03,...,09}
   */
  @Override
  public void setDigitType(int type) {
    this.type = type;
    if (type == 1) {
      this.numbers = NUMBER_DIGITAL_SINGLE;
    } else {
      this.numbers = NUMBER_DIGITAL_DOUBLE;
    }
    super.setData(numbers);
  }

  /**
   * Both bounds are inclusive, e.g. 8..12 gives 08, 09, 10, 11, 12 in the two-digit list; if
   * startTime is greater than endTime both lists end up empty.
   */
  public void setNumbers(int startTime, int endTime) {
    NUMBER_DIGITAL_SINGLE = new ArrayList<>();
    NUMBER_DIGITAL_DOUBLE = new ArrayList<>();

    for (int i = startTime; i <= endTime; i++) NUMBER_DIGITAL_SINGLE.add(String.valueOf(i));

    String item;
    for (int i = startTime; i <= endTime; i++) {
      item = String.valueOf(i);
      if (item.length() == 1) item = "0" + item;
      NUMBER_DIGITAL_DOUBLE.add(item);
    }
    // Always switches this picker to two-digit items and type, whatever type was set before.
    this.type = 2;
    this.numbers = NUMBER_DIGITAL_DOUBLE;
    super.setData(numbers);
  }

  /**
   * Sets the current data
   *
   * @param data Current data
   */
  public void setCurrentData(int data) {
    String item = String.valueOf(data);

    // For any type other than 1, 5 becomes "05" to match the padded items; a value not in the list
    // gives index -1, which is passed on as is.
    if (type != 1 && item.length() == 1) item = "0" + item;
    this.setItemIndex(this.numbers.indexOf(item));
  }



}
