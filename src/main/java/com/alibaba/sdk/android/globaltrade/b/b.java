/*
 * Runnable queued by showItemDetailByOpenItemId. It first turns the open item id into a numeric
 * id, then formats the detail URL with that id and the encoded extra params, and opens the URL for
 * the activity.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

final class b extends AbsRunnable {
    final a service;
    final String openItemId;
    final TradeProcessCallback callback;
    final Map params;
    final int openType;
    final Activity activity;

    b(a service, String openItemId, TradeProcessCallback callback, Map params, int openType, Activity activity) {
        this.service = service;
        this.openItemId = openItemId;
        this.callback = callback;
        this.params = params;
        this.openType = openType;
        this.activity = activity;
    }

    @Override
    public final void runWithoutException() {
        // A null id ends the task with nothing opened. The callback is also passed into this
        // lookup.
        Long itemId = com.alibaba.sdk.android.trade.item.a.a(this.openItemId, this.callback);
        if (itemId != null) {
            // Null params become "" instead of an encoded query, so the format always gets both
            // arguments.
            String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, itemId, this.params != null ? HttpHelper.encodeRequest(this.params) : "");
            if (!TextUtils.isEmpty(url)) {
                // The page is opened only when a numeric id was found and the formatted URL is not
                // empty.
                com.alibaba.sdk.android.trade.item.a.a(this.activity, this.callback, url);
            }
        }
    }
}
