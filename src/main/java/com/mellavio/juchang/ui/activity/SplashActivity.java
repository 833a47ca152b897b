/*
 * The launcher screen starts a version check and, unless the intent carries "AutoLoginFlag" set to
 * false, logs in again with whatever saved credentials it finds. A saved account mail and password
 * in "pref" take precedence over a saved third-party "unionid" in "userInfo". Every log-in, saved
 * or fresh, goes through startAuth: the progress dialog shows, a Timer arms a timeout and an
 * AuthThread runs the blocking call. The thread's result and the timeout both arrive as messages
 * on resultHandler, so all outcomes are handled on the main thread. A timeout stops the thread, so
 * a result that comes back later is dropped. Third-party info reaches saveUserInfo, which stores
 * it and then follows the same startAuth path.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextThemeWrapper;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mellavio.juchang.R;
import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.CommonUtils;
import com.mellavio.juchang.utils.JuchangApi;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Timer;

import org.json.JSONObject;

/**
 * The launcher. It checks for an update, logs in again with the saved account when auto-login is
 * on, and otherwise offers WeChat, Weibo and account log-in.
 */
public class SplashActivity extends Activity implements View.OnClickListener {
    public static final String LOG_TAG = "SplashActivity";

    /**
     * The latest splash screen; the log-in and main screens close it.
     */
    public static SplashActivity instance = null;

    // A log-in that has no answer after this many ms counts as timed out.
    private static final int LOGIN_TIMEOUT = 20000;

    ProgressDialog progressDialog = null;
    Timer timer = null;
    /**
     * The most recent log-in thread; SplashLoginHandler calls its stop() on a timeout so that its
     * late result is ignored.
     */
    AuthThread authThread = null;
    /**
     * Created in onCreate and stopped and cleared in onDestroy; SplashRequestSource hands it to
     * JuchangApi for the version check.
     */
    RequestQueue requestQueue;

    // Names of the user info fields, which differ per platform; SplashUserInfoListener sets them.
    String uidKey;
    String profileImageUrlKey;
    String screenNameKey;
    String accessTokenKey;

    /**
     * Receives message 1001 from AuthThread after a successful log-in, carrying the user id as a
     * string.
     */
    final Handler aliasHandler = new SplashAliasHandler(this);
    final TagAliasCallback aliasCallback = new SplashAliasCallback(this);
    final TagAliasCallback tagsCallback = new SplashTagsCallback(this);
    /**
     * Built on the main thread together with the activity, so its codes (1 success, 0 failure, 2
     * timeout) run on the main thread even when they are sent from AuthThread or from the Timer's
     * thread.
     */
    private final Handler resultHandler = new SplashLoginHandler(this);

    // 友盟社会化组件
    private final UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        instance = this;
        // The second argument is Volley's disk cache limit: 100 * 1024 = 102400 bytes.
        requestQueue = Volley.newRequestQueue(this, 100 * 1024);

        initViews();
        // Must run before the auto-login below, since startAuth shows this dialog and would
        // otherwise find it null.
        initProgressDialog();

        // 检查更新
        JuchangApi.requestGet(new SplashRequestSource(this), JuchangApi.getVersionUrl(),
                new SplashVersionCallback(this), new SplashErrorCallback(this));

        // 自动登录: 账号登录或第三方登录的信息已保存时
        if (getIntent().getBooleanExtra("AutoLoginFlag", true)) {
            SharedPreferences settings = getSharedPreferences("pref", Context.MODE_PRIVATE);
            SharedPreferences userInfo = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            // Both mail and password must be non-empty for an account log-in. Otherwise a saved
            // unionid selects the third-party log-in, and with neither the screen just waits for a
            // tap.
            if (!CommonUtils.isEmptyString(settings.getString("usermail", ""))
                    && !CommonUtils.isEmptyString(settings.getString("userpassword", ""))) {
                startAuth(false);
            } else if (!CommonUtils.isEmptyString(userInfo.getString("unionid", ""))) {
                startAuth(true);
            }
        }
    }

    private void initViews() {
        findViewById(R.id.iv_weibo_login_button).setOnClickListener(this);
        findViewById(R.id.iv_wechat_login_button).setOnClickListener(this);
        findViewById(R.id.tv_account_login_button).setOnClickListener(this);
        findViewById(R.id.tv_agreement_button).setOnClickListener(this);
    }

    private void initProgressDialog() {
        // The themed wrapper gives the dialog the device's default dialog look instead of the
        // activity's theme.
        Context context = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog);
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在登录");
        progressDialog.setMessage("请稍后");
        // A touch outside the dialog cannot close it, so a running log-in can end only through a
        // result or the timeout.
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new SplashDismissListener(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_weibo_login_button:
                // Weibo and WeChat both start OAuth through the same social service, each with its
                // own SplashUmAuthListener.
                socialService.doOauthVerify(this, SHARE_MEDIA.SINA, new SplashUmAuthListener(this));
                break;
            case R.id.iv_wechat_login_button:
                socialService.doOauthVerify(this, SHARE_MEDIA.WEIXIN, new SplashUmAuthListener(this));
                break;
            case R.id.tv_account_login_button:
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.tv_agreement_button:
                startActivity(new Intent(this, AgreementActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the user info of the platform that has just been authorized.
     */
    void getUserInfoData(SHARE_MEDIA platform) {
        // The listener is told the platform because the user info field names differ per platform;
        // it fills uidKey and the other key fields.
        socialService.getPlatformInfo(this, platform, new SplashUserInfoListener(this, platform));
    }

    /**
     * Keeps the platform's user info where CommonUtils.authenticateThirdParty reads it, then logs
     * in with it.
     */
    void saveUserInfo(SHARE_MEDIA platform, String uid, String avatarUrl, String nickname, String token) {
        SharedPreferences.Editor editor = getSharedPreferences("userInfo", Context.MODE_PRIVATE).edit();
        editor.putString("apptype", platform.toString());
        editor.putString("unionid", uid);
        editor.putString("avatarurl", avatarUrl);
        editor.putString("nickname", nickname);
        editor.putString("appletoken", token);
        // commit writes synchronously, so the stored values are in place before the thread started
        // by startAuth reads them.
        editor.commit();

        startAuth(true);
    }

    /**
     * Logs in on a thread, with the saved account or the saved platform info, under a time limit.
     */
    private void startAuth(boolean thirdParty) {
        // The timeout is armed before the thread starts, so a log-in that never returns still ends
        // with message 2 after 20000 ms.
        progressDialog.show();
        timer = new Timer();
        timer.schedule(new SplashLoginTimeoutTask(this), LOGIN_TIMEOUT);
        authThread = new AuthThread(thirdParty);
        new Thread(authThread).start();
    }

    /**
     * Called by SplashLoginTimeoutTask when the log-in takes too long.
     */
    void sendTimeoutMessage() {
        // Sent from the Timer's thread; the Handler moves the timeout onto the main thread.
        resultHandler.sendEmptyMessage(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, requestQueue is null, so a request that is issued later gets no queue from
        // SplashRequestSource.
        requestQueue.stop();
        requestQueue = null;
    }

    /**
     * Runs the log-in on its own thread; after stop() its result is dropped.
     */
    class AuthThread implements Runnable {
        private final boolean thirdParty;
        /**
         * Written by stop() on the main thread and read on the log-in thread; volatile makes the
         * write visible there.
         */
        private volatile boolean isRunning = true;

        AuthThread(boolean thirdParty) {
            this.thirdParty = thirdParty;
        }

        @Override
        public void run() {
            Context context = MellavioApplication.getAppContext();
            // Blocking network calls, which is why this runs on a thread of its own.
            JSONObject result = thirdParty ? CommonUtils.authenticateThirdParty(context) : CommonUtils.signIn(context);
            // The flag is checked after the call returns, so a result that arrives after a timeout
            // is dropped instead of closing the screen.
            if (!isRunning) {
                return;
            }
            // optInt gives 0 when the key is missing, so a result without a code counts as a
            // failure.
            if (result.optInt(CommonUtils.RESULT_KEY) == 200) {
                // 设置推送别名
                aliasHandler.sendMessage(aliasHandler.obtainMessage(1001, String.valueOf(AppConfig.getUserId(context))));
                // The alias message is queued before the success message, so the alias is
                // requested before the main screen opens.
                resultHandler.sendEmptyMessage(1);
            } else {
                resultHandler.sendEmptyMessage(0);
            }
        }

        void stop() {
            isRunning = false;
        }
    }
}
