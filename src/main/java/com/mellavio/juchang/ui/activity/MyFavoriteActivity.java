/*
 * Shows a list of Liver entries, fetched as JSON through JuchangApi.fetchUserIdols, in a ListView.
 * Views are bound once in onCreate. Each onResume starts a new FavoriteLoader AsyncTask: its
 * background step returns the raw JSON string, and its UI-thread step hides the progress bar,
 * parses the string and installs a fresh FavoriteAdapter. onPause cancels the current loader, so
 * the list is reloaded every time the screen comes back to the foreground.
 */
package com.mellavio.juchang.ui.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.mellavio.juchang.R;
import com.mellavio.juchang.ui.adapter.FavoriteAdapter;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.JuchangApi;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class MyFavoriteActivity extends Activity{
	private static final String TAG=MyFavoriteActivity.class.getSimpleName();
	/**
	 * Replaced on every onResume and cancelled in onPause, which the lifecycle always calls after
	 * an onResume, so it is set by then.
	 */
	FavoriteLoader loadTask;

	private TextView titleView;
	private ImageView backButton;
	private ListView favoriteList;	
	private FavoriteAdapter adapter;

    private ProgressBar loadingBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_activity);
		initViews();
	}

    private void initViews(){
        // The progress bar stays visible until showResult hides it, whether the load succeeds or
        // fails.
        loadingBar=(ProgressBar) findViewById(R.id.pb_loading_uesr_idols);

		backButton=(ImageView) findViewById(R.id.iv_title_signup_back_button);
		titleView=(TextView) findViewById(R.id.tv_title_name);
		favoriteList=(ListView) findViewById(R.id.lv_setting_favorite);

		titleView.setText(R.string.settings_my_favorite);
        backButton.setOnClickListener(new MyFavoriteCancelListener(this));
    }

	class FavoriteLoader extends AsyncTask<String, Integer, String>{

		@Override
		protected String doInBackground(String... params) {
			return fetchFavorites(params);
		}

		/**
		 * Runs on the worker thread. Any params are ignored, and onResume passes none.
		 */
		protected String fetchFavorites(String... params){
			return JuchangApi.fetchUserIdols();
		}

		@Override
		protected void onPostExecute(String jsonStr) {
			showResult(jsonStr);
		}

		/**
		 * Runs on the UI thread. A null JSON string is treated as failure: the existing adapter is
		 * left in place and a long toast is shown. A non-null string replaces the adapter with one
		 * built from the parsed list.
		 */
		protected void showResult(String resultJson){
			super.onPostExecute(resultJson);
			loadingBar.setVisibility(View.GONE);
			List<Liver> userBeans=Liver.parseLiverListJson(resultJson);
			if(resultJson!=null){
				adapter=new FavoriteAdapter(MyFavoriteActivity.this, userBeans);
				favoriteList.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(MyFavoriteActivity.this, "获取关注列表失败...", Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	protected void onResume(){
		super.onResume();
	    MobclickAgent.onResume(this);
		JPushInterface.onResume(this);

		// 启动加载用户关注列表任务
		loadTask=new FavoriteLoader();
		loadTask.execute();

	}

	@Override
	protected void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
		// cancel(true) interrupts the worker if it is still running, and a cancelled AsyncTask
		// skips onPostExecute, so showResult does not touch the views after the pause.
		loadTask.cancel(true);
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
}
