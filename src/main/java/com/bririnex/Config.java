/*
 * Keeps a static application Context that init stores, and init also starts a Umeng online-config
 * update with debug mode on and a listener that does nothing with the data it receives.
 * savePreference and getPreference use the default SharedPreferences of that same context, so init
 * must run before either of them is called.
 */
package com.bririnex;

import android.content.Context;
import android.preference.PreferenceManager;

import com.umeng.onlineconfig.OnlineConfigAgent;
import com.umeng.onlineconfig.UmengOnlineConfigureListener;

import org.json.JSONObject;

public class Config {
    /**
     * Holds null until init runs, and both preference helpers use it directly.
     */
    private static Context sCtx;

    public static void init(Context context) {
        sCtx = context;
        initUmeng();
    }

    private static void initUmeng() {
        OnlineConfigAgent.getInstance().updateOnlineConfig(sCtx);
        UmengOnlineConfigureListener listener = new UmengOnlineConfigureListener() {
            @Override
            public void onDataReceived(JSONObject arg0) {
            }
        };
        OnlineConfigAgent.getInstance().setDebugMode(true);
        OnlineConfigAgent.getInstance().setOnlineConfigListener(listener);
    }

    public static void savePreference(String key, String value) {
        // commit() writes synchronously and blocks the calling thread until the write finishes.
        PreferenceManager.getDefaultSharedPreferences(sCtx).edit().putString(key, value).commit();
    }

    public static String getPreference(String key) {
        // A key that was never saved yields "" rather than null.
        return PreferenceManager.getDefaultSharedPreferences(sCtx).getString(key, "");
    }
}
