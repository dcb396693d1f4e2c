/*
 * Calls each of the four ItemService detail entry points on a plain Robolectric activity. A
 * well-formed call must start the item's detail page. An empty or null item id, an empty pid, or
 * missing taoke params must instead report code 14 through the callback. The callback keeps only
 * the latest failure code in a field.
 */
package com.bririnex;

import static com.bririnex.TestSupport.assertOpensItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.trade.ItemService;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;
import com.alibaba.sdk.android.trade.model.TaokeParams;
import com.alibaba.sdk.android.trade.model.TradeResult;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemServiceTest {
	/**
	 * 0 means no failure seen; it is reset after each expected failure so the next assertion sees
	 * only its own call.
	 */
	private int failure;

	private final TradeProcessCallback callback = new TradeProcessCallback() {
		@Override
		public void onFailure(int code, String msg) {
			failure = code;
		}

		@Override
		public void onPaySuccess(TradeResult tradeResult) {
		}
	};

	private static TaokeParams taoke(String pid) {
		TaokeParams params = new TaokeParams();
		params.pid = pid;
		return params;
	}

	@Test
	public void eachEntryPointOpensTheDetailPageOrFailsWithCode14() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ItemService items = AlibabaSDK.getService(ItemService.class);
		Map<String, String> params = Collections.singletonMap("from", "app");

		// The item-id variants take a long and the open-id variants a string; the extra params map
		// is accepted by both kinds.
		items.showItemDetailByItemId(activity, callback, null, 2001L, 2, params);
		assertOpensItem(activity, "2001");
		items.showItemDetailByOpenItemId(activity, callback, null, "2002", 2, null);
		assertOpensItem(activity, "2002");
		items.showTaokeItemDetailByItemId(activity, callback, null, 2003L, 2, null, taoke("pid3"));
		assertOpensItem(activity, "2003");
		assertEquals("pid3", com.alibaba.sdk.android.trade.impl.a.get(2003L).pid);
		items.showTaokeItemDetailByOpenItemId(activity, callback, null, "2004", 2, params, taoke("pid4"));
		assertOpensItem(activity, "2004");
		assertEquals("pid4", com.alibaba.sdk.android.trade.impl.a.get(2004L).pid);
		assertEquals(0, failure);

		// From here each call must fail with code 14 instead of opening a page.
		items.showItemDetailByOpenItemId(activity, callback, null, "", 2, null);
		assertEquals(14, failure);
		failure = 0;
		items.showTaokeItemDetailByItemId(activity, callback, null, 2005L, 2, null, taoke(""));
		assertEquals(14, failure);
		failure = 0;
		items.showTaokeItemDetailByOpenItemId(activity, callback, null, null, 2, null, taoke("pid"));
		assertEquals(14, failure);
		failure = 0;
		items.showTaokeItemDetailByOpenItemId(activity, callback, null, "2006", 2, null, null);
		assertEquals(14, failure);
		// None of the failing calls started an activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
