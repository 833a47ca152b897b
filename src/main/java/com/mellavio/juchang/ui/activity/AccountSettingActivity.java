/*
 * Account settings screen. Tapping the Weibo or WeChat row deletes that platform's Umeng social
 * authorization, and the exit button logs the user out. exitAccount reads the stored unionid to
 * decide whether to blank the stored mail and password or to revoke both platforms'
 * authorizations. In both cases it starts SplashActivity with auto-login switched off, then
 * finishes the main activity and this one.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mellavio.juchang.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/***
 * 账号设置页面
 *
 */
public class AccountSettingActivity extends Activity implements View.OnClickListener {

	// 新浪微博布局和微信布局
	private RelativeLayout sinaLayout, wechatLayout;
	// 退出当前账号
	private Button exitButton;
	
	// 账号设置标题
	private TextView titleText;
	// 返回主页按钮
	private ImageView backButton; 
	// 友盟社会化组件
	UMSocialService socialService = UMServiceFactory.getUMSocialService("com.umeng.login");

	/***
	 * 创建视图
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity);

		initViews();
	}

	/***
	 * 初始化控件
	 */
	private void initViews() {
		// 账号设置标题
		titleText = (TextView) findViewById(R.id.tv_title_name);
		titleText.setText("账号设置");
		//返回主页按钮
		backButton = (ImageView) findViewById(R.id.iv_title_signup_back_button);
		// 新浪微博布局和微信布局
		sinaLayout = (RelativeLayout) findViewById(R.id.rl_sina_account);
		wechatLayout = (RelativeLayout) findViewById(R.id.rl_wechat_account);
		// 退出当前账号
		exitButton = (Button) findViewById(R.id.rl_exit_account);
		// 绑定监听器
		backButton.setOnClickListener(this);
		sinaLayout.setOnClickListener(this);
		wechatLayout.setOnClickListener(this);
		exitButton.setOnClickListener(this);
	}

	/***
	 * 退出账号
	 */
	private void revokeAuthorization(SHARE_MEDIA platform) {
		// 退出账号，删除授权信息
		socialService.deleteOauth(this, platform, new SocialLogoutListener(this, platform));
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
	public void onClick(View v) {
		// Each social row revokes only its own platform, while the exit button goes through
		// exitAccount.
		switch (v.getId()) {
			case R.id.rl_wechat_account:// 微信
				revokeAuthorization(SHARE_MEDIA.WEIXIN);
				break;
			case R.id.rl_sina_account:// 新浪
				revokeAuthorization(SHARE_MEDIA.SINA);
				break;
			case R.id.rl_exit_account:
				exitAccount();
				break;
			case R.id.iv_title_signup_back_button:
				finish();
				break;
			default:
				break;
		}
	}
	
	/***
	 * 退出账号 
	 */
	final void exitAccount() {
		//获取SharedPreferences对象
		SharedPreferences userInfo = getSharedPreferences("userInfo",MODE_PRIVATE);
        // getString falls back to "###" when no unionid is stored, so a missing key, an empty
        // value or a literal "###" all take the first branch. For example, a stored "abc" takes
        // the else branch and revokes both platforms.
        if (TextUtils.isEmpty(userInfo.getString("unionid", "###"))||userInfo.getString("unionid", "###").equals("###")){
			//获取SharedPreferences对象
			SharedPreferences sp = getSharedPreferences("pref", Context.MODE_PRIVATE);
			if (null != sp) {
				//存入数据
				Editor editor = sp.edit();
				// The keys are blanked rather than removed, so they stay present with empty
				// values. commit then writes them synchronously.
				editor.putString("usermail", "");
				editor.putString("userpassword", "");
				editor.commit();
			}
        } else {
            // Both platforms are revoked without checking which one the stored unionid came from.
            revokeAuthorization(SHARE_MEDIA.SINA);
            revokeAuthorization(SHARE_MEDIA.WEIXIN);
        }
        Intent intent = new Intent(AccountSettingActivity.this,
                SplashActivity.class);
        intent.putExtra("AutoLoginFlag", false); // 退出时,重置自动登陆标志位
        startActivity(intent);
        // Relies on MainActivity.instance being non-null. The main screen is finished together
        // with this one, so going back from the splash screen returns to neither of them.
        MainActivity.instance.finish();
        finish();
	}
}
