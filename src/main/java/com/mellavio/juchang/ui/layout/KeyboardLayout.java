package com.mellavio.juchang.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of a window that resizes for the soft keyboard: it tells its listener when the
 * keyboard comes up (it shrinks by more than a quarter of its full height) or goes away again.
 */
public class KeyboardLayout extends RelativeLayout {

    public static final int KEYBOARD_STATE_HIDE = -2;
    public static final int KEYBOARD_STATE_SHOW = -3;

    private OnKeyboardStateChangeListener listener;
    /**
     * Tallest height seen at the current width, taken as the height without keyboard.
     */
    private int fullHeight;
    private boolean keyboardShown;

    public KeyboardLayout(Context context) {
        super(context);
    }

    public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KeyboardLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnKeyboardStateChangeListener(OnKeyboardStateChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // a new width (first layout, rotation) starts the measure afresh
        if (w != oldw) {
            fullHeight = h;
        }
        fullHeight = Math.max(fullHeight, h);
        boolean shown = fullHeight - h > fullHeight / 4;
        if (shown != keyboardShown) {
            keyboardShown = shown;
            if (listener != null) {
                listener.onKeyboardVisibilityChanged(shown ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
            }
        }
    }

    public interface OnKeyboardStateChangeListener {

        void onKeyboardVisibilityChanged(int keyboardType);
    }
}
