/*
 * Runs the app's list screens, tabs and photo picker under Robolectric against a StubServer made
 * fresh for each test, with the test user's session written into AppConfig so every request goes
 * out signed in. Tests build screens only through showTab or start, which record each controller
 * in started so tearDown can pause, stop and destroy them before the server goes down. Replies
 * arrive on other threads, so checks go through waitUntil, which drains the main looper and
 * retries for up to 15 s. The helpers unwrap list adapters past their footer, send touches and
 * ripple draws, and hand picker results back to the screen that asked.
 */
package com.mellavio.juchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.android.volley.CacheDispatcher;
import com.mellavio.juchang.ui.activity.LiverCardInfoActivity;
import com.mellavio.juchang.ui.activity.LiverInfoActivity;
import com.mellavio.juchang.ui.activity.MyFavoriteActivity;
import com.mellavio.juchang.ui.activity.PhotoselectActivity;
import com.mellavio.juchang.ui.activity.UserInfoEditActivity;
import com.mellavio.juchang.ui.activity.VideoActivity;
import com.mellavio.juchang.ui.adapter.LiverInfoAdapter;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.ui.tabs.FavoriteFragment;
import com.mellavio.juchang.ui.tabs.GlobalFragment;
import com.mellavio.juchang.ui.tabs.SettingFragment;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.JuchangApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import stubserver.Store;
import stubserver.StubServer;

/**
 * The lists area as a signed-in user meets it against the stand-in server: the followed videos and
 * streamers tabs, a streamer's profile and card, my follows, the profile tab, profile editing and
 * picking a new picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListsTest {

    /**
     * One server per test; setUp copies its baseUrl into AppConfig, so screens built later reach
     * this instance.
     */
    private StubServer server;
    /**
     * The signed-in user; tests set its idols directly to shape the feeds and read its fields
     * after screen actions to see what the server recorded.
     */
    private Store.User me;
    /**
     * Every controller built here, so tearDown can destroy all of them; a test that destroys
     * screens itself must clear it to avoid a second destroy.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        // The server and the session must both exist before any screen is built, because a
        // screen's first request already needs the base URL and the secure params.
        server = StubServer.start(0);
        AppConfig.baseUrl = server.baseUrl();
        me = server.store().addUser("tester@example.com", "secret12", "Tester");
        // The two session values go, in order, into SecureParamE and SecureParamSt, and the user
        // id follows them.
        String[] session = server.store().openSession(me);
        AppConfig.setSecureParamE(RuntimeEnvironment.getApplication(), session[0]);
        AppConfig.setSecureParamSt(RuntimeEnvironment.getApplication(), session[1]);
        AppConfig.setSecureUserId(RuntimeEnvironment.getApplication(), me.id);
    }

    @After
    public void tearDown() {
        // Paused screens stop their 5 s polls.
        for (ActivityController<?> controller : started) {
            // The screens go first and the server at the end, so no screen still holds work that
            // runs against a stopped server.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void favoriteTabListsFollowedVideosInPages() throws Exception {
        // Following streamer 1 is what fills the favorite feed with that streamer's videos.
        me.idols.add(1);
        View tab = showTab(new FavoriteFragment());
        ListView list = tab.findViewById(R.id.lv_favorite_fragment);
        View empty = tab.findViewById(R.id.rl_favorlayout_nofollow);

        // The first page holds exactly PAGE_SIZE rows, and because there is a follow the no-follow
        // layout stays hidden.
        waitUntil(() -> rows(list) == Store.PAGE_SIZE);
        assertEquals(View.GONE, empty.getVisibility());
        View row = rowAdapter(list).getView(0, null, list);
        assertEquals("Lin", text(row, R.id.tv_item_username));
        assertEquals("Night market tonight", text(row, R.id.tv_item_title_name));

        loadMore(list);
        // The second page brings the total to six: PAGE_SIZE on page one plus the rest of streamer
        // 1's videos.
        waitUntil(() -> rows(list) == 6);
        loadMore(list);
        // The third page comes back empty, so only the last-page toast appears and the row count
        // stays at six.
        waitUntil(() -> "最后一页了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, rows(list));

        // A swipe down refetches every page shown so far: the list keeps its length.
        SwipeRefreshLayout swipe = tab.findViewById(R.id.swipe_favorite_refresh);
        swipeDown(swipe);
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals(6, rows(list));
    }

    @Test
    public void favoriteRowOpensTheRoomAndItsAvatarOnlyTheProfile() throws Exception {
        me.idols.add(1);
        ListView list = showTab(new FavoriteFragment()).findViewById(R.id.lv_favorite_fragment);
        // The avatar view exists in the list only once a row has been laid out, and tapOnScreen
        // needs real on-screen positions.
        waitUntil(() -> list.findViewById(R.id.iv_item_profile) != null);
        RippleView row = list.findViewById(R.id.rv_favorite_background);

        // The touch goes through the window at the avatar's centre, so the avatar's own listener
        // and the row's compete the way they would for a finger.
        tapOnScreen(list.findViewById(R.id.iv_item_profile), row);
        Intent profile = nextStarted();
        assertEquals(LiverInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Lin", ((Liver) profile.getSerializableExtra("userBean")).getNickname());
        // Null here shows that the row's own click did not also open the room.
        assertNull(nextStarted());

        // A tap on the title lands on the row and not the avatar, so the room for video 12 opens
        // and nothing else does.
        tapOnScreen(row.findViewById(R.id.tv_item_title_name), row);
        Intent room = nextStarted();
        assertEquals(VideoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(12, ((LiveVideo) room.getSerializableExtra("videoBean")).getVideoId());
        assertNull(nextStarted());
    }

    @Test
    public void liveRowsTellWhenTheStreamStarted() throws Exception {
        me.idols.add(1);
        Store.Video live = server.store().video(12);
        // Start times are in seconds: now minus 7200 s puts the start two hours back, and
        // stoppedAt 0 leaves the video live.
        live.startedAt = System.currentTimeMillis() / 1000 - 7200;
        live.stoppedAt = 0;
        ListView list = showTab(new FavoriteFragment()).findViewById(R.id.lv_favorite_fragment);
        waitUntil(() -> rows(list) > 0);
        // The feed row and the streamer profile row below must show the same relative-time label
        // for the same start.
        assertEquals("2小时前", text(rowAdapter(list).getView(0, null, list), R.id.tv_start_time));
        ListView videos = start(LiverInfoActivity.class, streamer(1)).findViewById(R.id.lv_liver_videos);
        waitUntil(() -> rows(videos) > 0);
        assertEquals("2小时前", text(rowAdapter(videos).getView(0, null, videos), R.id.tv_liver_info_start_time));
    }

    @Test
    public void favoriteTabWithoutFollowsShowsTheWayToTheFollowList() throws Exception {
        View tab = showTab(new FavoriteFragment());
        View empty = tab.findViewById(R.id.rl_favorlayout_nofollow);
        // With no follows the feed is empty, so the no-follow layout becomes visible.
        waitUntil(() -> empty.getVisibility() == View.VISIBLE);

        tab.findViewById(R.id.tv_favorite_bg_followlist).performClick();
        assertEquals(MyFavoriteActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void streamersTabListsAllStreamersInPagesAndOpensAProfile() throws Exception {
        ListView list = showTab(new GlobalFragment()).findViewById(R.id.lv_global);
        waitUntil(() -> rows(list) == Store.PAGE_SIZE);
        loadMore(list);
        // The second page fills the list up to every streamer the store holds.
        waitUntil(() -> rows(list) == server.store().streamers().size());
        loadMore(list);
        waitUntil(() -> "最后一页了".equals(ShadowToast.getTextOfLatestToast()));

        // Each row on the screen is 180dp high, the streamer's name within it.
        View shown = list.getChildAt(0);
        float density = shown.getResources().getDisplayMetrics().density;
        // The row's height is 180dp turned into pixels and rounded: at density 1.5 that is
        // Math.round(270.0) = 270.
        assertEquals(Math.round(180 * density), shown.getHeight());
        assertTrue(shown.findViewById(R.id.tv_item_username_v2).getTop() > 0);
        View row = rowAdapter(list).getView(0, null, list);
        assertEquals("Lin", text(row, R.id.tv_item_username_v2));
        assertEquals("Night market walks", text(row, R.id.tv_item_title_name_v2));
        // The RippleView reports its click only after its animation ends, so it is drawn to the
        // end rather than just clicked.
        tapRipple((RippleView) row.findViewById(R.id.rv_global_background));
        Intent profile = nextStarted();
        assertEquals(LiverInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("Lin", ((Liver) profile.getSerializableExtra("userBean")).getNickname());
    }

    @Test
    public void streamersTabLeftBeforeItsLastPageAnswersStaysQuiet() throws Exception {
        GlobalFragment tab = new GlobalFragment();
        ListView list = showTab(tab).findViewById(R.id.lv_global);
        waitUntil(() -> rows(list) == Store.PAGE_SIZE);
        loadMore(list);
        waitUntil(() -> rows(list) == server.store().streamers().size());
        // The third load, which will come back empty, is sent now and the tab is removed while it
        // is still pending.
        loadMore(list);
        // The tab goes before the empty next page answers.
        android.support.v4.app.FragmentManager tabs = tab.getFragmentManager();
        tabs.beginTransaction().remove(tab).commit();
        tabs.executePendingTransactions();
        // The footer sits at position rows(list) in the wrapped adapter, right after the last row,
        // and its first child holds the footer's text.
        TextView footer = (TextView) ((ViewGroup) list.getAdapter().getView(rows(list), null, list)).getChildAt(0);
        // The footer goes back to its idle text once the empty reply is handled, yet no toast is
        // shown for a tab that has been removed.
        waitUntil(() -> "Load more".equals(footer.getText().toString()));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void streamerProfileShowsCountsAndVideosAndFollows() throws Exception {
        Activity activity = start(LiverInfoActivity.class, streamer(1));
        TextView fans = activity.findViewById(R.id.tv_liver_info_fans_count);
        ListView videos = activity.findViewById(R.id.lv_liver_videos);
        ImageView follow = activity.findViewById(R.id.iv_liver_info_follow_btn);

        // Both the fans count and the first page of videos must have arrived before the other
        // counts are read.
        waitUntil(() -> "2".equals(fans.getText().toString()) && rows(videos) == Store.PAGE_SIZE);
        assertEquals("6", text(activity.getWindow().getDecorView(), R.id.tv_liver_info_videos_count));
        assertEquals("21", text(activity.getWindow().getDecorView(), R.id.tv_liver_info_praise_count));
        loadMore(videos);
        waitUntil(() -> rows(videos) == 6);
        // Position 5 is the sixth and last video, which the second page brought.
        View row = rowAdapter(videos).getView(5, null, videos);
        assertEquals("Grill night", text(row, R.id.tv_liver_info_item_title_name));
        // The duration is shown as hours, minutes and seconds: 25 minutes reads 00:25:00.
        assertEquals("00:25:00", text(row, R.id.tv_liver_info_keep_time));

        follow.performClick();
        // Each click must change the server's idol set and the button's drawable together; the
        // second click undoes the first.
        waitUntil(() -> me.idols.contains(1) && drawnFrom(follow.getDrawable(), R.drawable.btn_followed));
        follow.performClick();
        waitUntil(() -> !me.idols.contains(1) && drawnFrom(follow.getDrawable(), R.drawable.btn_follow));

        // The 5 s poll refetches every page loaded so far, each once.
        Thread.sleep(5500);
        shadowOf(Looper.getMainLooper()).idle();
        // Still six rows: a page that was fetched twice or dropped would change the count, and row
        // 0 keeps the first page's first video.
        assertEquals(6, rows(videos));
        assertEquals("Night market tonight",
                text(rowAdapter(videos).getView(0, null, videos), R.id.tv_liver_info_item_title_name));
    }

    @Test
    public void streamerPagesThatDoNotReadEndTheSpinnerAndSaySo() throws Exception {
        // Videos 12 and 7 get null titles, so the streamer pages that hold them can no longer be
        // read.
        server.store().video(12).title = null;
        server.store().video(7).title = null;
        Activity activity = start(LiverInfoActivity.class, streamer(1));
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe_liver_info_refresh);
        swipeDown(swipe);
        // The swipe's refresh fails, yet its spinner must still stop.
        waitUntil(() -> !swipe.isRefreshing());
        loadMore(activity.findViewById(R.id.lv_liver_videos));
        // A failed load-more shows the request-failed toast.
        waitUntil(() -> "请求数据失败...".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void closedProfileAndCardStopTheirRequestThreads() throws Exception {
        List<Thread> threads = new ArrayList<>();
        for (Class<? extends Activity> screen : Arrays.asList(LiverInfoActivity.class, LiverCardInfoActivity.class)) {
            // Each screen's private requestQueue is read, and from it the queue's private
            // dispatcher threads.
            Object queue = ReflectionHelpers.getField(start(screen, streamer(1)), "requestQueue");
            threads.addAll(Arrays.asList(ReflectionHelpers.<Thread[]>getField(queue, "mDispatchers")));
        }
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        // These screens are already destroyed, so clearing the list keeps tearDown from destroying
        // them again.
        started.clear();
        // Every dispatcher thread of both queues must end once its screen is destroyed.
        waitUntil(() -> threads.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void profileVideoListPassedAgainKeepsItsRows() throws Exception {
        LiverInfoAdapter adapter = new LiverInfoAdapter(RuntimeEnvironment.getApplication());
        // The requests run on the test thread, so both pages are already here when they are
        // parsed.
        List<LiveVideo> videos = LiveVideo.parseVideosJson(JuchangApi.fetchUserVideos(1, 1));
        adapter.updateItems(videos);
        videos.addAll(LiveVideo.parseVideosJson(JuchangApi.fetchUserVideos(2, 1)));
        // The same list, now grown to six, is passed a second time; the adapter must end with six
        // rows and not twelve, and must leave the caller's list at six.
        adapter.updateItems(videos);
        assertEquals(6, adapter.getCount());
        assertEquals(6, videos.size());
    }

    @Test
    public void streamerCardOpensFromTheRoomAndFollows() throws Exception {
        me.idols.add(1);
        LiveVideo video = LiveVideo.parseVideoJson(JuchangApi.fetchVideoInfo(12));
        // The room gets the parsed video and its creator as extras, as a room opened from a list
        // would.
        Activity room = start(VideoActivity.class,
                new Intent().putExtra("videoBean", video).putExtra("userBean", video.getCreator()));
        room.findViewById(R.id.iv_video_profile).performClick();
        Intent card = nextStarted();
        assertEquals(LiverCardInfoActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(12, ((LiveVideo) card.getSerializableExtra("videoBean")).getVideoId());
        Activity activity = start(LiverCardInfoActivity.class, card);
        assertEquals("Lin", text(activity.getWindow().getDecorView(), R.id.tv_liver_card_info_user_profile_name));
        ImageView follow = activity.findViewById(R.id.iv_card_follow);
        waitUntil(() -> "6".equals(text(activity.getWindow().getDecorView(), R.id.tv_card_liver_video_count)));
        // Three fans: streamer 1's two fans in the store plus the follow added at the top of this
        // test.
        assertEquals("3", text(activity.getWindow().getDecorView(), R.id.tv_liver_card_info_fans_count));
        // Because the tester already follows, the card starts with the following background.
        assertTrue(drawnFrom(follow.getBackground(), R.drawable.ic_following));

        follow.performClick();
        waitUntil(() -> !me.idols.contains(1));
        assertTrue(drawnFrom(follow.getBackground(), R.drawable.ic_follow_big));
        follow.performClick();
        waitUntil(() -> me.idols.contains(1));
        assertTrue(drawnFrom(follow.getBackground(), R.drawable.ic_following));
    }

    @Test
    public void myFollowsListShowsAndUnfollows() throws Exception {
        me.idols.add(1);
        me.idols.add(2);
        Activity activity = start(MyFavoriteActivity.class, null);
        ListView list = activity.findViewById(R.id.lv_setting_favorite);
        // The adapter exists only after the follows have loaded, and its count is the two idols
        // added above.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(View.GONE, activity.findViewById(R.id.pb_loading_uesr_idols).getVisibility());

        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Mei", text(row, R.id.tv_setting_favorite_item_title_name));
        ImageView follow = row.findViewById(R.id.iv_setting_favorite_follow);
        follow.performClick();
        // The drawable changes at once, before the server has answered, so the check comes before
        // the wait.
        assertTrue(drawnFrom(follow.getDrawable(), R.drawable.ic_follow));
        waitUntil(() -> !me.idols.contains(2));
        // Only streamer 2 is unfollowed; streamer 1 stays in the set.
        assertTrue(me.idols.contains(1));

        activity.findViewById(R.id.iv_title_signup_back_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void listScreensLoadImagesThroughTheAppsRequestQueue() throws Exception {
        // Live request queues are counted before any screen exists, so queues left by other work
        // are not charged to these screens.
        long before = requestQueues();
        showTab(new FavoriteFragment());
        showTab(new GlobalFragment());
        ListView follows = start(MyFavoriteActivity.class, null).findViewById(R.id.lv_setting_favorite);
        waitUntil(() -> follows.getAdapter() != null);
        start(LiverInfoActivity.class, streamer(1));
        // The one more is the profile screen's own queue for its requests.
        assertTrue(requestQueues() <= before + 1);
    }

    @Test
    public void profileTabShowsOwnCountsAndEditSavesNicknameAndDescription() throws Exception {
        me.idols.add(1);
        me.idols.add(3);
        // Streamer 2 following the tester gives the profile tab one fan.
        server.store().user(2).idols.add(me.id);
        View tab = showTab(new SettingFragment());
        // Two follows, streamers 1 and 3, give a count of 2.
        waitUntil(() -> "2".equals(text(tab, R.id.tv_setting_favorite_count)));
        assertEquals("1", text(tab, R.id.tv_setting_fans_count));
        assertEquals("Tester", text(tab, R.id.tv_user_profile_name));
        tapRipple((RippleView) tab.findViewById(R.id.rv_my_favorite));
        assertEquals(MyFavoriteActivity.class.getName(), nextStarted().getComponent().getClassName());

        tab.findViewById(R.id.iv_user_setting).performClick();
        Intent edit = nextStarted();
        // The edit screen is started with the intent the settings button built, so the nickname
        // shown comes from that intent.
        Activity activity = start(UserInfoEditActivity.class, edit);
        EditText nickname = activity.findViewById(R.id.et_setting_edit_user_nickname);
        EditText description = activity.findViewById(R.id.et_setting_edit_user_description);
        View save = activity.findViewById(R.id.tv_title_signup);
        assertEquals("Tester", nickname.getText().toString());

        nickname.setText("Night Owl");
        description.setText("Streams after ten");
        save.performClick();
        waitUntil(() -> "修改成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Night Owl", me.nickname);
        assertEquals("Streams after ten", me.description);
        // The save button hides after a successful save, and touching a field shows it again.
        assertEquals(View.GONE, save.getVisibility());
        nickname.performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        // The profile tab stays attached, so it must pick up the new name without being rebuilt.
        waitUntil(() -> "Night Owl".equals(text(tab, R.id.tv_user_profile_name)));
    }

    @Test
    public void pickedPictureIsCompressedCroppedAndUploaded() throws Exception {
        Activity edit = start(UserInfoEditActivity.class, editIntent());
        edit.findViewById(R.id.rl_setting_edit_user_profile).performClick();
        ShadowActivity.IntentForResult select = shadowOf(edit).getNextStartedActivityForResult();
        Activity picker = start(PhotoselectActivity.class, select.intent);

        // The storage permission is asked for first; granting it opens the gallery at once.
        picker.findViewById(R.id.btn_pick_photo).performClick();
        // The picker asks for the storage permission with request code 17 before it opens any
        // gallery.
        assertEquals(17, shadowOf(picker).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        answerPermission(picker, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // A 2400 x 1600 photo is larger than the 1080 x 720 limit in both dimensions.
        File photo = jpeg(new File(picker.getCacheDir(), "beach.jpg"), 2400, 1600);
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The crop gets a compressed copy within 1080 x 720 and is asked for a square-ish avatar.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        File compressed = new File(crop.intent.getData().getPath());
        assertFalse(compressed.equals(photo));
        // The copy is scaled by 1080 / 2400 = 0.45, which makes it 1080 x 720 and keeps the 3:2
        // shape of the source.
        assertEquals(1080, ImageIO.read(compressed).getWidth());
        // An avatar crop asks for aspectX 100; the background crop in the cancel test asks for 16.
        assertEquals(100, crop.intent.getIntExtra("aspectX", 0));
        // A 400 x 400 file is written where the crop intent says to put its output, as a crop app
        // would.
        File cropped = jpeg(new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 400, 400);
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        assertTrue(picker.isFinishing());

        // The edit screen gets the picker's result and uploads the cropped picture as the avatar;
        // the background is left as it was.
        deliver(edit, select, picker);
        waitUntil(() -> me.avatar.startsWith("/uploads/"));
        assertEquals("/images/background.png", me.background);
        assertTrue(cropped.exists());
    }

    @Test
    public void grantReachingTheRecreatedPickerOpensTheGallery() throws Exception {
        ActivityController<PhotoselectActivity> controller = Robolectric.buildActivity(PhotoselectActivity.class).setup();
        started.add(controller);
        controller.get().findViewById(R.id.btn_pick_photo).performClick();
        // The screen turns while the permission dialog shows; the answer reaches the new one.
        Activity picker = controller.recreate().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The answer is sent straight to the new activity with code 17, because the permission
        // request was recorded against the old one.
        picker.onRequestPermissionsResult(17, new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(picker).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cancellingThePickChangesNothing() throws Exception {
        Activity edit = start(UserInfoEditActivity.class, editIntent());
        edit.findViewById(R.id.rl_setting_edit_user_background).performClick();
        ShadowActivity.IntentForResult select = shadowOf(edit).getNextStartedActivityForResult();
        // The extra key is read exactly as the edit screen writes it; a background pick sets it to
        // true.
        assertTrue(select.intent.getBooleanExtra("isBackgournd", false));

        // Cancel button.
        Activity picker = start(PhotoselectActivity.class, select.intent);
        picker.findViewById(R.id.btn_cancel).performClick();
        assertTrue(picker.isFinishing());
        deliver(edit, select, picker);

        // The storage permission refused.
        picker = start(PhotoselectActivity.class, select.intent);
        picker.findViewById(R.id.btn_pick_photo).performClick();
        answerPermission(picker, PackageManager.PERMISSION_DENIED);
        assertTrue(picker.isFinishing());
        // A refused permission ends the picker with RESULT_CANCELED, so the edit screen has
        // nothing to upload.
        assertEquals(PhotoselectActivity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        deliver(edit, select, picker);

        // A crop given up.
        picker = start(PhotoselectActivity.class, select.intent);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        picker.findViewById(R.id.btn_pick_photo).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(picker).getNextStartedActivityForResult();
        File photo = jpeg(new File(picker.getCacheDir(), "street.jpg"), 800, 450);
        shadowOf(picker).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        // The background crop asks for a 16-wide aspect, unlike the avatar's 100.
        assertEquals(16, crop.intent.getIntExtra("aspectX", 0));
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertTrue(picker.isFinishing());
        deliver(edit, select, picker);

        // Time is given for any upload a cancel wrongly started to finish, then posted work runs
        // before the user is checked.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // After all three ways out, both pictures keep their store defaults.
        assertEquals("/images/avatar.png", me.avatar);
        assertEquals("/images/background.png", me.background);
    }

    // ---- helpers ----

    /** Shows the tab as MainActivity does and returns its view. */
    private View showTab(Fragment tab) {
        // A plain FragmentActivity hosts the tab in its content view; setup has already taken it
        // to resumed.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        started.add(host);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Running the transaction now makes the fragment create its view, so getView is not null
        // on return.
        host.get().getSupportFragmentManager().executePendingTransactions();
        return tab.getView();
    }

    private Activity start(Class<? extends Activity> type, Intent intent) {
        // Only the extras of the given intent are copied onto an explicit intent for the screen
        // type; null means a start with no extras.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), type);
        if (intent != null) {
            launch.putExtras(intent);
        }
        // setup runs the screen through create, start and resume, so its first requests are
        // already sent on return.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launch).setup();
        started.add(controller);
        return controller.get();
    }

    /** The system's answer to the picker's request for the storage permission. */
    private static void answerPermission(Activity picker, int result) {
        // The request code is read back from the picker's own last request, so it always matches
        // what the picker asked with.
        picker.onRequestPermissionsResult(shadowOf(picker).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, new int[] {result});
    }

    private static Intent streamer(int id) {
        // A Liver holding only its id; the screens fetch the rest for themselves.
        Liver user = new Liver();
        user.setId(id);
        return new Intent().putExtra("userBean", user);
    }

    private Intent editIntent() {
        Liver user = new Liver();
        user.setId(me.id);
        // The edit screen shows the nickname it is given, which the profile test checks as Tester.
        user.setNickname(me.nickname);
        return new Intent().putExtra("userBean", user);
    }

    private static void deliver(Activity caller, ShadowActivity.IntentForResult request, Activity picker) {
        // The picker's final result code and result intent go to the caller as the answer to the
        // caller's own request, as the system would deliver them.
        shadowOf(caller).receiveResult(request.intent, shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
        // The caller's handling may post work, and idling runs it before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File jpeg(File file, int width, int height) throws Exception {
        // The parent is created first, since the cache directory or the crop's output path may not
        // exist yet.
        file.getParentFile().mkdirs();
        // An all-black RGB image of the given size, written as a real JPEG so the picker can read
        // and scale it.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", file);
        return file;
    }

    /** Request queues running: each has one cache thread. */
    private static long requestQueues() {
        // Counts CacheDispatcher threads alive in the whole JVM; a stopped queue drops out only
        // once its thread has ended.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof CacheDispatcher).count();
    }

    private static Intent nextStarted() {
        // Pops the next activity started from the app; null when none is left, which the tests use
        // to prove a tap opened nothing more.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static BaseAdapter rowAdapter(ListView list) {
        // Lists with a footer get their adapter wrapped in a HeaderViewListAdapter; unwrapping
        // counts and builds only the real rows.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private static int rows(ListView list) {
        // Zero until the screen has set an adapter, so waits can poll before the first reply.
        return list.getAdapter() == null ? 0 : rowAdapter(list).getCount();
    }

    /** Taps the list's "load more" footer. */
    private static void loadMore(ListView list) {
        // The footer is the last position of the outer adapter, one past the last row.
        list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
    }

    /**
     * Pulls the list down and lets go. The layout calls its refresh listener when its spinner's
     * settle animation ends, which only a drawn screen runs: the listener is called in its place.
     */
    private static void swipeDown(SwipeRefreshLayout layout) {
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 50, 5, 0));
        // Moves go from y 25 to 805 in steps of 20, forty moves in all, well past the distance
        // that starts a refresh.
        for (int y = 25; y <= 805; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, 50, 805, 0));
        // This confirms the layout took the gesture before its listener is called by hand.
        assertTrue(layout.isRefreshing());
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
    }

    private static void tapRipple(RippleView ripple) {
        // Starts the ripple at a point inside the view; a click reaches the view only after the
        // animation ends.
        ripple.animateRipple(1, 1);
        runRipple(ripple);
    }

    /** Draws the ripple until a started animation has ended and told its listener. */
    private static void runRipple(RippleView ripple) {
        // A 10 x 10 bitmap is enough, since only the ripple's frame count matters, not what it
        // paints; 100 draws carry a started animation to its end.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            ripple.draw(canvas);
        }
    }

    /** A finger's tap on the screen at the view's middle; then the ripple, if one started, runs to its end. */
    private static void tapOnScreen(View view, RippleView ripple) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The middle of the view in window coordinates, which is where the root routes the touch.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        View screen = view.getRootView();
        // The touch goes to the root view, so Android's own hit testing picks the view under the
        // point instead of the test calling a click on it.
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click the touch posted before the ripple is drawn to its end.
        shadowOf(Looper.getMainLooper()).idle();
        runRipple(ripple);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean drawnFrom(Drawable drawable, int resId) {
        // False for a null drawable or one built from another resource; only resource ids are
        // compared.
        return drawable != null && shadowOf(drawable).getCreatedFromResId() == resId;
    }

    private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // A 15 s deadline, checked after each failed try, so a condition that never holds fails
        // the test.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Posted replies reach the views only when the main looper runs, so it is drained
            // before every check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The short sleep lets network threads deliver their replies before the next check.
            Thread.sleep(20);
        }
    }
}
