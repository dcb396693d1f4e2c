package com.bririnex.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that calls loadMore when the user reaches its end, and not again until
 * onLoadComplete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	public interface OnLoadMore {
		void loadMore();
	}

	private OnLoadMore mLoadMore;
	private boolean mLoading = false;

	public LoadMoreListView(Context context) {
		this(context, null);
	}

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setLoadMoreListen(OnLoadMore loadMore) {
		mLoadMore = loadMore;
	}

	public void onLoadComplete() {
		mLoading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mLoadMore != null && !mLoading && visibleItemCount > 0 && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			mLoading = true;
			mLoadMore.loadMore();
		}
	}
}
