/*
 * Opens the favorites activity when the bound view is clicked, starting it from the owning
 * fragment with that fragment's activity as the intent's context.
 */
package com.mellavio.juchang.ui.tabs;

import android.content.Intent;
import android.view.View;

import com.mellavio.juchang.ui.activity.MyFavoriteActivity;

class FavoriteClickListener implements View.OnClickListener {
    final FavoriteFragment owner;

    FavoriteClickListener(FavoriteFragment f) {
        owner = f;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(owner.getActivity(), MyFavoriteActivity.class);
        owner.startActivity(intent);
    }
}
