/*
 * Click handler for a dialog on LiverCardInfoActivity. It shows a short toast and dismisses the
 * dialog it was built with, and changes nothing else.
 */
package com.mellavio.juchang.ui.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

class LiverCardCancelListener implements View.OnClickListener {

    private final LiverCardInfoActivity activity;
    private final AlertDialog dialog;

    LiverCardCancelListener(LiverCardInfoActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        Toast.makeText(activity, "取消屏蔽", Toast.LENGTH_SHORT).show();
        dialog.dismiss();
    }
}
