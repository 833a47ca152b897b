/*
 * Gesture handler for VideoActivity's video surface. A down event closes an open comment input and
 * records the start point, a long upward move hides the panels, and a release either toggles the
 * VOD control panel or, when there is none, counts as a tap that adds a favor and sends a praise.
 * The fields carry this state from one event to the next and are reset on every release.
 */
package com.mellavio.juchang.ui.activity;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.mellavio.juchang.utils.AppConfig;

class VideoTouchListener implements View.OnTouchListener {

    private final VideoActivity activity;

    /**
     * Start point of the current gesture, set on each down event.
     */
    int touchDownX;
    int touchDownY;
    /**
     * Offset of the latest move from the start point. Only deltaY is used in any decision.
     */
    int deltaX;
    int deltaY;
    /**
     * False for a gesture whose down event closed the comment input, so that release does not
     * count as a praise tap.
     */
    boolean clickable;

    VideoTouchListener(VideoActivity activity) {

        this.activity = activity;

        touchDownX      = 0;
        touchDownY      = 0;
        deltaX          = 0;
        deltaY          = 0;
        clickable = true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int x = (int) motionEvent.getX();
        int y = (int) motionEvent.getY();

        switch (motionEvent.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // Closing the input uses up this touch, so clickable is cleared and the release
                // that follows adds no favor.
                if (activity.isCommentInputShown) {
                    InputMethodManager imm =
                            (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(activity.commentEditText.getWindowToken(), 0);
                    activity.videoCommentLayout.setVisibility(View.GONE);
                    activity.saySomethingLayout.setVisibility(View.VISIBLE);
                    activity.favorLayout.reset();
                    clickable = false;
                    activity.isCommentInputShown = false;
                }

                // deltaY is cleared so that a down with no move still counts as a tap on release,
                // since 0 lies within plus or minus 150.
                deltaY = 0;

                touchDownX = x;
                touchDownY = y;

                break;

            //  当手指向上滑时，将弹幕界面隐藏，做到流媒体界面最大化
            case MotionEvent.ACTION_MOVE:

                deltaX = x - touchDownX;
                deltaY = y - touchDownY;

                // An upward swipe of more than 150 px hides the panels. For example, a down at y
                // 800 and a move to y 600 gives -200.
                if (deltaY < -150) {

                    if (activity.isCommentInputShown == true) {

                    } else {
                        if (activity.vodControlPanel != null) {
                            activity.vodControlPanel.hide();
                        }
                        activity.bottomPanel.hide();
                    }

                }

                break;

            case MotionEvent.ACTION_UP:
                // With no VOD panel, a release within 150 px vertically counts as a tap. The tap
                // adds one favor under the local nickname and sends a heart to the server.
                if (activity.vodControlPanel == null) {
                    // deltaX is not consulted, so a long horizontal swipe still counts as a tap.
                    if (deltaY < 150 && deltaY > -150) {

                        if (clickable == true) {
                            activity.favorLayout.addFavor(1, true,
                                    AppConfig.nickName, false);
                            activity.sendPraise();
                        }
                    }
                } else {
                    if (activity.vodControlPanel.isShowing()) {
                        activity.vodControlPanel.hide();
                    } else {
                        activity.vodControlPanel.show(0);
                    }
                }

                // favorLayout is reset a second time on release for the gesture that closed the
                // comment input.
                if (clickable == false) {
                    activity.favorLayout.reset();
                }

                // Reset here so the next gesture starts clean, even when no move event arrived.
                deltaY = 0;
                clickable = true;
                break;

            default:

                break;
        }

        // Returning true, including for ACTION_DOWN, keeps the rest of the gesture's events coming
        // to this listener.
        return true;
    }
}
