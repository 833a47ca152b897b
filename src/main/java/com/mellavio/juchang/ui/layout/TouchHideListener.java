/*
 * Hides the visible video controls as soon as a finger touches down. Touches while the controls
 * are hidden, and all other actions, are ignored.
 */
package com.mellavio.juchang.ui.layout;

import android.view.MotionEvent;
import android.view.View;

class TouchHideListener implements View.OnTouchListener {
    final VideoControlPanel videoController;

    TouchHideListener(VideoControlPanel videoController) {
        this.videoController = videoController;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && this.videoController.visible) {
            this.videoController.hide();
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
