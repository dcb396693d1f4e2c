// Stand-in for the Umeng online config SDK (com.umeng.onlineconfig), which can't be had here.
package com.umeng.onlineconfig;

import android.content.Context;

/** Keeps what it is given and does nothing else: no config is ever fetched. */
public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private Context context;
    private boolean debugMode;
    private UmengOnlineConfigureListener listener;

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
        this.context = context;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        this.listener = listener;
    }
}
