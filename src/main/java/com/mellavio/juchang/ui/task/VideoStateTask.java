/*
 * Polls a stream's info until it is live and the holder predicate no longer holds, then reports
 * open, closed or deleted through one of three callbacks. One static instance is kept: start
 * launches a task only when none exists, and stop cancels and clears it. Each round fetches in the
 * background, spaced at least MIN_INTERVAL_MS apart through the shared lastRunTime. handleState
 * then either starts a fresh instance to poll again or fires a callback and clears instance.
 */
package com.mellavio.juchang.ui.task;

import android.os.AsyncTask;

import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.ui.model.PlayerStats;
import com.mellavio.juchang.utils.Callback;
import com.mellavio.juchang.utils.JuchangApi;
import com.mellavio.juchang.utils.Predicate;

import tv.danmaku.ijk.media.widget.VideoView;

public class VideoStateTask extends AsyncTask<Integer, Integer, Enum<VideoStateTask.StreamState>> {

    /**
     * Minimum gap between fetch starts across all instances. If the last fetch began at 10000 ms,
     * the next one waits until 12000 ms.
     */
    private static final long MIN_INTERVAL_MS = 2000;

    /**
     * The single polling task. start and handleState, which run on the UI thread, replace or clear
     * it.
     */
    private static VideoStateTask instance = null;

    private VideoView videoView;

    private PlayerStats stats;

    private Predicate<PlayerStats> holder;

    private Integer streamId;

    private LiveVideo videoBean;

    private Callback<LiveVideo> openCallback;
    private Callback<LiveVideo> closedCallback;
    private Callback<LiveVideo> deletedCallback;

    public static void start(Integer id, VideoView videoView, Predicate<PlayerStats> holder,
                             Callback<LiveVideo> openCallback,
                             Callback<LiveVideo> closedCallback,
                             Callback<LiveVideo> deletedCallback) {
        start(id, videoView, holder, openCallback, closedCallback, deletedCallback, false);
    }

    /**
     * hold=true forces a new instance even when one exists; handleState uses this to hand polling
     * to a successor. The public overload passes false, so outside callers cannot start a second
     * task.
     */
    private static void start(Integer id, VideoView videoView, Predicate<PlayerStats> holder,
                              Callback<LiveVideo> openCallback,
                              Callback<LiveVideo> closedCallback,
                              Callback<LiveVideo> deletedCallback,
                              boolean hold) {
        if (instance == null || hold) {
            instance = new VideoStateTask(holder, videoView, openCallback, closedCallback, deletedCallback);
            instance.execute(id);
        }
    }

    public static void stop() {
        if (instance != null) {
            instance.cancel(true);
            instance = null;
        }
    }

    private VideoStateTask(Predicate<PlayerStats> holder, VideoView videoView,
                           Callback<LiveVideo> openCallback,
                           Callback<LiveVideo> closedCallback,
                           Callback<LiveVideo> deletedCallback) {
        this.videoView = videoView;
        // Each polling round gets a fresh PlayerStats for this videoView, snapshotted when the
        // round is created, and the holder tests it in handleState.
        this.stats = new PlayerStats(videoView);
        this.holder = holder;
        this.openCallback = openCallback;
        this.closedCallback = closedCallback;
        this.deletedCallback = deletedCallback;
        stats.snapshot();
    }

    public PlayerStats getStats() {
        return stats;
    }

    @Override
    protected Enum<StreamState> doInBackground(Integer... params) {
        return loadStreamState(params);
    }

    @Override
    protected void onPostExecute(Enum<StreamState> state) {
        handleState(state);
    }

    //通过videoinfo判断是否已关闭或已删除
    protected Enum<StreamState> loadStreamState(Integer... params) {
        // Exactly one id is required; otherwise the result is UNKNOWN and nothing is fetched.
        if (params != null && params.length == 1) {
            // Waits in 1 ms sleeps. An interrupt, including one from cancel(true), is printed and
            // the wait continues.
            while (System.currentTimeMillis() - lastRunTime < MIN_INTERVAL_MS) {
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            lastRunTime = System.currentTimeMillis();
            streamId = params[0];
            String videoInfo = JuchangApi.fetchVideoInfo(streamId);
            // A null response gives UNKNOWN and an empty string gives DELETED. A parse failure
            // gives UNKNOWN. A parsed video with status LIVE gives OPEN, and any other status
            // gives CLOSED.
            if (videoInfo != null) {
                if (videoInfo.length() > 0) {
                    LiveVideo videoBean = LiveVideo.parseVideoJson(videoInfo);
                    if (videoBean != null) {//视频存在
                        this.videoBean = videoBean;
                        return videoBean.getStatus() == LiveVideo.VideoStatus.LIVE ?
                                StreamState.RTMP_STREAM_OPEN_STATE : StreamState.RTMP_STREAM_CLOSED_STATE;
                    }
                } else {//已经被删除
                    return StreamState.RTMP_STREAM_DELETED_STATE;
                }
            }
        }
        return StreamState.RTMP_STREAM_UNKNOWN_STATE;
    }

    protected void handleState(Enum<StreamState> state) {
        // UNKNOWN is handled like OPEN, so a failed fetch is retried while the holder holds;
        // otherwise it is reported as open.
        switch ((StreamState) state) {
            case RTMP_STREAM_OPEN_STATE:
            case RTMP_STREAM_UNKNOWN_STATE:
                if (holder.test(stats)) {
                    // Returns early so instance is not cleared, because start has just set it to
                    // the new task.
                    start(streamId, videoView, holder, openCallback, closedCallback, deletedCallback, true);
                    return;
                } else {
                    // videoBean can be null here when the state came from a failed fetch.
                    openCallback.accept(videoBean);
                }
                break;
            case RTMP_STREAM_CLOSED_STATE:
                closedCallback.accept(videoBean);
                break;
            case RTMP_STREAM_DELETED_STATE:
                deletedCallback.accept(videoBean);
                break;
        }
        // Clearing instance lets the next public start launch a new task.
        instance = null;
    }

    /**
     * Static so the spacing holds across the successive instances that handleState creates.
     */
    private static long lastRunTime;

    public enum StreamState {
        RTMP_STREAM_UNKNOWN_STATE, RTMP_STREAM_OPEN_STATE, RTMP_STREAM_CLOSED_STATE, RTMP_STREAM_DELETED_STATE
    }
}
