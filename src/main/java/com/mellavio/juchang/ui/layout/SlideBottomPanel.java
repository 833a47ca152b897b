package com.mellavio.juchang.ui.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mellavio.juchang.R;
import com.nineoldandroids.view.ViewHelper;

/**
 * Panel that slides up from the bottom over a background. Its last child is the panel, made
 * sbp_panel_height tall; when hidden, only its top sbp_title_height_no_display shows (nothing
 * with sbp_hide_panel_title). sbp_background_layout is inflated behind it inside a
 * DimOverlayLayout, which darkens while the panel is up (sbp_fade) and hands touches to the
 * panel then: a tap on the background hides the panel. The panel's title can be dragged; a drag
 * past sbp_move_distance_trigger shows or hides it, a shorter one springs back. sbp_boundary
 * keeps a drag between the shown and the hidden place.
 *
 * The panel's offset is its translation: minOffset shown, maxOffset hidden.
 */
public class SlideBottomPanel extends FrameLayout {

    /**
     * True while any panel runs a show or hide.
     */
    static boolean transitioning;

    boolean animating;
    boolean dimEnabled;
    DimOverlayLayout dimOverlay;
    float minOffset;
    float maxOffset;

    private final int backgroundLayoutId;
    private final int titleHeight;
    private final int panelHeight;
    private final boolean boundary;
    private final int moveDistanceTrigger;
    private final int animationDuration;
    private final int touchSlop;

    private View panel;
    private boolean panelShowing;
    private float downY;
    private float downOffset;
    private boolean touchOnPanel;
    private boolean touchOnTitle;
    private boolean dragging;

    public SlideBottomPanel(Context context) {
        this(context, null);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideBottomPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlideBottomPanel, defStyle, 0);
        backgroundLayoutId = a.getResourceId(R.styleable.SlideBottomPanel_sbp_background_layout, 0);
        titleHeight = a.getDimensionPixelSize(R.styleable.SlideBottomPanel_sbp_title_height_no_display, dp(60));
        panelHeight = a.getDimensionPixelSize(R.styleable.SlideBottomPanel_sbp_panel_height, dp(380));
        boundary = a.getBoolean(R.styleable.SlideBottomPanel_sbp_boundary, false);
        moveDistanceTrigger = a.getDimensionPixelSize(R.styleable.SlideBottomPanel_sbp_move_distance_trigger, dp(30));
        animationDuration = a.getInt(R.styleable.SlideBottomPanel_sbp_animation_duration, 250);
        dimEnabled = a.getBoolean(R.styleable.SlideBottomPanel_sbp_fade, true);
        boolean hideTitle = a.getBoolean(R.styleable.SlideBottomPanel_sbp_hide_panel_title, false);
        a.recycle();
        minOffset = 0;
        maxOffset = hideTitle ? panelHeight : panelHeight - titleHeight;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            panel = getChildAt(getChildCount() - 1);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, panelHeight, Gravity.BOTTOM);
            panel.setLayoutParams(params);
            // touches on the panel stay with it rather than falling through to the background
            panel.setClickable(true);
            ViewHelper.setTranslationY(panel, maxOffset);
        }
        if (backgroundLayoutId != 0) {
            dimOverlay = new DimOverlayLayout(getContext());
            LayoutInflater.from(getContext()).inflate(backgroundLayoutId, dimOverlay, true);
            dimOverlay.setSlideBottomPanel(this);
            addView(dimOverlay, 0, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public boolean isPanelShowing() {
        return panelShowing;
    }

    public void show() {
        if (panelShowing || panel == null) {
            return;
        }
        panelShowing = true;
        ValueAnimator animator = slideTo(minOffset, new SlidePanelAnimListener(this));
        transitioning = true;
        animator.start();
    }

    public void hide() {
        if (!panelShowing || panel == null) {
            return;
        }
        panelShowing = false;
        ValueAnimator animator = slideTo(maxOffset, new SlidePanelAnimListener(this));
        transitioning = true;
        animator.start();
    }

    /**
     * Towards minOffset the dim follows the offset up to full; towards maxOffset it fades and is
     * cleared at the end.
     */
    private ValueAnimator slideTo(float offset, Animator.AnimatorListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(panel), offset);
        animator.setDuration(animationDuration);
        animator.addListener(listener);
        if (offset == minOffset) {
            animator.addUpdateListener(new SlideDimUpdateListener(this, panel));
        } else {
            animator.addUpdateListener(new SlideAlphaUpdateListener(this, panel, (int) (maxOffset - minOffset)));
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (dimOverlay != null && !panelShowing) {
                        dimOverlay.setDimAlpha(0);
                    }
                }
            });
        }
        return animator;
    }

    /**
     * Read by the dim overlay: while the panel is up or moving, the background's views get no
     * touches, and a tap there comes to this panel.
     */
    boolean shouldInterceptTouch() {
        return panelShowing || animating || transitioning;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (panel == null) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev.getY());
                return false;
            case MotionEvent.ACTION_MOVE:
                // a vertical drag that starts on the title moves the panel, not its children
                if (touchOnTitle && Math.abs(ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                // a tap on the hidden panel's title shows it
                if (!panelShowing && touchOnTitle) {
                    show();
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (panel == null || animating) {
            return true;
        }
        float y = ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(y);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && touchOnTitle && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    drag(y - downY);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release(y - downY);
                } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (panelShowing && !touchOnPanel) {
                        hide();
                    } else if (!panelShowing && touchOnPanel) {
                        show();
                    }
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(float y) {
        downY = y;
        downOffset = ViewHelper.getTranslationY(panel);
        float panelTop = panel.getTop() + downOffset;
        touchOnPanel = y >= panelTop;
        touchOnTitle = touchOnPanel && y < panelTop + titleHeight;
        dragging = false;
    }

    private void drag(float dy) {
        float offset = downOffset + dy;
        offset = Math.max(minOffset, Math.min(boundary ? maxOffset : panelHeight, offset));
        ViewHelper.setTranslationY(panel, offset);
        if (dimOverlay != null && dimEnabled) {
            float hidden = Math.min(1f, (offset - minOffset) / (maxOffset - minOffset));
            dimOverlay.setDimAlpha((int) (DimOverlayLayout.MAX_ALPHA * (1f - hidden)));
        }
    }

    /**
     * Up past the trigger shows, down past it hides; else the panel springs back.
     */
    private void release(float dy) {
        if (dy < -moveDistanceTrigger && !panelShowing) {
            show();
        } else if (dy > moveDistanceTrigger && panelShowing) {
            hide();
        } else {
            slideTo(panelShowing ? minOffset : maxOffset, new SlidePanelStateListener(this)).start();
        }
    }
}
