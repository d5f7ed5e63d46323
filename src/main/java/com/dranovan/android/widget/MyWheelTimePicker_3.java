/*
 * Builds a hour, minute and second picker from three wheels laid out side by side, each wheel
 * drawing a text label beside its selected item. Each wheel's own listener stores its selected
 * value and scroll state in fields shared by the whole picker, then reports through the single
 * outside listener. Scrolling is forwarded as is. A selection is sent only once all three values
 * are set, as one string joined with ':' and position -1. The three scroll states are merged into
 * one state. Most IWheelPicker settings are copied to all three wheels, while ranges and current
 * values are set per wheel.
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
import com.aigestudio.wheelpicker.core.AbstractWheelPicker;
import com.aigestudio.wheelpicker.core.IWheelPicker;
import com.aigestudio.wheelpicker.view.WheelCrossPicker;
import com.aigestudio.wheelpicker.view.WheelCurvedPicker;
import com.aigestudio.wheelpicker.widget.IDigital;
import com.dranovan.android.R;
import com.dranovan.android.utils.Utils;

import java.util.List;

/**
 * 时间选择器
 */
public class MyWheelTimePicker_3 extends LinearLayout implements IWheelPicker, IDigital{
    private static final String TAG = MyWheelTimePicker_3.class.getName();

    protected MyWheelClockPicker pickerHour;
    protected MyWheelClockPicker pickerMinute;
    protected MyWheelClockPicker pickerSecond;

    protected float labelTextSize;
    protected int labelColor = Color.BLACK;

    protected AbstractWheelPicker.OnWheelChangeListener listener;
    /**
     * Last value selected on each wheel; each stays null until that wheel first reports a
     * selection, which keeps the combined time from being sent.
     */
    protected String hour;
    protected String minute;   
    protected String second;
    /**
     * Latest scroll state reported by each wheel; they start at 0, so a wheel that has never
     * reported counts as idle in checkState.
     */
    protected int stateSecond;
    protected int stateMinute;
    protected int stateHour;

    public MyWheelTimePicker_3(Context context) {
        super(context);
        init();
    }

    public MyWheelTimePicker_3(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // 设置为线性排列
        setOrientation(LinearLayout.HORIZONTAL);

        // labelTextSize starts from a padding dimension and is used only as the padding on every
        // side of each wheel, leaving room for the labels.
        labelTextSize = getResources().getDimensionPixelSize(R.dimen.wheel_padding_large);
        labelColor = getResources().getColor(R.color.connect_blue);

        // One LayoutParams with weight 1 is shared by all three wheels, so any spare width is
        // split equally among them.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;

        pickerHour = new MyWheelClockPicker(getContext());
        pickerMinute = new MyWheelClockPicker(getContext());
        pickerSecond = new MyWheelClockPicker(getContext());
        
        @SuppressWarnings("rawtypes")
		WheelCurvedPicker[] pickers = new WheelCurvedPicker[] {pickerHour, pickerMinute, pickerSecond};
        // Every wheel gets the same five visible items, spacing, text size and colours; the
        // selected item uses the same colour as the labels.
        for (WheelCurvedPicker picker : pickers) {            
            picker.setItemCount(5);
            picker.setItemSpace(getResources().getDimensionPixelSize(R.dimen.wheel_spacing));
            picker.setTextSize(getResources().getDimensionPixelSize(R.dimen.wheel_text_size));
            picker.setTextColor(getResources().getColor(R.color.text_dark_gray));
            picker.setCurrentTextColor(getResources().getColor(R.color.connect_blue));
        }
        
        pickerHour.setPadding((int) labelTextSize, (int) labelTextSize, (int) labelTextSize, (int) labelTextSize);
        pickerMinute.setPadding((int) labelTextSize, (int) labelTextSize, (int) labelTextSize, (int) labelTextSize);
        pickerSecond.setPadding((int) labelTextSize, (int) labelTextSize, (int) labelTextSize, (int) labelTextSize);
        
        // 为各个picker添加标签文字
        addLabel(pickerHour, getResources().getString(R.string.label_hour));
        addLabel(pickerMinute, getResources().getString(R.string.label_minute));
        addLabel(pickerSecond, getResources().getString(R.string.label_second));
        
        addView(pickerHour, lp);
        addView(pickerMinute, lp);
        addView(pickerSecond, lp);

        // 添加监听
        initListener(pickerHour,0);
        initListener(pickerMinute,1);
        initListener(pickerSecond,2);
    }

    private void addLabel(final WheelCrossPicker picker, final String label) {
        picker.setWheelDecor(true, new AbstractWheelDecor() {
            @Override
            public void drawDecor(Canvas canvas, Rect rectLast, Rect rectNext, Paint paint) {
                paint.setColor(labelColor);
                paint.setTextAlign(Paint.Align.LEFT);
                // The label uses a smaller dimension than the wheel text; labelTextSize is applied
                // only as padding in init, so setLabelTextSize does not change how labels are drawn
                // here; setLabelColor does.
                paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.wheel_padding));                

                float x=0f,y=0f;

                // x starts midway between rectLast's right and rectNext's left, then moves right
                // by half the wheel content width plus 4dp so the label sits just past the
                // content; e.g. 100 and 140 with content width 60 give 120 + 30 + 4dp.
                x = (rectLast.right + rectNext.left) / 2f + picker.getWheelContentWidth()/2f + Utils.dp2px(getContext(), 4);
                // Taking away the ascent makes rectNext.top the top of the label text; the
                // baseline then moves down by half the item space and up by 2dp.
                y = rectNext.top - paint.ascent() + picker.getItemSpace() / 2f-	Utils.dp2px(getContext(),2);

                canvas.drawText(label, x, y, paint);    

            }
        });
    }

    private void initListener(final WheelCrossPicker picker, final int type) {
        picker.setOnWheelChangeListener(new AbstractWheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolling(float scrolling, float offset) {
                // 设置滚动条件监听,将事件传递出去
                if (listener != null) {
                    listener.onWheelScrolling(scrolling, offset);
                }
            }

            @Override
            public void onWheelSelected(int position, String data) {
                Log.e(TAG, type+":"+data);
                // Only this wheel's field changes, so its value is joined with the last values of
                // the other two; e.g. hour "8", then minute "30", then second "5" sends "8:30:5"
                // on the third event only.
                if(type==0){hour=data;}
                if(type==1){minute=data;}
                if(type==2){second=data;}
                // 选中后将选中的时间传递出去
                if (isValidDate() && listener != null) {
                    listener.onWheelSelected(-1, hour + ":" + minute +":"+second);
                }
            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                if(type==0){stateHour=state;}
                if(type==1){stateMinute=state;}
                if(type==2){stateSecond=state;}
                // 汇总三个滚轮的状态后再通知外部监听
                if (listener != null) {
                    // The states are merged only when an outside listener exists, but the wheel's
                    // state is stored either way.
                    checkState(listener);
                }
            }
        });
    }

    /**
     * 设置标签的颜色
     * 
     * @param color
     */
    public void setLabelColor(int color) {
        // The labels are drawn by each wheel's decor, so it is redrawing the wheels that repaints
        // them in the new colour.
        this.labelColor = color;
        pickerHour.invalidate();
        pickerMinute.invalidate();
        pickerSecond.invalidate();
        invalidate();
    }

    /**
     * 设置标签的字体大小
     * 
     * @param size
     */
    public void setLabelTextSize(float size) {
        this.labelTextSize = size;
        invalidate();
    }

    @Override
    public void setData(List<String> data) {
        // A plain list is refused here and throws; wheel values come from setHourDatas,
        // setMinuteDatas and setSecondDatas instead.
        throw new RuntimeException("Set data will not allow here!");
    }

    @Override
    public void setOnWheelChangeListener(AbstractWheelPicker.OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /**
     * All three idle sends 0, any wheel at 2 sends 2, and a sum of 1 (one wheel at 1, the others
     * at 0) sends 1; a mix such as two wheels at 1 (sum 2) sends nothing.
     */
    private void checkState(AbstractWheelPicker.OnWheelChangeListener listener) {
        // 如果所有滚轮均滚动完毕,则将状态改为就绪
        if (stateHour == 0
                && stateMinute == 0
                && stateSecond == 0) {
            listener.onWheelScrollStateChanged(0);
        }
        // 如果有一个滚轮处于状态2,则传递状态2
        if (stateHour == 2
                || stateMinute == 2
                || stateSecond == 2) {
            listener.onWheelScrollStateChanged(2);
        }
        // 如果只有一个滚轮处于状态1,其余空闲,则传递状态1
        if (stateHour+stateMinute+stateSecond==1) {
            listener.onWheelScrollStateChanged(1);
        }
    }

    private boolean isValidDate() {
        // 只有在时,分,秒都有值的情况下才将时间传递出去
        return !(TextUtils.isEmpty(hour) || TextUtils.isEmpty(minute)|| TextUtils.isEmpty(second));
    }

    @Override
    public void setItemIndex(int index) {
        // The same index goes to all three wheels, so e.g. index 2 picks the third item on each
        // wheel at once.
        pickerHour.setItemIndex(index);
        pickerMinute.setItemIndex(index);
        pickerSecond.setItemIndex(index);
    }

    @Override
    public void setItemSpace(int itemSpace) {
        pickerHour.setItemSpace(itemSpace);
        pickerMinute.setItemSpace(itemSpace);
        pickerSecond.setItemSpace(itemSpace);
    }

    @Override
    public void setItemCount(int itemCount) {
        pickerHour.setItemCount(itemCount);
        pickerMinute.setItemCount(itemCount);
        pickerSecond.setItemCount(itemCount);
    }

    @Override
    public void setTextColor(int color) {
        pickerHour.setTextColor(color);
        pickerMinute.setTextColor(color);
        pickerSecond.setTextColor(color);
    }

    @Override
    public void setTextSize(int textSize) {
        pickerHour.setTextSize(textSize);
        pickerMinute.setTextSize(textSize);
        pickerSecond.setTextSize(textSize);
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
    public void setWheelDecor(boolean isEnabled, AbstractWheelDecor decor) {
        // One decor instance is shared by all three wheels, so whatever it draws appears alike on
        // each of them.
        pickerHour.setWheelDecor(isEnabled, decor);
        pickerMinute.setWheelDecor(isEnabled, decor);
        pickerSecond.setWheelDecor(isEnabled, decor);
    }

    @Override
    public void setDigitType(int type) {
        pickerHour.setDigitType(type);
        pickerMinute.setDigitType(type);
        pickerSecond.setDigitType(type);
    }
    
	/**
	 * min and max go straight to the hour wheel's setNumbers; the minute and second wheels are set
	 * separately by the two methods below.
	 */
	public void setHourDatas(int min,int max) {
		pickerHour.setNumbers(min, max);
	}
	
	public void setMinuteDatas(int min,int max) {
		pickerMinute.setNumbers(min, max);
	}	

	public void setSecondDatas(int min,int max) {
		pickerSecond.setNumbers(min, max);		
	}
	
	/**
	 * Each value goes only to its own wheel's setCurrentData, in hour, minute, second order.
	 */
	public void setCurrentData(int aHour, int aMinute, int aSecond) {
		pickerHour.setCurrentData(aHour);
		pickerMinute.setCurrentData(aMinute);
		pickerSecond.setCurrentData(aSecond);
	}
}
