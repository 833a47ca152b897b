/*
 * Shows a paged list of users from JuchangApi.fetchShowersPage. Load-more appends page currentPage
 * + 1, while a swipe refresh and a five-second timer poll refetch pages 1 to currentPage and
 * replace the list. Fetching runs in AsyncTask background threads and list changes run in
 * onPostExecute on the main thread. Load-more is gated by the swipe spinner rather than by the
 * loading flag, and polling runs only between onResume and onPause.
 */
package com.mellavio.juchang.ui.tabs;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.mellavio.juchang.R;
import com.mellavio.juchang.ui.adapter.GlobalListAdapter;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.JuchangApi;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

public class GlobalFragment extends Fragment implements XListView.IXListViewListener {
    private static final String TAG = GlobalFragment.class.getSimpleName();
    private static final long REFRESH_INTERVAL = 5000;

    private GlobalListAdapter adapter;

    private SwipeRefreshLayout refreshLayout;
    private XListView listView;

    private Timer pollTimer;
    private TimerTask pollTask;
    /**
     * The current page of the list, starts from 1.
     */
    private int currentPage = 1;

    /**
     * Set by reload and the finishing methods. onLoadMore here does not read this flag.
     */
    boolean loading = false;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.juchang_global_fragment, container, false);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_global_refresh);
        refreshLayout.setColorScheme(R.color.juchang_dock_purple);
        listView = (XListView) view.findViewById(R.id.lv_global);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        adapter = new GlobalListAdapter(getActivity());
        listView.setAdapter(adapter);
        // Pull-to-refresh on the list is off; the SwipeRefreshLayout handles refresh and the list
        // keeps only footer load-more.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);

        loading = false;

        refreshLayout.setOnRefreshListener(new GlobalRefreshListener(this));
    }


    /**
     * Reload all pages.
     */
    final void reload() {
        // currentPage stays, so the fetch covers every page loaded so far.
        loading = true;
        new GlobalRefreshTask().execute();
    }

    /**
     * Both this and finishLoading set loading to true, so the flag stays true after any task;
     * onLoadMore does not read it.
     */
    private void stopRefreshing() {
        loading = true;
        refreshLayout.setRefreshing(false);
    }

    // Pulling the list itself does nothing; its pull refresh is disabled.
    @Override
    public void onRefresh() {
    }

    // Loads the next page unless the swipe refresh is running.
    @Override
    public void onLoadMore() {
        // No load-more task starts while refreshLayout.isRefreshing() holds.
        if (refreshLayout.isRefreshing()) {
            // Resets the footer this pull just started, since no task will run to stop it.
            listView.stopLoadMore();
        } else {
            new GlobalLoadMoreTask().execute();
        }
    }

    /**
     * Resets the list's header and footer; each task calls this and then stopRefreshing.
     */
    private void finishLoading() {
        listView.stopLoadMore();
        listView.stopRefresh();
        listView.stopLoadMore();
        loading = true;
    }


    private void startPolling() {
        // Stops any earlier timer first so repeated resumes never run two polls; each start needs
        // a new Timer because a cancelled one cannot be reused.
        stopPolling();

        pollTimer = new Timer();
        pollTask = new GlobalPollTask(this);
        // The first poll runs at once, then one every 5000 ms with fixed delay, each starting a
        // GlobalRefreshTask.
        pollTimer.schedule(pollTask, 0, REFRESH_INTERVAL);
    }

    private void stopPolling() {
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
     * Fetches page currentPage + 1: with currentPage 4 it requests page 5, and if that page holds
     * users it appends them and sets currentPage to 5.
     */
    class GlobalLoadMoreTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return fetchNextPage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            showNextPage(result);
        }

        protected String fetchNextPage(Void... params) {
            return JuchangApi.fetchShowersPage(currentPage + 1);
        }

        protected void showNextPage(String usersJson) {
            // On a null response or a parse failure the list stays; the indicators stop all the
            // same.
            if (usersJson != null) {
                List<Liver> users = Liver.parseUsersJson(usersJson);
                if (users != null) {
                    if (users.size() > 0) {
                        adapter.addItems(users);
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

    /**
     * Replaces the list with pages 1 to currentPage; run by reload and by every poll tick, which
     * does not wait for an earlier refresh to finish.
     */
    class GlobalRefreshTask extends AsyncTask<Void, Void, List<String>> {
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
            // Any null reply ends the loop and nulls the whole result, so with currentPage 3 and
            // page 1 failing, pages 2 and 3 are never requested and the list stays.
            for (int i = 1; i <= currentPage; i++) {
                String usersJson = JuchangApi.fetchShowersPage(i);
                if (usersJson == null) {
                    responsesOfAllPages = null;
                    break;
                }
                responsesOfAllPages.add(usersJson);
            }
            return responsesOfAllPages;
        }

        protected void showAllPages(List<String> responsesOfAllPages) {
            if (responsesOfAllPages != null) {
                List<Liver> allUsers = new ArrayList<Liver>();
                for (String usersJson : responsesOfAllPages) {
                    List<Liver> users = Liver.parseUsersJson(usersJson);
                    if (users != null) {
                        allUsers.addAll(users);
                    } else {
                        // A page that fails to parse aborts the update without touching the list,
                        // and stops the indicators.
                        finishLoading();
                        stopRefreshing();
                        return;
                    }
                }

                // Footer load-more is on only when at least one user came back.
                if (allUsers.size() > 0) {
                    listView.setPullLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                }

                // updateItems receives all pages joined in page order.
                adapter.updateItems(allUsers);
            }
            finishLoading();
            stopRefreshing();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计分析
        MobclickAgent.onPageStart("GlobalFragmentV2");
        // Polling starts here and is stopped again in onPause and onDestroy.
        startPolling();

    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计分析
        MobclickAgent.onPageEnd("GlobalFragmentV2");
        stopPolling();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPolling();
    }
}
