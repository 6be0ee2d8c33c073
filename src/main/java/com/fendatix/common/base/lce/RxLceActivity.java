package com.fendatix.common.base.lce;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;

import com.fendatix.common.R;
import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseActivity;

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

    /**
     * A refresh keeps the content on screen; a first load shows only the loading view.
     */
    @Override
    public void showLoading(boolean pullToRefresh) {
        if (!pullToRefresh) {
            loadingView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContent() {
        loadingView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    /**
     * A failed refresh keeps the content on screen; a failed first load shows the error view.
     */
    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        loadingView.setVisibility(View.GONE);
        if (!pullToRefresh) {
            contentView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }
    }
}
