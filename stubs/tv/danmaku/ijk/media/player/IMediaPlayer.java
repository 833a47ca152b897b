/*
 * Stand-in for the ijkplayer video renderer (not served here): the player and its listeners, as
 * the video view reports to them.
 */
package tv.danmaku.ijk.media.player;

/**
 * A media player, handed to its listeners.
 */
public interface IMediaPlayer {

    /** Info code: the first frame has been rendered. */
    int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
