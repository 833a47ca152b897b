package com.mellavio.juchang.ui.activity;

/**
 * Scrolls commentScrollView vertically to the y value given by its own getBottom().
 */
class VideoScrollRunnable implements Runnable {
    final VideoActivity activity;

    VideoScrollRunnable(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.commentScrollView.scrollTo(0, activity.commentScrollView.getBottom());
    }
}
