/*
 * Shows product results for a search string built from a keyword plus an optional related term, in
 * a grid paged through a ProductAdapter. onCreate reads the three extras and builds search, then
 * runs initView, setListener and setKeyword in that order. The related terms arrive as a JSON
 * array string and become a row of tappable labels; tapping one rebuilds search and refreshes the
 * adapter. Pull-to-refresh repeats the current search, and the grid's load-more callback fetches
 * later pages. The back, keyword and search views all call finish, which hands the keyword back to
 * the caller.
 */
package com.bririnex.view.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririnex.R;
import com.bririnex.adater.ProductAdapter;
import com.bririnex.lib.LoadMoreGridView;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchGridViewActivity extends Activity implements LoadMoreGridView.OnLoadMore {

	private LoadMoreGridView gv_product;
	private SwipeRefreshLayout mSwRefreshLayout;
	private ProductAdapter mAdapter;
	private TextView tv_search, tv_search_keyword;
	private LinearLayout ll_keyword;
	private ImageButton ib_back;

	private String keyWord, relevance, search, relevances;

	/**
	 * Started for a result with request code 0, so the caller's onActivityResult receives the
	 * keyword that finish returns; relevances should be a JSON array string or empty.
	 */
	public static void startActivity(Activity from, String keyWord,
			String relevance, String relevances) {
		Intent intent = new Intent(from, SearchGridViewActivity.class);
		intent.putExtra("keyWord", keyWord);
		intent.putExtra("relevance", relevance);
		intent.putExtra("relevances", relevances);
		from.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_grid);
		keyWord = getIntent().getStringExtra("keyWord");
		relevance = getIntent().getStringExtra("relevance");
		relevances = getIntent().getStringExtra("relevances");
		// Keyword and related term are joined by a space, e.g. "tea" and "green" give "tea green";
		// an empty relevance leaves a trailing space.
		search = keyWord + " " + relevance;
		// Order matters: initView finds the views, setListener creates mAdapter from them, and
		// setKeyword's handlers and the getDate call below use that adapter.
		initView();
		setListener();
		setKeyword();
		// The first page; the grid asks for the later ones.
		mAdapter.getDate();
	}

	// view id of the currently highlighted keyword
	int search_text_id = 100;

	/**
	 * Adds one label per array entry, with ids counting up from search_text_id, and keeps the id
	 * of the highlighted label in search_text_id. An empty relevances hides the row, and a JSON
	 * error is only logged.
	 */
	private void setKeyword() {
		if (relevances.equals("")) {
			ll_keyword.setVisibility(View.GONE);
		} else {
			try {
				JSONArray array = new JSONArray(relevances);
				for (int i = 0; i < array.length(); i++) {
					TextView tv_temp = new TextView(this);
					tv_temp.setText(array.getString(i));
					tv_temp.setPadding(24, 15, 24, 15);
					tv_temp.setTextSize(14);
					// With the starting value 100, entries 0, 1 and 2 get ids 100, 101 and 102.
					tv_temp.setId(search_text_id + i);
					// Only the entry equal to the passed relevance starts orange; with an empty
					// relevance every label starts white.
					if (!relevance.equals("")
							&& array.getString(i).equals(relevance)) {
						tv_temp.setTextColor(getResources().getColor(
								R.color.text_orange));
						search_text_id = search_text_id + i;
					} else {
						tv_temp.setTextColor(getResources().getColor(
								R.color.white));
					}
					// Whitens the label at search_text_id, takes the tapped text as the new
					// relevance and search, and shows the spinner while the adapter refreshes. It
					// then stores the tapped id so the next tap can reset this label.
					tv_temp.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							((TextView) findViewById(search_text_id))
									.setTextColor(getResources().getColor(
											R.color.white));
							relevance = ((TextView) arg0).getText().toString();
							search = keyWord + " " + relevance;
							mSwRefreshLayout.setRefreshing(true);
							mAdapter.setRefresh(search);
							search_text_id = arg0.getId();
							((TextView) arg0).setTextColor(getResources()
									.getColor(R.color.text_orange));
							tv_search_keyword.setText(search);
						}
					});
					ll_keyword.addView(tv_temp);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void setListener() {
		// The adapter gets the grid, the refresh layout and the starting search; later searches
		// reach it only through setRefresh.
		mAdapter = new ProductAdapter(SearchGridViewActivity.this, gv_product,
				mSwRefreshLayout, search, false, "");
		// Reloads whatever search currently holds, which changes when a related term is tapped.
		mSwRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				mSwRefreshLayout.setRefreshing(true);
				mAdapter.setRefresh(search);
			}
		});
		// Registers this activity as the grid's load-more callback, so loadMore below asks for the
		// following pages.
		gv_product.setLoadMoreListen(this);
		gv_product.setAdapter(mAdapter);
		tv_search_keyword.setText(search);
		tv_search_keyword.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		tv_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_search_keyword = (TextView) findViewById(R.id.tv_search_keyword);
		tv_search = (TextView) findViewById(R.id.tv_search);
		mSwRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		gv_product = (LoadMoreGridView) findViewById(R.id.gv_products);
		ll_keyword = (LinearLayout) findViewById(R.id.ll_keyword);
	}

	@Override
	public void finish() {
		Intent intent = new Intent();
		intent.putExtra("keyWord", keyWord);
		setResult(RESULT_OK, intent);
		super.finish();
	}

	@Override
	public void loadMore() {
		mAdapter.getDate();
	}

}
