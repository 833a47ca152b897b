/*
 * Applies a self-info reply: it parses the reply into a new Liver on the owner, copies the id,
 * nickname and avatar to the intentData preferences and AppConfig.nickName, and fills the owner's
 * five text views.
 */
package com.mellavio.juchang.ui.tabs;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.ui.model.Liver;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.Callback;

class UserInfoResponseListener implements Callback<String> {
    final SettingPollTask pollTask;

    UserInfoResponseListener(SettingPollTask t) {
        pollTask = t;
    }

    @Override
    public void accept(String response) {
        pollTask.owner.userBean = Liver.parseLiverJson(response);
        AppConfig.nickName = pollTask.owner.userBean.getNickname();
        // These three keys are rewritten on every reply, every five seconds while polling runs.
        SharedPreferences sharedPreferences = MellavioApplication.getAppContext()
                .getSharedPreferences("intentData", Activity.MODE_PRIVATE);
        Editor editor = sharedPreferences.edit();
        editor.putString("user_id_my", String.valueOf(pollTask.owner.userBean.getId()));
        editor.putString("usernickname", pollTask.owner.userBean.getNickname());
        editor.putString("user_avatarUrl_my", pollTask.owner.userBean.getAvatar());

        editor.commit();

        // String.valueOf renders a null object field as the text null.
        pollTask.owner.fansCountText.setText(String.valueOf(pollTask.owner.userBean.getFansCount()));
        pollTask.owner.praiseCountText.setText(String.valueOf(pollTask.owner.userBean.getPraiseCount()));
        pollTask.owner.nameText.setText(String.valueOf(pollTask.owner.userBean.getNickname()));
        pollTask.owner.descriptionText.setText(String.valueOf(pollTask.owner.userBean.getDescription()));
        pollTask.owner.favoriteCountText.setText(String.valueOf(pollTask.owner.userBean.getIdolsCount()));
        // Images load only once per polling start, so later replies update the texts without
        // reloading the images; clearing firstLoad is what stops the reload.
        if (pollTask.owner.firstLoad) {
            pollTask.owner.loadUserImages(pollTask.owner.userBean.getAvatar(), pollTask.owner.userBean.getBackground());
            pollTask.owner.firstLoad = false;
        }
    }
}
