/*
 * Opens LiverInfoActivity from the adapter's context for one row's video, passing the video as
 * "videoBean" and its creator as "userBean". The adapter builds a new one on each bind, so the
 * video matches the row shown.
 */
package com.mellavio.juchang.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.mellavio.juchang.ui.activity.LiverInfoActivity;
import com.mellavio.juchang.ui.model.LiveVideo;

class LiveProfileClickListener implements View.OnClickListener {
    final VideoListAdapter adapter;
    final LiveVideo video;

    LiveProfileClickListener(VideoListAdapter adapter, LiveVideo video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, LiverInfoActivity.class);

        intent.putExtra("videoBean", video);
        intent.putExtra("userBean", video.getCreator());

        adapter.context.startActivity(intent);
    }
}
