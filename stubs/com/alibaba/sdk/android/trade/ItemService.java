// Stand-in for the Alibaba trade SDK (com.alibaba.sdk.android), which can't be had here.
package com.alibaba.sdk.android.trade;

import android.app.Activity;

import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.webview.UiSettings;

import java.util.Map;

public interface ItemService {
    void showItemDetailByItemId(Activity activity, TradeProcessCallback tradeProcessCallback, UiSettings uiSettings, long itemId, int openType, Map<String, String> params);

    void showItemDetailByOpenItemId(Activity activity, TradeProcessCallback tradeProcessCallback, UiSettings uiSettings, String openItemId, int openType, Map<String, String> params);

    void showTaokeItemDetailByItemId(Activity activity, TradeProcessCallback tradeProcessCallback, UiSettings uiSettings, long itemId, int openType, Map<String, String> params, TaokeParams taokeParams);

    void showTaokeItemDetailByOpenItemId(Activity activity, TradeProcessCallback tradeProcessCallback, UiSettings uiSettings, String openItemId, int openType, Map<String, String> params, TaokeParams taokeParams);
}
