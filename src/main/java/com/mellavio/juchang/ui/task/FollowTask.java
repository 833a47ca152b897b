/*
 * Posts a follow action to a server URL as a multipart form on a background thread, then logs
 * whether the reply looks successful. doInBackground passes its three string parameters to
 * postFollow, which adds the e, st and u values stored in AppConfig to the form. onPostExecute
 * then checks the response body on the UI thread. A null result means the status was not 200 or
 * the request threw.
 */
package com.mellavio.juchang.ui.task;

import android.os.AsyncTask;

import com.mellavio.juchang.application.MellavioApplication;
import com.mellavio.juchang.utils.AppConfig;
import com.mellavio.juchang.utils.CommonUtils;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class FollowTask extends AsyncTask<String, Void, String> {

    public static final String TAG = FollowTask.class.getSimpleName();

    @Override
    protected String doInBackground(String... params) {
        return runFollow(params);
    }

    @Override
    protected void onPostExecute(String result) {
        onFollowResult(result);
    }

    @Override
    protected void onProgressUpdate(Void[] values) {
        updateProgress(values);
    }

    protected void updateProgress(Void... values) {
        super.onProgressUpdate(values);
    }

    /**
     * params must hold at least three entries, in the order url, user_id, act; fewer throws
     * ArrayIndexOutOfBoundsException inside doInBackground.
     */
    protected String runFollow(String... params) {
        return postFollow(params[0], params[1], params[2]);
    }

    protected void onFollowResult(String result) {
        super.onPostExecute(result);
        // Success is judged only by a substring, so any body containing "ok" counts, such as
        // {"status":"ok"}; a null result from a failed request goes to the failure log.
        if (result != null && result.contains("ok")) {
            CommonUtils.logDebug(TAG + " followed success!=> " + result);
        } else {
            CommonUtils.logDebug(TAG + " followed failed!=> " + result);
        }
    }

    /**
     * Blocks on the network, so it must run off the main thread. It returns the response body only
     * on HTTP 200; any other status, or any exception while reading AppConfig, building the parts
     * or executing the request, yields null.
     */
    public String postFollow(String url, String user_id, String act) {
        String result = null;
        String e;
        String st;
        int u;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            e = AppConfig.getSecureParamE(MellavioApplication.getAppContext());
            st = AppConfig.getSecureParamSt(MellavioApplication.getAppContext());
            u = AppConfig.getSecureUserId(MellavioApplication.getAppContext());

            CommonUtils.logDebug(TAG + " uValue=> " + u
                    + " user_id=> " + user_id);

            HttpPost httpPost = new HttpPost(url);
            MultipartEntity mpEntity = new MultipartEntity();
            // The user_id and u parts use StringBody's default charset, while act, e and st are
            // sent explicitly as UTF-8.
            ContentBody user_idPart = new StringBody(user_id);
            mpEntity.addPart("user_id", user_idPart);
            ContentBody act_json = new StringBody(act, Charset.forName("utf-8"));
            mpEntity.addPart("act", act_json);
            ContentBody epart = new StringBody(e, Charset.forName("utf-8"));
            mpEntity.addPart("e", epart);
            ContentBody stPart = new StringBody(st, Charset.forName("utf-8"));
            mpEntity.addPart("st", stPart);
            // u is an int and is sent as its decimal text.
            ContentBody uPart = new StringBody(String.valueOf(u));
            mpEntity.addPart("u", uPart);

            httpPost.setEntity(mpEntity);
            // A new client is created for every call and shut down after it, so no connections
            // or cookies are shared between requests.
            HttpResponse response = httpClient.execute(httpPost);
            int statusCode = response.getStatusLine().getStatusCode();

            CommonUtils.logDebug(TAG + " status code=> " + statusCode);

            if (statusCode == HttpStatus.SC_OK) {
                result = EntityUtils.toString(response.getEntity());
                CommonUtils.logDebug(TAG + " postResult=> " + result);
            } else {
                CommonUtils.logDebug(TAG + "status code error=> " + statusCode);
            }

        } catch (Exception ex) {
            // The exception is only printed, so result stays null and the caller sees it as a
            // failure.
            ex.printStackTrace();
        } finally {
            // Runs on success and on failure alike, closing the connections of this call's client.
            httpClient.getConnectionManager().shutdown();
        }
        return result;
    }
}
