/*
 * Shows a loaded bitmap in the liver info view whose URL equals this request's tag, blurring it
 * first when it is the background.
 */
package com.mellavio.juchang.ui.activity;

import android.graphics.Bitmap;

import com.android.volley.Response;
import com.mellavio.juchang.utils.BlurImageUtils;

class LiverInfoImageLoadListener implements Response.Listener<Bitmap> {

    private final LiverInfoActivity activity;
    private final String imageTag;

    LiverInfoImageLoadListener(LiverInfoActivity activity,String imageTag) {

        this.activity = activity;
        this.imageTag = imageTag;
    }
    @Override
    public void onResponse(Bitmap bitmap) {

        // The avatar is checked first, so equal URLs feed only the profile image; a tag matching
        // neither URL drops the bitmap.
        if (imageTag.equals(activity.avatarUrl)) {
            activity.profileImage.setImageBitmap(bitmap);
        } else if (imageTag.equals(activity.backgroundUrl)) {
            Bitmap blurredBmp = BlurImageUtils.blurBitmap(activity,bitmap, 2);
            activity.backgroundImage.setImageBitmap(blurredBmp);
        }
    }
}
