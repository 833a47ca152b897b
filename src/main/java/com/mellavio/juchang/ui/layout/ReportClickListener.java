/*
 * Posts a report for the dialog's video to the inform URL. ReportRequestSource supplies the queue,
 * and the success and error listeners handle the reply.
 */
package com.mellavio.juchang.ui.layout;

import com.andexert.library.RippleView;
import com.mellavio.juchang.utils.JuchangApi;

class ReportClickListener implements RippleView.OnRippleCompleteListener {
    final CommentToggleDialog dialog;

    ReportClickListener(CommentToggleDialog dialog) {
        this.dialog = dialog;
    }

    public void onComplete(RippleView rippleView) {
        JuchangApi.requestPost(new ReportRequestSource(this), JuchangApi.getInformUrl(this.dialog.video.getVideoId()), new ReportSuccessListener(this), new ReportErrorListener(this));
        // The dialog closes without waiting for the reply. The result callbacks use only the
        // application context, not this dialog.
        this.dialog.dismiss();
    }
}
