/*
 * Ripple-complete handler for VOD rows that starts VideoActivity with the bound video as
 * "videoBean" and its creator as "userBean". Passing these objects through putExtra requires them
 * to be Parcelable or Serializable.
 */
package com.mellavio.juchang.ui.adapter;

import android.content.Intent;

import com.andexert.library.RippleView;
import com.mellavio.juchang.ui.activity.VideoActivity;
import com.mellavio.juchang.ui.model.LiveVideo;

class VodRippleListener implements RippleView.OnRippleCompleteListener {
    final VideoListAdapter adapter;
    final LiveVideo video;

    VodRippleListener(VideoListAdapter adapter, LiveVideo video) {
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
