package com.mellavio.juchang.ui.activity;

import android.view.View;

/**
 * The title's back button closes the follow list.
 */
class MyFavoriteCancelListener implements View.OnClickListener {

    private final MyFavoriteActivity activity;

    MyFavoriteCancelListener(MyFavoriteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
