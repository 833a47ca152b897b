/*
 * Handles tip messages for VideoActivity. Code 11 carries a Comment and adds one favor under that
 * comment's nickname to favorLayout; other codes are ignored.
 */
package com.mellavio.juchang.ui.activity;

import android.os.Handler;
import android.os.Message;

import com.mellavio.juchang.ui.model.Comment;

class VideoTipHandler extends Handler {

    private final VideoActivity activity;

    VideoTipHandler(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
            case 11:
                // The obj must be a Comment, or this cast throws a ClassCastException.
                Comment comment = (Comment) msg.obj;

                activity.favorLayout.addFavor(1, true, comment.getNickname(), true);
                break;
        }
    }
}
