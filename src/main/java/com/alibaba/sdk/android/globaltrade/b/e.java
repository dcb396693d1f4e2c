/*
 * Runnable queued by showTaokeItemDetailByItemId. It formats the detail URL from the known id and
 * params, passes the id and TaokeParams to trade.impl, and then opens the URL. It implements plain
 * Runnable, not AbsRunnable.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

final class e implements Runnable {
    final a service;
    final TradeProcessCallback callback;
    final int openType;
    final long itemId;
    final Map params;
    final TaokeParams taokeParams;
    final Activity activity;

    e(a service, TradeProcessCallback callback, int openType, long itemId, Map params, TaokeParams taokeParams, Activity activity) {
        this.service = service;
        this.callback = callback;
        this.openType = openType;
        this.itemId = itemId;
        this.params = params;
        this.taokeParams = taokeParams;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // With null params the encoded part is "", in the same way as d.
        String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, this.itemId, this.params != null ? HttpHelper.encodeRequest(this.params) : "");
        // The taoke data is handed over before the page is opened. No condition stands in front of
        // these two calls, so both run every time run() is invoked.
        com.alibaba.sdk.android.trade.impl.a.a(this.itemId, this.taokeParams);
        com.alibaba.sdk.android.trade.item.a.a(this.activity, this.callback, url);
    }
}
