package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.HttpHelper;

import java.util.Map;

/**
 * Taoke task for an open id: looks up the numeric id, records the taoke params for it, then opens
 * the page.
 */
final class c implements Runnable {
    final a g;
    final String a_4;
    final TradeProcessCallback b;
    final Map c;
    final int d;
    final TaokeParams e;
    final Activity f;

    c(a service, String openItemId, TradeProcessCallback callback, Map params, int openType, TaokeParams taokeParams, Activity activity) {
        this.g = service;
        this.a_4 = openItemId;
        this.b = callback;
        this.c = params;
        this.d = openType;
        this.e = taokeParams;
        this.f = activity;
    }

    @Override
    public final void run() {
        com.alibaba.sdk.android.trade.item.a itemService = com.alibaba.sdk.android.trade.item.a.a;
        String openItemId = this.a_4;
        TradeProcessCallback callback = this.b;
        Map params = this.c;
        // Nothing else runs when the lookup returns null.
        Long itemId = com.alibaba.sdk.android.trade.item.a.a(openItemId, callback);
        if (itemId != null) {
            a service = this.g;
            TradeProcessCallback detailCallback = this.b;
            int openType = this.d;
            String url = String.format(com.alibaba.sdk.android.globaltrade.a.a.b, new Object[]{itemId, this.c != null ? HttpHelper.encodeRequest(this.c) : ""});
            if (!TextUtils.isEmpty(url)) {
                com.alibaba.sdk.android.trade.impl.a tradeService = com.alibaba.sdk.android.trade.impl.a.a;
                // The taoke params are passed along with the item id before the page is opened.
                com.alibaba.sdk.android.trade.impl.a.a(itemId, this.e);
                com.alibaba.sdk.android.trade.item.a detailService = com.alibaba.sdk.android.trade.item.a.a;
                com.alibaba.sdk.android.trade.item.a.a(this.f, this.b, url);
            }
        }
    }
}
