/*
 * A FrameLayout that draws its children and then paints a black rectangle over them, with its
 * alpha set by setDimmed or setDimAlpha. The slide animation listeners drive that alpha. Touch
 * interception is handed to the SlideBottomPanel, so setSlideBottomPanel must be called before any
 * touch reaches this layout.
 */
package com.mellavio.juchang.ui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class DimOverlayLayout extends FrameLayout {
    /**
     * This is the alpha the slide listeners scale from, on the 0–255 range that Color.argb takes.
     * setDimmed uses 143, which is lower.
     */
    public static final int MAX_ALPHA = 159;
    private int alpha;
    private Paint paint;
    private SlideBottomPanel panel;

    public DimOverlayLayout(Context context) {
        this(context, null);
    }

    public DimOverlayLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DimOverlayLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.alpha = 0;
        this.paint = new Paint();
    }

    protected void dispatchDraw(Canvas canvas) {
        // The dim is painted after the children, so it covers them rather than sitting behind
        // them.
        super.dispatchDraw(canvas);
        drawDim(canvas);
    }

    private void drawDim(Canvas canvas) {
        this.paint.setColor(Color.argb(this.alpha, 0, 0, 0));
        canvas.drawRect(0.0f, 0.0f, (float) getMeasuredWidth(), (float) getHeight(), this.paint);
    }

    public void setDimmed(boolean needDim) {
        this.alpha = needDim ? 143 : 0;
        invalidate();
    }

    public void setDimAlpha(int alpha) {
        this.alpha = alpha;
        invalidate();
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // panel is dereferenced without a check, so this precondition holds from the first touch
        // onward.
        return this.panel.shouldInterceptTouch();
    }

    public int getCurrentAlpha() {
        return this.alpha;
    }

    public void setSlideBottomPanel(SlideBottomPanel panel) {
        this.panel = panel;
    }
}
