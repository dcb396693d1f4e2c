package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

/**
 * Taoke task for a numeric item id: registers the taoke params, then opens the detail page.
 */
final class e implements Runnable {
    final a g;
    final TradeProcessCallback a_4;
    final int b;
    final long c;
    final Map d;
    final TaokeParams e;
    final Activity f;

    e(a service, TradeProcessCallback callback, int openType, long itemId, Map params, TaokeParams taokeParams, Activity activity) {
        this.g = service;
        this.a_4 = callback;
        this.b = openType;
        this.c = itemId;
        this.d = params;
        this.e = taokeParams;
        this.f = activity;
    }

    @Override
    public final void run() {
        a service = this.g;
        TradeProcessCallback callback = this.a_4;
        int openType = this.b;
        String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, new Object[]{Long.valueOf(this.c), this.d != null ? HttpHelper.encodeRequest(this.d) : ""});
        com.alibaba.sdk.android.trade.impl.a tradeService = com.alibaba.sdk.android.trade.impl.a.a;
        // Unlike the other tasks, the URL is not checked for emptiness before the page is opened.
        com.alibaba.sdk.android.trade.impl.a.a(Long.valueOf(this.c), this.e);
        com.alibaba.sdk.android.trade.item.a itemService = com.alibaba.sdk.android.trade.item.a.a;
        com.alibaba.sdk.android.trade.item.a.a(this.f, this.a_4, url);
    }
}
