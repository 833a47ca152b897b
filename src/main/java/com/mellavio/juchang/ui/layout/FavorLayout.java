package com.mellavio.juchang.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellavio.juchang.R;
import com.mellavio.juchang.utils.BezierEvaluator;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Layer of the video room where hearts ("favors") rise from the bottom centre along a random
 * Bezier curve, fading out as they go, and are removed when they arrive at the top.
 */
public class FavorLayout extends RelativeLayout {

    private static final long FLIGHT_DURATION = 3000;
    private static final int[] COLORS = {
            0xFFFF4F81, 0xFFFFB300, 0xFF7E57C2, 0xFF29B6F6, 0xFF66BB6A, 0xFFEF5350
    };

    private final Random random = new Random();
    private final List<Animator> flights = new ArrayList<Animator>();

    public FavorLayout(Context context) {
        super(context);
    }

    public FavorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FavorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Sends count hearts up. randomColor tints each in one of a few colours (else the heart's
     * own); showName lets nickname ride under the heart, to show who sent it.
     */
    public void addFavor(int count, boolean randomColor, String nickname, boolean showName) {
        for (int i = 0; i < count; i++) {
            View heart = makeHeart(randomColor, nickname, showName);
            addView(heart, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            fly(heart);
        }
    }

    /**
     * Stops every heart in flight and removes it.
     */
    public void reset() {
        for (Animator flight : new ArrayList<Animator>(flights)) {
            flight.cancel();
        }
        flights.clear();
        removeAllViews();
    }

    private View makeHeart(boolean randomColor, String nickname, boolean showName) {
        LinearLayout heart = new LinearLayout(getContext());
        heart.setOrientation(LinearLayout.VERTICAL);
        heart.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(getContext());
        image.setImageResource(R.drawable.support_heart);
        if (randomColor) {
            image.setColorFilter(COLORS[random.nextInt(COLORS.length)], PorterDuff.Mode.SRC_IN);
        }
        heart.addView(image);
        if (showName && nickname != null) {
            TextView name = new TextView(getContext());
            name.setText(nickname);
            name.setTextSize(10);
            name.setTextColor(Color.WHITE);
            name.setShadowLayer(2, 1, 1, Color.BLACK);
            heart.addView(name);
        }
        return heart;
    }

    /**
     * From the bottom centre to a random point of the top edge, through two random points, one in
     * the lower half and one in the upper half.
     */
    private void fly(final View heart) {
        heart.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int spanX = Math.max(1, getWidth() - heart.getMeasuredWidth());
        int height = Math.max(1, getHeight() - heart.getMeasuredHeight());
        PointF start = new PointF(spanX / 2f, height);
        PointF end = new PointF(random.nextInt(spanX), 0);
        PointF lower = new PointF(random.nextInt(spanX), height / 2f + random.nextInt(Math.max(1, height / 2)));
        PointF upper = new PointF(random.nextInt(spanX), random.nextInt(Math.max(1, height / 2)));

        final ValueAnimator flight = ValueAnimator.ofObject(new BezierEvaluator(lower, upper), start, end);
        flight.setDuration(FLIGHT_DURATION);
        flight.setInterpolator(new AccelerateDecelerateInterpolator());
        flight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                PointF point = (PointF) animation.getAnimatedValue();
                // the heart is laid out at the top left corner: its translation is its place
                heart.setTranslationX(point.x);
                heart.setTranslationY(point.y);
                heart.setAlpha(1 - animation.getAnimatedFraction());
            }
        });
        flight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                flights.remove(flight);
                removeView(heart);
            }
        });
        flights.add(flight);
        flight.start();
    }
}
