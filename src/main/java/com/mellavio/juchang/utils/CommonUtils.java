/*
 * Static helpers shared across the app: string, email and network checks, JSON paging flags,
 * relative-time text, device query parameters, toasts from worker threads, and two blocking
 * sign-in calls. signIn and authenticateThirdParty each send a multipart POST to
 * AppConfig.baseUrl, store the returned secure parameters and user info through AppConfig, and
 * report the outcome as a JSONObject whose result is 200 on success, 400 by default or 500 for
 * missing local data. Both do network I/O on the calling thread, so they must not run on the main
 * thread.
 */
package com.mellavio.juchang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils
{
    public static final String DEBUG_PREFIX = "debug==>";
    public static final String RESULT_KEY = "result";
    public static final String REASON_KEY = "reason";
    public static final String LOG_PREFIX = "xxxxxxxxx, ";

    /**
     * The body is empty, so this and logWithPrefix produce no output.
     */
    public static void logDebug(String aMessage)
    {
    }

    public static void logVerbose(String aMessage)
    {
    }

    public static void logWithPrefix(String aMessage)
    {
        logDebug(LOG_PREFIX + aMessage);
    }

    /**
     * Whitespace-only text is not empty here; isBlank treats it as blank.
     */
    public static boolean isEmptyString(String aString)
    {
        if (aString == null || aString.length() == 0)
        {
            return true;
        }
        return false;
    }

    public static boolean isValidEmail(String aEmail)
    {
        // not support unicode
        String sRegEx = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
        boolean isValid = false;
        try
        {
            Pattern pattern = Pattern.compile(sRegEx);
            Matcher matcher = pattern.matcher(aEmail);
            isValid = matcher.matches();
        }
        catch (Exception e)
        {

        }

        return isValid;
    }

    public static boolean isNetworkAvailable(Context context)
    {
        try
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing manager or a null or empty network list counts as available; false comes
            // only when every listed network is unconnected or a lookup throws.
            if (connectivityManager == null)
            {
                logDebug("ConnectivityManager = null....");
                return true;
            }
            NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
            if (networkInfos == null)
            {
                return true;
            }
            if (networkInfos.length == 0)
            {
                return true;
            }
            for (NetworkInfo networkInfo : networkInfos)
            {
                if (networkInfo.getState() == NetworkInfo.State.CONNECTED)
                {
                    return true;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return false;
    }



    /**
     * Signs in with the email and password stored in the "pref" preferences (empty strings if
     * absent) and records the account through AppConfig before the request.
     */
    public static JSONObject signIn(Context context)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            // Failure result preset; only a 200 response whose user_info parses replaces result
            // with 200, and the reason entry stays in place even then.
            jsonObject.put(RESULT_KEY, 400);
            jsonObject.put(REASON_KEY, "登录失败");
        }
        catch(Exception exception)
        {

        }

        SharedPreferences sp = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        String usermail = sp.getString("usermail", "");
        String userpassword = sp.getString("userpassword", "");
        AppConfig.setAccount(context, usermail);
        String loginUrl = AppConfig.baseUrl + "/api/v1/sign_in.json";
        HttpPost httpPost = new HttpPost(loginUrl);
        MultipartEntity reqEntity = new MultipartEntity();
        HttpClient httpClient = new DefaultHttpClient();

        try
        {
            reqEntity.addPart("user[email]", new StringBody(usermail, Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("user[password]", new StringBody(userpassword, Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("platform", new StringBody("android", Charset.forName(HTTP.UTF_8)));
            httpPost.setEntity(reqEntity);

            // 20-second limits for connecting and for waiting on data.
            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);   //时间设置
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                System.out.println("login success");

                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonResu = new JSONObject(result);
                // Secure parameters are optional here: a failure is logged and user_info is still
                // read, whereas in authenticateThirdParty it aborts.
                try
                {
                    JSONObject jsonSecurePrams = jsonResu.getJSONObject("secure_params");
                    AppConfig.setSecureParamE(context, jsonSecurePrams.getString("e"));
                    AppConfig.setSecureParamSt(context, jsonSecurePrams.getString("st"));
                    AppConfig.setSecureUserId(context, jsonSecurePrams.getInt("u"));
                }
                catch (Exception exception)
                {
                    exception.printStackTrace();
                }

                // A missing user_info object or field throws to the outer catch, leaving result at
                // 400.
                JSONObject jsonMyInfo = jsonResu.getJSONObject("user_info");
                AppConfig.setUserId(context, jsonMyInfo.getInt("user_id"));
                AppConfig.setAvatar(context, jsonMyInfo.getString("avatar"));

                try
                {
                    System.out.println("httpResponse.getAllHeaders begin");
                    Header[] headers = httpResponse.getAllHeaders();
                    System.out.println("httpResponse.getAllHeaders over");
                    for (Header header : headers)
                    {
                        System.out.println("header name = " + header.getName());
                        if (header.getName().toLowerCase().contains("cookie"))
                        {
                            String headerValue = header.getValue();
                            String secretInfo = headerValue.substring(headerValue.indexOf("=") + 1, headerValue.indexOf(";"));
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    logDebug("httpResponse.getAllHeaders() fail");
                }

                jsonObject.put(RESULT_KEY, 200);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Each call creates its own client, so its connections are shut down on every path.
            httpClient.getConnectionManager().shutdown();
        }

        return jsonObject;
    }

    /**
     * Reads five values from the "userInfo" preferences; if any is missing it returns 500 with a
     * reason and sends nothing.
     */
    public static JSONObject authenticateThirdParty(Context context)
    {
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put(RESULT_KEY, 400);
            jsonObject.put(REASON_KEY, "登录失败");
        }
        catch(Exception exception)
        {

        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        String appType = sharedPreferences.getString("apptype", null);
        String uuid = sharedPreferences.getString("unionid", null);
        String avatar = sharedPreferences.getString("avatarurl", null);
        String nickname = sharedPreferences.getString("nickname", null);
        String appleToken = sharedPreferences.getString("appletoken", null);

        if (appType == null || uuid == null || avatar == null || nickname == null || appleToken == null)
        {
            try
            {
                jsonObject.put(RESULT_KEY, 500);
                jsonObject.put(REASON_KEY, "post参数为空");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return jsonObject;
        }

        String loginUrl = AppConfig.baseUrl + "/api/v1/auth";
        HttpPost httpPost = new HttpPost(loginUrl);
        MultipartEntity reqEntity = new MultipartEntity();
        HttpClient httpClient = new DefaultHttpClient();

        try
        {
            reqEntity.addPart("app", new StringBody(appType, Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("uuid", new StringBody(uuid));
            reqEntity.addPart("avatar", new StringBody(avatar));
            reqEntity.addPart("nickname", new StringBody(nickname, Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("platform", new StringBody("android", Charset.forName(HTTP.UTF_8)));
            reqEntity.addPart("apple_token", new StringBody(appleToken));
            httpPost.setEntity(reqEntity);

            httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 20000);   //时间设置
            httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 20000);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            if (httpResponse.getStatusLine().getStatusCode() == 200)
            {
                System.out.println("login success");

                String result = EntityUtils.toString(httpResponse.getEntity());
                JSONObject jsonResu = new JSONObject(result);
                // Any missing key from here on jumps to the catch, so result stays 400 and the
                // later fields are not stored.
                JSONObject jsonSecurePrams = jsonResu.getJSONObject("secure_params");

                AppConfig.setSecureParamE(context, jsonSecurePrams.getString("e"));
                AppConfig.setSecureParamSt(context, jsonSecurePrams.getString("st"));
                AppConfig.setSecureUserId(context, jsonSecurePrams.getInt("u"));

                JSONObject jsonMyInfo = jsonResu.getJSONObject("user_info");
                AppConfig.setUserId(context, jsonMyInfo.getInt("user_id"));
                // Account type is held only in a static field of AppConfig.
                AppConfig.accountType = jsonMyInfo.getString("type");
                AppConfig.setAvatar(context, jsonMyInfo.getString("avatar"));

                jsonObject.put(RESULT_KEY, 200);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            httpClient.getConnectionManager().shutdown();
        }

        return jsonObject;
    }

    /**
     * Reads the top-level is_last flag; null, empty or malformed text or a missing key all give
     * false.
     */
    public static boolean isLastPage(String jsonStr)
    {
        if (jsonStr != null && jsonStr.length() > 0)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonStr);
                return jsonObject.getBoolean("is_last");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Like isLastPage, but reads is_last inside the meta object.
     */
    public static boolean isLastPageMeta(String jsonStr)
    {
        if (jsonStr != null && jsonStr.length() > 0)
        {
            try
            {
                JSONObject jsonObject = new JSONObject(jsonStr);
                return jsonObject.getJSONObject("meta").getBoolean("is_last");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Unlike isEmptyString, whitespace-only text counts as blank.
     */
    public static boolean isBlank(String text)
    {
        return text == null || text.length() == 0 || text.trim().length() == 0;
    }

    //计算时间
    public static String formatTimeAgo(long time)
    {
        // Input is in seconds and each unit is truncated: 90000 gives 1 day ago, 7200 gives 2
        // hours ago, 150 gives 2 minutes ago; under 60 seconds, negatives included, yields the
        // fixed text saying the live show has just started.
        String timeStr = "";
        if (time >= 86400)
        {
            timeStr = time / 86400 + "天前";
        }
        else if (time >= 3600)
        {
            timeStr = time / 3600 + "小时前";
        }
        else if (time >= 60)
        {
            timeStr = time / 60 + "分钟前";
        }
        else
        {
            timeStr = "直播刚开始";
        }

        return timeStr;
    }

    //客户端相关信息
    public static String getDeviceInfo()
    {
        // Every pair starts with "&", so the result is meant to be appended to a URL that already
        // has a query.
        return "&device_model=" + android.os.Build.MODEL + "&version_sdk=" + android.os.Build.VERSION.SDK_INT + "&version_release=" + android.os.Build.VERSION.RELEASE;
    }

    /**
     * Each call starts a new thread running ToastRunnable, so it can be called from any thread.
     */
    public static void showToast(String message, Context context) {
        new Thread(new ToastRunnable(context,message)).start();
    }

    /**
     * Checks only the active network, unlike isNetworkAvailable which scans them all; no active
     * network gives false.
     */
    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return mNetworkInfo.isConnected();
        }
        return false;
    }

}
