package com.bririnex.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * A GridView that calls loadMore when the user reaches its end, and not again until
 * onLoadComplete; setFooterGone hides its load-more footer, so it asks for no more.
 */
public class LoadMoreGridView extends GridView implements AbsListView.OnScrollListener {
	public interface OnLoadMore {
		void loadMore();
	}

	private OnLoadMore mLoadMore;
	private boolean mLoading = false;
	private boolean mFooterGone = false;

	public LoadMoreGridView(Context context) {
		this(context, null);
	}

	public LoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore loadMore) {
		mLoadMore = loadMore;
	}

	public void onLoadComplete() {
		mLoading = false;
	}

	public void setFooterGone() {
		mFooterGone = true;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mLoadMore != null && !mLoading && !mFooterGone && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoading = true;
			mLoadMore.loadMore();
		}
	}
}
