/*
 * Stand-in for the old (1.0.x) AigeStudio WheelPicker library: the wheel itself. It holds a list of
 * texts and a selected index, draws the visible items around the selection, follows drags and
 * flings to an item, and reports the selection and the scroll states to its listener.
 */
package com.aigestudio.wheelpicker.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWheelPicker extends View implements IWheelPicker {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SCROLLING = 2;

    public interface OnWheelChangeListener {
        void onWheelScrolling(float deltaX, float deltaY);

        void onWheelSelected(int index, String data);

        void onWheelScrollStateChanged(int state);
    }

    public static class SimpleWheelChangeListener implements OnWheelChangeListener {
        @Override
        public void onWheelScrolling(float deltaX, float deltaY) {
        }

        @Override
        public void onWheelSelected(int index, String data) {
        }

        @Override
        public void onWheelScrollStateChanged(int state) {
        }
    }

    private static final int SETTLE_FRAMES = 10;
    private static final int FRAME_MS = 16;

    protected final List<String> data = new ArrayList<>();
    protected int itemIndex;
    protected int itemCount = 5;
    protected int itemSpace;
    protected int textSize;
    protected int textColor = 0xFF888888;
    protected int currentTextColor = 0xFF000000;
    protected int contentWidth;
    protected OnWheelChangeListener listener;
    protected AbstractWheelDecor decor;
    protected boolean decorIgnorePadding;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Continuous position in items; equals itemIndex when the wheel rests. */
    private float position;
    private int state = SCROLL_STATE_IDLE;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable settleStep;
    private VelocityTracker tracker;
    private float downY, lastX, lastY;
    private boolean dragging;
    private final int touchSlop;
    private final Rect rectLast = new Rect();
    private final Rect rectNext = new Rect();

    public AbstractWheelPicker(Context context) {
        this(context, null);
    }

    public AbstractWheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                getResources().getDisplayMetrics());
        itemSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** How large an item is drawn at the given distance (in items) from the centre row. */
    protected float itemScale(float distance) {
        return 1f;
    }

    @Override
    public void setData(List<String> list) {
        stopSettle();
        data.clear();
        if (list != null) data.addAll(list);
        if (itemIndex >= data.size()) itemIndex = 0;
        position = itemIndex;
        clearCache();
        notifySelected();
    }

    @Override
    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        this.listener = listener;
    }

    /** Selects the item and reports it; an index outside the data is ignored. */
    @Override
    public void setItemIndex(int index) {
        if (index < 0 || index >= data.size()) return;
        stopSettle();
        itemIndex = index;
        position = index;
        invalidate();
        notifySelected();
    }

    @Override
    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
        invalidate();
    }

    @Override
    public void setItemCount(int count) {
        itemCount = Math.max(1, count);
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        textColor = color;
        invalidate();
    }

    @Override
    public void setTextSize(int size) {
        textSize = size;
        clearCache();
    }

    /** Measures the widest item again. */
    @Override
    public void clearCache() {
        paint.setTextSize(textSize);
        int widest = 0;
        for (String s : data) widest = Math.max(widest, (int) Math.ceil(paint.measureText(s)));
        contentWidth = widest;
        requestLayout();
        invalidate();
    }

    @Override
    public void setCurrentTextColor(int color) {
        currentTextColor = color;
        invalidate();
    }

    @Override
    public void setWheelDecor(boolean ignorePadding, AbstractWheelDecor decor) {
        this.decorIgnorePadding = ignorePadding;
        this.decor = decor;
        invalidate();
    }

    protected int itemHeight() {
        return Math.max(1, textSize + itemSpace);
    }

    private void notifySelected() {
        if (listener != null) {
            listener.onWheelSelected(itemIndex, data.isEmpty() ? null : data.get(itemIndex));
        }
    }

    private void setState(int newState) {
        if (state == newState) return;
        state = newState;
        if (listener != null) listener.onWheelScrollStateChanged(newState);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = contentWidth + getPaddingLeft() + getPaddingRight();
        int h = itemCount * itemHeight() + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int left = getPaddingLeft(), top = getPaddingTop();
        int right = getWidth() - getPaddingRight(), bottom = getHeight() - getPaddingBottom();
        float cx = (left + right) / 2f;
        float cy = (top + bottom) / 2f;
        int h = itemHeight();
        float reach = itemCount / 2f + 0.5f;

        canvas.save();
        canvas.clipRect(left, top, right, bottom);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.size(); i++) {
            float d = i - position;
            if (Math.abs(d) > reach) continue;
            float scale = itemScale(d);
            if (scale <= 0f) continue;
            paint.setTextSize(textSize * scale);
            paint.setColor(Math.round(position) == i ? currentTextColor : textColor);
            float y = cy + d * h;
            canvas.drawText(data.get(i), cx, y - (paint.ascent() + paint.descent()) / 2f, paint);
        }
        canvas.restore();

        if (decor != null) {
            int dl = decorIgnorePadding ? 0 : left;
            int dr = decorIgnorePadding ? getWidth() : right;
            int rowTop = (int) (cy - h / 2f);
            rectLast.set(dl, decorIgnorePadding ? 0 : top, dr, rowTop);
            rectNext.set(dl, rowTop, dr, decorIgnorePadding ? getHeight() : bottom);
            paint.setTextSize(textSize);
            decor.drawDecor(canvas, rectLast, rectNext, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) return super.onTouchEvent(event);
        if (tracker == null) tracker = VelocityTracker.obtain();
        tracker.addMovement(event);
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopSettle();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                downY = lastY = y;
                lastX = x;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    setState(SCROLL_STATE_DRAGGING);
                }
                if (dragging) {
                    float dy = y - lastY;
                    position -= dy / itemHeight();
                    position = Math.max(-0.5f, Math.min(data.size() - 0.5f, position));
                    if (listener != null) listener.onWheelScrolling(x - lastX, dy);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
                int target;
                if (dragging) {
                    tracker.computeCurrentVelocity(1000);
                    // a fling carries on for about a quarter of a second of its speed
                    target = Math.round(position - tracker.getYVelocity() * 0.25f / itemHeight());
                } else {
                    // a tap selects the row under the finger
                    float cy = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;
                    target = itemIndex + Math.round((y - cy) / itemHeight());
                }
                recycleTracker();
                settleTo(target);
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleTracker();
                settleTo(Math.round(position));
                return true;
        }
        return true;
    }

    private void recycleTracker() {
        if (tracker != null) {
            tracker.recycle();
            tracker = null;
        }
        dragging = false;
    }

    /** Moves the wheel to the target item over a few frames, then selects and reports it. */
    private void settleTo(int target) {
        final int to = Math.max(0, Math.min(data.size() - 1, target));
        final float from = position;
        if (from == to) {
            // a tap on the centre row does nothing; a drag that ends on an item reports it
            if (state != SCROLL_STATE_IDLE) {
                itemIndex = to;
                notifySelected();
                setState(SCROLL_STATE_IDLE);
            }
            return;
        }
        setState(SCROLL_STATE_SCROLLING);
        settleStep = new Runnable() {
            int frame;

            @Override
            public void run() {
                frame++;
                if (frame >= SETTLE_FRAMES) {
                    settleStep = null;
                    position = to;
                    itemIndex = to;
                    invalidate();
                    notifySelected();
                    setState(SCROLL_STATE_IDLE);
                    return;
                }
                float t = frame / (float) SETTLE_FRAMES;
                position = from + (to - from) * (1 - (1 - t) * (1 - t));
                invalidate();
                handler.postDelayed(this, FRAME_MS);
            }
        };
        handler.postDelayed(settleStep, FRAME_MS);
    }

    private void stopSettle() {
        if (settleStep != null) {
            handler.removeCallbacks(settleStep);
            settleStep = null;
            position = itemIndex;
            setState(SCROLL_STATE_IDLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSettle();
    }
}
