/*
 * A dialog for a video with two ripple rows: one shows or hides comments, and one reports the
 * video. onCreate inflates the layout, takes the shared Volley queue and then binds the views. The
 * listeners attached in bindViews reach back into this dialog's package-private fields:
 * dismissCommentText for relabelling, and video and requestQueue for the report. hideComments is
 * static, so the last choice carries over to the next dialog shown in the same process.
 */
package com.mellavio.juchang.ui.layout;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.mellavio.juchang.R;
import com.mellavio.juchang.model.VolleyManager;
import com.mellavio.juchang.ui.model.LiveVideo;

public class CommentToggleDialog extends Dialog {
    /**
     * Shared by every instance and changed only by CommentToggleClickListener. It is false until
     * the first toggle.
     */
    static boolean hideComments;
    private LinearLayout dismissCommentLayout;
    private RippleView dismissCommentRipple;
    TextView dismissCommentText;
    private LinearLayout reportLayout;
    private RippleView reportRipple;
    com.android.volley.RequestQueue requestQueue;
    LiveVideo video;

    static {
        hideComments = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_notice_dialog);
        // The report request reads requestQueue, so it must exist before the ripple listeners can
        // fire. It is the app's shared queue, which outlives the dialog and its report request.
        this.requestQueue = VolleyManager.getRequestQueue();
        bindViews();
    }

    private void bindViews() {
        this.dismissCommentLayout = (LinearLayout) findViewById(R.id.ll_video_dismiss_comment);
        this.reportLayout = (LinearLayout) findViewById(R.id.ll_video_report);
        this.dismissCommentRipple = (RippleView) findViewById(R.id.rv_video_dismiss_comment);
        this.reportRipple = (RippleView) findViewById(R.id.rv_video_report);
        this.dismissCommentText = (TextView) findViewById(R.id.tv_dismiss_comment);
        // The label names the action a tap would take, so it reads "隐藏评论" (hide comments) while
        // comments are showing.
        if (!hideComments) {
            this.dismissCommentText.setText("隐藏评论");
        } else {
            this.dismissCommentText.setText("显示评论");
        }
        this.dismissCommentRipple.setOnRippleCompleteListener(new CommentToggleClickListener(this));
        this.reportRipple.setOnRippleCompleteListener(new ReportClickListener(this));
    }

    public CommentToggleDialog(Context context) {
        super(context);
    }

    protected CommentToggleDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public CommentToggleDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Only this constructor sets video. ReportClickListener reads the id from video, so use this
     * form whenever the report row can be tapped.
     */
    public CommentToggleDialog(Context context, int theme, LiveVideo video) {
        super(context, theme);
        this.video = video;
    }
}
