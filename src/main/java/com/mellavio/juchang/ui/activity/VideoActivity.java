/*
 * The video room uses the video's status to choose between a live stream and a recording, and
 * plays it in one of two VideoViews. restartWith opens it again when the server reports a change.
 * Data comes in along several paths: an enter request, an audience fetch, a one-time comments
 * download saved to a file, a live channel whose messages notifyCommentContentChanged turns into
 * handler messages, and one Timer that runs four periodic tasks. UI changes from those threads go
 * through the static roomHandler, and the row and notice helpers draw on the static room, so only
 * the newest room is drawn on. onDestroy cancels the timer, the state watch, the channel and the
 * queued messages, then stops both players.
 */
package com.mellavio.juchang.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mellavio.juchang.R;
import com.mellavio.juchang.model.channel.ChannelClient;
import com.mellavio.juchang.ui.adapter.AudienceAdapter;
import com.mellavio.juchang.ui.layout.CommentToggleDialog;
import com.mellavio.juchang.ui.layout.FavorLayout;
import com.mellavio.juchang.ui.layout.KeyboardLayout;
import com.mellavio.juchang.ui.layout.SlideBottomPanel;
import com.mellavio.juchang.ui.layout.VideoControlPanel;
import com.mellavio.juchang.ui.layout.VideoControllerLayout;
import com.mellavio.juchang.ui.model.Comment;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.ui.task.LooperThread;
import com.mellavio.juchang.ui.task.TextFetchTask;
import com.mellavio.juchang.ui.task.VideoFetchTask;
import com.mellavio.juchang.ui.task.VideoStateTask;
import com.mellavio.juchang.ui.task.ViewerCountTask;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.CommonUtils;
import com.mellavio.juchang.utils.ImageLoader;
import com.mellavio.juchang.utils.JuchangApi;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * The video room: plays a live stream, or a recording with its controls, under the comments,
 * hearts, audience, share and more-menu. Started with the "videoBean" (LiveVideo) and "userBean"
 * (Liver) extras.
 */
public class VideoActivity extends MellavioActivity implements View.OnClickListener {

    /**
     * Runs the room's messages (codes 0 to 10, see VideoMessageHandler) on the main thread.
     */
    static Handler roomHandler;

    /**
     * False while the user has the comments hidden through CommentToggleDialog.
     */
    public static boolean isCommentAllowed = true;

    /**
     * The open room, which the static message handlers show their rows and notices in.
     */
    private static VideoActivity room;

    /**
     * Set from the intent and replaced by restartWith when the server reports a new state.
     */
    LiveVideo videoBean;
    private Liver userBean;

    RequestQueue volleyQueue;
    /**
     * In the shown code it is used only for the one-time comments download in onCreate.
     */
    private final OkHttpClient httpClient = new OkHttpClient();
    /**
     * A single Timer thread runs all four periodic tasks one after another; onDestroy cancels it.
     */
    private final Timer timer = new Timer();
    private ChannelClient channelClient;
    private VideoTipHandler tipHandler;
    private UMSocialService socialService;

    private VideoView liveVideoView;
    /**
     * Also the player that playControlButton drives, so the play control acts only on the
     * recording.
     */
    VideoView vodVideoView;
    /**
     * Made only for a recording, so it is null while the room plays a live stream.
     */
    VideoControlPanel vodControlPanel;
    SlideBottomPanel bottomPanel;
    FavorLayout favorLayout;
    VideoControllerLayout playControlButton;
    private ViewGroup overlayLayout;
    private ImageView previewImageView;
    private View loadingLayout;
    private TextView recordTimeText;
    private TextView onlineAudiencesText;

    View saySomethingLayout;
    View videoCommentLayout;
    EditText commentEditText;
    View cancelCommentButton;
    View sendCommentButton;
    ScrollView commentScrollView;
    private TableLayout commentTable;
    private View shareNoticeLayout;
    private TextView shareNoticeText;
    private View favoriteNoticeLayout;
    private TextView favoriteNoticeText;

    TextView onlineCountText;
    TextView offlineCountText;
    ListView onlineAudienceList;
    ListView offlineAudienceList;
    AudienceAdapter onlineAudienceAdapter;
    AudienceAdapter offlineAudienceAdapter;

    /**
     * Set by openVideo from the video's status each time the video is opened.
     */
    boolean isLiveMode;
    boolean isVodMode;
    boolean isPlaying;
    boolean controlVisible;
    boolean isCommentInputShown;

    int praiseCount;
    /**
     * Shown by handleWatcherCount, which reads it from the activity passed in the message.
     */
    int onlineCount;
    /**
     * The server's praise count at the last comparison; a higher count from the server sends
     * hearts.
     */
    int praiseTotal;
    /**
     * Null until the share text has been fetched once; share() fetches it when it is null and uses
     * the stored copy after that.
     */
    String shareContentJson;
    /**
     * How many comments of the saved comment list the room shows.
     */
    private int shownCommentCount;

    /**
     * Only MOVIE_PLAYER_PLAYING_STATE hides the loading notice; the other two states show it.
     */
    enum PlayerState {
        MOVIE_PLAYER_PREPARED_STATE, MOVIE_PLAYER_PLAYING_STATE, MOVIE_PLAYER_COMPLETION_STATE
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);

        // Both extras must be present, since they are used right away to fill the views and build
        // URLs.
        videoBean = (LiveVideo) getIntent().getSerializableExtra("videoBean");
        userBean = (Liver) getIntent().getSerializableExtra("userBean");
        // The static room and handler are set before anything can post a message; opening another
        // room replaces both.
        room = this;
        roomHandler = new VideoMessageHandler(this);
        tipHandler = new VideoTipHandler(this);
        volleyQueue = Volley.newRequestQueue(this, 100 * 1024);
        socialService = UMServiceFactory.getUMSocialService("com.umeng.share");
        // Only a later rise of the server's count sends hearts (message 7).
        praiseTotal = videoBean.getPraiseCount();

        initViews();
        new VideoCoverLoadTask(this).execute();
        openVideo();

        String videoUrl = AppConfig.baseUrl + "/api/v1/videos/" + videoBean.getVideoId();
        JuchangApi.requestPost(new EnterRequestSource(this), videoUrl + "/enter.json",
                new EnterResponseListener(this), new EnterErrorListener(this));
        getAudienceListFromServer(true);

        // The comments so far are saved to a file, which FetchCommentsTask shows; the new ones
        // come over the live channel.
        deleteFile("commentFile.txt");
        httpClient.newCall(new Request.Builder().url(videoUrl + "/comments.json").build())
                .enqueue(new VideoCommentSaveCallback(this));
        channelClient = new ChannelClient(new Handler(LooperThread.getLooper()),
                AppConfig.baseUrl.replaceFirst("^http", "ws") + "/faye", videoBean.getFayeChannel(),
                new JSONObject());
        channelClient.setMessageListener(new VideoChannelListener(this));
        channelClient.subscribe();

        // Refresh runs every 2000 ms and record time every 1000 ms, both from the start; the
        // stream check runs every 5000 ms from the start; the video fetch first runs after 5000 ms
        // and then every 5000 ms.
        timer.schedule(new RefreshTimerTask(this), 0, 2000);
        timer.schedule(new RecordTimeTimerTask(this), 0, 1000);
        timer.schedule(new StreamCheckTimerTask(this), 0, 5000);
        timer.schedule(new VideoFetchTask(videoBean.getVideoId(), new VideoPlayerInfoCallback(this)),
                5000, 5000);
    }

    private void initViews() {
        ((KeyboardLayout) findViewById(R.id.kbrl_layout))
                .setOnKeyboardStateChangeListener(new KeyboardVisibilityListener(this));
        bottomPanel = (SlideBottomPanel) findViewById(R.id.sbp_view);

        ((TextView) findViewById(R.id.tv_video_title)).setText(videoBean.getTitle());
        recordTimeText = (TextView) findViewById(R.id.tv_video_record_time);
        ((TextView) findViewById(R.id.tv_video_user_name)).setText(userBean.getNickname());
        ImageLoader.load((ImageView) findViewById(R.id.iv_video_profile), userBean.getAvatar(),
                R.drawable.profile_icon);
        findViewById(R.id.iv_video_profile).setOnClickListener(this);
        findViewById(R.id.iv_share_wechat).setOnClickListener(this);
        findViewById(R.id.iv_share_wechat_circle).setOnClickListener(this);
        findViewById(R.id.iv_share_weibo).setOnClickListener(this);
        ((RippleView) findViewById(R.id.rv_video_more))
                .setOnRippleCompleteListener(new VideoMoreListener(this));
        onlineCountText = (TextView) findViewById(R.id.tv_video_list_online_count);
        onlineAudienceList = (ListView) findViewById(R.id.lv_online_audience);
        offlineCountText = (TextView) findViewById(R.id.tv_video_list_offline_count);
        offlineAudienceList = (ListView) findViewById(R.id.lv_offline_audience);
        findViewById(R.id.iv_cancel_video_activity).setOnClickListener(this);

        // One touch listener is shared by both players, so a touch works the same in either mode.
        VideoTouchListener touchListener = new VideoTouchListener(this);
        liveVideoView = (VideoView) findViewById(R.id.live_movie_player);
        liveVideoView.setOnPreparedListener(new VideoPreparedListener(this));
        liveVideoView.setOnInfoListener(new VideoInfoListener(this));
        liveVideoView.setOnCompletionListener(new VideoCompletionListener(this));
        liveVideoView.setOnErrorListener(new VideoErrorListener(this));
        liveVideoView.setOnTouchListener(touchListener);
        vodVideoView = (VideoView) findViewById(R.id.movie_player);
        vodVideoView.setOnPreparedListener(new MoviePreparedListener(this));
        vodVideoView.setOnInfoListener(new MovieInfoListener(this));
        vodVideoView.setOnCompletionListener(new MovieCompletionListener(this));
        vodVideoView.setOnErrorListener(new MovieErrorListener(this));
        vodVideoView.setOnTouchListener(touchListener);

        playControlButton = (VideoControllerLayout) findViewById(R.id.iv_video_control);
        // The play control is tied only to the recording's player; openVideo hides it in live
        // mode.
        playControlButton.setPlayer(vodVideoView);
        playControlButton.setPlayStateListener(new PlayPauseToggleListener(this));
        playControlButton.setOnTouchListener(new VideoResumeTouchListener(this));

        previewImageView = (ImageView) findViewById(R.id.movie_player_preview_image_view);
        ImageLoader.load(previewImageView, videoBean.getPreviewUrl(), 0);
        loadingLayout = findViewById(R.id.rl_player_loading_notice);
        overlayLayout = (ViewGroup) findViewById(R.id.rl_sv_container);
        favorLayout = (FavorLayout) findViewById(R.id.ra_favor);
        shareNoticeLayout = findViewById(R.id.ll_video_comment_notice_share_to);
        shareNoticeText = (TextView) findViewById(R.id.tv_video_comment_notice_share);
        favoriteNoticeLayout = findViewById(R.id.ll_video_comment_notice_favorite);
        favoriteNoticeText = (TextView) findViewById(R.id.tv_video_comment_notice_favorite);
        commentScrollView = (ScrollView) findViewById(R.id.sv_comment);
        // The static flag carries the user's choice to hide comments over into the next room that
        // opens.
        commentScrollView.setVisibility(isCommentAllowed ? View.VISIBLE : View.GONE);
        commentTable = (TableLayout) findViewById(R.id.tl_comment_content);
        onlineAudiencesText = (TextView) findViewById(R.id.tv_online_audiences);

        saySomethingLayout = findViewById(R.id.rl_say_something);
        saySomethingLayout.setOnClickListener(this);
        videoCommentLayout = findViewById(R.id.rl_video_comment);
        commentEditText = (EditText) findViewById(R.id.et_video_comment);
        commentEditText.setOnEditorActionListener(new CommentEditorActionListener(this));
        commentEditText.addTextChangedListener(new CommentTextWatcher(this));
        cancelCommentButton = findViewById(R.id.iv_video_cancel_comment);
        cancelCommentButton.setOnClickListener(this);
        sendCommentButton = findViewById(R.id.iv_video_send_comment);
        sendCommentButton.setOnClickListener(this);
    }

    /**
     * Plays videoBean: its live stream while it is live, otherwise its recording with the
     * recording's controls.
     */
    private void openVideo() {
        isLiveMode = videoBean.getStatus() == LiveVideo.VideoStatus.LIVE;
        // The recording's control panel is made once and kept, so a switch from live to recording
        // and back reuses it.
        if (!isLiveMode && vodControlPanel == null) {
            vodControlPanel = new VideoControlPanel(this);
            vodControlPanel.setAnchorView(overlayLayout);
        }
        playControlButton.setVisibility(isLiveMode ? View.GONE : View.VISIBLE);
        resetPlayer();
    }

    void startPlayback() {
        // A live stream plays its RTMP URL in liveVideoView; a recording plays its HLS URL in
        // vodVideoView, and the unused view is hidden.
        VideoView player = isLiveMode ? liveVideoView : vodVideoView;
        liveVideoView.setVisibility(isLiveMode ? View.VISIBLE : View.GONE);
        vodVideoView.setVisibility(isLiveMode ? View.GONE : View.VISIBLE);
        // The loading notice shows from here until setPlayerState receives the playing state.
        controlLoadingView(true);
        player.setVideoPath(isLiveMode ? videoBean.getRtmpUrl() : videoBean.getHlsUrl());
        player.start();
    }

    void resetPlayer() {
        // Both players are stopped whatever the mode, so after a switch between live and recording
        // nothing keeps playing in the hidden view.
        liveVideoView.stopPlayback();
        vodVideoView.stopPlayback();
        startPlayback();
    }

    /**
     * Opens the video again as the server now has it.
     */
    void restartWith(LiveVideo content) {
        // Only the video is swapped; the timer, the channel and the comment list keep running for
        // the same room.
        videoBean = content;
        openVideo();
    }

    /**
     * Asks the server about the live stream: while the player gets no new packets and the stream
     * is open it asks again; then a flowing stream is marked playing, a closed one is opened
     * again and a deleted one closes the room.
     */
    void startMovieInfoWatch() {
        // The filter reads the player's packet counters, and each listener gets the room so it can
        // act on the outcome.
        VideoStateTask.start(videoBean.getVideoId(), liveVideoView, new StalledPlayerFilter(this),
                new PlayingStateListener(this), new RestartOnClosedListener(this),
                new FinishOnDoneListener(this));
    }

    /**
     * The loading notice (and the cover) show until the player plays.
     */
    void setPlayerState(PlayerState state) {
        boolean playing = state == PlayerState.MOVIE_PLAYER_PLAYING_STATE;
        // Example: the prepared state shows the notice, the playing state hides it together with
        // the cover, and completion shows the notice again.
        controlLoadingView(!playing);
        if (playing) {
            previewImageView.setVisibility(View.GONE);
        }
    }

    void controlLoadingView(boolean show) {
        loadingLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void onPlaybackStarted() {
        playControlButton.setBackgroundResource(R.drawable.video_pause);
    }

    void notifyCommentContentChanged(JSONObject data) {
        // Data that cannot be parsed into a Comment is dropped.
        Comment comment = Comment.parseComment(data);
        if (comment == null) {
            return;
        }
        // "comment", "join" and "praise" go to roomHandler as 0, 5 and 3, with praise also going
        // to tipHandler as 11; any other type is ignored.
        if ("comment".equals(comment.getType())) {
            roomHandler.obtainMessage(0, comment).sendToTarget();
        } else if ("join".equals(comment.getType())) {
            roomHandler.obtainMessage(5, comment).sendToTarget();
        } else if ("praise".equals(comment.getType())) {
            tipHandler.obtainMessage(11, comment).sendToTarget();
            roomHandler.obtainMessage(3, comment).sendToTarget();
        }
    }

    void sendComment() {
        // Whatever the field holds is posted, including an empty string.
        JuchangApi.requestPost(new VideoCommentRequestSource(this),
                AppConfig.baseUrl + "/api/v1/videos/" + videoBean.getVideoId() + "/comments.json",
                new VideoCommentCallback(this), new VideoCommentErrorCallback(this),
                "comment", commentEditText.getText().toString());
        // Cleared right after the request is queued; the text has already been read into the
        // request.
        commentEditText.setText("");
    }

    /**
     * Sends a heart to the server.
     */
    void sendPraise() {
        JuchangApi.requestPost(new PraiseRequestSource(this),
                AppConfig.baseUrl + "/api/v1/videos/" + videoBean.getVideoId() + "/praise.json",
                new PraiseResponseListener(this), new PraiseErrorListener(this));
    }

    void getAudienceListFromServer(boolean retryOnFailure) {
        // retryOnFailure is passed on to the callback; onCreate passes true.
        new ViewerCountTask(new VideoAudienceCallback(this, retryOnFailure))
                .execute(videoBean.getVideoId());
    }

    private void share(SHARE_MEDIA platform) {
        if (shareContentJson != null) {
            shareTo(platform);
        } else {
            // When the text is not stored yet it is fetched first; VideoShareCallback keeps the
            // chosen platform for the share that follows.
            new TextFetchTask(new VideoShareContentCallback(this, new VideoShareCallback(this, platform)))
                    .execute(videoBean.getVideoId());
        }
    }

    /**
     * Posts the share content to the platform; once posted, the room shows the share notice.
     */
    void shareTo(SHARE_MEDIA platform) {
        try {
            JSONObject content = new JSONObject(shareContentJson);
            // The posted text is the "content" field, one space, then the "url" field; JSON that
            // cannot be read ends the share without posting.
            socialService.setShareContent(content.getString("content") + " " + content.getString("url"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        socialService.postShare(this, platform, new SocializeListeners.SnsPostListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(SHARE_MEDIA sharedTo, int status, SocializeEntity entity) {
                // Only status 200 counts as shared; only then is message 1 queued.
                if (status == 200) {
                    roomHandler.obtainMessage(1).sendToTarget();
                }
            }
        });
    }

    void showMoreMenu() {
        CommentToggleDialog dialog = new CommentToggleDialog(this, R.style.video_notice_dialog, videoBean);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // The dialog may change the static isCommentAllowed, so the visibility is read
                // again each time it closes.
                commentScrollView.setVisibility(isCommentAllowed ? View.VISIBLE : View.GONE);
            }
        });
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        switch (v.getId()) {
            case R.id.rl_say_something:
                videoCommentLayout.setVisibility(View.VISIBLE);
                saySomethingLayout.setVisibility(View.GONE);
                // The field gets focus before showSoftInput, which acts on the focused view.
                commentEditText.requestFocus();
                imm.showSoftInput(commentEditText, 0);
                isCommentInputShown = true;
                break;
            case R.id.iv_video_cancel_comment:
                imm.hideSoftInputFromWindow(commentEditText.getWindowToken(), 0);
                videoCommentLayout.setVisibility(View.GONE);
                saySomethingLayout.setVisibility(View.VISIBLE);
                isCommentInputShown = false;
                break;
            case R.id.iv_video_send_comment:
                sendComment();
                break;
            case R.id.iv_share_wechat:
                share(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_share_wechat_circle:
                share(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_share_weibo:
                // Weibo authorization is started, and the share is requested right away in the
                // same tap.
                new SsoHandler(this).authorize(new WeiboAuthCallback(this));
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.iv_cancel_video_activity:
                finish();
                break;
            case R.id.iv_video_profile:
                startActivity(new Intent(this, LiverCardInfoActivity.class)
                        .putExtra("userBean", userBean).putExtra("videoBean", videoBean));
                break;
            default:
                break;
        }
    }

    /**
     * A recording waits, paused, with its controls up; a touch on the play control resumes it
     * (VideoResumeTouchListener).
     */
    @Override
    protected void onPause() {
        super.onPause();
        // Outside live mode openVideo has already made vodControlPanel, so the panel is not null
        // here.
        if (!isLiveMode && vodVideoView.isPlaying()) {
            vodVideoView.pause();
            isPlaying = false;
            playControlButton.setBackgroundResource(R.drawable.video_start);
            vodControlPanel.show(0);
            controlVisible = true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first so that no new task posts messages; the queued messages are
        // then dropped before the players stop.
        timer.cancel();
        VideoStateTask.stop();
        channelClient.unsubscribe();
        roomHandler.removeCallbacksAndMessages(null);
        liveVideoView.stopPlayback();
        vodVideoView.stopPlayback();
        volleyQueue.stop();
    }

    static void handleCommentRow(Message msg) {
        Comment comment = (Comment) msg.obj;
        // The row is inflated with the table as parent so it gets the table's layout params, but
        // it is attached only by the addView below.
        View row = room.getLayoutInflater().inflate(R.layout.video_comment_table_row, room.commentTable, false);
        ImageLoader.load((ImageView) row.findViewById(R.id.iv_comment_user_profile), comment.getAvatar(),
                R.drawable.profile_icon);
        ((TextView) row.findViewById(R.id.tv_comment_username)).setText(comment.getNickname());
        ((TextView) row.findViewById(R.id.tv_comment_content)).setText(comment.getComment());
        room.commentTable.addView(row);
        // Posted to the scroll view so that it runs after the new row has been added.
        room.commentScrollView.post(new VideoScrollRunnable(room));
    }

    static void handleJoinRow(Message msg) {
        Comment comment = (Comment) msg.obj;
        View row = room.getLayoutInflater().inflate(R.layout.video_join_notice_table_row, room.commentTable, false);
        ((TextView) row.findViewById(R.id.tv_video_comment_notice_join_name)).setText(comment.getNickname());
        room.commentTable.addView(row);
        room.commentScrollView.post(new VideoScrollRunnable(room));
    }

    static void handleNoticeShare(Message msg) {
        room.shareNoticeText.setText(AppConfig.getNickName(room) + room.getString(R.string.video_comment_notice_share));
        room.shareNoticeLayout.setVisibility(View.VISIBLE);
        // Message 2 is queued for 3000 ms later; hideNoticeShare hides this notice again.
        roomHandler.sendEmptyMessageDelayed(2, 3000);
    }

    static void hideNoticeShare(Message msg) {
        room.shareNoticeLayout.setVisibility(View.GONE);
    }

    static void handleNoticeFavorite(Message msg) {
        Comment comment = (Comment) msg.obj;
        room.favoriteNoticeText.setText(comment.getNickname() + room.getString(R.string.video_comment_notice_favorite));
        room.favoriteNoticeLayout.setVisibility(View.VISIBLE);
        // Message 4 is queued for 3000 ms later; hideNoticeFavorite hides this notice again.
        roomHandler.sendEmptyMessageDelayed(4, 3000);
    }

    static void hideNoticeFavorite(Message msg) {
        room.favoriteNoticeLayout.setVisibility(View.GONE);
    }

    /**
     * The server's praise count rose: a heart goes up.
     */
    static void handleFavorUpdate(Message msg) {
        // One heart goes up for each message.
        room.favorLayout.addFavor(1, true, null, false);
    }

    static void handleWatcherCount(Message msg) {
        VideoActivity activity = (VideoActivity) msg.obj;
        // The activity comes from msg.obj, not from the static room.
        activity.onlineAudiencesText.setText(String.valueOf(activity.onlineCount));
    }

    /**
     * While the room plays a live stream, the stream's state is checked.
     */
    static void handleStreamCheck(Message msg) {
        VideoActivity activity = (VideoActivity) msg.obj;
        if (activity.isLiveMode) {
            activity.startMovieInfoWatch();
        }
    }

    /**
     * Shows how long ago the video started.
     */
    static void handleRecordTime(Message msg) {
        VideoActivity activity = (VideoActivity) msg.obj;
        // Elapsed seconds are the current time in seconds minus getStartedAt(); with startedAt
        // 1000 and a clock of 1,090,000 ms this gives 90.
        activity.recordTimeText.setText(CommonUtils.formatTimeAgo(
                System.currentTimeMillis() / 1000 - activity.videoBean.getStartedAt()));
    }

    /**
     * Reads the comment list that VideoCommentSaveCallback saved and shows the comments that the
     * room does not show yet.
     */
    class FetchCommentsTask extends AsyncTask<Void, Void, ArrayList<Comment>> {

        @Override
        protected ArrayList<Comment> doInBackground(Void... params) {
            StringBuilder text = new StringBuilder();
            try {
                // When the file does not exist yet, the IOException returns null and nothing is
                // shown.
                BufferedReader reader = new BufferedReader(new InputStreamReader(openFileInput("commentFile.txt")));
                String line;
                // Lines are joined with no separator, so the saved JSON must not depend on its
                // line breaks.
                while ((line = reader.readLine()) != null) {
                    text.append(line);
                }
                reader.close();
            } catch (IOException e) {
                // not saved yet
                return null;
            }
            return Comment.parseComments(text.toString());
        }

        @Override
        protected void onPostExecute(ArrayList<Comment> comments) {
            if (comments != null) {
                // With 12 comments shown and 15 in the file, comments 12 to 14 are posted and the
                // count becomes 15; if the list is shorter, nothing is posted and the count drops
                // to its size.
                for (int i = shownCommentCount; i < comments.size(); i++) {
                    roomHandler.obtainMessage(0, comments.get(i)).sendToTarget();
                }
                shownCommentCount = comments.size();
            }
        }
    }
}
