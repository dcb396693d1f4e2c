// Stand-in for the Umeng online config SDK (com.umeng.onlineconfig), which can't be had here.
package com.umeng.onlineconfig;

import android.content.Context;

/** Does nothing: no config is ever fetched. */
public class OnlineConfigAgent {
    private static final OnlineConfigAgent INSTANCE = new OnlineConfigAgent();

    private OnlineConfigAgent() {
    }

    public static OnlineConfigAgent getInstance() {
        return INSTANCE;
    }

    public void updateOnlineConfig(Context context) {
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
    }
}
