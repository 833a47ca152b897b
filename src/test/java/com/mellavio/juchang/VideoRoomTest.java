/*
 * Opens the video room through Robolectric against a fresh StubServer as a signed-in user. setUp
 * stores a new user's session values and id through AppConfig before any room exists. Tests open a
 * room with open(), which fetches the video from the server and passes it in as extras, just as a
 * list row does. They then change the server's store (comments, viewers, status, deletion) or tap
 * the room, and wait with waitUntil. waitUntil advances the main looper's clock in 100 ms steps
 * and sleeps between them, so players, timers and network replies can move forward. Rooms are kept
 * in rooms so tearDown can destroy them before the server stops.
 */
package com.mellavio.juchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.mellavio.juchang.ui.activity.VideoActivity;
import com.mellavio.juchang.ui.layout.FavorLayout;
import com.mellavio.juchang.ui.layout.VideoControlPanel;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.JuchangApi;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.json.JSONArray;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

import tv.danmaku.ijk.media.widget.VideoView;

/**
 * The video room as a signed-in user meets it against the stand-in server: a live stream with its
 * comments, hearts, audience, report and hidden comments; a recording with its controls; and the
 * stream's state as the server changes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoRoomTest {

    private StubServer server;
    /**
     * The signed-in user. Its id is what the server must record on comments and reports.
     */
    private Store.User me;
    /**
     * Every room built by open(), in order. A test that ends one early removes it here first.
     */
    private final List<ActivityController<VideoActivity>> rooms = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        AppConfig.baseUrl = server.baseUrl();
        me = server.store().addUser("viewer@example.com", "secret12", "Viewer");
        // The session's two values go to the E and St parameters in that order, and the user id is
        // stored alongside them.
        String[] session = server.store().openSession(me);
        AppConfig.setSecureParamE(RuntimeEnvironment.getApplication(), session[0]);
        AppConfig.setSecureParamSt(RuntimeEnvironment.getApplication(), session[1]);
        AppConfig.setSecureUserId(RuntimeEnvironment.getApplication(), me.id);
        // The nickname is what the share notice shows ("Viewer ...").
        AppConfig.nickName = me.nickname;
    }

    @After
    public void tearDown() {
        for (ActivityController<VideoActivity> room : rooms) {
            room.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void liveRoomPlaysAndShowsCommentsFromTheRoomAndTheChannel() throws Exception {
        // The comment is added before the room opens, so it arrives with the room's first load.
        // The arguments are the video, the author's user id (3 shows as Hao below) and the text.
        server.comment(12, 3, "earlier word");
        VideoActivity room = open(12);
        VideoView live = room.findViewById(R.id.live_movie_player);
        // Video 12 plays in the live player. The recording player and the play/pause control stay
        // gone.
        waitUntil(() -> live.isPlaying() && gone(room, R.id.rl_player_loading_notice));
        assertTrue(gone(room, R.id.movie_player));
        assertTrue(gone(room, R.id.iv_video_control));
        ViewGroup comments = room.findViewById(R.id.tl_comment_content);
        waitUntil(() -> shows(comments, "earlier word"));

        // The channel may still be connecting: the other user says it again until it arrives.
        long[] next = {0};
        // next[0] is the time of the next resend. It is kept in a one-element array because the
        // lambda cannot assign a local. Starting at 0 sends the comment on the first round, then
        // at most once a second.
        waitUntil(() -> {
            if (System.currentTimeMillis() > next[0]) {
                server.comment(12, 2, "hello from Mei");
                next[0] = System.currentTimeMillis() + 1000;
            }
            return shows(comments, "hello from Mei");
        });

        room.findViewById(R.id.rl_say_something).performClick();
        // Tapping the prompt swaps it for the comment bar.
        assertTrue(visible(room, R.id.rl_video_comment) && gone(room, R.id.rl_say_something));
        EditText field = room.findViewById(R.id.et_video_comment);
        // Send shows only while the field has text, and cancel only while it is empty.
        assertTrue(gone(room, R.id.iv_video_send_comment));
        field.setText("nice stall");
        assertTrue(visible(room, R.id.iv_video_send_comment) && gone(room, R.id.iv_video_cancel_comment));
        room.findViewById(R.id.iv_video_send_comment).performClick();
        // Sending clears the field, which swaps the two buttons back.
        assertEquals("", field.getText().toString());
        assertTrue(gone(room, R.id.iv_video_send_comment) && visible(room, R.id.iv_video_cancel_comment));
        waitUntil(() -> shows(comments, "nice stall"));
        List<org.json.JSONObject> saved = server.store().video(12).comments;
        // The server keeps the sender's id as a string in the newest stored comment.
        assertEquals(String.valueOf(me.id), saved.get(saved.size() - 1).getString("user_id"));

        // A Weibo answer without a token saves none; a token is saved and never shown.
        Bundle weibo = new Bundle();
        weibo.putString("uid", "wb-1");
        // The Bundle is what the static SsoHandler fake answers with. This first answer has a uid
        // but no access_token.
        SsoHandler.setAccount(weibo);
        room.findViewById(R.id.iv_share_weibo).performClick();
        // A single idle is enough here, since with no token there is nothing to wait for.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(room.getSharedPreferences("weibo_token", 0).getString("access_token", null));
        weibo.putString("access_token", "weibo-token");
        SsoHandler.setAccount(weibo);
        room.findViewById(R.id.iv_share_weibo).performClick();
        waitUntil(() -> visible(room, R.id.ll_video_comment_notice_share_to));
        assertTrue(shows(room.findViewById(R.id.ll_video_comment_notice_share_to), "Viewer 分享了这个视频"));
        assertEquals("weibo-token", room.getSharedPreferences("weibo_token", 0).getString("access_token", null));
        // showedToast looks through every toast shown, not only the latest.
        assertTrue(ShadowToast.showedToast("onAuthorizeComplete"));
    }

    @Test
    public void tapSendsAHeartAndTheAudienceListsFill() throws Exception {
        // User 2 (Mei) is watching now, and user 3 (Hao) watched earlier.
        server.store().video(12).liveViewers.add(2);
        server.store().video(12).vodViewers.add(3);
        VideoActivity room = open(12);
        ListView watching = room.findViewById(R.id.lv_online_audience);
        ListView watched = room.findViewById(R.id.lv_offline_audience);
        waitUntil(() -> watching.getAdapter() != null && watched.getAdapter() != null);
        // contains rather than equals, so the live list may hold other rows besides Mei.
        assertTrue(names(watching).contains("Mei"));
        assertEquals("[Hao]", names(watched).toString());
        // The count label shows the number of earlier viewers.
        assertEquals("1", ((TextView) room.findViewById(R.id.tv_video_list_offline_count)).getText().toString());

        FavorLayout hearts = room.findViewById(R.id.ra_favor);
        View video = room.findViewById(R.id.live_movie_player);
        // The heart view is added during the tap itself, so no wait is needed for it. The praise
        // reaches the server later.
        tap(video);
        assertTrue(hearts.getChildCount() > 0);
        waitUntil(() -> server.store().video(12).praiseCount == 6);
    }

    @Test
    public void anAudienceRowReusedForAUserWithoutAvatarShowsThePlaceholder() throws Exception {
        // Hao gets an empty avatar, so his row must fall back to the placeholder drawable.
        server.store().user(3).avatar = "";
        server.store().video(12).liveViewers.add(2);
        server.store().video(12).liveViewers.add(3);
        VideoActivity room = open(12);
        ListView watching = room.findViewById(R.id.lv_online_audience);
        waitUntil(() -> watching.getAdapter() != null);
        ListAdapter audience = watching.getAdapter();
        int mei = names(watching).indexOf("Mei");
        ViewGroup screen = room.findViewById(android.R.id.content);
        // A fresh row bound to Mei is attached and laid out, then the test waits until her picture
        // has replaced the placeholder.
        View shown = audience.getView(mei, null, watching);
        screen.addView(shown, 300, 100);
        waitUntil(() -> avatarRes(shown) != R.drawable.profile_icon);

        // A row bound to Mei is reused for Hao, who has no avatar, before it is laid out.
        View row = audience.getView(names(watching).indexOf("Hao"), audience.getView(mei, null, watching), watching);
        // The recycled row is attached and the looper idles once. It must then show the
        // placeholder: a picture still loading for Mei must not land on Hao's row.
        screen.addView(row, 300, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.profile_icon, avatarRes(row));
    }

    @Test
    public void moreMenuReportsTheVideoAndHidesTheComments() throws Exception {
        VideoActivity room = open(12);
        RippleView more = room.findViewById(R.id.rv_video_more);

        // Each tapRipple on "more" opens a new menu dialog. The latest one is the menu just
        // opened.
        tapRipple(more);
        tapRipple(ShadowDialog.getLatestDialog().findViewById(R.id.rv_video_report));
        waitUntil(() -> server.store().reports.size() == 1);
        assertEquals(12, server.store().reports.get(0).videoId);
        assertEquals(me.id, server.store().reports.get(0).userId);

        tapRipple(more);
        Dialog menu = ShadowDialog.getLatestDialog();
        // While comments are showing, the row offers to hide them. Tapping it closes the menu and
        // hides the comment scroll view. The next round shows it again.
        assertEquals("隐藏评论", ((TextView) menu.findViewById(R.id.tv_dismiss_comment)).getText().toString());
        tapRipple(menu.findViewById(R.id.rv_video_dismiss_comment));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(menu.isShowing());
        assertTrue(gone(room, R.id.sv_comment));

        tapRipple(more);
        tapRipple(ShadowDialog.getLatestDialog().findViewById(R.id.rv_video_dismiss_comment));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(visible(room, R.id.sv_comment));
    }

    @Test
    public void recordingOpensWithItsControlsSeeksAndPauses() throws Exception {
        // Video 11 plays in the recording player, and the live player stays gone.
        VideoActivity room = open(11);
        VideoView recording = room.findViewById(R.id.movie_player);
        waitUntil(() -> recording.isPlaying() && gone(room, R.id.rl_player_loading_notice));
        assertTrue(gone(room, R.id.live_movie_player));
        // Finds the control panel by its type among the anchor's children.
        VideoControlPanel controls = controls(room.findViewById(R.id.rl_sv_container));
        assertFalse(controls.isShowing());

        // A tap on the video shows the controls, the next one hides them.
        View screen = room.getWindow().getDecorView();
        // Taps on the decor view toggle the controls. The third tap leaves them showing, so the
        // forward button can be reached.
        tap(screen);
        assertTrue(controls.isShowing());
        tap(screen);
        assertFalse(controls.isShowing());
        tap(screen);
        controls.findViewWithTag("forward").performClick();
        // Forward moves playback to at least 15 s, and the seek bar follows.
        assertTrue(recording.getCurrentPosition() >= 15000);
        SeekBar bar = controls.findViewById(R.id.mediacontroller_seekbar);
        assertTrue(bar.getProgress() >= 250);

        View play = room.findViewById(R.id.iv_video_control);
        // Pausing stops the recording and sets the control's background to the start drawable. A
        // second click resumes playback.
        play.performClick();
        assertFalse(recording.isPlaying());
        assertEquals(R.drawable.video_start, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertTrue(recording.isPlaying());
    }

    @Test
    public void streamTheServerClosesIsReopenedAndADeletedOneClosesTheRoom() throws Exception {
        VideoActivity room = open(12);
        VideoView live = room.findViewById(R.id.live_movie_player);
        waitUntil(live::isPlaying);
        // After the stored status changes to 2, the room must move from the live player to the
        // recording player and show its control.
        server.store().video(12).status = 2;
        VideoView recording = room.findViewById(R.id.movie_player);
        waitUntil(() -> recording.isPlaying() && gone(room, R.id.live_movie_player));
        assertTrue(visible(room, R.id.iv_video_control));
        // The first room is removed from rooms before it is destroyed, so tearDown does not end it
        // a second time.
        rooms.remove(0).pause().stop().destroy();

        VideoActivity other = open(6);
        waitUntil(((VideoView) other.findViewById(R.id.live_movie_player))::isPlaying);
        // Once the server marks the video deleted, the room must finish by itself.
        server.store().video(6).deleted = true;
        waitUntil(other::isFinishing);
    }

    @Test
    public void theLatestCommentsScrollIntoView() throws Exception {
        // Thirty comments from Mei are stored before the room opens.
        for (int i = 0; i < 30; i++) {
            server.comment(6, 2, "word " + i);
        }
        VideoActivity room = open(6);
        ScrollView scroll = room.findViewById(R.id.sv_comment);
        ViewGroup comments = room.findViewById(R.id.tl_comment_content);
        // The view counts as scrolled to the end when scrollY plus the viewport's height equals
        // the content's height.
        waitUntil(() -> shows(comments, "word 29") && scroll.getScrollY() + scroll.getHeight() == comments.getHeight());
    }

    @Test
    public void savedCommentsAreAListWhateverTheBodyEndsWith() throws Exception {
        // The activity is only built, with no lifecycle calls. That is enough to act as the
        // callback's outer instance.
        VideoActivity room = Robolectric.buildActivity(VideoActivity.class).get();
        Constructor<?> make = Class.forName("com.mellavio.juchang.ui.activity.VideoCommentSaveCallback")
                .getDeclaredConstructor(VideoActivity.class);
        make.setAccessible(true);
        Callback save = (Callback) make.newInstance(room);
        // The bodies are bare, CRLF-terminated and LF-terminated. Each response must leave
        // commentFile.txt holding a JSON array of exactly one item, so each write must replace the
        // file's contents. The body is the failure message.
        for (String body : new String[] {"{\"a\":1}", "{\"a\":1}\r\n", "{}\n"}) {
            save.onResponse(new Response.Builder().request(new Request.Builder().url(server.baseUrl()).build())
                    .protocol(Protocol.HTTP_1_1).code(200).body(ResponseBody.create(null, body)).build());
            String saved = new String(Files.readAllBytes(room.getFileStreamPath("commentFile.txt").toPath()), "UTF-8");
            assertEquals(body, 1, new JSONArray(saved).length());
        }
    }

    // ---- helpers ----

    /** Opens the room as a list row does: the video and its creator as extras. */
    private VideoActivity open(int id) {
        // The video is fetched synchronously from the server on the test thread. Its creator
        // becomes the userBean extra.
        LiveVideo video = LiveVideo.parseVideoJson(JuchangApi.fetchVideoInfo(id));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("videoBean", video).putExtra("userBean", video.getCreator());
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        rooms.add(controller);
        return controller.get();
    }

    private static VideoControlPanel controls(ViewGroup anchor) {
        for (int i = 0; i < anchor.getChildCount(); i++) {
            if (anchor.getChildAt(i) instanceof VideoControlPanel) {
                return (VideoControlPanel) anchor.getChildAt(i);
            }
        }
        // Fails the test if the anchor has no control panel.
        throw new AssertionError("no controls");
    }

    /**
     * Builds a fresh row for each adapter position (null convertView) and reads its name, in
     * adapter order.
     */
    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_video_audience_name)).getText().toString());
        }
        return names;
    }

    /** The resource an audience row's avatar shows, none (0) for a loaded picture. */
    private static int avatarRes(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.iv_video_live_audience_profile)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Matches exact text, depth-first. A TextView, EditText included, is compared by its own text
     * only.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean gone(VideoActivity room, int id) {
        // INVISIBLE counts as neither gone nor visible.
        return room.findViewById(id).getVisibility() == View.GONE;
    }

    private static boolean visible(VideoActivity room, int id) {
        return room.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A finger's tap at (100, 100) of the view. */
    private static void tap(View view) {
        // Down and up at the same point with no moves in between reach gesture handling as a tap,
        // not a drag.
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
    }

    private static MotionEvent touch(int action) {
        // The down time and event time are the same, and no modifier keys are set.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 100, 100, 0);
    }

    private static void tapRipple(RippleView ripple) {
        // Runs the ripple to its end the same way as the account row in the login tests, so the
        // click fires.
        ripple.animateRipple(1, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            ripple.draw(canvas);
        }
    }

    /** Lets the main looper and its clock run (so the stand-in player plays) until the condition holds. */
    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The 20 s limit is measured in wall-clock time, not on the looper's clock.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Each round moves the main looper's clock 100 ms and runs what has come due. The
            // condition is checked only after that step, so at least one step always runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short real sleep lets background threads such as network replies make progress
            // between steps.
            Thread.sleep(20);
        }
    }
}
