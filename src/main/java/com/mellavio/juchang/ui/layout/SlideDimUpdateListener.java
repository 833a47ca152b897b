/*
 * Moves the panel content to each animated Y offset. It scales the dim linearly over the panel's
 * full range, maxOffset − minOffset, but skips the update once the overlay already sits at exactly
 * MAX_ALPHA.
 */
package com.mellavio.juchang.ui.layout;

import com.nineoldandroids.view.ViewHelper;
import android.animation.ValueAnimator;
import android.view.View;

class SlideDimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final View panelContent;
    final SlideBottomPanel panelView;

    SlideDimUpdateListener(SlideBottomPanel panelView, View panelContent) {
        this.panelView = panelView;
        this.panelContent = panelContent;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        float offset = ((Float) animation.getAnimatedValue()).floatValue();
        ViewHelper.setTranslationY(this.panelContent, offset);
        if (this.panelView.dimOverlay != null && this.panelView.dimEnabled && this.panelView.dimOverlay.getCurrentAlpha() != DimOverlayLayout.MAX_ALPHA) {
            // For example, with a range of 600 and an offset of 150, the alpha is 159 × 0.75 =
            // 119.25, which truncates to 119.
            this.panelView.dimOverlay.setDimAlpha((int) (DimOverlayLayout.MAX_ALPHA * (1.0f - (offset / (this.panelView.maxOffset - this.panelView.minOffset)))));
        }
    }
}
