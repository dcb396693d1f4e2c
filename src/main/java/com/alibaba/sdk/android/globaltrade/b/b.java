package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

/**
 * Task for showItemDetailByOpenItemId: turns the open id into a numeric item id, then opens the
 * detail page.
 */
final class b extends AbsRunnable {
    final a f;
    final String a_5;
    final TradeProcessCallback b;
    final Map c;
    final int d;
    final Activity e;

    b(a service, String openItemId, TradeProcessCallback callback, Map params, int openType, Activity activity) {
        this.f = service;
        this.a_5 = openItemId;
        this.b = callback;
        this.c = params;
        this.d = openType;
        this.e = activity;
    }

    @Override
    public final void runWithoutException() {
        com.alibaba.sdk.android.trade.item.a itemService = com.alibaba.sdk.android.trade.item.a.a;
        String openItemId = this.a_5;
        TradeProcessCallback callback = this.b;
        Map params = this.c;
        // A null result stops the task and no page is opened.
        Long itemId = com.alibaba.sdk.android.trade.item.a.a(openItemId, callback);
        if (itemId != null) {
            a service = this.f;
            TradeProcessCallback detailCallback = this.b;
            int openType = this.d;
            // The format template takes the item id and the encoded extra params; null params
            // become an empty string.
            String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, new Object[]{itemId, this.c != null ? HttpHelper.encodeRequest(this.c) : ""});
            if (!TextUtils.isEmpty(url)) {
                com.alibaba.sdk.android.trade.item.a detailService = com.alibaba.sdk.android.trade.item.a.a;
                com.alibaba.sdk.android.trade.item.a.a(this.e, this.b, url);
            }
        }
    }
}
