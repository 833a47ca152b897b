/*
 * Marks the panel as animating for the duration of its slide animation. At end or cancel it clears
 * both the panel's animating flag and the static SlideBottomPanel.transitioning flag, which all
 * panels share.
 */
package com.mellavio.juchang.ui.layout;

import android.animation.Animator;

class SlidePanelAnimListener implements Animator.AnimatorListener {
    final SlideBottomPanel panelView;

    SlidePanelAnimListener(SlideBottomPanel panelView) {
        this.panelView = panelView;
    }

    public void onAnimationStart(Animator animation) {
        this.panelView.animating = true;
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        this.panelView.animating = false;
        SlideBottomPanel.transitioning = false;
    }

    /**
     * Cancel resets the same flags as end, so an interrupted slide does not leave either flag set.
     */
    public void onAnimationCancel(Animator animation) {
        this.panelView.animating = false;
        SlideBottomPanel.transitioning = false;
    }
}
