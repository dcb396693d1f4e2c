// Stand-in for the Alibaba trade SDK (com.alibaba.sdk.android), which can't be had here.
package com.alibaba.sdk.android.trade.impl;

import com.alibaba.sdk.android.trade.model.TaokeParams;

import java.util.HashMap;
import java.util.Map;

/** Keeps the taoke params given for each item id. */
public class a {
    private static final Map<Long, TaokeParams> TAOKE_PARAMS = new HashMap<>();

    public static void a(Long itemId, TaokeParams taokeParams) {
        synchronized (TAOKE_PARAMS) {
            TAOKE_PARAMS.put(itemId, taokeParams);
        }
    }

    /** The taoke params last given for this item id, or null. */
    public static TaokeParams get(Long itemId) {
        synchronized (TAOKE_PARAMS) {
            return TAOKE_PARAMS.get(itemId);
        }
    }
}
