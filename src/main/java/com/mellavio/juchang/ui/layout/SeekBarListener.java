/*
 * Connects seek bar drags to the player. Starting a drag pins the controls on screen, sets seeking
 * and removes pending progress ticks. Each change the user makes seeks at once. Releasing the bar
 * clears seeking, refreshes the display and restarts the tick loop.
 */
package com.mellavio.juchang.ui.layout;

import android.widget.SeekBar;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VideoControlPanel videoController;

    SeekBarListener(VideoControlPanel videoController) {
        this.videoController = videoController;
    }

    public void onStartTrackingTouch(SeekBar bar) {
        // 3600000 ms is one hour, which keeps the controls from auto-hiding during a drag.
        this.videoController.show(3600000);
        this.videoController.seeking = true;
        this.videoController.handler.removeMessages(2);
    }

    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser) {
            // Progress is treated as being on a 0–1000 scale. For example, a 120000 ms duration at
            // progress 250 gives 30000. The long math keeps duration × 1000 from overflowing an
            // int for durations over about 2147483 ms.
            long newPosition = (((long) this.videoController.player.getDuration()) * ((long) progress)) / 1000;
            this.videoController.player.seekTo((int) newPosition);
            if (this.videoController.timeText != null) {
                this.videoController.timeText.setText(VideoControlPanel.formatTime(this.videoController, (int) newPosition));
            }
        }
    }

    public void onStopTrackingTouch(SeekBar bar) {
        this.videoController.seeking = false;
        this.videoController.updateProgress();
        this.videoController.updateLabels();
        this.videoController.show(VideoControlPanel.DEFAULT_TIMEOUT);
        // This restarts the message-2 tick loop that onStartTrackingTouch removed.
        this.videoController.handler.sendEmptyMessage(2);
    }
}
