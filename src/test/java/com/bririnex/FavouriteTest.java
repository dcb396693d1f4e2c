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
		feed = (ProductAdapter) ((LoadMoreGridView) main.findViewById(R.id.gv_main)).getAdapter();
		waitFor(() -> feed.getCount() > 0);
	}

	private CheckBox tick(int position) throws Exception {
		final String id = feed.getItem(position).open_iid;
		CheckBox box = (CheckBox) feed.getView(position, null, null).findViewById(R.id.cb_collect);
		box.performClick();
		waitFor(() -> CollectionPreference.read().contains("\"" + id + "\""));
		return box;
	}

	private boolean broadcast(String action) {
		List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
		return !sent.isEmpty() && action.equals(sent.get(sent.size() - 1).getAction());
	}

	@Test
	public void tickingSavesUntickingRemovesAndAFailureTurnsTheBoxBack() throws Exception {
		signIn("fan", "pw");
		openFeed();
		final CheckBox box = tick(2);
		assertTrue(box.isChecked());
		assertTrue(broadcast("cn.com.setFav"));

		final String id = feed.getItem(2).open_iid;
		box.performClick();
		waitFor(() -> !CollectionPreference.read().contains("\"" + id + "\""));
		assertFalse(box.isChecked());

		UserService.sidCookie = "expired";
		box.performClick();
		assertTrue(box.isChecked());
		waitFor(() -> !box.isChecked());
		assertFalse(feed.getItem(2).isFav);
	}

	@Test
	public void myCollectionsShowTheFavouritesAndDropAnUnticked() throws Exception {
		signIn("collector", "pw");
		openFeed();
		tick(0);
		tick(1);
		main.findViewById(R.id.tab_collection).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.fl_collection).getVisibility());
		LoadMoreGridView grid = (LoadMoreGridView) main.findViewById(R.id.gv_product);
		final CollectionAdapter collections = (CollectionAdapter) grid.getAdapter();
		waitFor(() -> collections.getCount() == 2);
		Product newest = collections.getItem(0);
		assertEquals(feed.getItem(1).open_iid, newest.open_iid);
		View row = collections.getView(0, null, grid);
		CheckBox box = (CheckBox) row.findViewById(R.id.cb_collect);
		assertTrue(box.isChecked());

		row.performClick();
		assertOpensItem(main, newest.open_iid);
		box.performClick();
		waitFor(() -> collections.getCount() == 1);
		assertTrue(broadcast("cn.com.delectFav"));
		assertFalse(CollectionPreference.read().contains("\"" + newest.open_iid + "\""));
		assertEquals(feed.getItem(0).open_iid, collections.getItem(0).open_iid);
	}
}
