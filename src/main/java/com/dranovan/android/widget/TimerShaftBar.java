/*
 * Draws one calendar day across the view's width, with a grey band, the recorded stretches in blue
 * on it, and a red cursor at the play time. The day shown is always the one holding mPlayCalendar,
 * so dayStart() and x() map each time to a pixel relative to that day's midnight. A drag moves the
 * cursor live; on release the new time goes to the listener as a copy.
 */
package com.dranovan.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The playback time shaft: one day across the width, the recorded stretches drawn on it, and a
 * cursor at the play time. Dragging moves the cursor; letting go reports the time under it.
 */
public class TimerShaftBar extends View implements TimerShaftInterface {
    /**
     * One day in milliseconds, the span the full width covers.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    public interface TimerShaftBarListener {
        void onTimerShaftBarDown();

        void onTimerShaftBarPosChanged(Calendar time);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TimerShaftBarListener mListener;
    private ArrayList<TimerShaftRegionItem> mItems = new ArrayList<>();
    private Calendar mPlayCalendar = Calendar.getInstance();

    public TimerShaftBar(Context context) {
        super(context);
    }

    public TimerShaftBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setTimerShaftLayoutListener(TimerShaftBarListener listener) {
        mListener = listener;
    }

    @Override
    public void setTimeShaftItems(ArrayList<TimerShaftRegionItem> items) {
        // Null becomes an empty list. Otherwise the caller's list is kept, not copied, so later
        // changes to it show on the next draw.
        mItems = items == null ? new ArrayList<TimerShaftRegionItem>() : items;
        // The bar shows the recordings' day, its cursor at the first one.
        if (!mItems.isEmpty()) {
            mPlayCalendar.setTimeInMillis(mItems.get(0).getStartTime());
        }
        invalidate();
    }

    @Override
    public void setPlayCalendar(Calendar calendar) {
        // Kept as a clone, so the caller changing its Calendar later does not move the cursor.
        mPlayCalendar = (Calendar) calendar.clone();
        invalidate();
    }

    @Override
    public void setRefereshPlayTimeWithPlayer() {
        invalidate();
    }

    private long dayStart() {
        // Works on a clone so that setting the fields to midnight leaves the play time untouched.
        Calendar c = (Calendar) mPlayCalendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private float x(long time) {
        // Example: with a width of 1440 px, 06:00 is 6/24 of the day and maps to x = 360. A time
        // from another day lands below 0 or past the width.
        return (time - dayStart()) * (float) getWidth() / DAY;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getHeight();
        mPaint.setColor(Color.LTGRAY);
        // The bands fill the middle third of the height; the cursor is 2 px wide and spans the
        // full height.
        canvas.drawRect(0, h / 3f, getWidth(), h * 2 / 3f, mPaint);
        mPaint.setColor(Color.rgb(0x1E, 0x88, 0xE5));
        for (TimerShaftRegionItem item : mItems) {
            canvas.drawRect(x(item.getStartTime()), h / 3f, x(item.getEndTime()), h * 2 / 3f, mPaint);
        }
        mPaint.setColor(Color.RED);
        float cursor = x(mPlayCalendar.getTimeInMillis());
        canvas.drawRect(cursor - 1, 0, cursor + 1, h, mPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch x is clamped to the width, and dividing by at least 1 avoids division by zero
        // at width 0. Scaling by DAY - 1000 keeps the right edge at 23:59:59, so the time never
        // reaches the next midnight, which would change dayStart(). Example: width 1000 and x 500
        // gives 43,199,500 ms after midnight, about 11:59:59.
        long time = dayStart() + (long) (Math.max(0, Math.min(event.getX(), getWidth())) / Math.max(1, getWidth()) * (DAY - 1000));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) mListener.onTimerShaftBarDown();
                break;
            case MotionEvent.ACTION_MOVE:
                mPlayCalendar.setTimeInMillis(time);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mPlayCalendar.setTimeInMillis(time);
                invalidate();
                if (mListener != null) mListener.onTimerShaftBarPosChanged((Calendar) mPlayCalendar.clone());
                break;
            default:
                break;
        }
        // Returning true keeps the MOVE and UP events coming to this view after DOWN.
        return true;
    }
}
