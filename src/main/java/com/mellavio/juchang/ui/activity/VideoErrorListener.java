/*
 * On any player error, this resets the video screen's player and returns true, whatever the what
 * and extra codes are.
 */
package com.mellavio.juchang.ui.activity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoErrorListener implements IMediaPlayer.OnErrorListener {
    final VideoActivity activity;

    VideoErrorListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
        activity.resetPlayer();
        return true;
    }
}
