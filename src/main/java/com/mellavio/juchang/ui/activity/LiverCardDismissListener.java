/*
 * Click handler that only dismisses the dialog it was given. Unlike the cancel listener, it shows
 * no toast and never touches the activity.
 */
package com.mellavio.juchang.ui.activity;

import android.app.AlertDialog;
import android.view.View;

class LiverCardDismissListener implements View.OnClickListener {

    private final LiverCardInfoActivity activity;
    private final AlertDialog dialog;

    LiverCardDismissListener(LiverCardInfoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}
