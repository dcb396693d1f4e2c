/*
 * Drives favourite ticking on the main feed and on the my-collections tab against the test
 * backend. openFeed starts MainActivity and waits until the grid shows two rows. tick taps a row's
 * box and waits until CollectionPreference holds that product's id in quotes. broadcast checks the
 * action of the last broadcast the application sent. Each test starts signed out by clearing the
 * static session cookie.
 */
package com.bririnex;

import static com.bririnex.TestSupport.assertOpensItem;
import static com.bririnex.TestSupport.signIn;
import static com.bririnex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.androidquery.callback.AjaxCallback;
import com.bririnex.adater.CollectionAdapter;
import com.bririnex.adater.ProductAdapter;
import com.bririnex.keeper.CollectionPreference;
import com.bririnex.lib.LoadMoreGridView;
import com.bririnex.model.Product;
import com.bririnex.service.UserService;
import com.bririnex.view.MainActivity;

import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {
	private MainActivity main;
	private LoadMoreGridView grid;
	private ProductAdapter feed;

	@BeforeClass
	public static void backend() {
		TestSupport.startBackend();
	}

	@Before
	public void signedOut() {
		UserService.sidCookie = null;
	}

	private void openFeed() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		grid = (LoadMoreGridView) main.findViewById(R.id.gv_main);
		feed = (ProductAdapter) grid.getAdapter();
		// box and tick index the grid's child views, which match adapter positions only while the
		// grid is scrolled to the top, as it is here.
		waitFor(() -> grid.getChildCount() == 2);
	}

	/** The box of the feed's shown row at this position. */
	private CheckBox box(int position) {
		return (CheckBox) grid.getChildAt(position).findViewById(R.id.cb_collect);
	}

	private CheckBox tick(int position) throws Exception {
		final String id = feed.getItem(position).open_iid;
		CheckBox box = box(position);
		box.performClick();
		// The id is matched with its quotes, so an id of "100" cannot match inside "1005".
		waitFor(() -> CollectionPreference.read().contains("\"" + id + "\""));
		return box;
	}

	private boolean broadcast(String action) {
		List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
		// Only the newest broadcast counts, and an empty list gives false.
		return !sent.isEmpty() && action.equals(sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void tickingSavesUntickingRemovesAndAFailureTurnsTheBoxBack() throws Exception {
		openFeed();
		final CheckBox signedOut = box(0);
		// Signed out, a tap on the box ends with it unchecked again.
		signedOut.performClick();
		waitFor(() -> !signedOut.isChecked());

		signIn("fan", "pw");
		final CheckBox box = tick(0);
		assertTrue(box.isChecked());
		// A saved favourite is announced with the cn.com.setFav broadcast.
		assertTrue(broadcast("cn.com.setFav"));

		final String id = feed.getItem(0).open_iid;
		box.performClick();
		waitFor(() -> !CollectionPreference.read().contains("\"" + id + "\""));
		assertFalse(box.isChecked());

		// The row shows another product by the time the reply comes: the tapped one is still saved.
		final String tapped = feed.getItem(1).open_iid;
		View row = grid.getChildAt(1);
		((CheckBox) row.findViewById(R.id.cb_collect)).performClick();
		// Passing the tapped row as convertView rebinds that same view to position 5 before the
		// reply arrives.
		feed.getView(5, row, grid);
		waitFor(() -> CollectionPreference.read().contains("\"" + tapped + "\""));

		// An invalid session cookie makes the request fail: the box turns checked at once, turns
		// back once the failure arrives, and the product's isFav stays false.
		UserService.sidCookie = "expired";
		box.performClick();
		assertTrue(box.isChecked());
		waitFor(() -> !box.isChecked());
		assertFalse(feed.getItem(0).isFav);
	}

	@Test
	public void myCollectionsShowTheFavouritesAndDropAnUnticked() throws Exception {
		// Signs in before the feed opens, so the feed starts with this session.
		signIn("collector", "pw");
		openFeed();
		tick(0);
		tick(1);
		// tab_collection shows fl_collection, which holds the collections grid gv_product.
		main.findViewById(R.id.tab_collection).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_collection).getVisibility());
		LoadMoreGridView grid = (LoadMoreGridView) main.findViewById(R.id.gv_product);
		final CollectionAdapter collections = (CollectionAdapter) grid.getAdapter();
		waitFor(() -> collections.getCount() == 2);
		Product newest = collections.getItem(0);
		// The newest favourite comes first: the product ticked second, from feed position 1, is
		// item 0.
		assertEquals(feed.getItem(1).open_iid, newest.open_iid);
		View row = collections.getView(0, null, grid);
		CheckBox box = (CheckBox) row.findViewById(R.id.cb_collect);
		assertTrue(box.isChecked());

		row.performClick();
		// Tapping a collected row opens that item's detail page.
		assertOpensItem(main, newest.open_iid);
		// Unticked and ticked again before the replies: saved again, in the order of the taps.
		final int sent = shadowOf(main.getApplication()).getBroadcastIntents().size();
		// A network limit of 1 makes the two requests run one after the other; the finally block
		// sets the limit back to 4 for later tests.
		AjaxCallback.setNetworkLimit(1);
		try {
			box.performClick();
			box.performClick();
			waitFor(() -> shadowOf(main.getApplication()).getBroadcastIntents().size() == sent + 2);
		} finally {
			AjaxCallback.setNetworkLimit(4);
		}
		assertTrue(box.isChecked());
		assertTrue(CollectionPreference.read().contains("\"" + newest.open_iid + "\""));
		// Both products are still listed before the final untick, which removes the row, sends
		// cn.com.delectFav and drops the id, leaving the feed's first product.
		waitFor(() -> collections.getCount() == 2);
		box.performClick();
		waitFor(() -> collections.getCount() == 1);
		assertTrue(broadcast("cn.com.delectFav"));
		assertFalse(CollectionPreference.read().contains("\"" + newest.open_iid + "\""));
		assertEquals(feed.getItem(0).open_iid, collections.getItem(0).open_iid);
	}
}
