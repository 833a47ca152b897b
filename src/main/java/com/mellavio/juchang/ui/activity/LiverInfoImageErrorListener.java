/*
 * Puts a bundled placeholder into the liver info view whose image failed, choosing the view by
 * comparing this request's URL tag with the activity's current URLs.
 */
package com.mellavio.juchang.ui.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mellavio.juchang.R;

class LiverInfoImageErrorListener implements Response.ErrorListener {

    private final LiverInfoActivity activity;
    private final String imageTag;

    LiverInfoImageErrorListener(LiverInfoActivity activity,String imageTag) {

        this.activity = activity;
        this.imageTag = imageTag;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {

        // The avatar is checked first, and a tag matching neither URL changes no view.
        if (imageTag.equals(activity.avatarUrl)) {
            activity.profileImage.setImageResource(R.drawable.profile_icon);
        } else if (imageTag.equals(activity.backgroundUrl)) {
            activity.backgroundImage.setImageResource(R.drawable.image_1);
        }

    }
}
