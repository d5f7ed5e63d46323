/*
 * Stand-in for the old (1.0.x) AigeStudio WheelPicker library: wheels of numbers that can be
 * shown with one digit (type 1: 0, 1, ... 9) or padded to two (any other type: 00, 01, ... 09).
 */
package com.aigestudio.wheelpicker.widget;

public interface IDigital {
    void setDigitType(int type);
}
