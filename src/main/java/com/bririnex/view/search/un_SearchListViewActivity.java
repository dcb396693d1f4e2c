/*
 * Lists products for the string in the "search" extra, through a un_ProductListViewAdapter on a
 * LoadMoreListView. After the views are bound, the first search starts in a runnable posted to the
 * refresh layout. Later pages come through loadMore, and the back, keyword and search views each
 * close the screen.
 */
package com.bririnex.view.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bririnex.R;
import com.bririnex.adater.un_ProductListViewAdapter;
import com.bririnex.lib.LoadMoreListView;

public class un_SearchListViewActivity extends Activity implements
		LoadMoreListView.OnLoadMore {

	private LoadMoreListView lv_product;
	private SwipeRefreshLayout mSwRefreshLayout;
	private un_ProductListViewAdapter mAdapter;
	private TextView tv_search, tv_search_keyword;
	private ImageButton ib_back;

	private String search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.un_activity_search_list);
		// A missing extra leaves search null, which is then used as-is for the label and the
		// query.
		search = getIntent().getStringExtra("search");
		initView();
		setListener();
	}

	private void setListener() {
		lv_product.setLoadMoreListen(this);
		mAdapter = new un_ProductListViewAdapter(this, lv_product,
				mSwRefreshLayout);
		lv_product.setAdapter(mAdapter);
		// Posting delays the first search until after onCreate returns and the layout is attached,
		// so the spinner set here is shown.
		mSwRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mSwRefreshLayout.setRefreshing(true);
				mAdapter.getSearch(search);
			}
		});
		tv_search_keyword.setText(search);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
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
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_search_keyword = (TextView) findViewById(R.id.tv_search_keyword);
		tv_search = (TextView) findViewById(R.id.tv_search);
		mSwRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		lv_product = (LoadMoreListView) findViewById(R.id.lv_product);
		mAdapter = new un_ProductListViewAdapter(this, lv_product,
				mSwRefreshLayout);
		lv_product.setAdapter(mAdapter);
	}

	/**
	 * Called by the list when it needs more rows; the adapter fetches the next page of the same
	 * search.
	 */
	@Override
	public void loadMore() {
		mAdapter.getMore();
	}

}
