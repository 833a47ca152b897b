/*
 * Loads the cover image from the preview URL of the current videoBean through
 * ImageLoader.loadCover, off the UI thread, and returns nothing.
 */
package com.mellavio.juchang.ui.activity;

import android.os.AsyncTask;

import com.mellavio.juchang.utils.ImageLoader;

class VideoCoverLoadTask extends AsyncTask<Void, Void, Void> {
    final VideoActivity activity;

    VideoCoverLoadTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ImageLoader.loadCover(activity.videoBean.getPreviewUrl());
        return null;
    }
}
