/*
 * ImageView that rounds chosen corners by drawing itself into an offscreen bitmap, erasing the
 * corner areas there, and then copying that bitmap to the real canvas. init, run by every
 * constructor, converts the radii to pixels and prepares the two paints that draw uses. Each
 * corner helper fills a closed path covering the corner square minus its quarter ellipse.
 */
package com.mellavio.juchang.model.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

public class ImageCornerRoundView extends ImageView {

    private int cornerRadiusX = 5;
    private int cornerRadiusY = 5;

    private Paint cornerPaint;
    private Paint drawPaint;

    public ImageCornerRoundView(Context context) {
        super(context);
        init(context, null);
    }

    public ImageCornerRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ImageCornerRoundView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts dp to pixels, truncating; e.g. 5 at density 1.5 gives 7.
        cornerRadiusX = (int)(cornerRadiusX * metrics.density);
        cornerRadiusY = (int)(cornerRadiusY * metrics.density);

        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        // DST_OUT clears destination pixels wherever this opaque paint draws; only its alpha
        // counts, not the white.
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        drawPaint = new Paint();
        drawPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // Needs a nonzero size, since createBitmap rejects a zero width or height. Erasing on this
        // private bitmap leaves the real canvas intact beneath the cut corners.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        super.draw(c);
        // only the left-hand corners are cut out
        drawTopLeftCorner(c);
        drawBottomLeftCorner(c);
        canvas.drawBitmap(bitmap, 0, 0, drawPaint);
        bitmap.recycle();
    }

    private void drawTopLeftCorner(Canvas canvas) {
        Path path = new Path();
        // Runs down the left edge to the corner, along the top to the arc start, then
        // counterclockwise round the ellipse back to the left edge.
        path.moveTo(0, cornerRadiusY);
        path.lineTo(0, 0);
        path.lineTo(cornerRadiusX, 0);
        path.arcTo(new RectF(0, 0, cornerRadiusX * 2, cornerRadiusY * 2),
                -90, -90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomLeftCorner(Canvas canvas) {
        Path path = new Path();
        // Mirror of the top-left path, with the arc sweeping clockwise from the ellipse's bottom
        // to its left edge.
        path.moveTo(0, getHeight() - cornerRadiusY);
        path.lineTo(0, getHeight());
        path.lineTo(cornerRadiusX, getHeight());
        path.arcTo(new RectF(0, getHeight() - cornerRadiusY * 2, cornerRadiusX * 2 + 0,
                        getHeight()), 90, 90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    private void drawBottomRightCorner(Canvas canvas) {
        Path path = new Path();
        // Bottom-right version, with the arc running from the right edge to the bottom.
        path.moveTo(getWidth() - cornerRadiusX, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - cornerRadiusY);
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, getHeight() - cornerRadiusY * 2,
                        getWidth(), getHeight()), 0, 90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        // Top-right version, with the arc running from the top to the right edge.
        path.moveTo(getWidth(), cornerRadiusY);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - cornerRadiusX, 0);
        path.arcTo(new RectF(getWidth() - cornerRadiusX * 2, 0, getWidth(),
                        cornerRadiusY * 2 + 0), -90, 90);
        path.close();

        canvas.drawPath(path, cornerPaint);
    }

}
