// Stand-in for the Umeng online config SDK (com.umeng.onlineconfig), which can't be had here.
package com.umeng.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {
    void onDataReceived(JSONObject data);
}
