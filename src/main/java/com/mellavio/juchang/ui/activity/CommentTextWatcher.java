/*
 * Swaps the comment bar's buttons as the user types in VideoActivity's comment field: a non-empty
 * field shows send, and an empty one shows cancel. Both callbacks read the field's current text
 * from the activity, not the callback arguments.
 */
package com.mellavio.juchang.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class CommentTextWatcher implements TextWatcher {

    private final VideoActivity activity;

    CommentTextWatcher(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        // This only fires while the field is still empty, just before the first character arrives.
        // It shows cancel, hides send and hides the say-something bar.
        if (activity.commentEditText.getText().length() == 0) {
            activity.cancelCommentButton.setVisibility(View.VISIBLE);
            activity.sendCommentButton.setVisibility(View.GONE);
            activity.saySomethingLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // Checked after every edit. Deleting back to empty, for example going from 1 character to
        // 0, flips the bar back to cancel.
        if (activity.commentEditText.getText().length() > 0) {
            activity.sendCommentButton.setVisibility(View.VISIBLE);
            activity.cancelCommentButton.setVisibility(View.GONE);
        } else {
            activity.cancelCommentButton.setVisibility(View.VISIBLE);
            activity.sendCommentButton.setVisibility(View.GONE);
        }
    }
}
