package com.mellavio.juchang.ui.activity;

import android.support.v4.view.ViewPager;

class FunctionPageChangeListener implements ViewPager.OnPageChangeListener {

    private final FunctionActivity activity;

    FunctionPageChangeListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    /**
     * a forwards to onPageChanged and drops its int argument. onPageScrolled and b do nothing.
     */
    @Override
    public void a(int i) {
        activity.onPageChanged();
    }

    @Override
    public void b(int i) {

    }
}
