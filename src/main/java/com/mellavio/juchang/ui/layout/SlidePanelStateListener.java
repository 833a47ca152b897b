/*
 * Keeps the panel's animating flag true while an animation runs. Unlike SlidePanelAnimListener, it
 * leaves the static transitioning flag alone.
 */
package com.mellavio.juchang.ui.layout;

import android.animation.Animator;

class SlidePanelStateListener implements Animator.AnimatorListener {
    final SlideBottomPanel panelView;

    SlidePanelStateListener(SlideBottomPanel panelView) {
        this.panelView = panelView;
    }

    public void onAnimationStart(Animator animation) {
        this.panelView.animating = true;
    }

    public void onAnimationRepeat(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
        this.panelView.animating = false;
    }

    /**
     * Cancel resets the flag as end does, so a cancelled animation cannot leave the panel marked
     * as animating.
     */
    public void onAnimationCancel(Animator animation) {
        this.panelView.animating = false;
    }
}
