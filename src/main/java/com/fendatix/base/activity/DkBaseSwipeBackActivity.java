/*
 * Adds swipe-to-close on top of DkBaseActivity. init, onPostCreate and onDestroy each forward to
 * SwipeBackManager, but only when isSwipeBackEnabled returns true. For this reason, that answer
 * must stay the same for the whole life of the activity, so that the create, post-create and
 * destroy calls stay paired.
 */
package com.fendatix.base.activity;

import android.os.Bundle;

import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.common.base.RxBaseView;
import com.fendatix.common.swipe.SwipeBackManager;

/**
 * swipeback activity
 */
public abstract class DkBaseSwipeBackActivity<V extends RxBaseView, P extends RxBasePresenter<V>>
        extends DkBaseActivity<V, P> {

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        if (isSwipeBackEnabled()) {
            SwipeBackManager.onCreate(this);
            // The swipe edge is a fifth of mScreenWidth; for example, a width of 1080 gives 216.
            SwipeBackManager.getCurrentPage(this)
                    .setSwipeBackEnable(true)
                    .setSwipeEdge(mScreenWidth / 5)
                    .setSwipeEdgePercent(0.2f)
                    .setSwipeSensitivity(0.6f)
                    .setClosePercent(0.5f)
                    .setSwipeRelateEnable(false)
                    .setSwipeRelateOffset(500);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (isSwipeBackEnabled()) {
            SwipeBackManager.onPostCreate(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked again here; if the flag had changed since init, this call would not match the
        // onCreate registration.
        if (isSwipeBackEnabled()) {
            SwipeBackManager.onDestroy(this);
        }
    }
}
