/*
 * Builds and sends the app's server calls from the session that sign-in stored in AppConfig. The
 * Volley path runs requestGet, requestPost and followUser into the caller's queue; requestPost and
 * followUser go through post, which merges the caller's key/value pairs with e / st / u read
 * through the application context. The address getters and the fetch methods either return a URL
 * or download it at once: those marked for the session pass through withSession, which appends the
 * same three values as query parameters. fetch and uploadAvatar bypass Volley: fetch blocks the
 * calling thread, while uploadAvatar starts its own thread and reports only to the log.
 */
package com.mellavio.juchang.utils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.mellavio.juchang.application.MellavioApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * The app's calls to its server under {@link AppConfig#baseUrl}: Volley requests on a caller's
 * queue, the addresses of the server's pages, and blocking fetches that return the body (or null
 * when the request fails). Requests that act for the user carry the secure params e / st / u
 * that sign-in handed out.
 */
public class JuchangApi {

    /**
     * Prefix for the debug lines logged by followUser and uploadAvatar.
     */
    private static final String TAG = "JuchangApi";

    /**
     * Only static members, so no instance is ever made.
     */
    private JuchangApi() {
    }

    /**
     * Unlike requestPost, nothing is added to url here, so a request that needs the session must
     * get it in the address, for example from getUserInfoUrl.
     */
    public static void requestGet(RequestSource source, String url, Callback<String> ok,
                                  Callback<VolleyError> err) {
        StringRequest request = new StringRequest(Request.Method.GET, url, listener(ok),
                errorListener(err));
        // The source's tag marks the request, so the queue's cancelAll with that tag can drop it
        // later.
        request.setTag(source.getTag());
        source.getRequestQueue().add(request);
    }

    /**
     * Posts the form made of keyValuePairs (key, value, key, value...) and the user's e / st / u.
     */
    public static void requestPost(RequestSource source, String url, Callback<String> ok,
                                   Callback<VolleyError> err, String... keyValuePairs) {
        // The only difference from followUser's path is that the tag and queue come from source
        // rather than null and an explicit queue.
        post(source.getRequestQueue(), source.getTag(), url, ok, err, keyValuePairs);
    }

    /**
     * Follows the user, or unfollows one already followed: the server toggles.
     */
    public static void followUser(int uid, RequestQueue queue) {
        // The null tag means no cancelAll by tag can reach this request, and both callbacks only
        // log, so the caller learns nothing of the result; calling twice follows and then
        // unfollows.
        post(queue, null, AppConfig.baseUrl + "/api/v1/follow.json", new Callback<String>() {
            @Override
            public void accept(String result) {
                CommonUtils.logDebug(TAG + " follow => " + result);
            }
        }, new Callback<VolleyError>() {
            @Override
            public void accept(VolleyError error) {
                CommonUtils.logDebug(TAG + " follow failed => " + error);
            }
        }, "user_id", String.valueOf(uid));
    }

    /**
     * Uploads the picture at path in the background, as the profile image (isProfile) or as the
     * background picture.
     */
    public static void uploadAvatar(final Context context, final String path, final boolean isProfile) {
        // One multipart format serves both pictures; only the endpoint differs, chosen by
        // isProfile.
        final String url = AppConfig.baseUrl + (isProfile ? "/api/v1/me/avatar.json" : "/api/v1/me/background.json");
        // Runs on a fresh thread outside the Volley queue, because DefaultHttpClient.execute
        // blocks until the upload ends.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The form carries the file under "image" plus the same e / st / u fields that
                    // post adds to Volley forms.
                    MultipartEntity entity = new MultipartEntity();
                    entity.addPart("image", new FileBody(new File(path)));
                    entity.addPart("e", new StringBody(AppConfig.getSecureParamE(context), Charset.forName("utf-8")));
                    entity.addPart("st", new StringBody(AppConfig.getSecureParamSt(context), Charset.forName("utf-8")));
                    entity.addPart("u", new StringBody(String.valueOf(AppConfig.getSecureUserId(context))));
                    HttpPost httpPost = new HttpPost(url);
                    httpPost.setEntity(entity);
                    HttpResponse response = new DefaultHttpClient().execute(httpPost);
                    // Reading the body with EntityUtils consumes the whole response, which is only
                    // written to the debug log.
                    CommonUtils.logDebug(TAG + " upload => " + response.getStatusLine().getStatusCode()
                            + " " + EntityUtils.toString(response.getEntity()));
                } catch (Exception e) {
                    // Any failure, such as a missing file at path or a network error, ends the
                    // thread after printing the stack trace; nothing is retried or reported back.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Plain address without session parameters: anyone may read the version file.
     */
    public static String getVersionUrl() {
        return AppConfig.baseUrl + "/api/v1/version.xml";
    }

    public static String getFeedUrl() {
        return AppConfig.baseUrl + "/api/v1/feedbacks.json";
    }

    /**
     * Carries the session so the answer can reflect the viewer, such as whether they already
     * follow the user.
     */
    public static String getUserInfoUrl(int uid) {
        return withSession(AppConfig.baseUrl + "/api/v1/users/" + uid + ".json");
    }

    public static String getSelfInfoUrl() {
        return withSession(AppConfig.baseUrl + "/api/v1/me.json");
    }

    /**
     * Returned bare; any session values have to be added by whatever request is sent to it.
     */
    public static String getInformUrl(int videoId) {
        return AppConfig.baseUrl + "/api/v1/videos/" + videoId + "/inform.json";
    }

    /** The videos of the streamers the user follows, one page. */
    public static String fetchVideos(int page) {
        // Example: page 2 becomes ".../api/v1/videos.json?page=2&e=...&st=...&u=...", since
        // withSession appends after the existing query. A null return means a non-200 answer or a
        // failed connection.
        return fetch(withSession(AppConfig.baseUrl + "/api/v1/videos.json?page=" + page));
    }

    /** All streamers, one page. */
    public static String fetchShowersPage(int page) {
        return fetch(withSession(AppConfig.baseUrl + "/api/v1/users.json?page=" + page));
    }

    /** The streamers the user follows. */
    public static String fetchUserIdols() {
        return fetch(withSession(AppConfig.baseUrl + "/api/v1/idols.json"));
    }

    public static String fetchUserVideos(int page, int uid) {
        return fetch(withSession(AppConfig.baseUrl + "/api/v1/users/" + uid + "/videos.json?page=" + page));
    }

    /** The video, or an empty body when it was deleted. */
    public static String fetchVideoInfo(int id) {
        // No session here; fetch tells the cases apart: a deleted video comes back as "" from a
        // 200 answer, while an unknown id yields null from a non-200 answer.
        return fetch(AppConfig.baseUrl + "/api/v1/videos/" + id + ".json");
    }

    /** The video's audience, watching live and watching the recording. */
    public static String fetchVideoUsers(int id) {
        return fetch(AppConfig.baseUrl + "/api/v1/videos/" + id + "/users.json");
    }

    /** What sharing the video posts. */
    public static String fetchVideoShare(int id) {
        return fetch(AppConfig.baseUrl + "/api/v1/videos/" + id + "/share.json");
    }

    /**
     * Reads AppConfig on each call, so a new sign-in applies to the next address built.
     * Uri.Builder encodes each value and appends it after any query already in url.
     */
    private static String withSession(String url) {
        Context context = MellavioApplication.getAppContext();
        return Uri.parse(url).buildUpon()
                .appendQueryParameter("e", AppConfig.getSecureParamE(context))
                .appendQueryParameter("st", AppConfig.getSecureParamSt(context))
                .appendQueryParameter("u", String.valueOf(AppConfig.getSecureUserId(context)))
                .build().toString();
    }

    /**
     * Blocking GET: the body of a 200 answer, otherwise null.
     */
    private static String fetch(String url) {
        // Declared outside the try so the finally block can disconnect on every path, including
        // early returns and exceptions.
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            // getResponseCode sends the request; any status but 200 returns null before the body
            // is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1, so bodies of any length are
            // buffered whole in memory.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            in.close();
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void post(RequestQueue queue, String tag, String url, Callback<String> ok,
                             Callback<VolleyError> err, String... keyValuePairs) {
        // A fresh map per request, captured by the anonymous request below.
        final Map<String, String> params = new HashMap<String, String>();
        // Takes the varargs two at a time; an odd count drops the last key, so ("a", "1", "b")
        // gives {a=1}. A repeated key keeps its last value.
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            params.put(keyValuePairs[i], keyValuePairs[i + 1]);
        }
        Context context = MellavioApplication.getAppContext();
        // Put after the caller's pairs, so a caller key named e, st or u is overwritten by the
        // session value.
        params.put("e", AppConfig.getSecureParamE(context));
        params.put("st", AppConfig.getSecureParamSt(context));
        params.put("u", String.valueOf(AppConfig.getSecureUserId(context)));

        // For a POST, Volley calls getParams and form-encodes the returned map as the request
        // body.
        StringRequest request = new StringRequest(Request.Method.POST, url, listener(ok),
                errorListener(err)) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // A null tag is allowed; followUser passes one.
        request.setTag(tag);
        queue.add(request);
    }

    /**
     * Adapts the app's Callback to Volley's listener so callers never handle Volley types for
     * success.
     */
    private static Response.Listener<String> listener(final Callback<String> ok) {
        return new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ok.accept(response);
            }
        };
    }

    /**
     * The error counterpart of listener: the VolleyError reaches err unchanged.
     */
    private static Response.ErrorListener errorListener(final Callback<VolleyError> err) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                err.accept(error);
            }
        };
    }
}
