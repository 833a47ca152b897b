/*
 * Treats the player as stalled when both the audio and the video put deltas are 0.
 */
package com.mellavio.juchang.ui.activity;

import com.mellavio.juchang.ui.model.PlayerStats;
import com.mellavio.juchang.utils.Predicate;

class StalledPlayerFilter implements Predicate<PlayerStats> {
    private final VideoActivity activity;

    StalledPlayerFilter(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean test(PlayerStats stats) {
        boolean result = stats.getAudioPutDelta() == 0 && stats.getVideoPutDelta() == 0;
        // The snapshot is taken after the deltas are read, so it cannot change this call's result.
        stats.snapshot();

        return result;
    }
}
