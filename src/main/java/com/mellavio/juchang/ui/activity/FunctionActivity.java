/*
 * Two-page feature introduction. Both page layouts are inflated once in initViews and kept in
 * pages, and PageAdapter hands those same View objects to the ViewPager, adding and removing them
 * as the pager asks. Two tab images act as the page indicator. toggleTabIndicator swaps their
 * drawables and flips showingFirstPage without reading the pager's position, so it stays in step
 * only if it is called once for every move between the two pages. The back arrow closes the screen
 * through FunctionCloseListener.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mellavio.juchang.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionActivity extends Activity {

    private View page1View;
    private View page2View;

    private ImageView tab1, tab2;

    private ViewPager viewPager;

    private List<View> pages;

    private TextView titleText;

    private ImageView backButton;

    /**
     * Starts true to match setCurrentItem(0); toggleTabIndicator alone flips it.
     */
    private boolean showingFirstPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_function);

        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title_name);
        backButton = (ImageView) findViewById(R.id.iv_title_signup_back_button);
        tab1 = (ImageView) findViewById(R.id.iv_function_tab1);
        tab2 = (ImageView) findViewById(R.id.iv_function_tab2);
        viewPager = (ViewPager) findViewById(R.id.vp_function);

        LayoutInflater layoutInflater = LayoutInflater.from(this);

        // Inflated without a parent, because the pager attaches each page later in
        // instantiateItem.
        page1View = layoutInflater.inflate(R.layout.function_viewpage_item1, null);
        page2View = layoutInflater.inflate(R.layout.function_viewpage_item2, null);

        pages = new ArrayList<>();
        pages.add(page1View);
        pages.add(page2View);

        titleText.setText("功能介绍");

        backButton.setOnClickListener(new FunctionCloseListener(this));

        PageAdapter pageAdapter = new PageAdapter();

        viewPager.setAdapter(pageAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new FunctionPageChangeListener(this));
    }

    final void toggleTabIndicator() {
        // Trace from the start state (true): the first call sets tab1 to oval_2 and tab2 to oval_1
        // and the flag to false. The next call restores oval_1 and oval_2 and sets the flag back
        // to true.
        if (showingFirstPage) {
            tab1.setImageResource(R.drawable.iv_function_oval_2);
            tab2.setImageResource(R.drawable.iv_function_oval_1);
        } else {
            tab1.setImageResource(R.drawable.iv_function_oval_1);
            tab2.setImageResource(R.drawable.iv_function_oval_2);
        }

        showingFirstPage = !showingFirstPage;
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Always 2, since initViews adds exactly two views.
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page View itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes by position from pages. Each key is that same view, so this matches the
            // object the pager passes in.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same instance is added and returned, which is what lets isViewFromObject match
            // it.
            container.addView(pages.get(position), 0);
            return pages.get(position);
        }
    }
}
