/*
 * Runnable queued by showTaokeItemDetailByOpenItemId. It resolves the open item id and formats the
 * URL in the same way as b. Before opening the page, it hands the resolved id and the TaokeParams
 * to trade.impl. It implements plain Runnable, not AbsRunnable.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

final class c implements Runnable {
    final a service;
    final String openItemId;
    final TradeProcessCallback callback;
    final Map params;
    final int openType;
    final TaokeParams taokeParams;
    final Activity activity;

    c(a service, String openItemId, TradeProcessCallback callback, Map params, int openType, TaokeParams taokeParams, Activity activity) {
        this.service = service;
        this.openItemId = openItemId;
        this.callback = callback;
        this.params = params;
        this.openType = openType;
        this.taokeParams = taokeParams;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // If the lookup returns null, both the taoke call and the page opening are skipped.
        Long itemId = com.alibaba.sdk.android.trade.item.a.a(this.openItemId, this.callback);
        if (itemId != null) {
            String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, itemId, this.params != null ? HttpHelper.encodeRequest(this.params) : "");
            if (!TextUtils.isEmpty(url)) {
                // This call comes after the URL check and before the page opens, so it runs only
                // for a non-empty URL. It gets the resolved numeric id, not the open id.
                com.alibaba.sdk.android.trade.impl.a.a(itemId, this.taokeParams);
                com.alibaba.sdk.android.trade.item.a.a(this.activity, this.callback, url);
            }
        }
    }
}
