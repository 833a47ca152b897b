/*
 * Shows a performer's profile card. The Liver passed in the starting intent fills the name,
 * description and hexagon avatar at once. A GET for that user's id then supplies the follow state
 * and the praise, video and fan counts through bindUserInfo. Each tap on the follow icon sends a
 * follow request and flips the state and drawable locally, and the more icon opens a custom dialog
 * with cancel and dismiss actions. One Volley queue is handed to the image loader and the follow
 * call, and it is stopped in onDestroy.
 */
package com.mellavio.juchang.ui.activity;

import com.umeng.analytics.MobclickAgent;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.mellavio.juchang.R;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.ui.model.LiveVideo;
import com.mellavio.juchang.utils.BitmapMemoryCache;
import com.mellavio.juchang.utils.HexagonImageView;
import com.mellavio.juchang.utils.ImageLoader;
import com.mellavio.juchang.utils.JuchangApi;

public class LiverCardInfoActivity extends Activity implements View.OnClickListener {
    private static final String TAG = LiverCardInfoActivity.class.getSimpleName();

    RequestQueue requestQueue;
    private ImageView moreButton;
    private TextView nameText;
    private TextView descriptionText;
    private TextView fansCountText;
    private TextView praiseCountText;
    private HexagonImageView profileImage;
    private com.mellavio.juchang.utils.ImageLoader imageLoader;
    /**
     * Mirrors the follow icon: true shows ic_following and false shows ic_follow_big. It is set
     * from the server data and flipped on each follow tap.
     */
    private boolean following = false;
    private TextView videoCountText;
    private ImageView followButton;
    Liver userBean;
    private LiveVideo videoBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.liver_card_info_activity);

        // 100*1024 evaluates to 102,400. The same queue is passed to the utils ImageLoader here
        // and to JuchangApi.followUser on follow taps.
        requestQueue = Volley.newRequestQueue(this, 100*1024);
        imageLoader = new com.mellavio.juchang.utils.ImageLoader(requestQueue,
                new BitmapMemoryCache());

        // Must run before initViews and loadUserInfo, which both dereference userBean. The
        // starting intent must carry a "userBean" extra.
        readIntentExtras();
        initViews();

        // The card is first drawn from the intent data and then refreshed by this request for the
        // same id.
        loadUserInfo(userBean.getId());
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        userBean = (Liver)intent.getSerializableExtra("userBean");
        videoBean = (LiveVideo)intent.getSerializableExtra("videoBean");
    }

    private void initViews() {
        profileImage = (HexagonImageView) findViewById(R.id.iv_liver_card_info_user_profile);
        moreButton = (ImageView) findViewById(R.id.iv_liver_card_info_more);
        followButton = (ImageView) findViewById(R.id.iv_card_follow);
        nameText = (TextView) findViewById(R.id.tv_liver_card_info_user_profile_name);
        descriptionText = (TextView) findViewById(R.id.tv_liver_card_info_description);
        fansCountText = (TextView) findViewById(R.id.tv_liver_card_info_fans_count);
        praiseCountText = (TextView) findViewById(R.id.tv_liver_card_info_praise_count);
        videoCountText = (TextView) findViewById(R.id.tv_card_liver_video_count);

        nameText.setText(userBean.getNickname());
        descriptionText.setText(userBean.getDescription());
        // Uses the static ImageLoader.load with profile_icon as its resource argument, not the
        // imageLoader field.
        ImageLoader.load(profileImage, userBean.getAvatar(), R.drawable.profile_icon);
        moreButton.setOnClickListener(this);
        followButton.setOnClickListener(this);
    }

    void bindUserInfo(Liver liverBean) {
        // A null bean leaves the card as it was drawn from the intent extras.
        if (liverBean != null) {
            // The server's follow state overrides any earlier local toggle, and the drawable is
            // then chosen to match it.
            following = liverBean.isFollowed();
            if (following) {
                followButton.setBackgroundResource(R.drawable.ic_following);//ic_following
                following = true;
            } else {
                followButton.setBackgroundResource(R.drawable.ic_follow_big);
                following = false;
            }

            praiseCountText.setText(String.valueOf(liverBean.getPraiseCount()));
            if (TextUtils.isEmpty(String.valueOf(liverBean.getVideoCount()))) {
                videoCountText.setText("0");
            } else {
                videoCountText.setText(String.valueOf(liverBean.getVideoCount()));
            }

            if (TextUtils.isEmpty(String.valueOf(liverBean.getFansCount()))) {
                fansCountText.setText("0");
            } else {
                fansCountText.setText(String.valueOf(liverBean.getFansCount()));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_liver_card_info_more:
                showMoreDialog();
                break;

            case R.id.iv_card_follow:
                // The request is sent first and the icon flips straight away. For example, with
                // following true a tap shows ic_follow_big and sets following to false without
                // waiting for a reply.
                JuchangApi.followUser(userBean.getId(), requestQueue);
                if (following) {
                    followButton.setBackgroundResource(R.drawable.ic_follow_big);
                    following = false;
                } else {
                    followButton.setBackgroundResource(R.drawable.ic_following);//ic_following
                    following = true;
                }
                break;

            default:
                break;
        }
    }

    private void showMoreDialog() {

    	// The dialog is created from the builder before setView, so both listeners can be given
    	// this exact dialog instance.
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View view = getLayoutInflater().inflate(R.layout.video_card_notice_dialog, null);

        TextView cancelView = (TextView) view.findViewById(R.id.tv_card_notice_cancel);
        TextView dismissView = (TextView) view.findViewById(R.id.tv_card_dismiss_liver);

        AlertDialog dialog = builder.create();

        dialog.setView(view);

        // Both listeners are built with this activity and the dialog that is about to be shown.
        cancelView.setOnClickListener(new LiverCardCancelListener(this, dialog));
        dismissView.setOnClickListener(new LiverCardDismissListener(this, dialog));

        dialog.show();
    }
    
    private void loadUserInfo(int uid) {
    	// The URL is built from uid. The response goes to LiverCardDataListener and failures go to
    	// LiverCardErrorListener, and each of them holds this activity.
    	JuchangApi.requestGet(new LiverCardRequestSource(this),
    			JuchangApi.getUserInfoUrl(uid),
    			new LiverCardDataListener(this),
    			new LiverCardErrorListener(this));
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
        // Stops the queue shared with the image loader and follow calls when the card closes.
        requestQueue.stop();
    }
}
