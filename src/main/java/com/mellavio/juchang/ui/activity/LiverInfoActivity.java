/*
 * Shows one performer's profile header and a paged list of their videos, starting from the `Liver`
 * passed in the launching intent. `initViews` binds the intent data right away. `loadUserInfo`
 * replaces it through `bindUser` once the server answers. Video pages come from two `AsyncTask`s
 * that share `currentPage` and `isLoading`. `LoadMoreTask` appends the next page, and
 * `RefreshVideosTask` rebuilds the list from page 1 up to `currentPage`. A `Timer` runs only
 * between `onResume` and `onPause`, and `onDestroy` stops the Volley queue.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.andexert.library.RippleView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.mellavio.juchang.R;
import com.mellavio.juchang.ui.adapter.LiverInfoAdapter;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.HexagonImageView;
import com.mellavio.juchang.utils.JuchangApi;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.maxwin.view.XListView;

public class LiverInfoActivity extends Activity implements View.OnClickListener, XListView.IXListViewListener {
    private static final String TAG = LiverInfoActivity.class.getSimpleName();
    /**
     * Period in milliseconds of the poll timer started in `startRefreshTimer`.
     */
    private static final long REFRESH_PERIOD = 5000;
    Liver userBean;
    private LiveVideo videoBean;

    private View headerView;
    ImageView backgroundImage;
    private RelativeLayout noVideoLayout;
    private ImageView backButton;
    private RippleView backRipple;
    private ProgressBar loadingBar;
    HexagonImageView profileImage;
    private ImageView followButton;
    private TextView nameText;
    private TextView descriptionText;
    private TextView fansCountText;
    private TextView videosCountText;
    private TextView praiseCountText;
    private SwipeRefreshLayout refreshLayout;
    private XListView videoListView;

    private LiverInfoAdapter videoAdapter;

    private Timer refreshTimer;
    private TimerTask refreshTimerTask;

    String avatarUrl = null;
    String backgroundUrl = null;

    private boolean isFollowed = false;
    /**
     * Number of the last video page held in the adapter; it is 1-based and only grows when a
     * load-more returns a non-empty page.
     */
    private int currentPage = 1;

    Liver boundUser;

    /**
     * Keeps at most one load-more running; `onLoadFinished` and `stopRefreshing` set it back to
     * false.
     */
    private boolean isLoading = false;

    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liver_info_activity);
        // The second argument is Volley's maximum disk cache size, here 100 KB.
        requestQueue = Volley.newRequestQueue(this, 100 * 1024);

        readIntentExtras();

        initViews();
    }

    /**
     * `userBean` must be present, because `initViews` dereferences it at once.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        userBean = (Liver)intent.getSerializableExtra("userBean");

        videoBean = (LiveVideo)intent.getSerializableExtra("videoBean");
    }

    private void initViews() {
        noVideoLayout = (RelativeLayout)findViewById(R.id.rl_liverinfo_novideo);

        // Inflated with no parent because `addHeaderView` attaches it, so the header's child views
        // must be looked up through `headerView`, not the activity.
        headerView = getLayoutInflater().inflate(R.layout.liver_info_listview_header, null);
        backButton = (ImageView)findViewById(R.id.iv_liver_info_back_btn);
        backRipple = (RippleView)findViewById(R.id.rv_liver_info_back_btn);
        loadingBar = (ProgressBar)findViewById(R.id.pb_loading_uesr_info);
        profileImage = (HexagonImageView)headerView.findViewById(R.id.iv_liver_info_user_profile);
        backgroundImage = (ImageView)headerView.findViewById(R.id.iv_user_background);
        followButton = (ImageView)headerView.findViewById(R.id.iv_liver_info_follow_btn);
        nameText = (TextView)headerView.findViewById(R.id.tv_liver_info_user_profile_name);
        descriptionText = (TextView)headerView.findViewById(R.id.tv_liver_info_description);
        videosCountText = (TextView)headerView.findViewById(R.id.tv_liver_info_videos_count);
        fansCountText = (TextView)headerView.findViewById(R.id.tv_liver_info_fans_count);
        praiseCountText = (TextView)headerView.findViewById(R.id.tv_liver_info_praise_count);

        refreshLayout = (SwipeRefreshLayout)findViewById(R.id.swipe_liver_info_refresh);
        refreshLayout.setColorScheme(R.color.juchang_dock_purple);
        videoListView = (XListView)findViewById(R.id.lv_liver_videos);
        // On older Android releases a header has to be added before `setAdapter`, so this call
        // stays ahead of it.
        videoListView.addHeaderView(headerView);


        // binding data
        nameText.setText(userBean.getNickname());
        descriptionText.setText(userBean.getDescription());

        // The first follow state comes from the intent; `bindUser` overwrites it once fresh user
        // info arrives.
        if (userBean.isFollowed()) {
            followButton.setImageResource(R.drawable.btn_followed);
            isFollowed = true;
        } else {
            followButton.setImageResource(R.drawable.btn_follow);
            isFollowed = false;
        }


        videoAdapter = new LiverInfoAdapter(this);

        backButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        backRipple.setOnRippleCompleteListener(new LiverInfoBackListener(this));

        videoListView.setXListViewListener(this);
        videoListView.setPullLoadEnable(true);
        // Pull-to-refresh is handled by the surrounding `SwipeRefreshLayout`, so the list's own
        // pull-down is turned off and `onRefresh` stays empty.
        videoListView.setPullRefreshEnable(false);
        videoListView.setAdapter(videoAdapter);

        refreshLayout.setOnRefreshListener(new LiverInfoRefreshListener(this));
    }


    /**
     * Resetting `currentPage` before the task runs means `RefreshVideosTask.fetchAll` reloads only
     * page 1, so any pages appended earlier are dropped. `boundUser` is cleared before the user
     * info is requested again.
     */
    final void refresh() {
        currentPage = 1;
        boundUser = null;

        new RefreshVideosTask().execute();

        loadUserInfo(userBean.getId());
    }

    private void stopRefreshing() {
        refreshLayout.setRefreshing(false);
        isLoading = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_liver_info_follow_btn:
                // The icon and `isFollowed` flip at once, without waiting for the server reply;
                // the next `bindUser` restores whatever the server reports.
                JuchangApi.followUser(userBean.getId(), requestQueue);

                if (isFollowed) {
                    followButton.setImageResource(R.drawable.btn_follow);
                    isFollowed = false;
                } else {
                    followButton.setImageResource(R.drawable.btn_followed);
                    isFollowed = true;
                }
        }
    }

    void bindUser(Liver user) {
        nameText.setText(user.getNickname());
        descriptionText.setText(user.getDescription());
        // The shown text is `String.valueOf` of the count, and "0" is used whenever that text is
        // empty.
        if (!TextUtils.isEmpty(String.valueOf(user.getFansCount()))) {
            fansCountText.setText(String.valueOf(user.getFansCount()));
        } else {
            fansCountText.setText("0");
        }
        if (!TextUtils.isEmpty(String.valueOf(user.getPraiseCount()))) {
            praiseCountText.setText(String.valueOf(user.getPraiseCount()));
        } else {
            praiseCountText.setText("0");
        }
        if (!TextUtils.isEmpty(String.valueOf(user.getVideoCount()))) {
            videosCountText.setText(String.valueOf(user.getVideoCount()));
        } else {
            videosCountText.setText("0");
        }
        if (user.isFollowed()) {
            followButton.setImageResource(R.drawable.btn_followed);
            isFollowed = true;
        } else {
            followButton.setImageResource(R.drawable.btn_follow);
            isFollowed = false;
        }

        avatarUrl = user.getAvatar();
        backgroundUrl = user.getBackground();
        loadImage(avatarUrl);
        loadImage(backgroundUrl);
    }

    private void loadImage(String url) {
        // Volley scales the decoded bitmap to at most 100×100 in RGB_565, which uses 2 bytes per
        // pixel and has no alpha. Each listener receives the url it was created for.
        ImageRequest imageRequest = new ImageRequest(url,new LiverInfoImageLoadListener(this, url), 100, 100, Bitmap.Config.RGB_565, new LiverInfoImageErrorListener(this, url));
        requestQueue.add(imageRequest);
    }

    @Override
    public void onRefresh() {
    }

    void loadUserInfo(int userId) {
        // The request source, success and error listeners all hold this activity, and the success
        // path is the one that can call `bindUser`.
        JuchangApi.requestGet(new LiverInfoRequestSource(this), JuchangApi.getUserInfoUrl(userId), new LiverInfoUserResponseListener(this), new LiverInfoErrorListener(this));
    }

    @Override
    public void onLoadMore() {
        if (!isLoading) {
            isLoading = true;
            new LoadMoreTask().execute();
        }
    }

    final void onLoadFinished() {
        videoListView.stopRefresh();
        videoListView.stopLoadMore();
        isLoading = false;
    }

    private void startRefreshTimer() {
        // Any earlier timer is cancelled first, so repeated `onResume` calls never leave two
        // timers polling.
        stopRefreshTimer();
        refreshTimer = new Timer();
        refreshTimerTask = new LiverInfoPollTask(this);
        // With a delay of 0, the first run happens immediately and the next ones follow every 5000
        // ms.
        refreshTimer.schedule(refreshTimerTask, 0, REFRESH_PERIOD);
    }

    private void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (refreshTimerTask != null) {
            refreshTimerTask.cancel();
            refreshTimerTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
        startRefreshTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
        // Cancels pending requests that carry this tag, so that no user-info reply lands while the
        // activity is paused.
        requestQueue.cancelAll("getUserInfoVolleyGet");
        stopRefreshTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopRefreshTimer();
        requestQueue.stop();
    }

    class LoadMoreTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            return fetchPage();
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }


        protected String fetchPage(Void... params) {
            // Asks for the page after the last loaded one. For example, if `currentPage` is 2,
            // page 3 is fetched on the worker thread.
            return JuchangApi.fetchUserVideos((currentPage + 1), userBean.getId());
        }

        protected void handleResult(String result) {
            List<LiveVideo> newList = LiveVideo.parseVideosJson(result);
            // A null list means the fetch or parse failed, while an empty list means there are no
            // more pages. Only a non-empty page advances `currentPage`.
            if (newList != null) {
                if (newList.size() > 0) {
                    videoAdapter.addItems(newList);
                    currentPage++;
                } else {
                    Toast.makeText(LiverInfoActivity.this, "最后一页了", Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(LiverInfoActivity.this, "请求数据失败...", Toast.LENGTH_LONG).show();
            }
            // Runs on every path, so `isLoading` is cleared and the list footer stops spinning
            // even after a failure.
            onLoadFinished();
        }
    }

    class RefreshVideosTask extends AsyncTask<Void, Void, List<String>> {
        @Override
        protected List<String> doInBackground(Void... params) {
            return fetchAll();
        }

        @Override
        protected void onPostExecute(List<String> result) {
            handleResults(result);
        }

        protected List<String> fetchAll(Void... params) {
            List<String> results = new ArrayList<>();
            // Fetches pages 1 through `currentPage` in order. For example, a `currentPage` of 3
            // requests pages 1, 2 and 3. A null page makes the whole result null, so a partial
            // list is never shown.
            for (int i = 0; i < currentPage; i++) {
                String pageResult = JuchangApi.fetchUserVideos(i + 1, userBean.getId());
                if (pageResult != null) {
                    results.add(pageResult);
                } else {
                    results = null;
                    break;
                }
            }
            return results;
        }

        protected void handleResults (List<String> results) {
            if (results != null) {
                List<LiveVideo> newList = new ArrayList<>();
                for (String result : results) {
                    List<LiveVideo> pageVideos = LiveVideo.parseVideosJson(result);
                    // If any page fails to parse, the adapter keeps its old items and only the
                    // loading indicators are reset.
                    if (pageVideos != null) {
                        newList.addAll(pageVideos);
                    } else {
                        onLoadFinished();
                        stopRefreshing();
                        return;
                    }
                }
                // An empty result disables pull-to-load and shows the no-video placeholder, and
                // the opposite applies when videos exist.
                if (newList.size() > 0) {
                    videoListView.setPullLoadEnable(true);
                    noVideoLayout.setVisibility(View.GONE);
                } else {
                    videoListView.setPullLoadEnable(false);
                    noVideoLayout.setVisibility(View.VISIBLE);
                }
                videoAdapter.updateItems(newList);
                onLoadFinished();
                stopRefreshing();
            } else {
                Toast.makeText(LiverInfoActivity.this, "请求数据失败...", Toast.LENGTH_LONG).show();
            }
        }
    }
}
