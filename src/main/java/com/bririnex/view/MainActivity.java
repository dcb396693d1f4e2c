/*
 * Builds the main screen from four panes. Three are lists fed by adapters that fetch their own
 * pages: each adapter gets its list and pull-to-refresh view, the list's load-more hook asks it
 * for the next page, and a pull asks it to refresh. The fourth pane holds the collections
 * fragment. Tab views switch which pane shows, with TAB_IDS and PANE_IDS paired by index. On every
 * return to the front the feed re-checks which products are favourites.
 */
package com.bririnex.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.bririnex.R;
import com.bririnex.adater.CollocationsAdapter;
import com.bririnex.adater.ProductAdapter;
import com.bririnex.adater.ThemeAdapter;
import com.bririnex.lib.LoadMoreGridView;
import com.bririnex.utils.ConfigUtils;
import com.bririnex.view.account.CollectionFragment;
import com.bririnex.view.account.LoadingActivity;
import com.bririnex.view.search.SearchKeywordActivity;
import com.etsy.android.grid.ExtendableListView;
import com.etsy.android.grid.StaggeredGridView;

/**
 * The launcher: tabs for the product feed, themes, collocations and my collections, with entries
 * to the keyword search and to sign-in.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Both arrays must keep the same length and order, because showTab shows PANE_IDS[i] only for
	 * the tab at TAB_IDS[i] and hides every other pane.
	 */
	private static final int[] TAB_IDS = {R.id.tab_feed, R.id.tab_theme, R.id.tab_collocation, R.id.tab_collection};
	private static final int[] PANE_IDS = {R.id.swipe_feed, R.id.swipe_theme, R.id.swipe_collocation, R.id.fl_collection};

	private ProductAdapter mFeedAdapter;
	private ThemeAdapter mThemeAdapter;
	private CollocationsAdapter mCollocationsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		LoadMoreGridView gv_main = (LoadMoreGridView) findViewById(R.id.gv_main);
		StaggeredGridView sgv_theme = (StaggeredGridView) findViewById(R.id.sgv_theme);
		StaggeredGridView sgv_collocation = (StaggeredGridView) findViewById(R.id.sgv_collocation);
		SwipeRefreshLayout swipe_feed = (SwipeRefreshLayout) findViewById(R.id.swipe_feed);
		SwipeRefreshLayout swipe_theme = (SwipeRefreshLayout) findViewById(R.id.swipe_theme);
		SwipeRefreshLayout swipe_collocation = (SwipeRefreshLayout) findViewById(R.id.swipe_collocation);

		mFeedAdapter = new ProductAdapter(this, gv_main, swipe_feed, "", true, ConfigUtils.main_url);
		gv_main.setAdapter(mFeedAdapter);
		// The grid's scroll listener calls this once when the last item comes into view, and not
		// again until onLoadComplete clears its loading flag.
		gv_main.setLoadMoreListen(new LoadMoreGridView.OnLoadMore() {
			@Override
			public void loadMore() {
				mFeedAdapter.getDate();
			}
		});
		swipe_feed.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mFeedAdapter.setRefresh("");
			}
		});

		mThemeAdapter = new ThemeAdapter(this, sgv_theme, swipe_theme);
		sgv_theme.setAdapter(mThemeAdapter);
		sgv_theme.setLoadMoreListen(new ExtendableListView.OnLoadMore() {
			@Override
			public void loadMore() {
				mThemeAdapter.getDate();
			}
		});
		swipe_theme.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mThemeAdapter.setRefresh();
			}
		});

		mCollocationsAdapter = new CollocationsAdapter(this, sgv_collocation, swipe_collocation);
		sgv_collocation.setAdapter(mCollocationsAdapter);
		sgv_collocation.setLoadMoreListen(new ExtendableListView.OnLoadMore() {
			@Override
			public void loadMore() {
				mCollocationsAdapter.getDate();
			}
		});
		swipe_collocation.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mCollocationsAdapter.setRefresh();
			}
		});

		// The fragment is added before showTab hides its pane, so it exists while another tab
		// shows.
		getSupportFragmentManager().beginTransaction().add(R.id.fl_collection, new CollectionFragment()).commit();
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.tv_main_search).setOnClickListener(this);
		findViewById(R.id.tv_main_login).setOnClickListener(this);
		// The feed starts selected: swipe_feed is visible, the other three panes are GONE and only
		// the feed tab's text is orange.
		showTab(R.id.tab_feed);

		// All three lists request their first page now, not when their tab first opens.
		mFeedAdapter.getDate();
		mThemeAdapter.getDate();
		mCollocationsAdapter.getDate();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so this check runs on first start as well as on
		// each return; MainActivityTest shows it marks the products whose ids are kept in
		// CollectionPreference.
		mFeedAdapter.checkIsFav();
	}

	private void showTab(int tabId) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			// Example: a click on tab_theme makes selected true only at i = 1, so swipe_theme
			// shows and swipe_feed, swipe_collocation and fl_collection go GONE.
			boolean selected = TAB_IDS[i] == tabId;
			findViewById(PANE_IDS[i]).setVisibility(selected ? View.VISIBLE : View.GONE);
			((TextView) findViewById(TAB_IDS[i])).setTextColor(getResources().getColor(
					selected ? R.color.text_orange : R.color.text_gray));
		}
	}

	@Override
	public void onClick(View v) {
		// Every view given this listener besides the search and sign-in entries is a tab, so its
		// id goes to showTab unchanged.
		if (v.getId() == R.id.tv_main_search) {
			SearchKeywordActivity.startActivity(this);
		} else if (v.getId() == R.id.tv_main_login) {
			startActivity(new Intent(this, LoadingActivity.class));
		} else {
			showTab(v.getId());
		}
	}
}
