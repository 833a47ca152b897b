package com.mellavio.juchang.ui.adapter;

import android.content.Intent;

import com.andexert.library.RippleView;
import com.mellavio.juchang.ui.activity.VideoActivity;
import com.mellavio.juchang.ui.model.LiveVideo;

/**
 * Opens VideoActivity with the video under "videoBean" and its creator under "userBean". It starts
 * from the static LiverInfoAdapter.context, which belongs to the most recently built adapter and
 * not necessarily this.adapter.
 */
class LiverInfoRippleListener implements RippleView.OnRippleCompleteListener {

    final LiverInfoAdapter adapter;
    final LiveVideo video;

    LiverInfoRippleListener(LiverInfoAdapter adapter, LiveVideo video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        Intent intent = new Intent(LiverInfoAdapter.context, VideoActivity.class);
        intent.putExtra("videoBean", video);
        intent.putExtra("userBean", video.getCreator());
        LiverInfoAdapter.context.startActivity(intent);
    }
}
