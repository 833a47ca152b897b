/*
 * Each test starts a StubServer on a free port and points AppConfig.baseUrl at it, then calls the
 * app's own code: activities, JuchangApi, CommonUtils and the model parsers. Log-in goes through
 * the logIn helper, which stores credentials the way the login screen does and calls
 * CommonUtils.signIn, so later session calls carry e / st / u. Asynchronous results are awaited by
 * idling the main looper in real time. The channel test drives SocketClient through server loss
 * and restart and counts its callbacks in Events.
 */
package com.mellavio.juchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import com.android.volley.RequestQueue;
import com.mellavio.juchang.model.VolleyManager;
import com.mellavio.juchang.model.channel.SocketClient;
import com.mellavio.juchang.ui.activity.SignUpActivity;
import com.mellavio.juchang.ui.model.Comment;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.CommonUtils;
import com.mellavio.juchang.utils.JuchangApi;
import com.mellavio.juchang.utils.RequestSource;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.Store;

/**
 * The API layer against the stand-in server: sign-up, log-in and the followed streamers' videos
 * through the app's own code, the parsing rules the screens rest on, and the live channel.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiTest {

    private StubServer server;
    private Context context;

    @Before
    public void startServer() {
        // Port 0 picks a free port; the channel test later restarts the server on that same port.
        server = StubServer.start(0);
        AppConfig.baseUrl = server.baseUrl();
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void signUpLogInAndFollowedVideos() throws Exception {
        SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.et_signup_account)).setText("ann@example.com");
        ((EditText) signUp.findViewById(R.id.register_username_ET)).setText("Ann");
        ((EditText) signUp.findViewById(R.id.et_signup_password)).setText("secret1");
        ((EditText) signUp.findViewById(R.id.register_password_confirm_ET)).setText("secret1");
        signUp.findViewById(R.id.register_register_IV).performClick();
        // The sign-up screen finishes only after the server accepts the account.
        await(signUp::isFinishing);
        Store.User ann = server.store().userByMail("ann@example.com");
        assertEquals("Ann", ann.nickname);

        // Log in as LoginActivity does: credentials saved, then signIn.
        JSONObject result = logIn("ann@example.com", "secret1");
        assertEquals(200, result.getInt(CommonUtils.RESULT_KEY));
        assertEquals(ann.id, AppConfig.getUserId(context));
        assertEquals(ann.id, AppConfig.getSecureUserId(context));

        // A new account follows nobody: the first page is empty.
        assertEquals(0, LiveVideo.parseVideosJson(JuchangApi.fetchVideos(1)).size());

        RequestQueue queue = VolleyManager.getRequestQueue();
        // followUser is asynchronous, so the test waits for the server's store rather than a
        // callback.
        JuchangApi.followUser(1, queue);
        await(() -> server.store().user(ann.id).idols.contains(1));

        // Lin's six videos: five on page 1, newest first, one on page 2, none after.
        List<LiveVideo> first = LiveVideo.parseVideosJson(JuchangApi.fetchVideos(1));
        assertEquals(5, first.size());
        assertEquals(12, first.get(0).getVideoId());
        assertEquals(LiveVideo.VideoStatus.LIVE, first.get(0).getStatus());
        assertEquals("Lin", first.get(0).getCreator().getNickname());
        assertTrue(first.get(0).getCreator().isFollowed());
        assertEquals("/videos/12", first.get(0).getFayeChannel());
        assertEquals(1, LiveVideo.parseVideosJson(JuchangApi.fetchVideos(2)).size());
        assertEquals(0, LiveVideo.parseVideosJson(JuchangApi.fetchVideos(3)).size());

        // Following again unfollows.
        JuchangApi.followUser(1, queue);
        await(() -> server.store().user(ann.id).idols.isEmpty());
        assertEquals(0, LiveVideo.parseVideosJson(JuchangApi.fetchVideos(1)).size());
    }

    @Test
    public void signInAndSignUpRefuseBadAccounts() throws Exception {
        // A failed sign-in leaves the secure user id at 0.
        assertEquals(400, logIn("lin@example.com", "wrong-password").getInt(CommonUtils.RESULT_KEY));
        assertEquals(0, AppConfig.getSecureUserId(context));
        // Without a session the user's own pages answer nothing.
        assertNull(JuchangApi.fetchVideos(1));
        assertNull(JuchangApi.fetchUserIdols());

        SignUpActivity signUp = Robolectric.setupActivity(SignUpActivity.class);
        ((EditText) signUp.findViewById(R.id.et_signup_account)).setText("lin@example.com");
        ((EditText) signUp.findViewById(R.id.register_username_ET)).setText("Lin again");
        ((EditText) signUp.findViewById(R.id.et_signup_password)).setText("secret1");
        ((EditText) signUp.findViewById(R.id.register_password_confirm_ET)).setText("secret1");
        // Counted before the click so the test can show no account was added.
        int before = server.store().users.size();
        signUp.findViewById(R.id.register_register_IV).performClick();
        // The refusal toast arrives while the screen stays open.
        await(() -> "该邮箱已被注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(signUp.isFinishing());
        assertEquals(before, server.store().users.size());
    }

    @Test
    public void aToastFromAWorkerThreadLetsItsThreadEnd() throws Exception {
        CommonUtils.showToast("saved", context);
        await(() -> "saved".equals(ShadowToast.getTextOfLatestToast()));
        Thread toastThread = null;
        // Finds the worker thread by a ToastRunnable frame on its stack.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            for (StackTraceElement frame : thread.getStackTrace()) {
                if (frame.getClassName().endsWith("ToastRunnable")) {
                    toastThread = thread;
                }
            }
        }
        assertNotNull(toastThread);
        // Advancing the clock by 3 s lets the toast's wait end, so join returns with the thread
        // finished.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        toastThread.join(5000);
        assertFalse(toastThread.isAlive());
    }

    @Test
    public void liverAndVideoShapes() throws Exception {
        assertEquals(200, logIn("mei@example.com", "mei12345").getInt(CommonUtils.RESULT_KEY));

        // The profile with counts: Lin has six videos and two fans, one of them Mei.
        Liver lin = Liver.parseLiverJson(fetch(JuchangApi.getUserInfoUrl(1)));
        assertEquals(6, lin.getVideoCount());
        assertEquals(2, lin.getFansCount());
        assertTrue(lin.isFollowed());
        assertNotNull(lin.getBackground());

        // The streamers list: the last-video shape, five a page; Lin is live.
        JSONObject page1 = new JSONObject(JuchangApi.fetchShowersPage(1));
        // Five streamers a page; is_last is false on page 1 and isLastPage reports page 2 as the
        // last.
        List<Liver> streamers = Liver.parseUsersJson(page1.toString());
        assertEquals(5, streamers.size());
        assertFalse(page1.getBoolean("is_last"));
        assertEquals(Liver.UserStatus.LIVE, streamers.get(0).getStatus());
        assertEquals("Night market tonight", streamers.get(0).getLastVideoTitle());
        assertTrue(CommonUtils.isLastPage(JuchangApi.fetchShowersPage(2)));

        // One bad element: Liver.parseUsers skips it, LiveVideo.parseVideoArray drops the lot.
        JSONArray users = page1.getJSONArray("users");
        // A missing last_video drops only that streamer: 5 becomes 4; a current_status of 2 drops
        // one more, giving 3.
        users.getJSONObject(1).remove("last_video");
        assertEquals(4, Liver.parseUsersJson(page1.toString()).size());
        users.getJSONObject(2).put("current_status", 2);
        assertEquals(3, Liver.parseUsersJson(page1.toString()).size());
        JSONObject videos = new JSONObject(JuchangApi.fetchUserVideos(1, 1));
        assertEquals(5, LiveVideo.parseVideosJson(videos.toString()).size());
        // Unlike the streamer list, one video without hls_url makes the whole parse null; so does
        // a leading space before the JSON.
        videos.getJSONArray("videos").getJSONObject(2).remove("hls_url");
        assertNull(LiveVideo.parseVideosJson(videos.toString()));
        assertNull(LiveVideo.parseVideosJson(" " + JuchangApi.fetchUserVideos(1, 1)));

        // A creator without counts parses in the basic shape.
        LiveVideo video = LiveVideo.parseVideoJson(JuchangApi.fetchVideoInfo(6));
        assertEquals(0, video.getCreator().getVideoCount());
        assertNull(video.getCreator().getBackground());
        // A profile with fields unset is unequal to it, not an error.
        Liver bare = new Liver();
        bare.setId(video.getCreator().getId());
        assertFalse(video.getCreator().equals(bare));

        // A deleted video answers an empty body; an unknown one, nothing.
        server.store().video(6).deleted = true;
        // A deleted video answers "" while an unknown id answers null.
        assertEquals("", JuchangApi.fetchVideoInfo(6));
        assertNull(JuchangApi.fetchVideoInfo(999));
    }

    @Test
    public void commentsParseAllOrNothing() throws Exception {
        server.comment(12, 1, "first");
        server.comment(12, 2, "second");
        // The endpoint answers one JSON object per line, which the test wraps into an array before
        // parsing.
        String lines = fetch(AppConfig.baseUrl + "/api/v1/videos/12/comments.json");
        JSONArray array = new JSONArray();
        for (String line : lines.split("\n")) {
            array.put(new JSONObject(line));
        }
        List<Comment> comments = Comment.parseComments(array.toString());
        assertEquals(2, comments.size());
        assertEquals(2, comments.get(1).getUserId());
        assertEquals("second", comments.get(1).getComment());

        // A missing nickname or a non-numeric user_id nulls the whole list; "[]" gives an empty
        // list and "" gives null.
        array.getJSONObject(1).remove("nickname");
        assertNull(Comment.parseComments(array.toString()));
        array.getJSONObject(1).put("nickname", "Mei").put("user_id", "x");
        assertNull(Comment.parseComments(array.toString()));
        assertEquals(0, Comment.parseComments("[]").size());
        assertNull(Comment.parseComments(""));
    }

    @Test
    public void channelDeliversCommentsAndReconnectsAfterADrop() throws Exception {
        assertEquals(200, logIn("mei@example.com", "mei12345").getInt(CommonUtils.RESULT_KEY));
        String channelUrl = AppConfig.baseUrl.replaceFirst("^http", "ws") + "/faye";
        Handler handler = new Handler(Looper.getMainLooper());
        Events events = new Events();
        // Callbacks are posted through a main-thread handler, so they run when await idles the
        // looper.
        SocketClient client = new SocketClient(handler, URI.create(channelUrl), "/videos/12");
        client.setListener(events);
        client.connect(new JSONObject().put("u", AppConfig.getSecureUserId(context)));
        await(() -> events.subscribed == 1);
        assertEquals(1, events.connected);

        server.comment(12, 1, "from Lin");
        await(() -> events.messages.size() == 1);
        assertEquals("from Lin", Comment.parseComment(events.messages.get(0)).getComment());

        // The server goes away: the client reports it and retries until it is back.
        int port = URI.create(server.baseUrl()).getPort();
        server.stop();
        await(() -> events.disconnected >= 1);
        server = StubServer.start(port);
        // Moving the looper clock on by 10 s runs the client's scheduled reconnect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> events.subscribed == 2);

        // A comment posted over HTTP reaches the room over the channel (the new server knows no
        // session yet, so log in again first).
        assertEquals(200, logIn("mei@example.com", "mei12345").getInt(CommonUtils.RESULT_KEY));
        final RequestQueue queue = VolleyManager.getRequestQueue();
        // A null tag suffices; nothing here cancels by tag.
        JuchangApi.requestPost(new RequestSource() {
            public String getTag() {
                return null;
            }

            public RequestQueue getRequestQueue() {
                return queue;
            }
        }, AppConfig.baseUrl + "/api/v1/videos/12/comments.json", s -> { }, e -> { }, "comment", "hello");
        await(() -> events.messages.size() == 2);
        Comment hello = Comment.parseComment(events.messages.get(1));
        assertEquals("hello", hello.getComment());
        // The author is the logged-in user, id 2, taken from the post's u.
        assertEquals(2, hello.getUserId());

        // Closing on purpose is no drop: nothing reconnects.
        client.closeSocket();
        int disconnects = events.disconnected;
        await(() -> events.disconnected > disconnects);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.connected);

        // A channel that is no video's is refused.
        SocketClient stray = new SocketClient(handler, URI.create(channelUrl), "/videos/999");
        stray.setListener(events);
        stray.connect(new JSONObject());
        await(() -> events.failures == 1);
        stray.closeSocket();
    }

    private JSONObject logIn(String mail, String password) {
        // Same preference file and keys that signIn reads the credentials from.
        context.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("usermail", mail).putString("userpassword", password).commit();
        return CommonUtils.signIn(context);
    }

    /** The body of a GET that the app's getters only hand out as an address. */
    private static String fetch(String url) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        // Fails the test on any status but 200 instead of returning null.
        assertEquals(200, connection.getResponseCode());
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Waits (real time, main looper idled) until the condition holds, at most 10 s. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idles before each check so posted callbacks have run; the final assert reports a
            // timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("condition not met in 10 s", condition.getAsBoolean());
    }

    /**
     * Counts every SocketClient callback and keeps each message in arrival order for the
     * assertions.
     */
    private static class Events implements SocketClient.SocketListener {
        int connected;
        int disconnected;
        int subscribed;
        int failures;
        final List<JSONObject> messages = new ArrayList<JSONObject>();

        public void onConnected() {
            connected++;
        }

        public void onDisconnected() {
            disconnected++;
        }

        public void onSubscribed(String channelName) {
            subscribed++;
        }

        public void onSubscribeFailed(String errorMsg) {
            failures++;
        }

        public void onMessage(JSONObject messageJson) {
            messages.add(messageJson);
        }
    }
}
