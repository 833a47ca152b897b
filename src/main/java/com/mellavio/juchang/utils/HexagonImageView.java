package com.mellavio.juchang.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows its picture clipped to a regular hexagon, pointed at top and bottom,
 * centred in the view and as large as the smaller side allows. Used for profile pictures.
 */
public class HexagonImageView extends ImageView {

    private final Path hexagon = new Path();

    public HexagonImageView(Context context) {
        super(context);
    }

    public HexagonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HexagonImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        hexagon.reset();
        float radius = Math.min(w, h) / 2f;
        float centerX = w / 2f;
        float centerY = h / 2f;
        for (int i = 0; i < 6; i++) {
            double angle = Math.toRadians(60 * i - 90);
            float x = centerX + (float) (radius * Math.cos(angle));
            float y = centerY + (float) (radius * Math.sin(angle));
            if (i == 0) {
                hexagon.moveTo(x, y);
            } else {
                hexagon.lineTo(x, y);
            }
        }
        hexagon.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.clipPath(hexagon);
        super.onDraw(canvas);
        canvas.restore();
    }
}
