/*
 * Each test starts a fresh StubServer on a free port and points AppConfig's static base and
 * agreement addresses at it before any activity is built. The test then drives real activities
 * through Robolectric and checks both the screen and the server's store. Server answers come back
 * on other threads, so the tests poll with waitFor, which keeps idling the main looper until a
 * condition holds. The helpers build on each other: tap fires a row through its ripple,
 * waitForDialog waits for the latest alert, and openNotification replays a push click and checks
 * that exactly one room opens.
 */
package com.mellavio.juchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.mellavio.juchang.ui.activity.AboutActivity;
import com.mellavio.juchang.ui.activity.AgreementActivity;
import com.mellavio.juchang.ui.activity.FeedbackActivity;
import com.mellavio.juchang.ui.activity.FunctionActivity;
import com.mellavio.juchang.ui.activity.MainActivity;
import com.mellavio.juchang.ui.activity.PushNoticeDialogActivity;
import com.mellavio.juchang.ui.activity.SplashActivity;
import com.mellavio.juchang.ui.activity.VideoActivity;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.AppUpdater;
import com.mellavio.juchang.utils.UpdateXmlParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.jpush.android.api.JPushInterface;
import stubserver.StubServer;
import stubserver.Store;

/**
 * The about area as a user meets it against the stand-in server: feedback, terms, about and the
 * update check, the feature intro, and a push notice for a live video.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    /**
     * Replaced in every setUp, so no server state carries over between tests.
     */
    private StubServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port; baseUrl then reports the chosen one.
        server = StubServer.start(0);
        AppConfig.baseUrl = server.baseUrl();
        // Set separately because the terms page address is its own AppConfig field, not derived
        // from baseUrl.
        AppConfig.agreementUrl = server.baseUrl() + "/agreement.html";
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Frees the port; the static AppConfig addresses stay pointed at it until the next setUp
        // replaces them.
        server.stop();
    }

    @Test
    public void feedbackChecksItsFieldsThenReachesTheServer() throws Exception {
        // The account and its session are made directly in the store, skipping sign-in; storing e
        // / st / u in AppConfig is what lets the feedback post identify the user.
        Store.User user = server.store().addUser("new@example.com", "secret12", "New");
        String[] session = server.store().openSession(user);
        AppConfig.setSecureParamE(app, session[0]);
        AppConfig.setSecureParamSt(app, session[1]);
        AppConfig.setSecureUserId(app, user.id);

        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = (EditText) activity.findViewById(R.id.et_advice_content);
        EditText address = (EditText) activity.findViewById(R.id.et_advice_address);
        View send = activity.findViewById(R.id.bt_advice_send);

        // Each click fixes one field, showing the order of the checks: empty content first, then
        // an empty address, then a badly formed one.
        send.performClick();
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        content.setText("The list could load faster");
        send.performClick();
        assertEquals("邮箱地址不能为空！", ShadowToast.getTextOfLatestToast());
        address.setText("not-a-mail");
        send.performClick();
        assertEquals("邮箱地址格式错误！", ShadowToast.getTextOfLatestToast());
        // Checked before a valid submit: none of the rejected clicks reached the server.
        assertTrue(server.store().feedback.isEmpty());

        address.setText("new@example.com");
        send.performClick();
        // The activity finishes only after the server answers, so the test waits on isFinishing
        // rather than the click.
        waitFor(activity::isFinishing);
        assertEquals("反馈发送成功，感谢您对聚场的支持！", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.store().feedback.size());
        assertEquals("The list could load faster", server.store().feedback.get(0).content);
        // The stored user id comes from the session's u parameter, not from any field on the form.
        assertEquals(user.id, server.store().feedback.get(0).userId);
        assertEquals("new@example.com", server.store().feedback.get(0).email);
    }

    @Test
    public void termsLinkOnTheSplashLoadsTheServersTermsPage() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.tv_agreement_button).performClick();
        // Building from the intent the splash started keeps its extras, as if the system had
        // launched the terms screen.
        AgreementActivity activity = Robolectric.buildActivity(AgreementActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        WebView webView = (WebView) activity.findViewById(R.id.webview_agreement);
        assertEquals(server.baseUrl() + "/agreement.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("服务条款", ((TextView) activity.findViewById(R.id.tv_title_name)).getText().toString());

        // A separate HTTP request confirms that the loaded address is really served and holds the
        // terms text.
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("用户协议"));
    }

    @Test
    public void aboutShowsVersionAndANewerOneDownloadsAndInstalls() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        String versionText = ((TextView) about.findViewById(R.id.tv_about_juchang)).getText().toString();
        // The shown text ends with the app's version name, 1.0 here.
        assertTrue(versionText, versionText.endsWith("1.0"));

        // "2-1.1": the part before "-" is 2, above the versionCode of 1, so an update is offered.
        server.store().version = "2-1.1";
        // Marks external storage as mounted so the update can be saved under Download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        tap(about, R.id.rv_about_update);
        AlertDialog offer = waitForDialog();
        assertEquals("检测到新版本，是否立即更新", shadowOf(offer).getMessage().toString());
        // A non-forced offer keeps its cancel button visible.
        assertTrue(offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility() == View.VISIBLE);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the click's work, which replaces the offer with the progress dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog progress = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotEquals(offer, progress);
        ProgressBar bar = (ProgressBar) progress.findViewById(R.id.pb_about_update_progress);
        Intent[] install = new Intent[1];
        // The download runs off the main thread; the install intent appears only once the file is
        // complete.
        waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(100, bar.getProgress());
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(install[0].getData().getPath().endsWith("/Download/juchang-update.apk"));
        // The saved file holds all 64 * 1024 = 65536 bytes the server sent.
        assertEquals(64 * 1024, new java.io.File(install[0].getData().getPath()).length());
        // After handing the file to the installer, the app ends its own process, which the shadow
        // records.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void aForcedUpdateLeavesNoWayAroundAndAnEqualOneSaysNone() throws Exception {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // "2" with force "1" is a higher version that must be installed.
        server.store().version = "2";
        server.store().force = "1";
        tap(about, R.id.rv_about_update);
        AlertDialog forced = waitForDialog();
        assertEquals("当前软件有新版本，需要更新才可继续使用", shadowOf(forced).getMessage().toString());
        // A forced offer hides cancel, ignores back and cannot be cancelled, so the dialog stays
        // up.
        assertNotEquals(View.VISIBLE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        forced.onBackPressed();
        assertTrue(forced.isShowing());
        assertFalse(shadowOf(forced).isCancelable());

        // Version "1" equals the versionCode, so the next check finds nothing newer.
        server.store().version = "1";
        server.store().force = "0";
        // Dismissed first so the final check can show that no new dialog opened, only the toast.
        forced.dismiss();
        tap(about, R.id.rv_about_update);
        waitFor(() -> "暂无更新".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void introPagesSwapTheirIndicator() {
        FunctionActivity activity = Robolectric.buildActivity(FunctionActivity.class).setup().get();
        ImageView tab1 = (ImageView) activity.findViewById(R.id.iv_function_tab1);
        ImageView tab2 = (ImageView) activity.findViewById(R.id.iv_function_tab2);
        ViewPager pager = (ViewPager) activity.findViewById(R.id.vp_function);
        // The first page starts with tab1 showing the oval_1 drawable and tab2 showing oval_2.
        assertEquals(R.drawable.iv_function_oval_1, shadowOf(tab1.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.iv_function_oval_2, shadowOf(tab2.getDrawable()).getCreatedFromResId());

        // Selecting page 1 swaps the two drawables; returning to page 0 swaps them back.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.iv_function_oval_2, shadowOf(tab1.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.iv_function_oval_1, shadowOf(tab2.getDrawable()).getCreatedFromResId());

        pager.setCurrentItem(0);
        assertEquals(R.drawable.iv_function_oval_1, shadowOf(tab1.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aPushForALiveVideoShowsTheNoticeAndIntoOpensTheRoom() throws Exception {
        // The app is in front. As on current Android, the system lists the app's own task alone,
        // its activity on top, whether the app is in front or not.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // An own task with an app activity on top is what makes the app count as being in front.
        task.topActivity = new ComponentName(app, AboutActivity.class);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // The process entry carries this pid so the receiver finds the app's own process in the
        // list.
        process.pid = Process.myPid();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(Collections.singletonList(task));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        // A custom message whose extra JSON names video 12.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"video_id\":12}"));
        Intent[] notice = new Intent[1];
        waitFor(() -> (notice[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Receiving the push records its video id in AppConfig before the notice opens.
        assertEquals(12, AppConfig.currentVideoId);
        assertEquals(PushNoticeDialogActivity.class.getName(), notice[0].getComponent().getClassName());

        PushNoticeDialogActivity dialog = Robolectric.buildActivity(PushNoticeDialogActivity.class, notice[0])
                .setup().get();
        // The notice shows as a floating window over the current screen.
        assertTrue(dialog.getWindow().isFloating());
        // Name and title come from the server's data for video 12.
        assertEquals("Lin", ((TextView) dialog.findViewById(R.id.tv_push_notice_name)).getText().toString());
        assertEquals("Night market tonight",
                ((TextView) dialog.findViewById(R.id.tv_push_notice_title)).getText().toString());
        dialog.findViewById(R.id.btn_into_push_notice).performClick();
        // Into opens the room with the video passed as a LiveVideo extra and closes the notice.
        Intent room = shadowOf(dialog).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(12, ((LiveVideo) room.getSerializableExtra("videoBean")).getVideoId());
        assertTrue(dialog.isFinishing());

        // An opened notification opens its room once, with the main screen in front or another app.
        task.topActivity = new ComponentName(app, MainActivity.class);
        // With the main screen on top, opening a notification goes straight to its room.
        assertEquals(12, openNotification(12));
        // IMPORTANCE_CACHED marks the app as behind another app; the notification still opens its
        // room.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        assertEquals(6, openNotification(6));

        // Behind another app a push shows no notice: the next screen is the opened one's room.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"video_id\":12}"));
        // While the app is behind another app, the pushed message starts nothing, so the next
        // started activity is room 6 from the notification.
        assertEquals(6, openNotification(6));
    }

    @Test
    public void aNoticeWithoutAVideoShowsAndIntoClosesIt() {
        // Built with no intent, so there is no video and into only closes the dialog.
        PushNoticeDialogActivity dialog = Robolectric.buildActivity(PushNoticeDialogActivity.class).setup().get();
        dialog.findViewById(R.id.btn_into_push_notice).performClick();
        assertTrue(dialog.isFinishing());
    }

    /** Opens a notification for the video; returns the video of the room that opens, once. */
    private int openNotification(int videoId) throws InterruptedException {
        // Sends the opened-notification broadcast with the given video id in its extra JSON.
        app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"video_id\":" + videoId + "}"));
        Intent[] room = new Intent[1];
        waitFor(() -> (room[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(VideoActivity.class.getName(), room[0].getComponent().getClassName());
        // Nothing remains pending once the room has opened.
        assertEquals(0, AppConfig.pendingId);
        // Starting the main screen afterwards must open no second room, which the null check below
        // proves.
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        return ((LiveVideo) room[0].getSerializableExtra("videoBean")).getVideoId();
    }

    @Test
    public void versionFileIsReadAndOnlyAHigherVersionIsOffered() {
        // The four fields come back keyed by their element names.
        Map<String, String> info = UpdateXmlParser.parseUpdateInfo(new ByteArrayInputStream(
                ("<update><version>3-1.2</version><name>a.apk</name><url>http://h/a.apk</url>"
                        + "<force>1</force></update>").getBytes(StandardCharsets.UTF_8)));
        assertEquals("3-1.2", info.get("version"));
        assertEquals("a.apk", info.get("name"));
        assertEquals("http://h/a.apk", info.get("url"));
        assertEquals("1", info.get("force"));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The app's versionCode is 1; the part before "-" is compared with it.
        for (String version : new String[] {"1", "1-9.9", "0.5"}) {
            new AppUpdater(about, xml(version)).checkUpdate();
            // Null means no alert dialog has been made in this test at all.
            assertNull(version, ShadowAlertDialog.getLatestAlertDialog());
        }
        // 1.5 is above 1, so a dialog opens: the comparison is not limited to whole numbers.
        new AppUpdater(about, xml("1.5")).checkUpdate();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    private static String xml(String version) {
        // force 0, so any offer made is optional.
        return "<update><version>" + version + "</version><name>a.apk</name><url>http://h/a.apk</url>"
                + "<force>0</force></update>";
    }

    /** Taps a row: its ripple runs to its end, which is when the row reacts. */
    private static void tap(Activity activity, int rippleId) {
        RippleView ripple = (RippleView) activity.findViewById(rippleId);
        // With zero duration, a single draw is enough to reach the ripple's end.
        ripple.setRippleDuration(0);
        ripple.animateRipple(1, 1);
        // A small bitmap-backed canvas is enough to run the ripple's draw, where it completes.
        Canvas canvas = new Canvas(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        canvas.save();
        ripple.draw(canvas);
    }

    private static AlertDialog waitForDialog() throws InterruptedException {
        // Relies on no earlier alert dialog existing in the test, since any latest dialog ends the
        // wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Runs the main looper until the condition holds (server answers come from other threads). */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Ten seconds of real time; fail throws, ending the test at the deadline.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Idling runs main-thread posts from the worker threads; the 20 ms sleep gives those
            // threads time to run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
