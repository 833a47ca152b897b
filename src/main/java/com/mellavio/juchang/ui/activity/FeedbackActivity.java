/*
 * Feedback form. The send button validates the message and e-mail fields and, when both pass,
 * posts them through JuchangApi with request-source, success and error objects that each hold this
 * activity. Validation stops at the first failing check and reports it with a short toast through
 * showToast. A Volley queue is created in onCreate and stopped in onDestroy.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mellavio.juchang.R;
import com.mellavio.juchang.utils.CommonUtils;
import com.mellavio.juchang.utils.JuchangApi;

/***
 * 意见反馈页面
 *
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private static final int toastDuration = Toast.LENGTH_SHORT;
	EditText contentEdit;
	private EditText addressEdit;
	private ImageView backButton;
	private Button sendButton;
	
	private Handler handler = new FeedbackMessageHandler(this);
	RequestQueue requestQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);

		requestQueue = Volley.newRequestQueue(this, 100*1024);
		initViews();
		bindListeners();
	}
	
	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.et_advice_content);
		addressEdit = (EditText) findViewById(R.id.et_advice_address);
		backButton = (ImageView) findViewById(R.id.iv_advice_back);
		sendButton = (Button) findViewById(R.id.bt_advice_send);
	}
	
	private void bindListeners() {
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// There is no default branch, so clicks from any other view are ignored.
		switch (v.getId()) {
			case R.id.iv_advice_back:
				finish();
				break;
			case R.id.bt_advice_send:
				submitFeedback();
				break;
		}
	}
	
	/***
	 * 提交用户反馈
	 */
	private void submitFeedback() {
		// The checks run in a fixed order: network, empty content, empty address, then address
		// format. The first failure shows its toast and returns, so blank content together with a
		// malformed address reports only the empty content.
		if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
			showToast("网络连接失败，请检查网络！");
			return;
		}
		
		String content = contentEdit.getText().toString();
		// TextUtils.isEmpty rejects only null or zero-length text, so a message made only of
		// spaces still passes.
		if (TextUtils.isEmpty(content)) {
			showToast("内容不能为空！");
			return;
		}

		String address = addressEdit.getText().toString();
		if (TextUtils.isEmpty(address)) {
			showToast("邮箱地址不能为空！");
			return;
		}
		
		// The format check runs only after the emptiness check, so a blank field and a malformed
		// address get different messages.
		if (!CommonUtils.isValidEmail(address)) {
			showToast("邮箱地址格式错误！");
			return;
		}
		
		// The content is posted under the "content" key and the checked address under "email".
		JuchangApi.requestPost(new FeedbackRequestSource(this),
					JuchangApi.getFeedUrl(), new FeedbackSuccessListener(this),
					new FeedbackErrorListener(this), "content", content, "email", address);
	}
	
	/***
	 * 显示信息
	 */
	final void showToast(String message) {
		Toast.makeText(FeedbackActivity.this, message, toastDuration).show();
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
		// Stops this activity's queue so that its pending requests are no longer dispatched.
		requestQueue.stop();
	}
}
