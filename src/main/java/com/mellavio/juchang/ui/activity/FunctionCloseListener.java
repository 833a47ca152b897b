/*
 * Click handler that closes FunctionActivity by calling finish, whatever view it is set on.
 */
package com.mellavio.juchang.ui.activity;

import android.view.View;

class FunctionCloseListener implements View.OnClickListener {
    private final FunctionActivity activity;

    FunctionCloseListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
