/*
 * Lets the swipe-refresh gesture take over only after a long vertical drag. The y position at
 * ACTION_DOWN is kept in mPrev; while a move stays under 200 pixels from it, the event is left to
 * the children, and from 200 pixels on, the parent's own intercept logic decides.
 */
package com.dranovan.android.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class LongDistanceSwipeRefreshLayout extends SwipeRefreshLayout {

    private float mPrev;

    public LongDistanceSwipeRefreshLayout(Context context) {
        super(context);
    }

    public LongDistanceSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mPrev = MotionEvent.obtain(ev).getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float eventY = ev.getY();
                float yDiff = Math.abs(eventY - mPrev);

                if (yDiff < 200) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
