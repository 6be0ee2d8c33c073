package com.fendatix.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.View;

import com.fendatix.base.R;
import com.fendatix.common.base.BaseFragment;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseView;

/**
 * Domain Knowledge(领域知识) base fragment: the MVP fragment with the screen size and the
 * fragment's own toolbar at hand.
 */
public abstract class DkBaseFragment<V extends RxBaseView, P extends BasePresenter<V>>
        extends BaseFragment<V, P> {

    protected int mScreenWidth;
    protected int mScreenHeight;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;
    }

    /**
     * Finds the toolbar (id toolbar) of the fragment's layout and sets its title.
     */
    protected Toolbar initToolbar(View rootView, String title) {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        return toolbar;
    }
}
