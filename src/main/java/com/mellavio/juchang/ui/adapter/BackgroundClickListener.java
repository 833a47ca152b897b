/*
 * Click listener that keeps the adapter it was built with and takes no action on a click.
 */
package com.mellavio.juchang.ui.adapter;

import android.view.View;

class BackgroundClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;

    BackgroundClickListener(VideoListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
    }
}
