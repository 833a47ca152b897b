/*
 * Shows the signed-in user's profile and a settings menu. While the fragment is resumed and a
 * positive user id is stored, a Timer runs SettingPollTask every five seconds. Its Volley request
 * uses this fragment's requestQueue, and UserInfoResponseListener replaces userBean and fills the
 * name and count texts. That listener loads the avatar and background only on the first reply
 * after each start, tracked by firstLoad. Menu entries act once their ripple finishes, and the
 * exit entry signs out and returns to the splash screen.
 */
package com.mellavio.juchang.ui.tabs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mellavio.juchang.R;
import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.ui.activity.AboutActivity;
import com.mellavio.juchang.ui.activity.AccountSettingActivity;
import com.mellavio.juchang.ui.activity.AgreementActivity;
import com.mellavio.juchang.ui.activity.FeedbackActivity;
import com.mellavio.juchang.ui.activity.MainActivity;
import com.mellavio.juchang.ui.activity.MyFavoriteActivity;
import com.mellavio.juchang.ui.activity.SplashActivity;
import com.mellavio.juchang.ui.activity.UserInfoEditActivity;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.HexagonImageView;
import com.mellavio.juchang.utils.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.Timer;
import java.util.TimerTask;

public class SettingFragment extends Fragment implements View.OnClickListener,
        RippleView.OnRippleCompleteListener {
    private static final String TAG = "SettingFragment...";
    private static final int REQUEST_CODE = 0x1001;
    private static final long REFRESH_INTERVAL = 5000;


    private ImageView backgroundImage;
    private HexagonImageView profileImage;
    private ImageView settingButton;
    private ImageView nameEditButton;
    private View popupView;

    private RelativeLayout exitAccountLayout, myFavoriteLayout, feedbackLayout, agreementLayout, aboutLayout;
    private RippleView exitAccountRipple, myFavoriteRipple, sendFeedbackRipple, agreementRipple, aboutRipple;
    private RippleView accountSettingRipple;


    private PopupWindow avatarPopup;

    /**
     * Replaced by each successful poll. Until the first reply, it is the empty Liver created in
     * onCreate.
     */
    Liver userBean;

    /**
     * Handed to each poll through SettingRequestSource.
     */
    RequestQueue requestQueue;

    /**
     * Package-visible so UserInfoResponseListener can write the reply into them.
     */
    TextView descriptionText, favoriteCountText, fansCountText;
    TextView praiseCountText, nameText;

    private Timer pollTimer;
    private TimerTask pollTask;

    /**
     * True until the first reply after a polling start has loaded the images; stopPolling sets it
     * back to true, so each resume loads them again.
     */
    boolean firstLoad = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, before any view exists, and reused by every poll
        // through SettingRequestSource.
        requestQueue = Volley.newRequestQueue(getActivity(), (1024 * 100));
        // Gives userBean a value before the first reply, so the screen opened from onClick never
        // receives a null extra.
        userBean = new Liver();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.juchang_setting_fragment, container, false);
        profileImage = (HexagonImageView) view.findViewById(R.id.iv_user_profile);
        backgroundImage = (ImageView) view.findViewById(R.id.iv_user_background);
        settingButton = (ImageView) view.findViewById(R.id.iv_user_setting);
        descriptionText = (TextView) view.findViewById(R.id.tv_setting_user_description);
        nameEditButton = (ImageView) view.findViewById(R.id.iv_user_name_edit);
        nameText = (TextView) view.findViewById(R.id.tv_user_profile_name);
        fansCountText = (TextView) view.findViewById(R.id.tv_setting_fans_count);
        praiseCountText = (TextView) view.findViewById(R.id.tv_setting_praise_count);
        favoriteCountText = (TextView) view.findViewById(R.id.tv_setting_favorite_count);
        exitAccountLayout = (RelativeLayout) view.findViewById(R.id.rl_exit_account);
        myFavoriteLayout = (RelativeLayout) view.findViewById(R.id.rl_my_favorite);
        feedbackLayout = (RelativeLayout) view.findViewById(R.id.rl_send_feedback);
        agreementLayout = (RelativeLayout) view.findViewById(R.id.rl_agreement);
        aboutLayout = (RelativeLayout) view.findViewById(R.id.rl_about);

        myFavoriteRipple = (RippleView) view.findViewById(R.id.rv_my_favorite);
        sendFeedbackRipple = (RippleView) view.findViewById(R.id.rv_send_feedback);
        agreementRipple = (RippleView) view.findViewById(R.id.rv_agreement);
        aboutRipple = (RippleView) view.findViewById(R.id.rv_about);
        exitAccountRipple = (RippleView) view.findViewById(R.id.rv_exit_account);
        accountSettingRipple = (RippleView) view.findViewById(R.id.rv_account_setting);
        bindClickListeners();
        return view;
    }

    /**
     * Each layout also takes plain clicks, but onClick acts only on the setting button; the menu
     * entries act in onComplete once their ripple ends.
     */
    private void bindClickListeners() {
        nameText.setOnClickListener(this);
        profileImage.setOnClickListener(this);
        backgroundImage.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        nameEditButton.setOnClickListener(this);
        exitAccountLayout.setOnClickListener(this);
        myFavoriteLayout.setOnClickListener(this);
        feedbackLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);

        myFavoriteRipple.setOnRippleCompleteListener(this);
        sendFeedbackRipple.setOnRippleCompleteListener(this);
        agreementRipple.setOnRippleCompleteListener(this);
        aboutRipple.setOnRippleCompleteListener(this);
        exitAccountRipple.setOnRippleCompleteListener(this);
        accountSettingRipple.setOnRippleCompleteListener(this);

    }

    /**
     * Loads both images through ImageLoader, passing a local drawable for each view; the response
     * listener calls this on the first reply after a polling start.
     */
    public void loadUserImages(String profileUrl, String backgroundUrl) {
        ImageLoader.load(profileImage, profileUrl, R.drawable.profile_icon);
        ImageLoader.load(backgroundImage, backgroundUrl, R.drawable.image_1);
    }

    @Override
    public void onClick(View v) {
        // Only the setting button is handled; it opens the edit screen with the current userBean,
        // which is the empty Liver until a poll reply replaces it.
        switch (v.getId()) {
            case R.id.iv_user_setting:
                Intent intent = new Intent(getActivity(), UserInfoEditActivity.class);
                intent.putExtra("userBean", userBean);
                startActivity(intent);
                break;
        }
    }

    // Called once the ripple of a menu entry has finished.
    @Override
    public void onComplete(RippleView rippleView) {
        // Each case matches a ripple bound in bindClickListeners; only the exit entry does more
        // than start an activity.
        switch (rippleView.getId()) {
            case R.id.rv_my_favorite:
                startActivityByClass(MyFavoriteActivity.class);
                break;
            case R.id.rv_send_feedback:
                startActivityByClass(FeedbackActivity.class);
                break;
            case R.id.rv_agreement:
                startActivityByClass(AgreementActivity.class);
                break;
            case R.id.rv_about:
                startActivityByClass(AboutActivity.class);
                break;
            case R.id.rv_exit_account:
                logout();
                break;
            case R.id.rv_account_setting:
                startActivityByClass(AccountSettingActivity.class);
                break;

        }
    }


    /**
     * The popup and its view are created on the first call and reused afterwards, at a fixed size
     * of 400 by 450 pixels.
     */
    private void showPopup(View anchorView) {
        if (avatarPopup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) MellavioApplication.getAppContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = layoutInflater.inflate(R.layout.setting_user_setting_pop_window, null);
            avatarPopup = new PopupWindow(popupView, 400, 450);
        }

        avatarPopup.setFocusable(true);
        avatarPopup.setOutsideTouchable(true);
        avatarPopup.setBackgroundDrawable(new BitmapDrawable());

        WindowManager wm = (WindowManager) MellavioApplication.getAppContext()
                .getSystemService(Context.WINDOW_SERVICE);

        // Horizontal offset that centres the 400-pixel popup on the display: on a 1080-pixel
        // display, 540 - 200 = 340, which showAsDropDown applies from the anchor's left edge.
        int xPos = wm.getDefaultDisplay().getWidth() / 2 - avatarPopup.getWidth() / 2;

        avatarPopup.showAsDropDown(anchorView, xPos, 0);
    }


    /**
     * Signs out in one of two ways, then opens the splash screen with AutoLoginFlag false and
     * finishes the main activity without waiting for any callback.
     */
    private void logout() {

        SharedPreferences mPreferences;
        mPreferences = MellavioApplication.getAppContext().getSharedPreferences("userInfo",
                Activity.MODE_PRIVATE);
        // The default ### marks a missing key: a stored non-empty unionid means a social login, so
        // the login is removed on both platforms.
        if (!TextUtils.isEmpty(mPreferences.getString("unionid", "###")) && !mPreferences.getString(
                "unionid", "###").equals("###")) {
            logoutFromPlatform(SHARE_MEDIA.SINA);
            logoutFromPlatform(SHARE_MEDIA.WEIXIN);
        } else {
            // Reached when unionid is absent or empty, for example after LogoutListener has
            // blanked it; only the userpassword entry of the pref file changes.
            SharedPreferences settings = MellavioApplication.getAppContext()
                    .getSharedPreferences("pref", Activity.MODE_PRIVATE);
            if (settings != null) {
                Editor editor = settings.edit();
                editor.putString("userpassword", "");
                editor.commit();
            }
        }

        Intent intent = new Intent(getActivity(), SplashActivity.class);
        intent.putExtra("AutoLoginFlag", false);
        startActivity(intent);
        MainActivity.instance.finish();
    }


    /**
     * Each call gets its own LogoutListener, so with two platforms the userInfo fields can be
     * blanked twice, with the same result.
     */
    private void logoutFromPlatform(final SHARE_MEDIA platform) {
        UMServiceFactory.getUMSocialService("com.umeng.login")
                .deleteOauth(getActivity(), platform, new LogoutListener(this));
    }

    private void startActivityByClass(Class activityClass) {
        Intent intent = new Intent(getActivity(), activityClass);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟页面统计分析
        MobclickAgent.onPageStart("SettingFragment");
        // Polling starts here and is stopped again in onPause and onDestroy.
        startPolling();
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟页面统计分析
        MobclickAgent.onPageEnd("SettingFragment");
        stopPolling();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPolling();
    }

    private void startPolling() {
        // Polling needs a positive stored user id; with 0 or less nothing is scheduled and the
        // profile texts keep their layout values.
        long userId = AppConfig.getSecureUserId(MellavioApplication.getAppContext());
        if (userId > 0) {
            // Cancels any earlier timer before replacing it, so two resumes in a row never leave
            // two polls alive.
            stopPolling();
            pollTimer = new Timer();
            pollTask = new SettingPollTask(this);
            // The first request goes out at once, then one every 5000 ms with fixed delay.
            pollTimer.schedule(pollTask, 0, REFRESH_INTERVAL);
        }
    }

    private void stopPolling() {
        // Resetting firstLoad here makes the next first reply reload the images; it runs on every
        // pause and destroy, even when no timer was started.
        firstLoad = true;
        // Timer.cancel drops pending runs while a run in progress finishes; the nulled fields make
        // repeated calls harmless.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
        }
        if (pollTask != null) {
            pollTask.cancel();
            pollTask = null;
        }
    }
}
