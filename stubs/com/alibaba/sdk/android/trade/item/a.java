// Stand-in for the Alibaba trade SDK (com.alibaba.sdk.android), which can't be had here.
package com.alibaba.sdk.android.trade.item;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.CommonUtils;

/** Item helper: open id to item id, and opening a detail page URL. */
public class a {
    /**
     * The number an all-digit open id spells ("1001" -> 1001L). Any other open id (null, empty,
     * more than 18 digits, not all digits) reports code 14 "openItemId" to the callback and returns null.
     */
    public static Long a(String openItemId, TradeProcessCallback callback) {
        if (openItemId != null && openItemId.matches("\\d{1,18}")) {
            return Long.valueOf(openItemId);
        }
        CommonUtils.onFailure(callback, ResultCode.create(14, "openItemId"));
        return null;
    }

    /** Opens the URL with an ACTION_VIEW intent from the activity. */
    public static void a(Activity activity, TradeProcessCallback callback, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
