/*
 * Stand-in for TagGroup (me.gujun.android.taggroup, the modified fork with checkable tags):
 * a ViewGroup of tag TextViews laid out in rows. Tapping a tag toggles its checked state (in
 * single mode it checks only that tag) and then calls the OnTagClickListener. In append mode a
 * trailing "+" tag calls OnTagChangeListener.onAddTag. The layout attributes atg_isCheckable
 * (default true), atg_isSingleMode and atg_isAppendMode (default false) are read by name.
 */
package me.gujun.android.taggroup;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps the tags as child TextViews, with the append-mode "+" view held as the last child, so
 * tagCount and tagAt skip it and appendTagView inserts each new tag just before it. A tag's
 * checked state is its selected flag, and setChecked redraws the rounded background and text color
 * to match. onMeasure and onLayout walk the children the same way. Each child is measured with no
 * size limit. A child moves to a new row when it would pass the available width, unless it is the
 * first in its row. The spacing value separates both tags and rows.
 */
public class TagGroup extends ViewGroup {
    private static final int COLOR = 0xFF49C120;
    private static final int CHECKED_TEXT = 0xFFFFFFFF;

    public interface OnTagChangeListener {
        void onAppend(TagGroup tagGroup, String tag);

        void onDelete(TagGroup tagGroup, String tag);

        void onAddTag(TagGroup tagGroup);
    }

    public interface OnTagClickListener {
        void onTagClick(String tag);
    }

    private boolean checkable = true;
    private boolean singleMode;
    private boolean appendMode;
    private final int spacing;
    private final int padH;
    private final int padV;
    private OnTagChangeListener changeListener;
    private OnTagClickListener clickListener;
    /** The "+" tag of append mode, always the last child; null otherwise. */
    private TextView addTagView;

    public TagGroup(Context context) {
        this(context, null);
    }

    public TagGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = dp(8);
        padH = dp(12);
        padV = dp(4);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("atg_isCheckable".equals(name)) checkable = attrs.getAttributeBooleanValue(i, true);
                if ("atg_isSingleMode".equals(name)) singleMode = attrs.getAttributeBooleanValue(i, false);
                if ("atg_isAppendMode".equals(name)) appendMode = attrs.getAttributeBooleanValue(i, false);
            }
        }
        if (appendMode) {
            addTagView = newTagView("+");
            addTagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isEnabled() && changeListener != null) changeListener.onAddTag(TagGroup.this);
                }
            });
            addView(addTagView);
        }
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v,
                getResources().getDisplayMetrics());
    }

    public void setOnTagChangeListener(OnTagChangeListener listener) {
        this.changeListener = listener;
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.clickListener = listener;
    }

    public void setTags(List<String> tags) {
        setTags(tags == null ? new String[0] : tags.toArray(new String[0]));
    }

    /** Replaces all tags; none is checked afterwards. */
    public void setTags(String... tags) {
        for (int i = tagCount() - 1; i >= 0; i--) removeViewAt(i);
        if (tags != null) {
            for (String tag : tags) appendTagView(tag);
        }
    }

    public String[] getTags() {
        String[] out = new String[tagCount()];
        for (int i = 0; i < out.length; i++) out[i] = tagAt(i).getText().toString();
        return out;
    }

    public void checkTags(List<String> tags) {
        checkTags(tags == null ? new String[0] : tags.toArray(new String[0]));
    }

    /** Checks exactly the tags whose text is given and unchecks the others. */
    public void checkTags(String... tags) {
        List<String> wanted = tags == null ? new ArrayList<String>() : Arrays.asList(tags);
        for (int i = 0; i < tagCount(); i++) {
            TextView t = tagAt(i);
            setChecked(t, wanted.contains(t.getText().toString()));
        }
    }

    public String[] getCheckedTags() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < tagCount(); i++) {
            TextView t = tagAt(i);
            if (t.isSelected()) out.add(t.getText().toString());
        }
        return out.toArray(new String[0]);
    }

    /** Appends an unchecked tag and reports it to onAppend. */
    public void addTag(String tag) {
        appendTagView(tag);
        if (changeListener != null) changeListener.onAppend(this, tag);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) getChildAt(i).setEnabled(enabled);
    }

    private int tagCount() {
        return getChildCount() - (addTagView == null ? 0 : 1);
    }

    private TextView tagAt(int i) {
        return (TextView) getChildAt(i);
    }

    private void appendTagView(String tag) {
        final TextView view = newTagView(tag);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isEnabled()) return;
                if (checkable) {
                    if (singleMode) {
                        for (int i = 0; i < tagCount(); i++) setChecked(tagAt(i), tagAt(i) == view);
                    } else {
                        setChecked(view, !view.isSelected());
                    }
                }
                if (clickListener != null) clickListener.onTagClick(view.getText().toString());
            }
        });
        addView(view, tagCount());
    }

    private TextView newTagView(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        view.setPadding(padH, padV, padH, padV);
        view.setEnabled(isEnabled());
        setChecked(view, false);
        return view;
    }

    /** The checked state is kept as the view's selected state. */
    private void setChecked(TextView view, boolean checked) {
        view.setSelected(checked);
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(dp(14));
        bg.setStroke(dp(1), COLOR);
        bg.setColor(checked ? COLOR : 0x00000000);
        view.setBackground(bg);
        view.setTextColor(checked ? CHECKED_TEXT : COLOR);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int childSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int x = 0, rowHeight = 0, height = 0, widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childSpec, childSpec);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                height += rowHeight + spacing;
                x = 0;
                rowHeight = 0;
            }
            x += w + spacing;
            widest = Math.max(widest, x - spacing);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        height += rowHeight;
        int w = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        setMeasuredDimension(w, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
