/*
 * Drives the search screens under Robolectric against the BackendServer that TestSupport starts,
 * using the keyword box, the result grid and the signed-in result list. The keyword test types
 * into the box and waits on the main looper for suggestions. It follows each click into the Intent
 * that is started for SearchGridViewActivity, checks its extras, and checks the history JSON that
 * HistoryPreference keeps. The grid tests build SearchGridViewActivity straight from an Intent and
 * check the related-term row and paging. The list test signs in first so that a long press can add
 * a favourite. Robolectric only records started activities, so each one is read back from the
 * shadow's queue instead of being shown.
 */
package com.bririnex;

import static com.bririnex.TestSupport.assertOpensItem;
import static com.bririnex.TestSupport.signIn;
import static com.bririnex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bririnex.adater.ProductAdapter;
import com.bririnex.adater.SearchKeywordAdapter;
import com.bririnex.adater.un_ProductListViewAdapter;
import com.bririnex.keeper.HistoryPreference;
import com.bririnex.lib.ClearEditText;
import com.bririnex.lib.LoadMoreGridView;
import com.bririnex.lib.LoadMoreListView;
import com.bririnex.model.Product;
import com.bririnex.view.search.SearchGridViewActivity;
import com.bririnex.view.search.SearchKeywordActivity;
import com.bririnex.view.search.un_SearchListViewActivity;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
	/**
	 * Runs once for the class; BackendServer.start returns early when this JVM already serves, so
	 * other test classes calling it too do not clash.
	 */
	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	/**
	 * HistoryPreference keeps the history as a JSON array of objects; the assertions below show it
	 * newest first, each entry with a "name".
	 */
	private static List<Map> history() {
		return JSON.parseArray(HistoryPreference.read(), Map.class);
	}

	/**
	 * getNextStartedActivityForResult removes the intent it returns, so each call must match
	 * exactly one search the activity started, in order.
	 */
	private static Intent startedSearch(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(SearchGridViewActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void keywordSearchSuggestsKeepsHistoryAndOpensResults() throws Exception {
		SearchKeywordActivity activity = Robolectric.buildActivity(SearchKeywordActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.lv_product);
		// The list hands out a HeaderViewListAdapter around the keyword adapter; counts are taken
		// on the inner one so the history header and footer rows are left out.
		final SearchKeywordAdapter adapter = (SearchKeywordAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		ClearEditText box = (ClearEditText) activity.findViewById(R.id.et_search);
		// With no history yet, an empty box shows no rows and the history header is not added.
		assertEquals(0, adapter.getCount());
		assertEquals(0, list.getHeaderViewsCount());

		box.setText("dres");
		// The backend's /keyword route keeps names that contain the trimmed, lowercased text, and
		// "dres" is expected to match exactly one keyword.
		waitFor(() -> adapter.getCount() == 1);
		View row = adapter.getView(0, null, list);
		assertEquals("dress", ((TextView) row.findViewById(R.id.tv_search_keyword)).getText());
		assertEquals("summer", ((TextView) row.findViewById(R.id.tv_search_hot1)).getText());
		assertEquals("maxi", ((TextView) row.findViewById(R.id.tv_search_hot3)).getText());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_search_hot3).getVisibility());

		// Clicking the keyword itself searches with an empty relevance; clicking a hot term passes
		// that term as relevance.
		row.performClick();
		Intent intent = startedSearch(activity);
		assertEquals("dress", intent.getStringExtra("keyWord"));
		assertEquals("", intent.getStringExtra("relevance"));
		row.findViewById(R.id.tv_search_hot2).performClick();
		assertEquals("floral", startedSearch(activity).getStringExtra("relevance"));
		// Both searches were for "dress", and history holds it once rather than twice.
		assertEquals(1, history().size());

		box.setText("bag");
		// The count alone would already be 1 from "dress", so the wait also checks that the one
		// item is now "bag".
		waitFor(() -> adapter.getCount() == 1 && "bag".equals(adapter.getItem(0).get("name")));
		adapter.getView(0, null, list).performClick();
		// Takes the "bag" search off the queue so the next read gets the search button's intent.
		startedSearch(activity);
		box.setText("red shoes");
		activity.findViewById(R.id.tv_search).performClick();
		// The search button passes the text with a trailing space, while history stores it without
		// one; the newest entry comes first.
		assertEquals("red shoes ", startedSearch(activity).getStringExtra("keyWord"));
		assertEquals("red shoes", history().get(0).get("name"));
		assertEquals("bag", history().get(1).get("name"));
		assertEquals("dress", history().get(2).get("name"));

		// Emptying the box switches the list back to history: three entries, plus one header and
		// one footer row.
		box.setText("");
		assertEquals(3, adapter.getCount());
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(1, list.getFooterViewsCount());
		// The last position of the wrapping adapter is the footer; clicking it empties history to
		// "[]" and removes the header again.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		assertEquals(0, adapter.getCount());
		assertEquals("[]", HistoryPreference.read());
		assertEquals(0, list.getHeaderViewsCount());

		// Acts as the results screen returning RESULT_OK with a keyWord; the box takes that text
		// as it is, trailing space kept.
		shadowOf(activity).receiveResult(new Intent(activity, SearchGridViewActivity.class), Activity.RESULT_OK,
				new Intent().putExtra("keyWord", "hat "));
		assertEquals("hat ", box.getText().toString());
	}

	@Test
	public void resultsFollowTheChosenRelatedTerm() throws Exception {
		Intent intent = new Intent().putExtra("keyWord", "dress").putExtra("relevance", "floral")
				.putExtra("relevances", "[\"summer\",\"floral\",\"maxi\",\"linen\"]");
		// The four relevances become four term views in ll_keyword; the chosen "floral", at index
		// 1, is orange and the rest are white.
		SearchGridViewActivity activity = Robolectric.buildActivity(SearchGridViewActivity.class, intent).setup().get();
		LoadMoreGridView grid = (LoadMoreGridView) activity.findViewById(R.id.gv_products);
		final ProductAdapter adapter = (ProductAdapter) grid.getAdapter();
		waitFor(() -> adapter.getCount() == 2);
		LinearLayout terms = (LinearLayout) activity.findViewById(R.id.ll_keyword);
		int orange = activity.getResources().getColor(R.color.text_orange);
		int white = activity.getResources().getColor(R.color.white);
		assertEquals(4, terms.getChildCount());
		assertEquals(orange, ((TextView) terms.getChildAt(1)).getCurrentTextColor());
		assertEquals(white, ((TextView) terms.getChildAt(0)).getCurrentTextColor());

		// Choosing "linen" runs a new search, shows "dress linen" as the keyword, and moves the
		// orange colour from index 1 to index 3.
		terms.getChildAt(3).performClick();
		waitFor(() -> adapter.getCount() == 1);
		assertEquals("Linen Summer Dress with Pockets", adapter.getItem(0).title);
		assertEquals("dress linen", ((TextView) activity.findViewById(R.id.tv_search_keyword)).getText().toString());
		assertEquals(orange, ((TextView) terms.getChildAt(3)).getCurrentTextColor());
		assertEquals(white, ((TextView) terms.getChildAt(1)).getCurrentTextColor());

		adapter.getView(0, null, grid).performClick();
		assertOpensItem(activity, adapter.getItem(0).open_iid);
		activity.findViewById(R.id.ib_back).performClick();
		// Back returns the plain keyWord "dress", not the text joined with the chosen term.
		assertEquals("dress", shadowOf(activity).getResultIntent().getStringExtra("keyWord"));
	}

	@Test
	public void resultsPageOnAndHideAnEmptyTermRow() throws Exception {
		// An empty relevances string hides the term row entirely.
		Intent intent = new Intent().putExtra("keyWord", "e ").putExtra("relevance", "").putExtra("relevances", "");
		SearchGridViewActivity activity = Robolectric.buildActivity(SearchGridViewActivity.class, intent).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.ll_keyword).getVisibility());
		LoadMoreGridView grid = (LoadMoreGridView) activity.findViewById(R.id.gv_products);
		final ProductAdapter adapter = (ProductAdapter) grid.getAdapter();
		// The backend pages products 8 at a time; selecting position 7, the last loaded one, is
		// expected to fetch page 2 and bring the count to 16.
		waitFor(() -> adapter.getCount() == 8);
		grid.setSelection(7);
		waitFor(() -> adapter.getCount() == 16);
	}

	@Test
	public void listSearchPagesOpensItemsAndFavouritesOnLongPress() throws Exception {
		// Favourites need a session: the backend refuses adding a favourite without its
		// connect.sid cookie, so the test signs in before opening the list.
		signIn("list-searcher", "pw");
		Intent intent = new Intent().putExtra("search", "e");
		un_SearchListViewActivity activity = Robolectric.buildActivity(un_SearchListViewActivity.class, intent).setup().get();
		LoadMoreListView list = (LoadMoreListView) activity.findViewById(R.id.lv_product);
		final un_ProductListViewAdapter adapter = (un_ProductListViewAdapter) list.getAdapter();
		waitFor(() -> adapter.getCount() == 8);
		Product product = adapter.getItem(0);
		// Uses the row the list has laid out, so clicks go through the list's own listeners.
		View row = list.getChildAt(0);
		assertEquals("价格：" + product.promotion_price, ((TextView) row.findViewById(R.id.tv_product_price)).getText().toString());
		// The commission rate is in hundredths of a percent. For example, a rate of 1500 shows as
		// 15.0%, and a promotion_price of 50.0 gives a rebate of 50.0 × 1500 / 10000 = 7.5.
		assertEquals("返：" + product.promotion_price * product.commission_rate / 10000.0f + "(" + product.commission_rate / 100.0f + "%)",
				((TextView) row.findViewById(R.id.tv_product_commission)).getText().toString());
		row.performClick();
		assertOpensItem(activity, product.open_iid);
		// A true return means the long press was handled; the toast then shows the message the
		// backend sends when a favourite is added.
		assertTrue(row.performLongClick());
		waitFor(() -> "Added to your favourites.".equals(ShadowToast.getTextOfLatestToast()));

		list.setSelection(7);
		waitFor(() -> adapter.getCount() == 16);
	}
}
