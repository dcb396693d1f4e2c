// Stand-in for the Umeng social SDK (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.sso;

import android.app.Activity;

import com.umeng.socialize.bean.SocializeConfig;

public class UMQQSsoHandler extends UMSsoHandler {
    /** The request code this handler is registered under by addToSocialSDK. */
    public static final int REQUEST_CODE = 5700;

    /**
     * Ignores both ids, unlike Umeng's handler.
     */
    public UMQQSsoHandler(Activity activity, String appId, String appKey) {
    }

    /** Registers this handler so SocializeConfig.getSsoHandler(REQUEST_CODE) returns it. */
    public void addToSocialSDK() {
        SocializeConfig.addSsoHandler(REQUEST_CODE, this);
    }
}
