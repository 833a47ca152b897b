/*
 * Pages through a list of fragments given by the caller: the page count is the list's size and
 * position n shows the fragment at index n. The list is held by reference, not copied.
 */
package com.mellavio.juchang.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {
    ArrayList<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager manager, ArrayList<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }
}
