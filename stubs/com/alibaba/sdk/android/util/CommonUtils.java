// Stand-in for the Alibaba trade SDK (com.alibaba.sdk.android), which can't be had here.
package com.alibaba.sdk.android.util;

import android.app.Activity;

import com.alibaba.sdk.android.ResultCode;
import com.alibaba.sdk.android.trade.callback.TradeProcessCallback;

public final class CommonUtils {
    private CommonUtils() {
    }

    /** Runs the task at once, on the calling thread; there is no SDK initialisation to wait for. */
    public static void startInitWaitTask(Activity activity, TradeProcessCallback callback, Runnable task, String action) {
        task.run();
    }

    /** Hands the code and message to callback.onFailure; a null callback is skipped. */
    public static void onFailure(TradeProcessCallback callback, ResultCode resultCode) {
        if (callback != null) {
            callback.onFailure(resultCode.code, resultCode.message);
        }
    }
}
