/*
 * Keeps the attached view and a new CompositeDisposable for each attach. detachView disposes every
 * subscription added since then and clears the view, so isViewAttached turns false.
 */
package com.fendatix.common.base;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Presenter base: holds its view while attached, and the subscriptions that end with it.
 */
public class RxBasePresenter<V> implements BasePresenter<V> {

    protected final String TAG = getClass().getSimpleName();

    protected CompositeDisposable mSubscriptions;

    private V view;

    @Override
    public void attachView(V view) {
        this.view = view;
        // A new container is needed on each attach because a disposed CompositeDisposable at once
        // disposes anything added to it later.
        mSubscriptions = new CompositeDisposable();
        onViewAttached();
    }

    @Override
    public void detachView() {
        if (mSubscriptions != null) {
            mSubscriptions.dispose();
        }
        view = null;
    }

    public V getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }

    protected void onViewAttached() {
    }
}
