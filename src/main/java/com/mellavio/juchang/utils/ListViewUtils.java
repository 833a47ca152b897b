package com.mellavio.juchang.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Sizing of list views that sit inside a scrolling parent and so must show all their rows.
 */
public class ListViewUtils {

    /**
     * Sets the list's height to the sum of its rows' heights and dividers, plus extra pixels.
     * Does nothing while the list has no adapter.
     */
    public static void setListViewHeight(ListView listView, int extra) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int width = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, listView);
            row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1) + extra;
        listView.setLayoutParams(params);
    }
}
