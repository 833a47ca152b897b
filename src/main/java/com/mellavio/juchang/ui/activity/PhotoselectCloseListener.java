package com.mellavio.juchang.ui.activity;

import android.view.View;

/**
 * A tap on the menu outside its buttons closes it, reporting a cancel like a touch outside.
 */
class PhotoselectCloseListener implements View.OnClickListener {

    private final PhotoselectActivity activity;

    PhotoselectCloseListener(PhotoselectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(PhotoselectActivity.RESULT_CANCELED);
        activity.finish();
    }
}
