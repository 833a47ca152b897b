/*
 * Hosts the three main tabs (favorites, global, settings) in a `ViewPager` and keeps the tab icons
 * in step with the visible page. On creation it closes the splash screen, publishes itself through
 * the static `instance`, and, when `AppConfig.pendingId` is positive, starts
 * `PendingVideoOpenTask` to open `VideoActivity`. Tab clicks and page swipes both end in
 * `updateTabIcons`, which also clears the unread badge when the favorites tab is shown. Back must
 * be pressed twice within two seconds to exit, and exiting kills the process.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mellavio.juchang.R;
import com.mellavio.juchang.ui.adapter.FragmentListPagerAdapter;
import com.mellavio.juchang.ui.tabs.FavoriteFragment;
import com.mellavio.juchang.ui.tabs.GlobalFragment;
import com.mellavio.juchang.ui.tabs.SettingFragment;
import com.mellavio.juchang.utils.AppConfig;

import java.util.ArrayList;

public class MainActivity extends FragmentActivity {
    public static final String TAG = "MainActivity";
    public static MainActivity instance = null;

    private RequestQueue requestQueue;


    private int cursorOffset;
    private int currentIndex;
    private int cursorWidth;
    private long lastBackPressTime;

    private ImageView favoriteButton;
    private ImageView globalButton;
    private ImageView settingButton;
    private TextView badgeView;

    private FavoriteFragment favoriteFragment;
    private GlobalFragment globalFragment;
    private SettingFragment settingFragment;

    private ArrayList<Fragment> pages;

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        if (SplashActivity.instance != null) {
            SplashActivity.instance.finish();
        }

        instance = this;

        requestQueue = Volley.newRequestQueue(this, 100 * 1024);

        // 打开视频
        if (AppConfig.pendingId > 0) {
            openVideoIfNeeded();
        }
        setContentView(R.layout.activity_main);

        initTabs();
        initViewPager();
    }

    private void openVideoIfNeeded() {
        Intent intent = new Intent(this, VideoActivity.class);
        // `FLAG_ACTIVITY_NEW_TASK` lets the intent be started from a context other than this
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new PendingVideoOpenTask(this, intent).execute();
    }

    private void initTabs() {
        favoriteButton = (ImageView) findViewById(R.id.iv_favorite);
        globalButton = (ImageView) findViewById(R.id.iv_global);
        settingButton = (ImageView) findViewById(R.id.iv_setting);

        badgeView = (TextView) findViewById(R.id.tv_badge_view);
        badgeView.setVisibility(View.GONE);

        favoriteButton.setOnClickListener(new TabClickListener(0));
        globalButton.setOnClickListener(new TabClickListener(1));
        settingButton.setOnClickListener(new TabClickListener(2));
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vp_pager);
        pages = new ArrayList<Fragment>();

        favoriteFragment = new FavoriteFragment();
        globalFragment = new GlobalFragment();
        settingFragment = new SettingFragment();

        pages.add(favoriteFragment);
        pages.add(globalFragment);
        pages.add(settingFragment);

        // A limit of 3 pages on each side keeps all three fragments alive, so switching tabs never
        // rebuilds one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), pages));
        // Opens on the global tab, index 1, and sets the icons directly because setting the first
        // page does not reach the change listener set afterwards.
        viewPager.setCurrentItem(1);
        updateTabIcons(1);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /* 根据当前页，更新tab的图标 */
    private void updateTabIcons (int currentTab) {
        // Each button shows its pressed icon only for its own index. Showing index 0 also sets the
        // unread count to 0 and hides the badge.
        if (currentTab == 0) {
            favoriteButton.setImageResource(R.drawable.favourite_pressed);
            AppConfig.unreadBadgeCount = 0;
            badgeView.setVisibility(View.GONE);
        } else {
            favoriteButton.setImageResource(R.drawable.favourite_normal);
        }

        if (currentTab == 1) {
            globalButton.setImageResource(R.drawable.global_pressed);
        } else {
            globalButton.setImageResource(R.drawable.global_normal);
        }

        if (currentTab == 2) {
            settingButton.setImageResource(R.drawable.setting_pressed);
        } else {
            settingButton.setImageResource(R.drawable.setting_normal);
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Computed once, when the listener is built in `initViewPager`, as the distance between
         * adjacent tab positions. For example, an offset of 10 and a width of 60 give 10*2+60 = 80
         * pixels.
         */
        private int cursorStart = cursorOffset * 2 + cursorWidth;


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


        @Override
        public void onPageSelected(int position) {
            Animation animation = new TranslateAnimation(currentIndex * cursorStart, position * cursorStart, 0, 0);
            currentIndex = position;
            animation.setFillAfter(true);
            animation.setDuration(200);
            updateTabIcons(currentIndex);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitOnDoubleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /* 按两次退出程序以退出 */
    private void exitOnDoubleBack() {
        // `lastBackPressTime` starts at 0, so the first press always takes this branch. Only a
        // second press within 2000 ms of the recorded one exits.
        if (System.currentTimeMillis() - lastBackPressTime
                > 2000) {
            Toast.makeText(MainActivity.this, "在按一次退出程序", Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            // After `finish`, the process is killed and the VM exited, so no other activity or
            // service in it keeps running.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
        requestQueue = null;
    }

    private class TabClickListener implements View.OnClickListener {

        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            // A real page change also calls `onPageSelected`, which updates the icons again. The
            // direct call covers a click on the tab that is already showing.
            viewPager.setCurrentItem(index);
            updateTabIcons(index);
        }
    }
}
