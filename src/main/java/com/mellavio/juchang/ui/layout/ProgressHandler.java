/*
 * Runs on the controller's thread for VideoControlPanel. Message 1 hides the controls. Message 2
 * refreshes progress and schedules itself again, but only while the user is not seeking, the
 * controls are visible and the player is playing.
 */
package com.mellavio.juchang.ui.layout;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final VideoControlPanel videoController;

    ProgressHandler(VideoControlPanel videoController) {
        this.videoController = videoController;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                this.videoController.hide();
                break;
            case 2:
                int position = this.videoController.updateProgress();
                if (!this.videoController.seeking && this.videoController.visible && this.videoController.player.isPlaying()) {
                    // The delay lines the next tick up with the next whole second. For example, at
                    // position 12345 the next tick comes 1000 − 345 = 655 ms later.
                    sendMessageDelayed(obtainMessage(2), (long) (1000 - (position % 1000)));
                    break;
                }
        }
    }
}
