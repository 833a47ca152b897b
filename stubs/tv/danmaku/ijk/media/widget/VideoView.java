/*
 * Stand-in for the ijkplayer video renderer (not served here): a video view that reaches no
 * stream and decodes nothing. Preparing a path reports onPrepared on the main thread (an empty
 * path reports an error instead); while it plays, its position and its queue counters advance
 * with SystemClock.uptimeMillis() (under Robolectric: the main looper's clock). A path with the
 * rtmp scheme is a live stream with no end; any other path is a recording of
 * RECORDING_LENGTH_MS that completes at its end.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.SurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays a live stream or a recording and reports to the player listeners, either the ijkplayer
 * ones or the android.media ones, on the main thread.
 */
public class VideoView extends SurfaceView {

    /** Length of a recording (any path but an rtmp stream). */
    public static final int RECORDING_LENGTH_MS = 60 * 1000;

    private static final int VIDEO_FRAMES_PER_SECOND = 25;
    private static final int AUDIO_FRAMES_PER_SECOND = 43;

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final IMediaPlayer player = new IMediaPlayer() {
    };
    /** Handed to the android.media listeners; made when one of them is first called. */
    private MediaPlayer mediaPlayer;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnPreparedListener mediaPreparedListener;
    private MediaPlayer.OnCompletionListener mediaCompletionListener;
    private MediaPlayer.OnErrorListener mediaErrorListener;
    private MediaPlayer.OnInfoListener mediaInfoListener;

    private boolean live;
    private int state = STATE_IDLE;
    private boolean startWhenPrepared;
    private boolean rendered;
    private int videoWidth;
    private int videoHeight;

    /** Position, and time played in all, at the last start, seek or pause. */
    private long positionAtMark;
    private long playedAtMark;
    /** Uptime of that mark. */
    private long markTime;

    private final Runnable prepared = new Runnable() {
        @Override
        public void run() {
            state = STATE_PREPARED;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
            if (mediaPreparedListener != null) {
                mediaPreparedListener.onPrepared(mediaPlayer());
            }
            if (startWhenPrepared) {
                start();
            }
        }
    };

    private final Runnable failed = new Runnable() {
        @Override
        public void run() {
            state = STATE_ERROR;
            startWhenPrepared = false;
            if (onErrorListener != null) {
                onErrorListener.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
            if (mediaErrorListener != null) {
                mediaErrorListener.onError(mediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    };

    private final Runnable renderingStarted = new Runnable() {
        @Override
        public void run() {
            if (onInfoListener != null) {
                onInfoListener.onInfo(player, IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
            if (mediaInfoListener != null) {
                mediaInfoListener.onInfo(mediaPlayer(), MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            }
        }
    };

    private final Runnable ended = new Runnable() {
        @Override
        public void run() {
            if (state == STATE_PLAYING) {
                playedAtMark = played();
                positionAtMark = RECORDING_LENGTH_MS;
                markTime = SystemClock.uptimeMillis();
                state = STATE_COMPLETED;
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(player);
                }
                if (mediaCompletionListener != null) {
                    mediaCompletionListener.onCompletion(mediaPlayer());
                }
            }
        }
    };

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Opens the stream or recording; onPrepared follows on the main thread, and playback starts
     * then if start() was called.
     */
    public void setVideoPath(String path) {
        reset();
        live = "rtmp".equals(Uri.parse(path).getScheme());
        state = STATE_PREPARING;
        handler.post(TextUtils.isEmpty(path) ? failed : prepared);
    }

    public void start() {
        startWhenPrepared = true;
        if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
            if (state == STATE_COMPLETED) {
                positionAtMark = 0;
            }
            markTime = SystemClock.uptimeMillis();
            state = STATE_PLAYING;
            scheduleEnd();
            if (!rendered) {
                rendered = true;
                handler.post(renderingStarted);
            }
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (state == STATE_PLAYING) {
            mark();
            state = STATE_PAUSED;
            handler.removeCallbacks(ended);
        }
    }

    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    public void seekTo(int msec) {
        long position = Math.max(0, msec);
        if (!live) {
            position = Math.min(position, RECORDING_LENGTH_MS);
        }
        mark();
        positionAtMark = position;
        if (state == STATE_COMPLETED) {
            state = STATE_PAUSED;
        }
        if (state == STATE_PLAYING) {
            scheduleEnd();
        }
    }

    /**
     * The recording's length, 0 for a live stream, -1 before it is prepared.
     */
    public int getDuration() {
        if (!isInPlaybackState()) {
            return -1;
        }
        return live ? 0 : RECORDING_LENGTH_MS;
    }

    public int getCurrentPosition() {
        long position = positionAtMark;
        if (state == STATE_PLAYING) {
            position += SystemClock.uptimeMillis() - markTime;
            if (!live) {
                position = Math.min(position, RECORDING_LENGTH_MS);
            }
        }
        return (int) position;
    }

    /**
     * Sizes the view to the video's aspect ratio within the space it is given.
     */
    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    /**
     * Attaches the playback controls to this view.
     */
    public void setMediaController(IMediaController controller) {
        if (controller != null) {
            controller.setMediaPlayer(this);
        }
    }

    public void stopPlayback() {
        reset();
        startWhenPrepared = false;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mediaPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mediaCompletionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mediaErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mediaInfoListener = listener;
    }

    /** Pictures shown since the stream was opened. */
    public long getPictureQueueTotalReadIndex() {
        return videoFrames();
    }

    /** Audio samples played since the stream was opened. */
    public long getSampleQueueTotalReadIndex() {
        return audioFrames();
    }

    /** Puts the video packet queue's get count in counts[0] and its put count in counts[1]. */
    public void assignVideoQueueTotalGetCountAndPutCount(long[] counts) {
        counts[0] = videoFrames();
        counts[1] = videoFrames();
    }

    /** Puts the audio packet queue's get count in counts[0] and its put count in counts[1]. */
    public void assignAudioQueueTotalGetCountAndPutCount(long[] counts) {
        counts[0] = audioFrames();
        counts[1] = audioFrames();
    }

    public boolean isVideoStreamFound() {
        return isInPlaybackState();
    }

    public boolean isAudioStreamFound() {
        return isInPlaybackState();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        if (videoWidth > 0 && videoHeight > 0) {
            if (videoWidth * height > width * videoHeight) {
                height = width * videoHeight / videoWidth;
            } else if (videoWidth * height < width * videoHeight) {
                width = height * videoWidth / videoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    private boolean isInPlaybackState() {
        return state >= STATE_PREPARED;
    }

    private void reset() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_IDLE;
        rendered = false;
        positionAtMark = 0;
        playedAtMark = 0;
    }

    /** Time played in all, which the queue counters follow. */
    private long played() {
        return playedAtMark + (state == STATE_PLAYING ? SystemClock.uptimeMillis() - markTime : 0);
    }

    private void mark() {
        positionAtMark = getCurrentPosition();
        playedAtMark = played();
        markTime = SystemClock.uptimeMillis();
    }

    private long videoFrames() {
        return played() * VIDEO_FRAMES_PER_SECOND / 1000;
    }

    private long audioFrames() {
        return played() * AUDIO_FRAMES_PER_SECOND / 1000;
    }

    private void scheduleEnd() {
        handler.removeCallbacks(ended);
        if (!live) {
            handler.postDelayed(ended, RECORDING_LENGTH_MS - positionAtMark);
        }
    }

    private MediaPlayer mediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }
}
