package com.mellavio.juchang.ui.activity;

import android.support.v4.view.ViewPager;

class FunctionPageChangeListener implements ViewPager.OnPageChangeListener {

    private final FunctionActivity activity;

    FunctionPageChangeListener(FunctionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * onPageSelected forwards to toggleTabIndicator and drops its int argument. onPageScrolled and
     * onPageScrollStateChanged do nothing.
     */
    @Override
    public void onPageSelected(int position) {
        activity.toggleTabIndicator();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
