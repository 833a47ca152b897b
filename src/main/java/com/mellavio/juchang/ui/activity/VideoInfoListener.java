/*
 * Passes player info events to the video screen. Code 701 shows the loading view, 702 sets the
 * playing state, and other codes are ignored.
 */
package com.mellavio.juchang.ui.activity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoInfoListener implements IMediaPlayer.OnInfoListener {
    final VideoActivity activity;

    VideoInfoListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        switch (what) {
            case 701:
                activity.controlLoadingView(true);
                break;
            case 702:
                activity.setPlayerState(VideoActivity.PlayerState.MOVIE_PLAYER_PLAYING_STATE);
                break;
        }


        // Returns true for every what value, including the ones not handled.
        return true;
    }
}
