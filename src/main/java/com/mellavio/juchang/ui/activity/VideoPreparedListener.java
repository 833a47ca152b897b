/*
 * When the player finishes preparing, this records the prepared state on the video screen through
 * setPlayerState; it does not call start itself.
 */
package com.mellavio.juchang.ui.activity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

class VideoPreparedListener implements IMediaPlayer.OnPreparedListener {
    final VideoActivity activity;

    VideoPreparedListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        activity.setPlayerState(VideoActivity.PlayerState.MOVIE_PLAYER_PREPARED_STATE);
    }
}
