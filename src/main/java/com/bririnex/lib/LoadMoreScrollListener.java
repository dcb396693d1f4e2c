package com.bririnex.lib;

import android.widget.AbsListView;

/**
 * The load-more part of LoadMoreListView and LoadMoreGridView: calls loadMore when the list
 * reaches its end, and not again until the load completes; once ended, never again.
 */
class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	LoadMoreListView.OnLoadMore loadMore;
	boolean loading = false;
	boolean ended = false;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// With nothing visible, which includes an empty adapter, nothing fires. E.g. first 12 plus
		// visible 4 reaching total 16 fires.
		if (loadMore != null && !loading && !ended && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			// Set before the call, so a scroll raised during loadMore cannot fire it twice.
			loading = true;
			loadMore.loadMore();
		}
	}
}
