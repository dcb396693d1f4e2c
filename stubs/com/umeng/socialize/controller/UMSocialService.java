// Stand-in for the Umeng social SDK (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

import java.util.Collections;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers only for platforms whose profile was put with putPlatformProfile; nothing is fetched.
 * All calls are synchronous.
 */
public class UMSocialService {
    private final Map<SHARE_MEDIA, Map<String, Object>> profiles =
            Collections.synchronizedMap(new EnumMap<SHARE_MEDIA, Map<String, Object>>(SHARE_MEDIA.class));
    private final SocializeConfig config = new SocializeConfig();

    UMSocialService() {
    }

    /**
     * Hook for tests and tries: the profile this platform answers with (keys uid, gender, screen_name,
     * profile_image_url, and openid for QQ). A copy is kept; null removes the platform's profile.
     */
    public void putPlatformProfile(SHARE_MEDIA media, Map<String, Object> profile) {
        if (profile == null) {
            profiles.remove(media);
        } else {
            profiles.put(media, new HashMap<String, Object>(profile));
        }
    }

    /** onStart, then onComplete with a Bundle of "uid" (and "openid" for QQ), or onError when no profile was put. */
    public void doOauthVerify(Context context, SHARE_MEDIA media, SocializeListeners.UMAuthListener listener) {
        listener.onStart(media);
        Map<String, Object> profile = profiles.get(media);
        if (profile == null) {
            listener.onError(new SocializeException("no profile for platform " + media), media);
            return;
        }
        Bundle value = new Bundle();
        value.putString("uid", asString(profile.get("uid")));
        if (media == SHARE_MEDIA.QQ) {
            value.putString("openid", asString(profile.get("openid")));
        }
        listener.onComplete(value, media);
    }

    /** onStart, then onComplete(200, a copy of the profile), or onComplete(40000, null) when no profile was put. */
    public void getPlatformInfo(Context context, SHARE_MEDIA media, SocializeListeners.UMDataListener listener) {
        listener.onStart();
        Map<String, Object> profile = profiles.get(media);
        if (profile == null) {
            listener.onComplete(40000, null);
        } else {
            listener.onComplete(200, new HashMap<String, Object>(profile));
        }
    }

    public SocializeConfig getConfig() {
        return config;
    }

    private static String asString(Object value) {
        return value == null ? null : value.toString();
    }
}
