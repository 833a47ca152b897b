/*
 * Turns the keyboard's send action in the comment field into a call to VideoActivity.sendComment.
 * Other views and other IME actions are ignored.
 */
package com.mellavio.juchang.ui.activity;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.mellavio.juchang.R;

class CommentEditorActionListener implements TextView.OnEditorActionListener {

    private final VideoActivity activity;

    CommentEditorActionListener(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (textView.getId()) {

            case R.id.et_video_comment:
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    activity.sendComment();
                }
                break;

            default:

                break;
        }

        // Returning true consumes every editor action, including the ones skipped above, so the
        // framework's default handling for the action does not run.
        return true;
    }
}
