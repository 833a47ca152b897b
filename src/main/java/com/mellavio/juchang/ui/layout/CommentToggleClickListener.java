/*
 * Handles a tap on the comment toggle row of CommentToggleDialog by flipping the static
 * hideComments flag, copying it into VideoActivity.isCommentAllowed, relabelling the row with the
 * opposite action and closing the dialog.
 */
package com.mellavio.juchang.ui.layout;

import com.andexert.library.RippleView;
import com.mellavio.juchang.ui.activity.VideoActivity;
import com.mellavio.juchang.utils.CommonUtils;

class CommentToggleClickListener implements RippleView.OnRippleCompleteListener {
    final CommentToggleDialog dialog;

    CommentToggleClickListener(CommentToggleDialog dialog) {
        this.dialog = dialog;
    }

    public void onComplete(RippleView rippleView) {
        if (!CommentToggleDialog.hideComments) {
            // isCommentAllowed gets the flag before it flips, so it always ends as the negation of
            // the new hideComments. For example, hiding comments leaves it false.
            VideoActivity.isCommentAllowed = CommentToggleDialog.hideComments;
            this.dialog.dismissCommentText.setText("显示评论");
            CommentToggleDialog.hideComments = true;
        } else {
            VideoActivity.isCommentAllowed = CommentToggleDialog.hideComments;
            this.dialog.dismissCommentText.setText("隐藏评论");
            CommentToggleDialog.hideComments = false;
        }
        CommonUtils.logDebug("isHide=> " + CommentToggleDialog.hideComments);
        this.dialog.dismiss();
    }
}
