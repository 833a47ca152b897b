/*
 * Shows the user's favorite videos in a paged list and keeps the list fresh. Load-more fetches
 * page currentPage + 1 from JuchangApi and appends it. A swipe refresh and a timer poll every five
 * seconds both refetch pages 1 to currentPage and replace the whole list. Fetching runs in
 * AsyncTask background threads and list updates run in onPostExecute on the main thread, and each
 * task ends by stopping the list and swipe indicators.
 */
package com.mellavio.juchang.ui.tabs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellavio.juchang.R;
import com.mellavio.juchang.ui.adapter.VideoListAdapter;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.JuchangApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

public class FavoriteFragment extends Fragment implements XListView.IXListViewListener {
    private static final String TAG = FavoriteFragment.class.getSimpleName();
    /**
     * Poll period in milliseconds: the first refresh runs at once on resume, then one follows
     * every 5000 ms.
     */
    private static final long REFRESH_INTERVAL = 5000;

    private VideoListAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private XListView listView;
    private RelativeLayout emptyLayout;
    private TextView followListTextView;

    private Timer pollTimer;
    private TimerTask pollTask;

    /**
     * The current index of video list, starts from 1.
     */
    private int currentPage = 1;

    /**
     * Set by reload. The load-more callback onLoadMore skips a request while this is true.
     */
    boolean loading = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.juchang_favorite_fragment, container, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_favorite_refresh);
        refreshLayout.setColorScheme(R.color.juchang_dock_purple);
        listView = (XListView) view.findViewById(R.id.lv_favorite_fragment);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.rl_favorlayout_nofollow);
        followListTextView = (TextView) view.findViewById(R.id.tv_favorite_bg_followlist);

        followListTextView.setOnClickListener(new FavoriteClickListener(this));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new VideoListAdapter(getActivity());
        listView.setAdapter(adapter);
        // The list's own pull-to-refresh is off because refreshing comes from the enclosing
        // SwipeRefreshLayout; only its footer load-more stays on.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

        // The fragment instance can outlive its view, so a recreated view starts with no load
        // marked as running.
        loading = false;

        refreshLayout.setOnRefreshListener(new FavoriteRefreshListener(this));
    }


    /**
     * Reload all videos.
     */
    final void reload() {
        // currentPage stays, so fetchAllPages refetches every page added by load-more too.
        loading = true;
        new FavoriteRefreshTask().execute();
    }

    /**
     * Hides the swipe spinner and clears loading; each task calls this right after finishLoading,
     * so loading ends false.
     */
    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        loading = false;
    }

    // Pulling the list itself does nothing; its pull refresh is disabled.
    @Override
    public void onRefresh() {
    }

    // Loads the next page unless a load is running.
    @Override
    public void onLoadMore() {
        if (!loading) {
            new FavoriteLoadMoreTask().execute();
        }
    }

    /**
     * Resets the list's header and footer; the loading = true set here is overwritten by the
     * stopRefreshing call that follows it in every task.
     */
    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        loading = true;
    }


    private void startPolling() {
        // Cancels any earlier timer so two resumes in a row never leave two polls alive; a
        // cancelled Timer cannot be rescheduled, hence a new one.
        stopPolling();

        pollTimer = new Timer();
        pollTask = new FavoritePollTask(this);
        // Timer.schedule uses fixed delay: a delay of 0 runs the first poll at once, and each
        // later run starts 5000 ms after the previous one started.
        pollTimer.schedule(pollTask, 0, REFRESH_INTERVAL);
    }

    private void stopPolling() {
        // Timer.cancel drops pending runs while a run already executing finishes; nulling both
        // fields makes a second call do nothing.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }

    /**
     * Rebuilds the whole list from pages 1 to currentPage; started by reload and by each poll
     * tick.
     */
    class FavoriteRefreshTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            return fetchAllPages(params);
        }

        @Override
        protected void onPostExecute(List<String> result) {
            showAllPages(result);
        }

        protected List<String> fetchAllPages(Void... params) {
            List<String> responsesOfAllPages = new ArrayList<String>();
            // Pages are fetched in order; with currentPage 3, a null reply for page 2 returns null
            // at once and page 3 is never requested.
            for (int i = 1; i <= currentPage; i++) {
                String videosJson = JuchangApi.fetchVideos(i);
                if (videosJson == null) {
                    responsesOfAllPages = null;
                    break;
                }
                responsesOfAllPages.add(videosJson);
            }
            return responsesOfAllPages;
        }

        /**
         * A null input leaves the list and the empty view as they were, and stops the indicators.
         */
        protected void showAllPages(List<String> responsesOfAllPages) {
            if (responsesOfAllPages != null) {
                // Pages are joined in page order, so pages of 10, 10 and 4 videos hand the adapter
                // 24 items, page 1 first.
                List<LiveVideo> allVideos = new ArrayList<LiveVideo>();
                for (String videosJson : responsesOfAllPages) {
                    List<LiveVideo> videos = LiveVideo.parseVideosJson(videosJson);
                    if (videos != null) {
                        allVideos.addAll(videos);
                    } else {
                        // A page that fails to parse aborts the whole update and stops the
                        // indicators.
                        finishLoading();
                        stopRefreshing();
                        return;
                    }
                }

                // An empty result shows the empty view and turns off footer load-more; any video
                // hides it and turns load-more back on.
                if (allVideos.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                    listView.setPullLoadEnable(true);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setPullLoadEnable(false);
                }

                adapter.refreshItems(allVideos);
            }
            finishLoading();
            stopRefreshing();
        }
    }

    /**
     * Fetches page currentPage + 1 and appends it; started from onLoadMore.
     */
    class FavoriteLoadMoreTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return fetchNextPage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showNextPage(result);
        }

        protected String fetchNextPage(Void... params) {
            return JuchangApi.fetchVideos(currentPage + 1);
        }

        protected void showNextPage(String videosJson) {
            // A null reply or a page that fails to parse changes nothing, but the indicators below
            // still stop.
            if (videosJson != null) {
                List<LiveVideo> videos = LiveVideo.parseVideosJson(videosJson);
                if (videos != null) {
                    // currentPage advances only on a non-empty page: with currentPage 2, a page 3
                    // holding videos makes it 3, so later reloads and polls refetch pages 1 to 3.
                    if (videos.size() > 0) {
                        adapter.addAndNotify(videos);
                        currentPage++;
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), "最后一页了", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            finishLoading();
            stopRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计分析
        MobclickAgent.onPageStart("FavoriteFragment");
        // Polling starts here and is stopped again in onPause and onDestroy.
        startPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计分析
        MobclickAgent.onPageEnd("FavoriteFragment");
        stopPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // stopPolling accepts already-cleared fields, so calling it after onPause is harmless.
        stopPolling();
    }
}
