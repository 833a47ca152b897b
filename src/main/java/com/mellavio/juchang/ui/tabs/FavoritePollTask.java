/*
 * Starts a new full refresh of the owner's favorites list on each timer tick.
 */
package com.mellavio.juchang.ui.tabs;

import java.util.TimerTask;

class FavoritePollTask extends TimerTask {
    final FavoriteFragment owner;

    FavoritePollTask(FavoriteFragment f) {
        owner = f;
    }

    public void run() {
        owner.new FavoriteRefreshTask().execute();
    }
}
