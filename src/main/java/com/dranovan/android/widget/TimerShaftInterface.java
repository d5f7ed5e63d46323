/*
 * Declares what a time-shaft view offers: a TimerShaftBar listener, region items, a play Calendar
 * and a refresh call.
 */
package com.dranovan.android.widget;

import java.util.ArrayList;
import java.util.Calendar;

public interface TimerShaftInterface {
    // 设置事件监听
    public void setTimerShaftLayoutListener(TimerShaftBar.TimerShaftBarListener listener);
    
    public void setTimeShaftItems(ArrayList<TimerShaftRegionItem> items);
    
    public void setPlayCalendar(Calendar calendar);
    
    public void setRefereshPlayTimeWithPlayer();
}
