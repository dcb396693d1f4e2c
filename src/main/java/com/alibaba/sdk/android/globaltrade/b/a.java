/*
 * Implements GlobalItemService by checking each request's arguments and handing a runnable (d, b,
 * e or c) to CommonUtils.startInitWaitTask, along with a tag naming the API call. When a check
 * fails, CommonUtils.onFailure receives ResultCode 14 and the names of the arguments involved, and
 * no runnable is created. The runnables build the item detail URL from the id and the extra params
 * and open it for the activity. The taoke variants also hand the id and TaokeParams to trade.impl
 * before opening the page.
 */
package com.alibaba.sdk.android.globaltrade.b;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.util.CommonUtils;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public final class a implements GlobalItemService {
    @Override
    public final void showItemDetailByItemId(final Activity activity, final TradeProcessCallback tradeProcessCallback, final UiSettings uiSettings, final long itemId, final int openType, final Map<String, String> params) {
        // A numeric id goes through without any check, and d formats it straight into the URL.
        CommonUtils.startInitWaitTask(activity, tradeProcessCallback, new d(this, tradeProcessCallback, openType, itemId, params, activity), "api_global_showItemDetail");
    }

    @Override
    public final void showItemDetailByOpenItemId(final Activity activity, final TradeProcessCallback tradeProcessCallback, final UiSettings uiSettings, final String openItemId, final int openType, final Map<String, String> params) {
        // TextUtils.isEmpty rejects both null and "", so b's lookup only ever receives a non-empty
        // open id.
        if (TextUtils.isEmpty(openItemId)) {
            CommonUtils.onFailure(tradeProcessCallback, ResultCode.create(14, "itemId"));
        } else {
            // The runnable keeps the arguments it needs and runs only when startInitWaitTask
            // schedules it, so nothing is resolved or opened during this call.
            CommonUtils.startInitWaitTask(activity, tradeProcessCallback, new b(this, openItemId, tradeProcessCallback, params, openType, activity), "api_global_showItemDetail");
        }
    }

    @Override
    public final void showTaokeItemDetailByItemId(final Activity activity, final TradeProcessCallback tradeProcessCallback, final UiSettings uiSettings, final long itemId, final int openType, final Map<String, String> params, final TaokeParams taokeParams) {
        // A pid is required for taoke requests. A null taokeParams short-circuits before pid is
        // read, so the check cannot throw a NullPointerException.
        if (taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
            CommonUtils.onFailure(tradeProcessCallback, ResultCode.create(14, "itemId, taokeParams,taokeParams.pid"));
        } else {
            CommonUtils.startInitWaitTask(activity, tradeProcessCallback, new e(this, tradeProcessCallback, openType, itemId, params, taokeParams, activity), "api_global_showTaokeItemDetail");
        }
    }

    @Override
    public final void showTaokeItemDetailByOpenItemId(final Activity activity, final TradeProcessCallback tradeProcessCallback, final UiSettings uiSettings, final String openItemId, final int openType, final Map<String, String> params, final TaokeParams taokeParams) {
        // For openItemId only null is tested here. The taokeParams and pid checks are the same as
        // in the by-item-id variant.
        if (openItemId == null || taokeParams == null || TextUtils.isEmpty(taokeParams.pid)) {
            CommonUtils.onFailure(tradeProcessCallback, ResultCode.create(14, "itemId, taokeParams, taokeParams.pid"));
        } else {
            CommonUtils.startInitWaitTask(activity, tradeProcessCallback, new c(this, openItemId, tradeProcessCallback, params, openType, taokeParams, activity), "api_global_showTaokeItemDetail");
        }
    }
}
