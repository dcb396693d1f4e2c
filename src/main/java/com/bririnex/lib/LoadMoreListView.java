package com.bririnex.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that calls loadMore when the user reaches its end, and not again until
 * onLoadComplete.
 */
public class LoadMoreListView extends ListView {
	public interface OnLoadMore {
		void loadMore();
	}

	private final LoadMoreScrollListener mScrollListener = new LoadMoreScrollListener();

	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Another setOnScrollListener would replace this listener and stop load-more.
		setOnScrollListener(mScrollListener);
	}

	public void setLoadMoreListen(OnLoadMore loadMore) {
		mScrollListener.loadMore = loadMore;
	}

	/**
	 * Must be called after every load, failed or not, or loadMore never fires again.
	 */
	public void onLoadComplete() {
		mScrollListener.loading = false;
	}
}
