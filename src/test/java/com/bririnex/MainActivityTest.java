/*
 * Checks the main screen against the test backend: the feed's first page of eight products, the
 * next eight when the grid reaches its end, a pull that reloads only the first page, the favourite
 * marks set on resume, and the search and sign-in entries.
 */
package com.bririnex;

import static com.bririnex.TestSupport.assertOpensItem;
import static com.bririnex.TestSupport.pull;
import static com.bririnex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.bririnex.adater.ProductAdapter;
import com.bririnex.keeper.CollectionPreference;
import com.bririnex.lib.LoadMoreGridView;
import com.bririnex.model.Product;
import com.bririnex.view.MainActivity;
import com.bririnex.view.account.LoadingActivity;
import com.bririnex.view.search.SearchKeywordActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	@Test
	public void feedShowsFirstPageReloadsOnPullAndLoadsMoreAtTheEnd() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final LoadMoreGridView grid = (LoadMoreGridView) activity.findViewById(R.id.gv_main);
		final ProductAdapter adapter = (ProductAdapter) grid.getAdapter();
		waitFor(() -> adapter.getCount() > 0);
		// The first page holds 8 products, and a row's price text is the promotion price after a ¥
		// sign.
		assertEquals(8, adapter.getCount());
		Product first = adapter.getItem(0);
		View row = adapter.getView(0, null, grid);
		assertEquals(first.title, ((TextView) row.findViewById(R.id.tv_main_product_title)).getText().toString());
		assertEquals("¥" + first.promotion_price, ((TextView) row.findViewById(R.id.tv_product_price)).getText().toString());

		// Selecting the last item brings the end into view, which fires the grid's load-more once;
		// the second page appends eight more, starting with id 1009.
		grid.setSelection(adapter.getCount() - 1);
		waitFor(() -> adapter.getCount() == 16);
		assertEquals("1009", adapter.getItem(8).open_iid);

		grid.setSelection(0);
		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(R.id.swipe_feed);
		// A pull brings the feed back to one page of 8 with the same first product; isRefreshing
		// turning false marks the end of the reload.
		pull(swipe);
		waitFor(() -> !swipe.isRefreshing());
		assertEquals(8, adapter.getCount());
		assertEquals(first.open_iid, adapter.getItem(0).open_iid);

		// The row built before the refresh still opens the first product when clicked.
		row.performClick();
		assertOpensItem(activity, first.open_iid);
	}

	@Test
	public void comingBackToTheFrontMarksKeptFavourites() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		final ProductAdapter adapter = (ProductAdapter) ((LoadMoreGridView) controller.get().findViewById(R.id.gv_main)).getAdapter();
		waitFor(() -> adapter.getCount() > 0);
		assertFalse(adapter.getItem(1).isFav);
		// Keeps product 1's id as a favourite directly in CollectionPreference; pause then resume
		// runs onResume, whose checkIsFav marks only that product.
		CollectionPreference.keep("[{\"open_iid\":\"" + adapter.getItem(1).open_iid + "\"}]");
		controller.pause().resume();
		assertTrue(adapter.getItem(1).isFav);
		assertFalse(adapter.getItem(0).isFav);
	}

	@Test
	public void entriesOpenSearchAndSignIn() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.tv_main_search).performClick();
		// Each entry's click queues its activity, read back in order from the shadow activity.
		assertEquals(SearchKeywordActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.tv_main_login).performClick();
		assertEquals(LoadingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
