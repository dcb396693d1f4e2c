/*
 * Runnable queued by showItemDetailByItemId. The numeric id is already known, so it only formats
 * the detail URL from the id and the encoded params, and opens it when the URL is not empty.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

final class d extends AbsRunnable {
    final a service;
    final TradeProcessCallback callback;
    final int openType;
    final long itemId;
    final Map params;
    final Activity activity;

    d(a service, TradeProcessCallback callback, int openType, long itemId, Map params, Activity activity) {
        this.service = service;
        this.callback = callback;
        this.openType = openType;
        this.itemId = itemId;
        this.params = params;
        this.activity = activity;
    }

    @Override
    public final void runWithoutException() {
        // When params is null the second format argument is "", so the URL simply has no encoded
        // extra query.
        String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, this.itemId, this.params != null ? HttpHelper.encodeRequest(this.params) : "");
        if (!TextUtils.isEmpty(url)) {
            // The same activity and callback given to showItemDetailByItemId are passed on here.
            com.alibaba.sdk.android.trade.item.a.a(this.activity, this.callback, url);
        }
    }
}
