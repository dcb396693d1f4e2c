// Stand-in for the Alibaba trade SDK (com.alibaba.sdk.android), which can't be had here.
package com.alibaba.sdk.android.task;

public abstract class AbsRunnable implements Runnable {
    @Override
    public void run() {
        runWithoutException();
    }

    public abstract void runWithoutException();
}
