/*
 * Stand-in for SeekArc (com.triggertrap.seekarc): a round seek bar. Progress 0..max (max 100, or
 * the layout attribute "max") is drawn as an arc over a full-circle track starting at 12 o'clock;
 * a touch sets the progress from the touch angle and reports it to the listener.
 */
package com.triggertrap.seekarc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A View that keeps a progress value clamped to 0..max and draws it as a clockwise arc over a full
 * circle. It turns touches into progress by their angle and reports each change to its listener.
 */
public class SeekArc extends View {
    public interface OnSeekArcChangeListener {
        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private int max = 100;
    private int progress;
    private OnSeekArcChangeListener listener;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("max".equals(attrs.getAttributeName(i))) max = Math.max(1, attrs.getAttributeIntValue(i, 100));
                if ("progress".equals(attrs.getAttributeName(i))) progress = attrs.getAttributeIntValue(i, 0);
            }
        }
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(width);
        trackPaint.setColor(0xFFD3D3D3);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFF009DDE);
        progress = clamp(progress);
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(int progress) {
        update(progress, false);
    }

    private int clamp(int value) {
        return Math.max(0, Math.min(max, value));
    }

    private void update(int value, boolean fromUser) {
        progress = clamp(value);
        if (listener != null) listener.onProgressChanged(this, progress, fromUser);
        invalidate();
    }

    /**
     * Draws only the track and the progress arc, with a fixed start and a full sweep; the
     * library's SeekArc also draws a thumb and takes its start angle, sweep and rotation from
     * attributes.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float inset = progressPaint.getStrokeWidth();
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) - 2 * inset;
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        arcRect.set(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
        canvas.drawArc(arcRect, -90, 360, false, trackPaint);
        canvas.drawArc(arcRect, -90, 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this);
                update(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_MOVE:
                update(progressAt(event.getX(), event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) listener.onStopTrackingTouch(this);
                return true;
        }
        return false;
    }

    /** Clockwise angle from 12 o'clock to the touch point, as progress. */
    private int progressAt(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) angle += 360;
        return (int) Math.round(angle / 360 * max);
    }
}
