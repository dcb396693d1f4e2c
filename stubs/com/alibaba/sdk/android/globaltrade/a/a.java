// Stand-in for the Alibaba trade SDK (com.alibaba.sdk.android), which can't be had here.
package com.alibaba.sdk.android.globaltrade.a;

public final class a {
    /** Detail-page URL template: item id, then the encoded extra params. Never fetched by the stand-in. */
    public static final String b = "https://detail.m.tmall.com/item.htm?id=%s&%s";

    private a() {
    }
}
