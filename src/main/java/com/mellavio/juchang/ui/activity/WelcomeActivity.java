package com.mellavio.juchang.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.mellavio.juchang.R;

/**
 * 欢迎页: the welcome page opened from About; its start-live button shows a short toast.
 */
public class WelcomeActivity extends Activity {

    private ImageView liveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        liveButton = (ImageView) findViewById(R.id.iv_welcome_kaiqizhibo);
        liveButton.setOnClickListener(new WelcomeLiveClickListener(this));
    }
}
