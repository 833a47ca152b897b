/*
 * Holds a GlobalListAdapter and does nothing when clicked; GlobalListAdapter sets it on each row's
 * background image.
 */
package com.mellavio.juchang.ui.adapter;

import android.view.View;

class GlobalItemClickListener implements View.OnClickListener {
    final GlobalListAdapter adapter;

    GlobalItemClickListener(GlobalListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
    }
}
