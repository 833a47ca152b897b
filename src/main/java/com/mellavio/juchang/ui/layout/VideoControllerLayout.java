package com.mellavio.juchang.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Area of the video room whose tap plays or pauses the recording, and which tells its listener
 * the new state.
 */
public class VideoControllerLayout extends FrameLayout {

    private VideoView player;
    private PlayStateListener listener;

    public VideoControllerLayout(Context context) {
        this(context, null);
    }

    public VideoControllerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlay();
            }
        });
    }

    public void setPlayer(VideoView player) {
        this.player = player;
    }

    public void setPlayStateListener(PlayStateListener listener) {
        this.listener = listener;
    }

    /**
     * Pauses a playing player, starts a paused one, and reports the state asked for. Does
     * nothing before a player is set.
     */
    public void togglePlay() {
        if (player == null) {
            return;
        }
        boolean playing = !player.isPlaying();
        if (playing) {
            player.start();
        } else {
            player.pause();
        }
        if (listener != null) {
            listener.onPlayingChanged(playing);
        }
    }

    public interface PlayStateListener {

        void onPlayingChanged(boolean playing);
    }
}
