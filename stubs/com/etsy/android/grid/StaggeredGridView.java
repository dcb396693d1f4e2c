// Stand-in for the etsy AndroidStaggeredGrid library (com.etsy.android.grid), whose served version lacks the members the app calls.
package com.etsy.android.grid;

import android.content.Context;
import android.util.AttributeSet;

/** Shows its adapter's items in one column under any header view. */
public class StaggeredGridView extends ExtendableListView {
    public StaggeredGridView(Context context) {
        super(context);
    }

    public StaggeredGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
