package com.mellavio.juchang.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide settings: the server address, values handed between screens, and the signed-in
 * account (mail, ids, avatar, nickname and the secure params e / st / u), the latter kept in the
 * app's shared preferences.
 */
public class AppConfig {

    private static final String PREFS = "pref";

    /** Server address; a run or a test points it elsewhere with the "juchang.baseUrl" property. */
    public static String baseUrl = System.getProperty("juchang.baseUrl", "http://video-portal.example");
    /** Address of the terms page; a run or a test points it elsewhere with "juchang.agreementUrl". */
    public static String agreementUrl = System.getProperty("juchang.agreementUrl",
            "http://service.example/agreement.html");
    /** Video id a push left for MainActivity (0 = none). */
    public static int pendingId;
    /** Video id of the last push. */
    public static int currentVideoId;
    public static int unreadBadgeCount;
    /** The signed-in user's nickname, as the profile tab last loaded it. */
    public static String nickName = "";
    public static boolean notifyEnabled;
    public static String accountType;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void setAccount(Context context, String account) {
        prefs(context).edit().putString("account", account).commit();
    }

    public static void setUserId(Context context, int userId) {
        prefs(context).edit().putInt("user_id", userId).commit();
    }

    public static int getUserId(Context context) {
        return prefs(context).getInt("user_id", 0);
    }

    public static void setAvatar(Context context, String avatar) {
        prefs(context).edit().putString("avatar", avatar).commit();
    }

    public static String getAvatar(Context context) {
        return prefs(context).getString("avatar", "");
    }

    public static String getNickName(Context context) {
        return nickName;
    }

    public static void setSecureParamE(Context context, String e) {
        prefs(context).edit().putString("secure_e", e).commit();
    }

    public static String getSecureParamE(Context context) {
        return prefs(context).getString("secure_e", "");
    }

    public static void setSecureParamSt(Context context, String st) {
        prefs(context).edit().putString("secure_st", st).commit();
    }

    public static String getSecureParamSt(Context context) {
        return prefs(context).getString("secure_st", "");
    }

    public static void setSecureUserId(Context context, int u) {
        prefs(context).edit().putInt("secure_u", u).commit();
    }

    public static int getSecureUserId(Context context) {
        return prefs(context).getInt("secure_u", 0);
    }
}
