/*
 * Shows one product theme, received as a serialized extra, as a header with image, title and tag
 * chips above a staggered grid whose adapter gets the theme id. onCreate reads the extra and
 * creates the AQuery helper, then initView finds the views and builds the header, then setListener
 * wires the adapter, header and pull-to-refresh, which depend on those views.
 */
package com.bririnex.view.theme;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.etsy.android.grid.ExtendableListView;
import com.etsy.android.grid.StaggeredGridView;
import com.bririnex.R;
import com.bririnex.adater.ThemeDetailAdapter;
import com.bririnex.model.ProductTheme;

/**
 * 专题搭配详情
 */
public class ThemeDetailActivity extends Activity implements
		ExtendableListView.OnLoadMore {

	private StaggeredGridView mStaggeredGridView;

	private ThemeDetailAdapter mAdapter;
	
	SwipeRefreshLayout swipeRefreshLayout;

	ProductTheme productTheme;
	AQuery aQuery;

	/**
	 * The extra key must match the one read in onCreate; the caller later gets onActivityResult
	 * with request code 0.
	 */
	public static void startActivity(Activity context, ProductTheme productTheme) {
		Intent intent = new Intent(context, ThemeDetailActivity.class);
		intent.putExtra("productTheme", productTheme);
		context.startActivityForResult(intent, 0);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_theme_detail);
		productTheme = (ProductTheme) getIntent().getSerializableExtra(
				"productTheme");
		// Created before initView, which uses it to load the header image.
		aQuery = new AQuery(this);
		// Must run before setListener, which uses the grid, refresh layout and header assigned
		// here.
		initView();
		setListener();
	}

	View header;

	private void setListener() {
		mAdapter = new ThemeDetailAdapter(ThemeDetailActivity.this,
				mStaggeredGridView,swipeRefreshLayout, productTheme._id);
		mStaggeredGridView.setLoadMoreListen(this);// 加载更多监听
		mStaggeredGridView.setAdapter(mAdapter);
		mStaggeredGridView.addHeaderView(header);
		
		// The refresh spinner cycles through these four colors.
		swipeRefreshLayout.setColorSchemeResources(R.color.bg_icon, R.color.btn_yellow, R.color.bg_icon, R.color.title_bar);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pull-to-refresh is handed entirely to the adapter.
				mAdapter.setRefresh();
			}
		});
	}

	/**
	 * 初始化views
	 * 
	 * @Title: initView
	 */
	private void initView() {
		mStaggeredGridView = (StaggeredGridView) findViewById(R.id.grid_view);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		// Inflated with a null parent so it is not attached here; setListener adds it to the grid.
		header = getLayoutInflater().inflate(
				R.layout.activity_theme_detail_header, null);
		TextView tv_theme_title = (TextView) header
				.findViewById(R.id.tv_theme_title);
		LinearLayout ll_theme_tag = (LinearLayout) header
				.findViewById(R.id.ll_theme_tag);
		ImageView iv_theme = (ImageView) header.findViewById(R.id.iv_theme);
		aQuery.id(iv_theme).image(productTheme.imgUrl);

		tv_theme_title.setText(productTheme.title);

		// One chip per tag, in list order; tags must be non-null, and an empty list leaves the tag
		// row empty.
		for (int i = 0; i < productTheme.tags.size(); i++) {
			TextView tv_temp = new TextView(ThemeDetailActivity.this);
			tv_temp.setText(productTheme.tags.get(i));
			// Padding and margins are raw pixels, while setTextSize(13) is in sp.
			tv_temp.setPadding(22, 10, 22, 10);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(10, 10, 10, 10);
			tv_temp.setLayoutParams(lp);
			tv_temp.setTextSize(13);
			tv_temp.setTextColor(getResources().getColor(R.color.white));
			tv_temp.setBackgroundResource(R.drawable.bg_search_hot);
			ll_theme_tag.addView(tv_temp);
		}
	}

	/**
	 * 加载更多
	 */
	@Override
	public void loadMore() {
		// Only tells the grid the load is complete; this method adds no items itself.
		mStaggeredGridView.onLoadComplete();
	}
}
