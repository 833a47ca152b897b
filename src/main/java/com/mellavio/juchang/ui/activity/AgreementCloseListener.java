/*
 * Click handler that closes AgreementActivity by calling finish, whatever view it is set on.
 */
package com.mellavio.juchang.ui.activity;

import android.view.View;

class AgreementCloseListener implements View.OnClickListener {

    private final AgreementActivity activity;

    AgreementCloseListener(AgreementActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
