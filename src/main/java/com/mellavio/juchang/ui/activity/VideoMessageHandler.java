/*
 * Routes messages posted for the video room to VideoActivity's static handlers by what code, from
 * 0 through 10. Any other code falls through the switch and is ignored. Each handler receives the
 * whole Message, so it reads whatever obj or arguments the poster attached.
 */
package com.mellavio.juchang.ui.activity;

import android.os.Handler;
import android.os.Message;

class VideoMessageHandler extends Handler {

    private final VideoActivity activity;

    VideoMessageHandler(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        // The base Handler runs first, before the switch dispatches on what.
        super.handleMessage(msg);

        switch (msg.what) {

            case 0:
                VideoActivity.handleCommentRow(msg);
                break;

            case 1:
                VideoActivity.handleNoticeShare(msg);
                break;

            case 2:
                VideoActivity.hideNoticeShare(msg);
                break;

            case 3:
                VideoActivity.handleNoticeFavorite(msg);
                break;

            case 4:
                VideoActivity.hideNoticeFavorite(msg);
                break;

            case 5:

                // Codes 5 and 6 both go to handleJoinRow and pass the same Message unchanged, so
                // any difference between them has to come from the message's own contents.
                VideoActivity.handleJoinRow(msg);
                break;

            case 6:
                VideoActivity.handleJoinRow(msg);

                break;

            case 7:
                VideoActivity.handleFavorUpdate(msg);
                break;

            case 8:
                VideoActivity.handleWatcherCount(msg);
                break;

            case 9:
                VideoActivity.handleStreamCheck(msg);
                break;

            case 10:
                VideoActivity.handleRecordTime(msg);
                break;
        }
    }
}
