// Stand-in for the Umeng social SDK (com.umeng.socialize), which can't be had here.
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    /** Receives the result of the SSO activity; the stand-in has nothing to finish, so it does nothing. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
