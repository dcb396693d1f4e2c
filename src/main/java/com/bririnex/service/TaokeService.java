/*
 * Opens the detail page for the open item id given at construction through the trade SDK's
 * ItemService, passing taoke parameters that carry the pid; a failure only logs its message and a
 * payment success does nothing.
 */
package com.bririnex.service;

import android.app.Activity;
import android.util.Log;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;

/**
 * Opens one item's taoke detail page through the trade SDK.
 */
public class TaokeService {
	Activity mActivity;
	String open_iid;

	public TaokeService(Activity activity, String open_iid) {
		mActivity = activity;
		this.open_iid = open_iid;
	}

	public void goTaobao() {
		ItemService itemService = AlibabaSDK.getService(ItemService.class);
		TaokeParams taokeParams = new TaokeParams();
		taokeParams.pid = "YOUR_TAOKE_PID";
		// ItemServiceTest shows this call failing with code 14, and opening nothing, when the open
		// id is null or the pid is empty.
		itemService.showTaokeItemDetailByOpenItemId(mActivity, new TradeProcessCallback() {
			@Override
			public void onFailure(int code, String msg) {
				Log.e("dev_er", "err.." + msg);
			}

			@Override
			public void onPaySuccess(TradeResult tradeResult) {
			}
		}, null, open_iid, 2, null, taokeParams);
	}
}
