/*
 * Shows the about screen: the app's version name is read from the package manager and appended to
 * the version label, and the ripple rows open the welcome, feature-introduction and notification
 * screens or request version information from the server. onCreate must call loadVersionName
 * before initViews, because initViews appends versionName to the label. Row actions run from the
 * ripple's completion callback, not a plain click, while the back arrow uses onClick. Each
 * instance builds its own Volley queue and stops it in onDestroy, and the static instance field
 * tracks the newest live instance.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.andexert.library.RippleView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mellavio.juchang.R;
import com.mellavio.juchang.utils.JuchangApi;

/***
 *
 * 关于聚场页面
 */
public class AboutActivity extends Activity implements View.OnClickListener, RippleView.OnRippleCompleteListener {

    /**

     * 关于聚场版本号
     */
    private TextView aboutText;
    private String versionName;
    /**
     * Static reference to the most recently created instance, reassigned on every onCreate and
     * cleared when that instance is destroyed.
     */
    public static AboutActivity instance = null;
    //欢迎页，功能介绍，新手评级，消息提醒，检查更新
    private RelativeLayout gradeLayout, welcomeLayout, introduceLayout,notificationLayout,updateLayout;
    private RippleView gradeRipple,welcomeRipple,introduceRipple,notificationRipple,updateRipple;
    // 主页面标题
    private TextView titleText;
    // 返回主页按钮
    private ImageView backButton;
    RequestQueue requestQueue;

    /***
     * 创建视图
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_activity);
        instance = this;
        // Volley.newRequestQueue builds the queue and starts it, and onDestroy stops it again. The
        // size argument evaluates to 102,400.
        requestQueue = Volley.newRequestQueue(this, 100*1024);
        // Must come before initViews, which appends versionName to the version label.
        loadVersionName();
        initViews();
    }

    /***
     * 取得版本名称
     */
    private void loadVersionName() {
        try {
            // Flag 0 asks for no extra package data; only versionName is read from the result.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only printed, so versionName is never assigned on this path.
            e.printStackTrace();
        }
    }

    /***
     * 初始化控件
     */
    private void initViews() {
        // 主页面标题
        titleText = (TextView) findViewById(R.id.tv_title_name);
        // 关于聚场版本号
        aboutText = (TextView) findViewById(R.id.tv_about_juchang);
        // 返回主页按钮
        backButton = (ImageView) findViewById(R.id.iv_title_signup_back_button);

        gradeLayout = (RelativeLayout) findViewById(R.id.rl_about_grade);
        welcomeLayout = (RelativeLayout) findViewById(R.id.rl_about_welcome);
        introduceLayout = (RelativeLayout) findViewById(R.id.rl_about_introduce);
        notificationLayout = (RelativeLayout) findViewById(R.id.rl_about_notification);
        updateLayout = (RelativeLayout) findViewById(R.id.rl_about_update);

        welcomeRipple = (RippleView) findViewById(R.id.rv_about_welcome);
        gradeRipple = (RippleView) findViewById(R.id.rv_about_grade);
        introduceRipple = (RippleView) findViewById(R.id.rv_about_introduce);
        notificationRipple = (RippleView) findViewById(R.id.rv_about_notification);
        updateRipple = (RippleView) findViewById(R.id.rv_about_update);
        // Listeners are bound right after lookup, while the view references are fresh and before
        // any text is set.
        bindListeners();

        titleText.setText("关于聚场");
        // append keeps the label's text from the layout as a prefix and adds the version name
        // after it.
        aboutText.append(versionName);

        // The dialog is only configured here. setCanceledOnTouchOutside(false) stops a tap outside
        // it from closing it once it is shown.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setTitle("检查更新");
        progressDialog.setMessage("正在检查更新，请稍候...");
        progressDialog.setCanceledOnTouchOutside(false);

    }

    /***
     * 绑定监听器
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        gradeRipple.setOnRippleCompleteListener(this);
        welcomeRipple.setOnRippleCompleteListener(this);
        introduceRipple.setOnRippleCompleteListener(this);
        notificationRipple.setOnRippleCompleteListener(this);
        updateRipple.setOnRippleCompleteListener(this);
    }

    /***
     * 返回主页
     */
    @Override
    public void onClick(View v) {
        // Only the back arrow goes through onClick; the ripple rows are routed through onComplete
        // instead.
        switch (v.getId()) {
            case R.id.iv_title_signup_back_button:
                finish();
                break;

            default:
                break;
        }

    }

    ProgressDialog progressDialog;

    @Override
    public void onComplete(RippleView rippleView) {
        // Chooses the action by the ripple view's id, and it runs only after the ripple animation
        // has finished.
        switch (rippleView.getId()) {
            case R.id.rv_about_welcome:
                openPage(WelcomeActivity.class);
                break;
            case R.id.rv_about_introduce:
                openPage(FunctionActivity.class);
                break;
            case R.id.rv_about_notification:
                openPage(NotificationActivity.class);
                break;
            case R.id.rv_about_update:
                // The GET goes to JuchangApi.getVersionUrl(). The request source, success callback
                // and error listener objects are each built with this activity.
                JuchangApi.requestGet(new AboutRequestSource(this),
                        JuchangApi.getVersionUrl(), new AboutVersionCallback(this),
                        new AboutErrorListener(this));
                break;
            default:
                break;
        }
    }

    /***
     * 打开相应的页面
     */
    private void openPage(Class<?> cls) {
        // An explicit intent, so setClass picks the target activity class directly and no intent
        // resolution takes place.
        Intent intent = new Intent();
        intent.setClass(this, cls);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Umeng's onResume/onPause calls must be paired per activity for its session statistics,
        // and the JPush calls use the same pairing.
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);

        JPushInterface.onPause(this);
    }

    /***
     * 活动退出前，释放Volley请求队列
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is set to null after stop(), so any use of requestQueue after destroy will fail.
        requestQueue.stop();
        requestQueue = null;
        // The identity check stops this instance from clearing the reference when a newer instance
        // was created before this one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }
}
