/*
 * Finishes the liver info activity only after the attached ripple view's animation completes,
 * letting the ripple play out first.
 */
package com.mellavio.juchang.ui.activity;

import com.andexert.library.RippleView;

class LiverInfoBackListener implements RippleView.OnRippleCompleteListener {

    private final LiverInfoActivity activity;

    LiverInfoBackListener(LiverInfoActivity activity) {

        this.activity = activity;
    }
    @Override
    public void onComplete(RippleView rippleView) {
        activity.finish();
    }
}
