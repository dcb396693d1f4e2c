// Stand-in for the etsy AndroidStaggeredGrid library (com.etsy.android.grid), whose served version lacks the members the app calls.
package com.etsy.android.grid;

import android.content.Context;
import android.util.AttributeSet;

import com.bririnex.lib.LoadMoreListView;

/** Load-more list: LoadMoreListView does the work (loadMore at the end, not again until onLoadComplete). */
public class ExtendableListView extends LoadMoreListView {
    public interface OnLoadMore extends LoadMoreListView.OnLoadMore {
    }

    public ExtendableListView(Context context) {
        super(context);
    }

    public ExtendableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
