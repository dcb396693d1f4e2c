/*
 * Checks the theme and collocation tabs of MainActivity against the BackendServer. Each tab's
 * StaggeredGridView fills from its adapter, a tapped card starts a detail activity, and a product
 * tapped there opens an item page. Robolectric only records started activities, so each detail
 * screen is built from the captured Intent. Pull-to-refresh is driven through TestSupport.pull,
 * and each test waits for the spinner to stop before counting.
 */
package com.bririnex;

import static com.bririnex.TestSupport.assertOpensItem;
import static com.bririnex.TestSupport.pull;
import static com.bririnex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririnex.adater.CollocationsAdapter;
import com.bririnex.adater.ThemeAdapter;
import com.bririnex.adater.ThemeDetailAdapter;
import com.bririnex.lib.FlowLayout;
import com.bririnex.model.Collocation;
import com.bririnex.model.ProductTheme;
import com.bririnex.view.MainActivity;
import com.bririnex.view.collocation.CollocationDetailActivity;
import com.bririnex.view.theme.ThemeDetailActivity;
import com.etsy.android.grid.StaggeredGridView;
import com.viewpagerindicator.CirclePageIndicator;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeAndCollocationTest {
	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	@Test
	public void themeTabListsThemesAndATapOpensItsDetail() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab swaps which swipe container is shown: the theme one becomes visible and the feed
		// one is removed from layout.
		main.findViewById(R.id.tab_theme).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.swipe_theme).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.swipe_feed).getVisibility());
		StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.sgv_theme);
		final ThemeAdapter adapter = (ThemeAdapter) grid.getAdapter();
		waitFor(() -> adapter.getCount() > 0);
		ProductTheme theme = adapter.getItem(0);
		View row = adapter.getView(0, null, grid);
		assertEquals(theme.title, ((TextView) row.findViewById(R.id.tv_theme_title)).getText().toString());
		FlowLayout tags = (FlowLayout) row.findViewById(R.id.tags);
		assertEquals(theme.tags.size(), tags.getChildCount());
		assertEquals(theme.tags.get(0), ((TextView) tags.getChildAt(0)).getText().toString());
		assertTrue(theme.smallList.size() >= 3);
		// The backend pages themes four at a time, so the first page holds 4; selecting the last
		// one is expected to load page 2, bringing the total to 6.
		assertEquals(4, adapter.getCount());
		grid.setSelection(3);
		waitFor(() -> adapter.getCount() == 6);
		grid.setSelection(0);
		final SwipeRefreshLayout themes = (SwipeRefreshLayout) main.findViewById(R.id.swipe_theme);
		// A pull reloads from page 1 and replaces the list, so the count drops back to 4 instead
		// of growing.
		pull(themes);
		waitFor(() -> !themes.isRefreshing());
		assertEquals(4, adapter.getCount());

		// The row built earlier by getView still carries the click listener, which starts the
		// detail for a result.
		row.performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		ThemeDetailActivity detail = Robolectric.buildActivity(ThemeDetailActivity.class, intent).setup().get();
		assertEquals(theme.title, ((TextView) detail.findViewById(R.id.tv_theme_title)).getText().toString());
		assertEquals(theme.tags.size(), ((LinearLayout) detail.findViewById(R.id.ll_theme_tag)).getChildCount());
		StaggeredGridView products = (StaggeredGridView) detail.findViewById(R.id.grid_view);
		// The theme's title and tags sit in the one header view, so products are counted on the
		// wrapped adapter.
		assertEquals(1, products.getHeaderViewsCount());
		final ThemeDetailAdapter detailAdapter = (ThemeDetailAdapter) ((HeaderViewListAdapter) products.getAdapter()).getWrappedAdapter();
		waitFor(() -> detailAdapter.getCount() > 0);
		// The backend's /theme/detail route returns every product of the theme unpaged, and the
		// test expects 4.
		assertEquals(4, detailAdapter.getCount());
		View product = detailAdapter.getView(0, null, products);
		assertEquals("￥" + detailAdapter.getItem(0).price, ((TextView) product.findViewById(R.id.tv_theme_detail_price)).getText().toString());

		final SwipeRefreshLayout swipe = (SwipeRefreshLayout) detail.findViewById(R.id.swipeRefreshLayout);
		pull(swipe);
		waitFor(() -> !swipe.isRefreshing());
		// Refreshing the detail replaces its products; the count stays 4 rather than doubling.
		assertEquals(4, detailAdapter.getCount());

		product.performClick();
		assertOpensItem(detail, detailAdapter.getItem(0).open_iid);
	}

	@Test
	public void collocationTabListsThemAndATapOpensItsDetail() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_collocation).performClick();
		StaggeredGridView grid = (StaggeredGridView) main.findViewById(R.id.sgv_collocation);
		final CollocationsAdapter adapter = (CollocationsAdapter) grid.getAdapter();
		waitFor(() -> adapter.getCount() > 0);
		// Collocations come in pages of 20 unless the request gives a "c" size, and the test
		// expects 6 cards.
		assertEquals(6, adapter.getCount());
		Collocation collocation = adapter.getItem(0);
		View row = adapter.getView(0, null, grid);
		assertEquals(collocation.title, ((TextView) row.findViewById(R.id.tv_collocation_title)).getText().toString());

		row.performClick();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
		// recreate() destroys and rebuilds the activity, so the checks below run against the
		// screen after a restart.
		CollocationDetailActivity detail = Robolectric.buildActivity(CollocationDetailActivity.class, intent).setup().recreate().get();
		assertEquals(collocation.title, ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
		ViewPager pager = (ViewPager) detail.findViewById(R.id.coll_pager);
		assertEquals(collocation.imgUrls.size(), pager.getAdapter().getCount());
		assertTrue(detail.findViewById(R.id.circle_indicator) instanceof CirclePageIndicator);
		FlowLayout tiles = (FlowLayout) detail.findViewById(R.id.collocat_products);
		assertEquals(collocation.products.size(), tiles.getChildCount());
		// Checks the second tile, so a mismatch between tile order and product order would show
		// up.
		View tile = tiles.getChildAt(1);
		assertEquals(collocation.products.get(1).volume, ((TextView) tile.findViewById(R.id.collocat_pro_sale)).getText().toString());
		// The escape is the same currency sign that the theme detail price starts with.
		assertEquals("\uffe5" + collocation.products.get(1).price, ((TextView) tile.findViewById(R.id.collocat_pro_price)).getText().toString());

		tile.performClick();
		assertOpensItem(detail, collocation.products.get(1).open_iid);
		detail.findViewById(R.id.btn_detail_back).performClick();
		// The back button finishes the detail activity.
		assertTrue(detail.isFinishing());
	}
}
