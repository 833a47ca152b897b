/*
 * Callback that sets VideoActivity's player state to playing each time a LiveVideo arrives. The
 * video itself is not read.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.Callback;

class PlayingStateListener implements Callback<LiveVideo> {

    private final VideoActivity activity;

    PlayingStateListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(LiveVideo content) {
        activity.setPlayerState(VideoActivity.PlayerState.MOVIE_PLAYER_PLAYING_STATE);
    }
}
