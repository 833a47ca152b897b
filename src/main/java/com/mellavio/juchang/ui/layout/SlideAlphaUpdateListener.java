package com.mellavio.juchang.ui.layout;

import com.nineoldandroids.view.ViewHelper;
import android.animation.ValueAnimator;
import android.view.View;

class SlideAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final int dimThreshold;
    final View panelMask;
    final SlideBottomPanel panelView;

    SlideAlphaUpdateListener(SlideBottomPanel panelView, View panelMask, int dimThreshold) {
        this.panelView = panelView;
        this.panelMask = panelMask;
        this.dimThreshold = dimThreshold;
    }

    /**
     * The dim fades in only below dimThreshold: 159 times (1 - value/threshold). With threshold
     * 200 and value 50, that gives 119; at 0 it gives 159.
     */
    public void onAnimationUpdate(ValueAnimator animation) {
        float alpha = ((Float) animation.getAnimatedValue()).floatValue();
        ViewHelper.setTranslationY(this.panelMask, alpha);
        if (this.panelView.dimOverlay != null && this.panelView.dimEnabled && alpha < ((float) this.dimThreshold)) {
            this.panelView.dimOverlay.setDimAlpha((int) (159.0f * (1.0f - (alpha / ((float) this.dimThreshold)))));
        }
    }
}
