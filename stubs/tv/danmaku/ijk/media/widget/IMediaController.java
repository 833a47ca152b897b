/*
 * Stand-in for the ijkplayer video renderer (not served here): the playback controls that a video
 * view drives.
 */
package tv.danmaku.ijk.media.widget;

/**
 * Playback controls attached to a {@link VideoView} through setMediaController.
 */
public interface IMediaController {

    /** Hands the controls the view whose playback they control. */
    void setMediaPlayer(VideoView player);
}
