/*
 * On any media player error, marks VideoActivity as being in live mode and resets its player.
 */
package com.mellavio.juchang.ui.activity;

import android.media.MediaPlayer;

class MovieErrorListener implements MediaPlayer.OnErrorListener {

    private final VideoActivity activity;

    MovieErrorListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        activity.isLiveMode = true;
        activity.resetPlayer();

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
