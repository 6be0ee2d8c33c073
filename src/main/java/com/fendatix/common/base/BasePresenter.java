package com.fendatix.common.base;

/**
 * A presenter bound to one view at a time.
 */
public interface BasePresenter<V> {

    void attachView(V view);

    void detachView();
}
