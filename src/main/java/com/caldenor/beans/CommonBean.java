package com.caldenor.beans;

import android.content.Context;
import android.content.SharedPreferences;

import com.caldenor.prisaria.MainApp;

/**
 * Process-wide state: the access token and its valid time, the app's SharedPreferences files and
 * a few build switches. Constructing one (re)opens the preference files from the application
 * context.
 */
public class CommonBean {
    public static final String PACKAGE_NAME = "com.caldenor.prisaria";
    public static String version = "5.1";
    public static boolean releaseVersion = true;
    public static boolean releaseSAGE = true;
    public static boolean TEST_T_START = false;
    public static boolean StreamDownloadable = true;
    public static boolean isShowPDFPaint = true;
    public static String daccount = "";

    public static String token = "";
    public static long validTime = 0;
    /** "token=<token>&validTime=<validTime>", the text that fills an empty token placeholder. */
    public static String URL_TOKEN = "token=&validTime=0";
    /** Set when a request must replace the token in its URL once (see NetworkClient.appendToken). */
    public static boolean retryToken = false;

    public static Context context;
    /** The "setting" preferences and their editor. */
    public static SharedPreferences settings;
    public static SharedPreferences.Editor PE;
    public static SharedPreferences tooltip;
    public static SharedPreferences codePreferences;
    public static SharedPreferences setphoto;
    public static SharedPreferences version_booklist;
    public static SharedPreferences readprogress;

    public CommonBean() {
        init(getContext());
    }

    public static Context getContext() {
        if (context == null && MainApp.instance != null) {
            context = MainApp.instance.getApplicationContext();
        }
        return context;
    }

    /** Opens the preference files; does nothing without a context. */
    public static void init(Context ctx) {
        if (ctx == null) return;
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        settings = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        PE = settings.edit();
        tooltip = context.getSharedPreferences("tooltips", Context.MODE_PRIVATE);
        codePreferences = context.getSharedPreferences("code", Context.MODE_PRIVATE);
        setphoto = context.getSharedPreferences("setphoto", Context.MODE_PRIVATE);
        version_booklist = context.getSharedPreferences("version_booklist", Context.MODE_PRIVATE);
        readprogress = context.getSharedPreferences("progress", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        return token == null ? "" : token;
    }

    public static long getValidTime() {
        return validTime;
    }

    public static synchronized void setTokenInfo(String newToken, long newValidTime) {
        token = newToken == null ? "" : newToken;
        validTime = newValidTime;
        URL_TOKEN = "token=" + token + "&validTime=" + validTime;
    }

    public static void clearToken() {
        setTokenInfo("", 0);
    }

    /** "?validTime=..&token=..", to start a query string. */
    public static String getToken_URL() {
        return "?validTime=" + getValidTime() + "&token=" + getToken();
    }

    /** "&validTime=..&token=..", to extend a query string. */
    public static String getToken_URL_() {
        return "&validTime=" + getValidTime() + "&token=" + getToken();
    }

    /** Clears the "setting" preferences (logout). */
    public static void deleteAllSetting(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences("setting", Context.MODE_PRIVATE);
        sp.edit().clear().commit();
        if (settings == null) init(ctx);
    }
}
