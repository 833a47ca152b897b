package com.mellavio.juchang.ui.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mellavio.juchang.R;

import java.util.Formatter;
import java.util.Locale;

import tv.danmaku.ijk.media.widget.IMediaController;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * Controller bar of a recording: play / pause, rewind 5 s, forward 15 s, a seek bar on a 0..1000
 * scale and the played / total times. It sits in the view tree (at the bottom of its anchor)
 * rather than in a window of its own, shows for a timeout and refreshes its progress every whole
 * second of playback while shown. The video view hands it the player through setMediaController.
 */
public class VideoControlPanel extends FrameLayout implements IMediaController {

    static final int DEFAULT_TIMEOUT = 3000;

    VideoView player;
    /**
     * True while the user drags the seek bar; the progress refresh leaves the bar alone then.
     */
    boolean seeking;
    boolean visible;
    final ProgressHandler handler;
    /**
     * The played time.
     */
    TextView timeText;
    private final TextView durationText;
    private final SeekBar seekBar;
    private final ImageButton playPauseButton;
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    public VideoControlPanel(Context context) {
        this(context, null);
    }

    public VideoControlPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new ProgressHandler(this);
        View bar = LayoutInflater.from(context).inflate(R.layout.mediacontroller, this, false);
        addView(bar);
        playPauseButton = (ImageButton) bar.findViewById(R.id.mediacontroller_play_pause);
        timeText = (TextView) bar.findViewById(R.id.mediacontroller_time_current);
        durationText = (TextView) bar.findViewById(R.id.mediacontroller_time_total);
        seekBar = (SeekBar) bar.findViewById(R.id.mediacontroller_seekbar);
        seekBar.setMax(1000);
        seekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        bar.findViewWithTag("rewind").setOnClickListener(new RewindClickListener(this));
        bar.findViewWithTag("forward").setOnClickListener(new ForwardClickListener(this));
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        // a tap on the bar between its buttons keeps it up for a fresh timeout
        bar.setOnClickListener(new ControlsClickListener(this));
        setVisibility(GONE);
    }

    @Override
    public void setMediaPlayer(VideoView player) {
        this.player = player;
        updateLabels();
    }

    /**
     * Joins the anchor, when it is a layout and the panel has no parent yet, at its bottom, full
     * width. A touch that starts on the panel and that its bar leaves hides it; a tap on the video
     * below the anchor toggles it (VideoTouchListener).
     */
    public void setAnchorView(View anchor) {
        if (getParent() == null && anchor instanceof ViewGroup) {
            ViewGroup.LayoutParams params;
            if (anchor instanceof RelativeLayout) {
                RelativeLayout.LayoutParams relative = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                relative.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params = relative;
            } else {
                params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            }
            ((ViewGroup) anchor).addView(this, params);
        }
        setOnTouchListener(new TouchHideListener(this));
    }

    /**
     * Shows the panel, then hides it after timeout ms; 0 keeps it up until hide(). Starts the
     * progress refresh when the panel was hidden.
     */
    public void show(int timeout) {
        if (!visible) {
            updateProgress();
            setVisibility(VISIBLE);
            visible = true;
            handler.sendEmptyMessage(2);
        }
        updateLabels();
        cancelHide();
        if (timeout != 0) {
            handler.sendMessageDelayed(handler.obtainMessage(1), timeout);
        }
    }

    public void hide() {
        if (visible) {
            handler.removeMessages(2);
            setVisibility(GONE);
            visible = false;
        }
    }

    public boolean isShowing() {
        return visible;
    }

    /**
     * Drops a pending timed hide.
     */
    void cancelHide() {
        handler.removeMessages(1);
    }

    /**
     * Moves the seek bar and the time labels to the player's position, unless the user is
     * dragging, and returns that position in ms (0 without a player or while dragging).
     */
    int updateProgress() {
        if (player == null || seeking) {
            return 0;
        }
        int position = player.getCurrentPosition();
        int duration = player.getDuration();
        if (duration > 0) {
            seekBar.setProgress((int) (1000L * position / duration));
        }
        durationText.setText(formatTime(this, duration));
        timeText.setText(formatTime(this, position));
        return position;
    }

    /**
     * The play / pause button shows what a press will do: pause while playing.
     */
    void updateLabels() {
        if (player == null) {
            return;
        }
        playPauseButton.setImageResource(player.isPlaying()
                ? R.drawable.mediacontroller_pause_button : R.drawable.mediacontroller_play_button);
    }

    private void togglePause() {
        if (player.isPlaying()) {
            player.pause();
        } else {
            player.start();
            // the refresh loop stops while paused; start it again
            handler.removeMessages(2);
            handler.sendEmptyMessage(2);
        }
        updateLabels();
        show(DEFAULT_TIMEOUT);
    }

    /**
     * ms as "m:ss", or "h:mm:ss" from an hour on: 65000 gives "1:05".
     */
    static String formatTime(VideoControlPanel panel, int timeMs) {
        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        panel.formatBuilder.setLength(0);
        if (hours > 0) {
            return panel.formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        }
        return panel.formatter.format("%d:%02d", minutes, seconds).toString();
    }
}
