package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.task.AbsRunnable;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

/**
 * Task for showItemDetailByItemId: builds the detail URL directly from the numeric id.
 */
final class d extends AbsRunnable {
    final a f;
    final TradeProcessCallback a_5;
    final int b;
    final long c;
    final Map d;
    final Activity e;

    d(a service, TradeProcessCallback callback, int openType, long itemId, Map params, Activity activity) {
        this.f = service;
        this.a_5 = callback;
        this.b = openType;
        this.c = itemId;
        this.d = params;
        this.e = activity;
    }

    @Override
    public final void runWithoutException() {
        a service = this.f;
        TradeProcessCallback callback = this.a_5;
        int openType = this.b;
        // Null params are encoded as an empty string so the template always gets two arguments.
        String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, new Object[]{Long.valueOf(this.c), this.d != null ? HttpHelper.encodeRequest(this.d) : ""});
        if (!TextUtils.isEmpty(url)) {
            com.alibaba.sdk.android.trade.item.a itemService = com.alibaba.sdk.android.trade.item.a.a;
            com.alibaba.sdk.android.trade.item.a.a(this.e, this.a_5, url);
        }
    }
}
