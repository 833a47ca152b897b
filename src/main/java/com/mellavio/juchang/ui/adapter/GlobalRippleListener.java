/*
 * When a row's ripple animation ends, opens LiverInfoActivity for that row's user, passing the
 * Liver under "userBean" and starting from the adapter's context.
 */
package com.mellavio.juchang.ui.adapter;

import android.content.Intent;

import com.andexert.library.RippleView;
import com.mellavio.juchang.ui.activity.LiverInfoActivity;
import com.mellavio.juchang.ui.model.Liver;

class GlobalRippleListener implements RippleView.OnRippleCompleteListener {
    final GlobalListAdapter adapter;
    final  Liver user;
    GlobalRippleListener(GlobalListAdapter adapter, Liver user) {
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The adapter's context is the one its rows were inflated with.
        Intent intent = new Intent(adapter.context, LiverInfoActivity.class);
        intent.putExtra("userBean", user);
        adapter.context.startActivity(intent);
    }
}
