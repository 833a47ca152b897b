/*
 * Opens VideoActivity's more menu once the ripple animation on the view has completed, not at the
 * moment of the click.
 */
package com.mellavio.juchang.ui.activity;

import com.andexert.library.RippleView;

class VideoMoreListener implements RippleView.OnRippleCompleteListener {

    private final VideoActivity activity;

    VideoMoreListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        activity.showMoreMenu();
    }
}
