/*
 * Signs the user in with an email and password that are stored in the "pref" SharedPreferences and
 * prefilled on start. When saved values exist, the network is up and `AppConfig.notifyEnabled` is
 * set, login begins automatically. A login, automatic or from the button, runs on a `LoginThread`
 * while a progress dialog is shown. The thread reports back through handler messages: on a 200
 * result it queues a push-tag message with the user id and opens `MainActivity`.
 * `LoginThread.cancel`, called before starting a new login and from `finish`, stops a stale thread
 * from acting on its result.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.mellavio.juchang.R;
import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.CommonUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends InstrumentedActivity implements View.OnClickListener {
    static String LOG_PREFIX = "LoginActivity=> ";

    /**
     * Message codes posted to `handler` and `aliasHandler`, which decide what each code shows or
     * does.
     */
    static final int MSG_USERNAME_EMPTY = 0;
    static final int MSG_PASSWORD_EMPTY = 1;
    private static final int MSG_CODE_2 = 2;
    static final int MSG_LOGIN_FAILED = 3;
    private static final int MSG_CODE_4 = 4;
    static final int MSG_NETWORK_ERROR = 6;
    static final int MSG_SHOW_TEXT = 7;
    static final int MSG_SET_ALIAS = 1001;
    static final int MSG_SET_TAGS = 1002;

    private ImageView backButton;

    private View debugButton = null;
    private View loginButton = null;

    private TextView signUpText;

    private EditText usernameInput = null;
    private EditText passwordInput = null;

    ProgressDialog progressDialog = null;
    LoginThread loginThread = null;

    private String username = null;
    private String password = null;

    /**
     * All of these are created while the activity is being constructed on the main thread, so
     * messages posted from `LoginThread` are handled on the main looper.
     */
    private Handler handler = new LoginToastHandler(this);
    final TagAliasCallback aliasCallback = new LoginAliasCallback(this);
    final TagAliasCallback tagCallback = new LoginTagsCallback(this);
    final Handler aliasHandler = new LoginAliasHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        initViews();
    }

    private void initViews() {
        SharedPreferences settings = getSharedPreferences("pref", 0);
        username = settings.getString("usermail", "");
        password = settings.getString("userpassword", "");

        backButton = (ImageView) findViewById(R.id.iv_title_back_button);
        signUpText = (TextView)findViewById(R.id.tv_title_signup);
        usernameInput = (EditText) findViewById(R.id.et_login_username);
        passwordInput = (EditText) findViewById(R.id.et_login_password);
        loginButton = findViewById(R.id.btn_login);
        debugButton = findViewById(R.id.btn_login_debug);
        // The debug login button is disabled and hidden, so its click case only runs if this
        // changes.
        debugButton.setEnabled(false);
        debugButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);
        signUpText.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        initProgressDialog();

        usernameInput.setText(username);
        passwordInput.setText(password);

        // With no network, only a toast is shown and auto-login is skipped even when credentials
        // are saved.
        if (!CommonUtils.isNetworkAvailable(LoginActivity.this)) {
            Toast.makeText(LoginActivity.this, "网络连接不可用", Toast.LENGTH_LONG).show();
        } else {
            if (!CommonUtils.isEmptyString(username) && !CommonUtils.isEmptyString(password) && AppConfig.notifyEnabled) {
                loginThread = new LoginThread();
                loginThread.start();
                progressDialog.show();
            }
        }
    }

    private void initProgressDialog() {
        // The dialog is themed through a wrapper context so it takes the device-default dialog
        // style whatever the activity theme is.
        Context context = new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog);
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在登录");
        progressDialog.setMessage("请稍后");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnDismissListener(new LoginDismissListener(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_back_button:
                finish();
                break;
            case R.id.tv_title_signup:
                // Cancelling only marks the running thread stale; its sign-in call still completes
                // but its result is ignored.
                if (loginThread != null) {
                    loginThread.cancel();
                }
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
                break;
            case R.id.btn_login:
                if (validateInput()) {
                    if (loginThread != null) {
                        loginThread.cancel();
                    }
                    SharedPreferences settings = getSharedPreferences("pref",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("usermail", username.trim());
                    editor.putString("userpassword", password.trim());
                    // `commit` writes synchronously, so the trimmed credentials are stored before
                    // the new login thread starts.
                    editor.commit();

                    loginThread = new LoginThread();
                    loginThread.start();
                    progressDialog.show();
                }
                break;
            case R.id.btn_login_debug:
                fillDebugAccount();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    Toast.makeText(LoginActivity.this, "Debug账号出错！", Toast.LENGTH_SHORT).show();
                } else {
                    if (loginThread != null) {
                        loginThread.cancel();
                    }
                    SharedPreferences settings = getSharedPreferences("pref",
                            Activity.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("usermail", username.trim());
                    editor.putString("userpassword", password.trim());
                    editor.commit();

                    loginThread = new LoginThread();
                    loginThread.start();
                    progressDialog.show();
                }
                break;
            default:
                break;
        }
    }

    private void fillDebugAccount() {
        // Chooses a preset account according to `AppConfig.baseUrl`; if neither branch matches,
        // `username` and `password` keep their earlier values.
        if (AppConfig.baseUrl.equals("http://video-portal.example")) {
            username = "debug-a@mail.example";
            password = "PASSWORD_PLACEHOLDER";
        } else if (AppConfig.baseUrl.equals("http://video-portal.example")){
            username = "debug-b@mail.example";
            password = "PASSWORD_PLACEHOLDER";
        }
    }

    /**
     * Reads and trims both fields and checks the username first, so at most one error message is
     * posted. Any exception is swallowed and counts as invalid input.
     */
    private boolean validateInput() {
        boolean result = false;
        try {
            username = usernameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            if (CommonUtils.isEmptyString(username)) {
                handler.obtainMessage(MSG_USERNAME_EMPTY).sendToTarget();
            } else if (CommonUtils.isEmptyString(password)) {
                handler.obtainMessage(MSG_PASSWORD_EMPTY).sendToTarget();
            } else {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    private void sendTagsMessage(String userId) {
        // Wraps the single user id in an ordered set, the form that `aliasHandler` receives with
        // `MSG_SET_TAGS`.
        Set<String> uids = new LinkedHashSet<>();
        uids.add(userId);
        aliasHandler.sendMessage(aliasHandler.obtainMessage(MSG_SET_TAGS, uids));
    }

    private static void setAliasAsync(String alias, Context context) {
        Runnable r = new PushAliasRunnable(context, alias);
        new Thread(r).start();
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and is connected; a null active network counts
        // as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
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
    public void finish() {
        // Dismisses the dialog and marks any login thread stale before closing, so a late result
        // posts nothing to a finished activity.
        progressDialog.dismiss();
        if (loginThread != null) {
            loginThread.cancel();
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    class LoginThread extends Thread {
        /**
         * Volatile, so a `cancel` from the main thread is seen by `run` on this worker thread.
         */
        private volatile boolean isRunning = true;

        private LoginThread() {
        }

        @Override
        public void run() {
            super.run();
            JSONObject result;
            try {
                result = CommonUtils.signIn(MellavioApplication.getAppContext());
                // Checked after the blocking `signIn` returns, so cancelling during the call
                // suppresses both the success and failure paths.
                if (isRunning) {
                    if (result.getInt("result") == 200) {
                        String userId = String.valueOf(AppConfig.getUserId(MellavioApplication.getAppContext()));

                        sendTagsMessage(userId);

                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                        LoginActivity.this.finish();
                        // Also closes the splash screen through its static instance, so going back
                        // from the main screen does not return to it.
                        SplashActivity.instance.finish();
                    } else {
                        handler.obtainMessage(MSG_LOGIN_FAILED, "登录失败").sendToTarget();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure is reported only when the thread is still current. The message carries
                // no text, unlike the non-200 case above.
                if (isRunning) {
                    handler.obtainMessage(MSG_LOGIN_FAILED).sendToTarget();
                }
            }
        }

        public void cancel() {
            this.isRunning = false;
        }
    }

}
