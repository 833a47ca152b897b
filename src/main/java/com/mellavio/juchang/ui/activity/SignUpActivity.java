/*
 * Registration screen that checks the email, nickname and password fields and then posts them as a
 * multipart form to the sign-up endpoint from a background task. onClick validates the fields in
 * order and reports only the first failure. On success it shows a progress dialog, cancels any
 * earlier SignUpTask and starts a new one. The task reads the activity's email, nickname, password
 * and confirmPassword fields captured at click time. On a 2xx response it saves the credentials to
 * the "pref" SharedPreferences. It returns the HTTP status, or 0 when no response arrives.
 * showResult finishes the screen only on 200 and otherwise toasts the task's error text.
 */
package com.mellavio.juchang.ui.activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.mellavio.juchang.R;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SignUpActivity extends InstrumentedActivity implements View.OnClickListener {

	private static String LOG_PREFIX = "SignUpActivity=> ";
	private EditText emailEdit = null;
	private EditText nicknameEdit = null;
	private EditText passwordEdit = null;
	private EditText confirmEdit = null;
	private ProgressDialog progressDialog = null;
	private ImageView backButton;
	private Button registerButton;
	/**
	 * Kept so that a second register click can cancel the earlier task before starting another.
	 */
	SignUpTask signUpTask = null;
	/**
	 * These four fields are written by onClick on the UI thread and read by SignUpTask.register on
	 * a worker thread.
	 */
	private String email = null;
	private String nickname = null;
	private String password = null;
	private String confirmPassword = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup_activity);

		initViews();
	}

	/**
	 * @Description: 初始化各控件
	 */
	private void initViews() {

		backButton = (ImageView) findViewById(R.id.iv_title_signup_back_button);
		registerButton = (Button) findViewById(R.id.register_register_IV);

		backButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);

		emailEdit = (EditText) findViewById(R.id.et_signup_account);
		nicknameEdit = (EditText) findViewById(R.id.register_username_ET);
		passwordEdit = (EditText) findViewById(R.id.et_signup_password);
		confirmEdit = (EditText) findViewById(R.id.register_password_confirm_ET);

		// 注册用户时进度显示框
		progressDialog = new ProgressDialog(new ContextThemeWrapper(this, android.R.style.Theme_DeviceDefault_Dialog));
		progressDialog.setMessage("正在注册");
		progressDialog.setTitle("请稍后...");
		progressDialog.setOnDismissListener(new SignUpDismissListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.register_register_IV:
			email = emailEdit.getText().toString();
			nickname = nicknameEdit.getText().toString();
			password = passwordEdit.getText().toString();
			confirmPassword = confirmEdit.getText().toString();

			// Checks run in this order, and only the first failure is shown. For example, an empty
			// email shows only the empty-email toast even if the passwords also differ. The
			// password comparison uses the untrimmed text, while register trims both values before
			// sending.
			if (CommonUtils.isEmptyString(email)) {
				Toast.makeText(this, "邮箱号不能为空", Toast.LENGTH_SHORT).show();
			} else if (!CommonUtils.isValidEmail(email)) {
				Toast.makeText(this, "邮箱格式错误", Toast.LENGTH_SHORT).show();
			} else if (CommonUtils.isEmptyString(nickname)) {
				Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
			} else if (CommonUtils.isEmptyString(password)) {
				Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
			} else if (!password.equals(confirmPassword)) {
				Toast.makeText(this, "两次输入密码不一致", Toast.LENGTH_SHORT).show();
			} else {
				// The dialog stays up until showResult dismisses it.
				progressDialog.show();

				// Cancelling the old task stops its onPostExecute, so only the newest task
				// dismisses the dialog and reports a result. Any exception from cancel is
				// discarded.
				if (signUpTask != null) {
					try {
						signUpTask.cancel(true);
					} catch (Exception ex) {
					}
				}

				signUpTask = new SignUpTask();
				signUpTask.execute(0);
			}
			break;

		case R.id.iv_title_signup_back_button:
			this.finish();
			break;

		default:
			break;

		}
	}

	class SignUpTask extends AsyncTask<Integer, Integer, Integer> {

		/**
		 * Set from the server's JSON result field on a non-2xx response, or to the generic failure
		 * text when an exception occurs. It stays null on a successful response.
		 */
		private String errorMessage = null;

		private SignUpTask() {
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			return register(params);
		}

		@Override
		protected void onPostExecute(Integer result) {
			showResult(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected Integer register(Integer... params) {

			// Stays 0 unless a response arrives, so a returned 0 means the request never
			// completed.
			int statuscode = 0;
			MultipartEntity entity = null;
			String url;
			HttpPost post;
			DefaultHttpClient httpClient = null;
			HttpResponse response = null;

			try {
				url = AppConfig.baseUrl + "/api/v1/sign_up.json";
				post = new HttpPost(url);

				entity = new MultipartEntity();
				// Each value is trimmed and sent as a UTF-8 text part; platform is always the
				// fixed string android.
				entity.addPart("user[email]", new StringBody(email.trim(), Charset.forName("utf-8")));
				entity.addPart("user[password]", new StringBody(password.trim(), Charset.forName("utf-8")));
				entity.addPart("user[password_confirmation]", new StringBody(confirmPassword.trim(), Charset.forName("utf-8")));
				entity.addPart("user[nickname]", new StringBody(nickname.trim(), Charset.forName("utf-8")));
				entity.addPart("platform", new StringBody("android", Charset.forName("utf-8")));
				post.setEntity(entity);

				httpClient = new DefaultHttpClient();
				HttpParams httpParameters = httpClient.getParams();
				// The connect timeout and the socket read timeout are both 20000 ms (20 s). A
				// server that stalls longer throws, and the catch block handles it.
				httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);
				httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);

				response = httpClient.execute(post);
				statuscode = response.getStatusLine().getStatusCode();
				CommonUtils.logDebug("statuscode = " + statuscode);

				// On a non-2xx status such as 422, errorMessage comes from the JSON result field.
				// If the body is not JSON or has no result field, the JSONException goes to the
				// catch block, which sets the generic text instead.
				if (response.getStatusLine().getStatusCode() >= 300 || response.getStatusLine().getStatusCode() < 200) {
					JSONObject root = new JSONObject(EntityUtils.toString(response.getEntity()));
					CommonUtils.logDebug("register result = " + root);
					errorMessage = root.getString("result");
				}

				// On a 2xx status such as 200, the body is parsed only to log it. The trimmed
				// email and password are then saved to the private pref file. commit is
				// synchronous, but it runs here on the worker thread.
				if (response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() < 300) {
					JSONObject root = new JSONObject(EntityUtils.toString(response.getEntity()));
					CommonUtils.logDebug("register result = " + root);

					SharedPreferences sp = getSharedPreferences("pref", MODE_PRIVATE);
					SharedPreferences.Editor editor = sp.edit();
					editor.putString("usermail", email.trim());
					editor.putString("userpassword", password.trim());
					editor.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
				errorMessage = "注册失败";
				if (httpClient != null) {
					httpClient.getConnectionManager().shutdown();
				}
				return statuscode;
			}
			// Releases the request entity, the response body and the client's connections.
			// Exceptions here are ignored because the status is already known.
			try {
				entity.consumeContent();
				response.getEntity().consumeContent();
				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
			}
			return statuscode;
		}

		/**
		 * Runs on the UI thread. Only a status of exactly 200 closes the screen; any other value,
		 * including 0, shows errorMessage in a toast.
		 */
		protected void showResult(Integer statuscode) {
			super.onPostExecute(statuscode);
			progressDialog.dismiss();
			if (statuscode == 200) {
				SignUpActivity.this.finish();
			} else {
				Toast.makeText(SignUpActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// JPush is notified on each resume and pause, alongside Umeng analytics.
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Mirrors onResume, so JPush and Umeng both see the screen leave the foreground.
		JPushInterface.onPause(this);
	}
}
