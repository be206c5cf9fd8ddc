/*
 * Puts the platform's clear icon at the end of the box and turns a finger lifted over it into an
 * onClear() call; other touches keep the normal text handling.
 */
package com.norbera.videoplayer.widgets1;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView with a clear control at its end; a tap on it calls onClear().
 */
public class ClearableAutoCompleteTextView extends AutoCompleteTextView {
    private OnClearListener onClearListener;

    public interface OnClearListener {
        void onClear();
    }

    public ClearableAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCompoundDrawablesWithIntrinsicBounds(0, 0, android.R.drawable.ic_menu_close_clear_cancel, 0);
    }

    public void setOnClearListener(OnClearListener listener) {
        onClearListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable clear = getCompoundDrawables()[2];
        if (onClearListener != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - clear.getBounds().width()) {
            onClearListener.onClear();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
