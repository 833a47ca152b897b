/*
 * Dialog-style screen for a push notice that shows a liver's nickname and a live video's title,
 * both read from the launching intent. onCreate removes the title bar, inflates the layout, reads
 * the two Serializable extras and then fills the views. If an extra is absent, its text view keeps
 * whatever the layout sets. The ignore and open buttons are handled by PushNoticeIgnoreListener
 * and PushNoticeOpenListener. The static cancelNotification helper removes a posted notification
 * by id.
 */
package com.mellavio.juchang.ui.activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mellavio.juchang.R;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.ui.receiver.PushReceiver;
import com.mellavio.juchang.utils.CommonUtils;
import com.umeng.analytics.MobclickAgent;

public class PushNoticeDialogActivity extends Activity{
	private static final String TAG=PushNoticeDialogActivity.class.getSimpleName();
	private TextView nameView;	//播主 name
	private TextView titleView; //频道标题
	private TextView ignoreButton;
	private TextView intoButton;
	private ScrollView scrollView;

	/**
	 * Both are null until readIntent runs. Each stays null when its extra is missing.
	 */
	LiveVideo videoBean=null;
	Liver userBean=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android requires requestWindowFeature before any content is set, so it is called ahead
		// of super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_notice_dialog_activity);
		// readIntent must run before initViews, because initViews reads videoBean and userBean.
		readIntent();
		initViews();
	}

	private void readIntent(){
		Intent intent=getIntent();
		videoBean=(LiveVideo) intent.getSerializableExtra("videoBean");
		userBean=(Liver) intent.getSerializableExtra("userBean");
		// The debug log also records PushReceiver.lastNotificationId next to the video.
		if(videoBean!=null)
			CommonUtils.logDebug(TAG+" videoItemBean=> "+videoBean+" NOTIFICATION_ID＝> "+PushReceiver.lastNotificationId);
	}

	private void initViews(){
		scrollView=(ScrollView) findViewById(R.id.sv_notice_title);
		nameView=(TextView) findViewById(R.id.tv_push_notice_name);
		titleView=(TextView) findViewById(R.id.tv_push_notice_title);
		ignoreButton=(TextView) findViewById(R.id.btn_ignore_push_notice);
		intoButton=(TextView) findViewById(R.id.btn_into_push_notice);
		
		if(userBean!=null)
			nameView.setText(userBean.getNickname());
		if(videoBean!=null)
			titleView.setText(videoBean.getTitle());
		ignoreButton.setOnClickListener(new PushNoticeIgnoreListener(this));
		intoButton.setOnClickListener(new PushNoticeOpenListener(this));
	}

	 /**
	  * Package-private so other classes in this package can clear a notification. cancel(int)
	  * removes the notification posted with that id and no tag.
	  */
	 static void cancelNotification(Context ctx, int notifyId) {  
	        NotificationManager mNotificationManager = (NotificationManager) ctx  
	                .getSystemService(Context.NOTIFICATION_SERVICE);  
	        mNotificationManager.cancel(notifyId);  
	        
	    }  
	
	@Override
	protected void onResume(){
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
