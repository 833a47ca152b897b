package com.mellavio.juchang.ui.adapter;

import android.content.Intent;
import android.view.View;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.ui.activity.LiverInfoActivity;
import com.mellavio.juchang.ui.model.Liver;

class FavoriteProfileClickListener implements View.OnClickListener {
    final FavoriteAdapter adapter;
    final Liver user;
    FavoriteProfileClickListener(FavoriteAdapter adapter, Liver user) {
        this.adapter = adapter;
        this.user = user;
    }
    @Override
    public void onClick(View view) {
        // The application context only names the target component. The activity is started through
        // the context of the adapter whose row was clicked.
        Intent intent = new Intent(MellavioApplication.getAppContext(), LiverInfoActivity.class);
        intent.putExtra("userBean", user);
        adapter.context.startActivity(intent);
    }
}
