// Stand-in for the Alibaba trade SDK (com.alibaba.sdk.android), which can't be had here.
package com.alibaba.sdk.android;

import com.alibaba.sdk.android.globaltrade.GlobalItemService;
import com.alibaba.sdk.android.trade.ItemService;

public final class AlibabaSDK {
    private AlibabaSDK() {
    }

    /** A new item service (com.alibaba.sdk.android.globaltrade.b.a) for ItemService or GlobalItemService; null for anything else. */
    public static <T> T getService(Class<T> type) {
        if (type == ItemService.class || type == GlobalItemService.class) {
            return type.cast(new com.alibaba.sdk.android.globaltrade.b.a());
        }
        return null;
    }
}
