package com.fendatix.common.base.lce;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;

import com.fendatix.common.R;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseActivity;
import com.fendatix.common.base.lcee.LceeViews;

/**
 * Activity that shows one of three views of its layout: loading (id loadingView), content
 * (id contentView, of type CV) or error (id errorView; a click on it calls
 * {@link #onErrorViewClicked()}).
 */
public abstract class RxLceActivity<CV extends View, M, V extends RxLceView<M>, P extends BasePresenter<V>>
        extends RxBaseActivity<V, P> implements RxLceView<M> {

    protected View loadingView;
    protected CV contentView;
    protected View errorView;

    @SuppressWarnings("unchecked")
    @CallSuper
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        loadingView = findViewById(R.id.loadingView);
        contentView = (CV) findViewById(R.id.contentView);
        errorView = findViewById(R.id.errorView);
        errorView.setOnClickListener(v -> onErrorViewClicked());
        dynamicAddView();
    }

    /**
     * Adds the subclass's own views to the layout; called at the end of init.
     */
    public abstract void dynamicAddView();

    /**
     * A click on the error view; nothing by default.
     */
    public void onErrorViewClicked() {
    }

    @Override
    public void showLoading(boolean pullToRefresh) {
        LceeViews.showLoading(loadingView, contentView, errorView, pullToRefresh);
    }

    @Override
    public void showContent() {
        LceeViews.showContent(loadingView, contentView, errorView);
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        LceeViews.showError(loadingView, contentView, errorView, pullToRefresh);
    }
}
