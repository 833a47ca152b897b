package com.mellavio.juchang.ui.adapter;

import android.content.Intent;

import com.andexert.library.RippleView;
import com.mellavio.juchang.ui.activity.VideoActivity;
import com.mellavio.juchang.ui.model.LiveVideo;

/**
 * Opens VideoActivity with the video under "videoBean" and its creator under "userBean". It starts
 * from the context of this.adapter.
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
        Intent intent = new Intent(adapter.context, VideoActivity.class);
        intent.putExtra("videoBean", video);
        intent.putExtra("userBean", video.getCreator());
        adapter.context.startActivity(intent);
    }
}
