package com.bririnex;

import static com.bririnex.TestSupport.pull;
import static com.bririnex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.bririnex.lib.LoadMoreGridView;
import com.bririnex.model.Product;
import com.bririnex.view.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
		waitFor(() -> grid.getAdapter().getCount() > 0);
		final ListAdapter adapter = grid.getAdapter();
		assertEquals(8, adapter.getCount());
		Product first = (Product) adapter.getItem(0);
		TextView title = (TextView) adapter.getView(0, null, grid).findViewById(R.id.tv_main_product_title);
		assertEquals(first.title, title.getText().toString());

		grid.setSelection(adapter.getCount() - 1);
		waitFor(() -> adapter.getCount() == 16);

		pull((SwipeRefreshLayout) activity.findViewById(R.id.swipe_feed));
		waitFor(() -> adapter.getCount() == 8);
		assertTrue(((Product) adapter.getItem(0)).open_iid.equals(first.open_iid));
	}
}
