/*
 * On each frame of the panel's slide animation, moves the content to the animated Y offset. While
 * dimming is on and the offset is below dimThreshold, it sets the overlay alpha linearly, from
 * MAX_ALPHA at offset 0 down to 0 at the threshold.
 */
package com.mellavio.juchang.ui.layout;

import com.nineoldandroids.view.ViewHelper;
import android.animation.ValueAnimator;
import android.view.View;

class SlideAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final int dimThreshold;
    final View panelContent;
    final SlideBottomPanel panelView;

    SlideAlphaUpdateListener(SlideBottomPanel panelView, View panelContent, int dimThreshold) {
        this.panelView = panelView;
        this.panelContent = panelContent;
        this.dimThreshold = dimThreshold;
    }

    public void onAnimationUpdate(ValueAnimator animation) {
        float offset = ((Float) animation.getAnimatedValue()).floatValue();
        ViewHelper.setTranslationY(this.panelContent, offset);
        if (this.panelView.dimOverlay != null && this.panelView.dimEnabled && offset < ((float) this.dimThreshold)) {
            // For example, with a threshold of 400 and an offset of 100, the alpha is 159 × 0.75 =
            // 119.25, which truncates to 119. At or above the threshold the alpha is left as it
            // was.
            this.panelView.dimOverlay.setDimAlpha((int) (DimOverlayLayout.MAX_ALPHA * (1.0f - (offset / ((float) this.dimThreshold)))));
        }
    }
}
