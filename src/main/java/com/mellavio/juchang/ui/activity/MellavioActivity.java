/*
 * Base activity whose only added behaviour is reporting each resume and pause to the Umeng
 * MobclickAgent analytics; its other lifecycle overrides just call through to the superclass.
 */
package com.mellavio.juchang.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.android.volley.VolleyError;
import com.mellavio.juchang.utils.Callback;
import com.umeng.analytics.MobclickAgent;

public class MellavioActivity extends Activity{

	protected void sendGetRequest(String url, Callback<String> successCallback, Callback<VolleyError> errorCallback, String... params) {
	}
	
	protected void sendPostRequest(String url, Callback<String> successCallback, Callback<VolleyError> errorCallback, String... params) {
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so each visible period of a subclass is
		// recorded as one session.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
