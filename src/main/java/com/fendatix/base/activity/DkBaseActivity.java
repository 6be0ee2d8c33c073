package com.fendatix.base.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;

import com.fendatix.common.base.RxBaseActivity;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseView;

/**
 * Domain Knowledge(领域知识) base activity: the MVP activity with the screen size at hand.
 */
public abstract class DkBaseActivity<V extends RxBaseView, P extends BasePresenter<V>>
        extends RxBaseActivity<V, P> {

    protected int mScreenWidth;
    protected int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
        super.onCreate(savedInstanceState);
    }

    /**
     * Whether a swipe from the left edge closes the screen; see DkBaseSwipeBackActivity.
     */
    public boolean isSwipeBackEnabled() {
        return false;
    }
}
