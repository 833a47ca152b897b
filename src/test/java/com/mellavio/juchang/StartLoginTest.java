/*
 * Drives the app's first screens through Robolectric against a fresh StubServer in each test, with
 * AppConfig pointed at that server and its pending video id cleared. Every activity is built by
 * start(), which records its controller so that tearDown can pause, stop and destroy it before the
 * static Weibo account is cleared and the server is stopped. Moving from one screen to the next
 * uses next(), which waits until a screen has asked for the expected activity and takes that
 * intent. start() then builds the following screen from that intent. State carries between screens
 * through the server's store, shared preferences and AppConfig's static fields.
 */
package com.mellavio.juchang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.mellavio.juchang.ui.activity.AccountSettingActivity;
import com.mellavio.juchang.ui.activity.LoginActivity;
import com.mellavio.juchang.ui.activity.MainActivity;
import com.mellavio.juchang.ui.activity.SignUpActivity;
import com.mellavio.juchang.ui.activity.SplashActivity;
import com.mellavio.juchang.ui.activity.VideoActivity;
import com.mellavio.juchang.ui.adapter.FragmentListPagerAdapter;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.CommonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Store;
import stubserver.StubServer;

/**
 * App start, sign-up, log-in (mail and Weibo), the main screen and leaving the account, as a new
 * user meets them against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {

    private StubServer server;
    /**
     * Holds the controller of every activity built in a test, in order, so tearDown can end each
     * one.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start(0);
        AppConfig.baseUrl = server.baseUrl();
        // pendingId is static and outlives a test in the same JVM. It is cleared so that only the
        // test that sets it (11 below) makes the main screen open a video.
        AppConfig.pendingId = 0;
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Each activity is taken down through pause, stop and destroy, so receivers and timers
            // registered during the test end with it.
            controller.pause().stop().destroy();
        }
        // The Weibo account is a static value on UMSocialService. Clearing it keeps one test's
        // faked login from reaching the next.
        UMSocialService.setAccount(SHARE_MEDIA.SINA, null);
        server.stop();
    }

    @Test
    public void newUserSignsUpLogsInAndSeesThreeTabs() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // The package's launch intent must resolve to the splash screen, which is therefore what a
        // new user sees first.
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = start(SplashActivity.class, launch);
        for (int id : new int[] {R.id.iv_weibo_login_button, R.id.iv_wechat_login_button, R.id.tv_account_login_button}) {
            assertTrue(splash.findViewById(id).isShown());
        }
        // With an always-true condition, settle runs only its single final idle. Queued work gets
        // one turn, and the splash must then not have started anything, since no account is saved.
        settle(() -> true);
        assertNull(shadowOf(splash).peekNextStartedActivity());

        splash.findViewById(R.id.tv_account_login_button).performClick();
        // The intent the splash asked for is the one the login screen is built from, so any extras
        // it carries reach LoginActivity.
        Activity login = start(LoginActivity.class, next(splash, LoginActivity.class));
        login.findViewById(R.id.tv_title_signup).performClick();
        Activity signUp = start(SignUpActivity.class, next(login, SignUpActivity.class));
        type(signUp, R.id.et_signup_account, "newbie@mail.example");
        type(signUp, R.id.register_username_ET, "Newbie");
        type(signUp, R.id.et_signup_password, "secret12");
        type(signUp, R.id.register_password_confirm_ET, "secret12");
        signUp.findViewById(R.id.register_register_IV).performClick();
        // Sign-up reports success by finishing the activity. The wait lasts at most 300 rounds of
        // 50 ms, about 15 s.
        settle(signUp::isFinishing);
        Store.User user = server.store().userByMail("newbie@mail.example");
        assertEquals("Newbie", user.nickname);

        // The same login instance is typed into again: it stayed alive beneath sign-up.
        type(login, R.id.et_login_username, "newbie@mail.example");
        type(login, R.id.et_login_password, "secret12");
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = start(MainActivity.class, next(login, MainActivity.class));
        assertEquals(user.id, AppConfig.getUserId(context()));
        // A successful login finishes both the login screen and the splash beneath it.
        assertTrue(login.isFinishing());
        assertTrue(splash.isFinishing());

        ViewPager pager = main.findViewById(R.id.vp_pager);
        FragmentListPagerAdapter tabs = (FragmentListPagerAdapter) pager.getAdapter();
        assertEquals(3, tabs.getCount());
        for (int i = 0; i < 3; i++) {
            assertTrue(tabs.getItem(i).isAdded());
        }
        // The main screen opens on the middle of its three tabs (index 1). Its icon shows the
        // pressed drawable until another tab is chosen.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(drawnFrom(main, R.id.iv_global, R.drawable.global_pressed));
        main.findViewById(R.id.iv_setting).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(drawnFrom(main, R.id.iv_setting, R.drawable.setting_pressed));
        assertTrue(drawnFrom(main, R.id.iv_global, R.drawable.global_normal));
    }

    @Test
    public void wrongPasswordEmptyFieldAndBadMailShowTheirMessages() throws Exception {
        server.store().addUser("known@mail.example", "secret12", "Known");
        start(SplashActivity.class, null);
        Activity login = start(LoginActivity.class, null);
        type(login, R.id.et_login_username, "known@mail.example");
        type(login, R.id.et_login_password, "wrong12");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password must bring the expected toast text and no next screen.
        settle(() -> "登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());

        type(login, R.id.et_login_password, "");
        login.findViewById(R.id.btn_login).performClick();
        settle(() -> "密码不能为空".equals(ShadowToast.getTextOfLatestToast()));

        Activity signUp = start(SignUpActivity.class, null);
        type(signUp, R.id.et_signup_account, "not-a-mail");
        signUp.findViewById(R.id.register_register_IV).performClick();
        // No settle is needed here: the mail check and its toast happen inside the click.
        assertEquals("邮箱格式错误", ShadowToast.getTextOfLatestToast());
        type(signUp, R.id.et_signup_account, "");
        signUp.findViewById(R.id.register_register_IV).performClick();
        assertEquals("邮箱号不能为空", ShadowToast.getTextOfLatestToast());
        // Each invalid mail keeps the sign-up screen open.
        assertFalse(signUp.isFinishing());
    }

    @Test
    public void savedAccountLogsInAgainUntilTheAccountIsLeft() throws Exception {
        Store.User user = server.store().addUser("saved@mail.example", "secret12", "Saved");
        // The mail and password saved under "pref" let the splash log in without input. commit()
        // writes them synchronously, before the splash reads them.
        context().getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                .putString("usermail", "saved@mail.example").putString("userpassword", "secret12").commit();

        Activity splash = start(SplashActivity.class, null);
        MainActivity main = start(MainActivity.class, next(splash, MainActivity.class));
        assertEquals(user.id, AppConfig.getUserId(context()));

        Activity account = openAccountSettings(main);
        account.findViewById(R.id.rl_exit_account).performClick();
        // The default of true means an intent with no AutoLoginFlag extra fails this check.
        // Leaving the account must send false explicitly.
        Intent again = next(account, SplashActivity.class);
        assertFalse(again.getBooleanExtra("AutoLoginFlag", true));
        assertTrue(MainActivity.instance.isFinishing());
        // The password is overwritten with an empty string rather than removed. The null default
        // would show a removed key.
        assertEquals("", context().getSharedPreferences("pref", Context.MODE_PRIVATE).getString("userpassword", null));

        Activity back = start(SplashActivity.class, again);
        // The sleep gives wall-clock work half a second before the looper idles. After that, the
        // restarted splash must still show the manual login instead of logging in again.
        Thread.sleep(500);
        settle(() -> true);
        assertNull(shadowOf(back).peekNextStartedActivity());
        assertTrue(back.findViewById(R.id.tv_account_login_button).isShown());
    }

    @Test
    public void unbindingWeiboClearsTheSocialLogInAndLeavesTheAccount() throws Exception {
        // "userInfo" with apptype SINA and a unionid describes an account that logged in through
        // Weibo.
        context().getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit()
                .putString("apptype", "SINA").putString("unionid", "weibo-uid").commit();
        Activity account = openAccountSettings(start(MainActivity.class, null));
        account.findViewById(R.id.rl_sina_account).performClick();
        Intent again = next(account, SplashActivity.class);
        // The toast names the platform from the saved apptype. The unionid is cleared to an empty
        // string, and the splash restarts without auto-login.
        assertEquals("解除SINA平台授权成功", ShadowToast.getTextOfLatestToast());
        assertFalse(again.getBooleanExtra("AutoLoginFlag", true));
        assertEquals("", context().getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("unionid", null));
    }

    @Test
    public void weiboLogInWithTheGivenAccountReachesTheMainScreen() throws Exception {
        Map<String, Object> weibo = new HashMap<>();
        weibo.put("uid", "wb-1001");
        weibo.put("profile_image_url", "/images/wb.png");
        weibo.put("screen_name", "Weibo Fan");
        weibo.put("access_token", "wb-token");
        // The map is what the static UMSocialService fake returns for a Weibo login. The server
        // must create a user from its uid and screen_name.
        UMSocialService.setAccount(SHARE_MEDIA.SINA, weibo);

        Activity splash = start(SplashActivity.class, null);
        splash.findViewById(R.id.iv_weibo_login_button).performClick();
        start(MainActivity.class, next(splash, MainActivity.class));

        Store.User user = server.store().user(AppConfig.getUserId(context()));
        assertEquals("wb-1001", user.uuid);
        assertEquals("Weibo Fan", user.nickname);
    }

    @Test
    public void doubleBackLeavesTheApp() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        // Moving the clock 5 s forward keeps the first press clear of any short interval counted
        // from time zero, so it only shows the prompt.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("在按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The second back ends the process: System.exit is caught here instead.
        SecurityManager before = System.getSecurityManager();
        // checkPermission allows everything, including putting the previous manager back, while
        // checkExit turns System.exit into an exception. On newer JDKs this call needs the JVM
        // flag that allows a security manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        boolean exited = false;
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } catch (SecurityException e) {
            exited = true;
        } finally {
            // Restoring in finally keeps exits blocked only for this one press, even if something
            // else is thrown.
            System.setSecurityManager(before);
        }
        assertTrue(exited);
        // The activity must have been asked to finish before the exit was attempted.
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushedPendingVideoOpensOnTheMainScreen() throws Exception {
        // Set before the main screen is built, so its startup finds id 11, opens the video room
        // with the video and its creator as extras, and clears the id back to 0.
        AppConfig.pendingId = 11;
        MainActivity main = start(MainActivity.class, null);
        Intent video = next(main, VideoActivity.class);
        assertEquals(11, ((LiveVideo) video.getSerializableExtra("videoBean")).getVideoId());
        assertNotNull(video.getSerializableExtra("userBean"));
        assertEquals(0, AppConfig.pendingId);
    }

    @Test
    public void commonUtilsChecks() {
        // The first address is accepted with a dot in its local part; a domain without a dot and
        // an address with a space are rejected.
        assertTrue(CommonUtils.isValidEmail("first.last@mail.example"));
        assertFalse(CommonUtils.isValidEmail("first@mail"));
        assertFalse(CommonUtils.isValidEmail("first last@mail.example"));

        // isLastPage reads the is_last field. Text that is not JSON, or null, gives false instead
        // of throwing.
        assertTrue(CommonUtils.isLastPage("{\"is_last\":true}"));
        assertFalse(CommonUtils.isLastPage("{\"is_last\":false}"));
        assertFalse(CommonUtils.isLastPage("not json"));
        assertFalse(CommonUtils.isLastPage(null));

        // formatTimeAgo takes seconds and rounds down. 59 is under a minute, and 60 is one minute.
        // 7259 (2*3600+59) is two hours with the 59 s dropped. 259200 (3*86400) is three days.
        assertEquals("直播刚开始", CommonUtils.formatTimeAgo(59));
        assertEquals("1分钟前", CommonUtils.formatTimeAgo(60));
        assertEquals("2小时前", CommonUtils.formatTimeAgo(2 * 3600 + 59));
        assertEquals("3天前", CommonUtils.formatTimeAgo(3 * 86400));
    }

    /** Opens account settings as a user does: the profile tab's row, once its ripple ends. */
    private Activity openAccountSettings(MainActivity main) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.vp_pager);
        // The profile tab is the pager's third item (index 2). Its fragment's view holds the row.
        RippleView row = ((FragmentListPagerAdapter) pager.getAdapter()).getItem(2).getView()
                .findViewById(R.id.rv_account_setting);
        // The ripple starts at (1,1) and moves one frame per draw. The 100 draws on a small
        // throwaway canvas are meant to carry it past its end, which is when the row's click
        // fires.
        row.animateRipple(1, 1);
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 100; i++) {
            row.draw(canvas);
        }
        return start(AccountSettingActivity.class, next(main, AccountSettingActivity.class));
    }

    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Each activity is built with setup() and its controller is recorded in started, so tearDown
     * ends it even when the test fails.
     */
    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** Waits for the screen to open the given activity, and takes that intent. */
    private static Intent next(Activity from, Class<?> type) throws InterruptedException {
        // The check only peeks, so a non-matching intent stays queued and the wait goes on until
        // it times out. The queue's head must be the expected class.
        settle(() -> {
            Intent intent = shadowOf(from).peekNextStartedActivity();
            return intent != null && type.getName().equals(intent.getComponent().getClassName());
        });
        // This removes the matched intent, so a later next() on the same activity sees the
        // following request.
        return shadowOf(from).getNextStartedActivity();
    }

    /**
     * Each round sleeps 50 ms, so HTTP threads can deliver, then idles the main looper to run what
     * they posted. There are at most 300 rounds. The final idle runs queued work before the
     * condition is checked for the last time.
     */
    private static void settle(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    /**
     * setText fires the field's text watchers, as typing would.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Compares the resource id that Robolectric's shadow recorded when the view's current drawable
     * was created.
     */
    private static boolean drawnFrom(Activity activity, int viewId, int drawableId) {
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId() == drawableId;
    }
}
