/*
 * Toggles a user's followed flag when the follow icon in a FavoriteAdapter row is tapped, swapping
 * the icon at once and sending a follow request on the adapter's shared queue.
 */
package com.mellavio.juchang.ui.adapter;

import android.view.View;

import com.mellavio.juchang.R;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.JuchangApi;

class FavoriteFollowClickListener implements View.OnClickListener {
    final FavoriteAdapter adapter;
    final Liver user;
    final FavoriteAdapter.FavoriteViewHolder holder;

    FavoriteFollowClickListener(FavoriteAdapter adapter, Liver user, FavoriteAdapter.FavoriteViewHolder holder) {
        this.adapter = adapter;
        this.user = user;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
       // The current state is read from the user, not from the icon, so it matches what bindView
       // last drew.
       adapter.followed = user.isFollowed();

        if (adapter.followed) {
            user.setFollowed(false);
            holder.followIcon.setImageResource(R.drawable.ic_follow);
            // Both branches send the same JuchangApi.followUser call with the user's id; only the
            // local flag and icon differ.
            JuchangApi.followUser(user.getId(), adapter.requestQueue);
        } else {
            user.setFollowed(true);
            holder.followIcon.setImageResource(R.drawable.ic_followed);
            JuchangApi.followUser(user.getId(), adapter.requestQueue);
        }
    }
}
