// Stand-in for the Umeng social SDK (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Map;

/** Holds the SSO handlers registered through addToSocialSDK, by request code (shared by all services). */
public class SocializeConfig {
    private static final Map<Integer, UMSsoHandler> HANDLERS = new HashMap<>();

    /** Called by UMSsoHandler subclasses' addToSocialSDK; a later handler replaces an earlier one with the same code. */
    public static void addSsoHandler(int requestCode, UMSsoHandler handler) {
        synchronized (HANDLERS) {
            HANDLERS.put(requestCode, handler);
        }
    }

    /** The handler registered for this request code, or null if none was. */
    public UMSsoHandler getSsoHandler(int requestCode) {
        synchronized (HANDLERS) {
            return HANDLERS.get(requestCode);
        }
    }
}
