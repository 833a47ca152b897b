/*
 * Displays the activity_notification layout and adds no behaviour beyond inflating it.
 */
package com.mellavio.juchang.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mellavio.juchang.R;

public class NotificationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
	}

}
