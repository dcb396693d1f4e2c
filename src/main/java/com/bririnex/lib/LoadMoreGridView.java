package com.bririnex.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that calls loadMore when the user reaches its end, and not again until
 * onLoadComplete; setFooterGone hides its load-more footer, so it asks for no more.
 */
public class LoadMoreGridView extends GridView {
	/**
	 * Same contract as LoadMoreListView.OnLoadMore, the type the shared listener stores.
	 */
	public interface OnLoadMore extends LoadMoreListView.OnLoadMore {
	}

	private final LoadMoreScrollListener mScrollListener = new LoadMoreScrollListener();

	public LoadMoreGridView(Context context) {
		this(context, null);
	}

	public LoadMoreGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Another setOnScrollListener would replace this listener and stop load-more.
		setOnScrollListener(mScrollListener);
	}

	public void setLoadMoreListen(OnLoadMore loadMore) {
		mScrollListener.loadMore = loadMore;
	}

	public void onLoadComplete() {
		mScrollListener.loading = false;
	}

	/**
	 * Nothing resets ended, so this view never calls loadMore again.
	 */
	public void setFooterGone() {
		mScrollListener.ended = true;
	}
}
