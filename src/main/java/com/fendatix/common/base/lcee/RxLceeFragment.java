package com.fendatix.common.base.lcee;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;

import com.fendatix.common.R;
import com.fendatix.common.base.BaseFragment;
import com.fendatix.common.base.BasePresenter;

/**
 * Fragment that shows one of the loading (id loadingView), content (id contentView, of type CV)
 * and error (id errorView) views of its layout; the empty view (id emptyView) shows the screen's
 * empty message and image. Clicks on the error and empty views call
 * {@link #onErrorViewClicked()} and {@link #onEmptyViewClicked()}.
 */
public abstract class RxLceeFragment<CV extends View, M, V extends RxLceeView<M>, P extends BasePresenter<V>>
        extends BaseFragment<V, P> implements RxLceeView<M> {

    protected View loadingView;
    protected CV contentView;
    protected View errorView;
    protected View emptyView;

    @SuppressWarnings("unchecked")
    @CallSuper
    @Override
    protected void init(Bundle savedInstanceState, View rootView) {
        super.init(savedInstanceState, rootView);
        loadingView = rootView.findViewById(R.id.loadingView);
        contentView = (CV) rootView.findViewById(R.id.contentView);
        errorView = rootView.findViewById(R.id.errorView);
        emptyView = rootView.findViewById(R.id.emptyView);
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
