/*
 * Stand-in for the XListView list widget (not served here): a ListView with a load-more footer.
 * The pull-to-refresh header is left out, since every caller turns pull refresh off.
 */
package me.maxwin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView whose footer loads the next page: a click on it, or a scroll that comes to rest at
 * the end of the list, calls {@link IXListViewListener#onLoadMore()} until stopLoadMore().
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    private static final String HINT_NORMAL = "Load more";
    private static final String HINT_LOADING = "Loading…";

    private LinearLayout footerView;
    private TextView footerHint;
    private boolean footerAdded;
    private IXListViewListener listener;
    private boolean pullLoadEnabled;
    private boolean loading;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        footerView = new LinearLayout(context);
        footerHint = new TextView(context);
        footerHint.setGravity(Gravity.CENTER);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        footerHint.setPadding(padding, padding, padding, padding);
        footerHint.setText(HINT_NORMAL);
        footerHint.setVisibility(View.GONE);
        footerView.addView(footerHint, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        super.setOnScrollListener(this);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The footer goes in before the adapter, so that it stays the list's last row.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footerView);
        }
        super.setAdapter(adapter);
    }

    /**
     * Pull refresh has no header in this stand-in, so there is nothing to switch.
     */
    public void setPullRefreshEnable(boolean enable) {
    }

    /**
     * Shows or hides the load-more footer.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!enable) {
            loading = false;
            footerHint.setText(HINT_NORMAL);
        }
        footerHint.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * Ends a pull refresh; with no header there is none to end.
     */
    public void stopRefresh() {
    }

    /**
     * Ends a load-more: the footer offers the next page again.
     */
    public void stopLoadMore() {
        if (loading) {
            loading = false;
            footerHint.setText(HINT_NORMAL);
        }
    }

    private void startLoadMore() {
        if (pullLoadEnabled && !loading && listener != null) {
            loading = true;
            footerHint.setText(HINT_LOADING);
            listener.onLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && getCount() > 0
                && getLastVisiblePosition() == getCount() - 1) {
            startLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Told when the list wants to refresh or to load the next page.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
