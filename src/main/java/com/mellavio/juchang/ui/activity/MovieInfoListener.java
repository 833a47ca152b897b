/*
 * Feeds MediaPlayer info events into VideoActivity's player state and loading view. Only the
 * buffering and first-frame events are acted on.
 */
package com.mellavio.juchang.ui.activity;

import android.media.MediaPlayer;

class MovieInfoListener implements MediaPlayer.OnInfoListener {

    private final VideoActivity activity;

    MovieInfoListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        switch (what) {
            // Buffering start only shows the loading view. Buffering end only sets the playing
            // state.
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                activity.controlLoadingView(true);
                break;

            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                activity.setPlayerState(VideoActivity.PlayerState.MOVIE_PLAYER_PLAYING_STATE);
                break;

            // The first rendered frame sets the playing state and also calls onPlaybackStarted,
            // which the buffering end case does not do.
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                activity.setPlayerState(VideoActivity.PlayerState.MOVIE_PLAYER_PLAYING_STATE);
                activity.onPlaybackStarted();
                break;

            default:

                break;

        }

        // Every info code, handled or not, is reported as consumed.
        return true;
    }
}
