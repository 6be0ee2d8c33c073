package com.fendatix.common.base.lcee;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;

import com.fendatix.common.R;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseActivity;

/**
 * Activity that shows one of the loading (id loadingView), content (id contentView, of type CV)
 * and error (id errorView) views of its layout; the empty view (id emptyView) shows the screen's
 * empty message and image. Clicks on the error and empty views call
 * {@link #onErrorViewClicked()} and {@link #onEmptyViewClicked()}.
 */
public abstract class RxLceeActivity<CV extends View, M, V extends RxLceeView<M>, P extends BasePresenter<V>>
        extends RxBaseActivity<V, P> implements RxLceeView<M> {

    protected View loadingView;
    protected CV contentView;
    protected View errorView;
    protected View emptyView;

    @SuppressWarnings("unchecked")
    @CallSuper
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        loadingView = findViewById(R.id.loadingView);
        contentView = (CV) findViewById(R.id.contentView);
        errorView = findViewById(R.id.errorView);
        emptyView = findViewById(R.id.emptyView);
        LceeViews.fillEmptyView(emptyView, getEmptyMessage(), getEmptyImage());
        errorView.setOnClickListener(v -> onErrorViewClicked());
        emptyView.setOnClickListener(v -> onEmptyViewClicked());
    }

    public void onErrorViewClicked() {
    }

    public void onEmptyViewClicked() {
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
