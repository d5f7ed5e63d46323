/*
 * Stand-in for VerificationCodeInput (com.dalimao.corelibrary): a row of one-character boxes
 * (6, or the layout attribute "box"). Typing moves to the next box, DEL on an empty box goes back,
 * several characters put into one box (a paste) spread over the following boxes, and once every
 * box holds a character the Listener gets the whole code.
 */
package com.dalimao.corelibrary;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Each box is an EditText limited to number input, and every box gets the same weight so the boxes
 * split the width evenly. While spread fills the boxes, the shared spreading flag makes the other
 * boxes' watchers return at once, so they neither spread again nor check the code. The watcher
 * that started the spread then calls checkComplete only once.
 */
public class VerificationCodeInput extends LinearLayout {
    public interface Listener {
        void onComplete(String content);
    }

    private Listener listener;
    private boolean spreading;

    public VerificationCodeInput(Context context) {
        this(context, null);
    }

    public VerificationCodeInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int boxes = 6;
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                if ("box".equals(attrs.getAttributeName(i))) boxes = Math.max(1, attrs.getAttributeIntValue(i, 6));
            }
        }
        for (int i = 0; i < boxes; i++) addView(newBox(i), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    public void setOnCompleteListener(Listener listener) {
        this.listener = listener;
    }

    private EditText box(int i) {
        return (EditText) getChildAt(i);
    }

    private EditText newBox(final int index) {
        final EditText box = new EditText(getContext());
        box.setGravity(Gravity.CENTER);
        box.setSingleLine(true);
        box.setInputType(InputType.TYPE_CLASS_NUMBER);
        box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (spreading) return;
                if (s.length() > 1) {
                    spread(index, s.toString());
                } else if (s.length() == 1 && index + 1 < getChildCount()) {
                    box(index + 1).requestFocus();
                }
                checkComplete();
            }
        });
        box.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && box.length() == 0 && index > 0) {
                    EditText previous = box(index - 1);
                    previous.setText("");
                    previous.requestFocus();
                    return true;
                }
                return false;
            }
        });
        return box;
    }

    /** Puts one character of text into each box from the given one on. */
    private void spread(int from, String text) {
        spreading = true;
        int last = from;
        for (int i = 0; i < text.length() && from + i < getChildCount(); i++) {
            box(from + i).setText(text.substring(i, i + 1));
            last = from + i;
        }
        spreading = false;
        box(Math.min(last + 1, getChildCount() - 1)).requestFocus();
    }

    private void checkComplete() {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < getChildCount(); i++) {
            if (box(i).length() != 1) return;
            code.append(box(i).getText());
        }
        if (listener != null) listener.onComplete(code.toString());
    }
}
