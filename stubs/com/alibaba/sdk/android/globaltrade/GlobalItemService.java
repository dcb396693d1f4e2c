// Stand-in for the Alibaba trade SDK (com.alibaba.sdk.android), which can't be had here.
package com.alibaba.sdk.android.globaltrade;

import com.alibaba.sdk.android.trade.ItemService;

public interface GlobalItemService extends ItemService {
}
