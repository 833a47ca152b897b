package com.mellavio.juchang.ui.activity;

/**
 * Scrolls commentScrollView vertically to the bottom of its content.
 */
class VideoScrollRunnable implements Runnable {
    final VideoActivity activity;

    VideoScrollRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.commentScrollView.scrollTo(0, activity.commentScrollView.getChildAt(0).getBottom());
    }
}
