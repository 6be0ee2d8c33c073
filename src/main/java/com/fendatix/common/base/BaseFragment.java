package com.fendatix.common.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.fendatix.common.support.EventBusHelper;

/**
 * Fragment base of the MVP screens: inflates the subclass's layout, attaches the presenter while
 * the view exists, and hands the title bar clicks of its host on to the subclass.
 */
public abstract class BaseFragment<V extends RxBaseView, P extends BasePresenter<V>> extends Fragment
        implements RxBaseView {

    protected final String TAG = getClass().getSimpleName();

    protected P presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (presenter != null) {
            presenter.attachView((V) this);
        }
        if (isBindEventBusHere()) {
            EventBusHelper.register(this);
        }
        init(savedInstanceState, view);
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (isBindEventBusHere()) {
            EventBusHelper.unregister(this);
        }
        if (presenter != null) {
            presenter.detachView();
        }
    }

    protected abstract int getLayoutId();

    /**
     * The fragment's presenter; none by default.
     */
    protected P createPresenter() {
        return null;
    }

    /**
     * Finds the views; runs once the view is inflated and the presenter attached.
     */
    protected void init(Bundle savedInstanceState, View rootView) {
    }

    /**
     * Fills the views; runs right after {@link #init(Bundle, View)}.
     */
    protected void initData() {
    }

    /**
     * Whether the fragment receives EventBus events while its view exists.
     */
    protected boolean isBindEventBusHere() {
        return false;
    }

    /**
     * The host's title bar back button: goes back as the back key does.
     */
    public void titleLeftClicked() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * The host's title bar right button; nothing by default.
     */
    public void titleRightClicked() {
    }

    public void hideSoftKey(View view) {
        if (view == null || getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public String getStringResource(@StringRes int id) {
        return getResources().getString(id);
    }

    @Override
    public RxBaseActivity getRxContext() {
        return (RxBaseActivity) getActivity();
    }

    @Override
    public RxBaseActivity getViewContext() {
        return (RxBaseActivity) getActivity();
    }

    @Override
    public void showModalLoading() {
        if (getRxContext() != null) {
            getRxContext().showModalLoading();
        }
    }

    @Override
    public void showModalLoading(String msg, boolean cancelable) {
        if (getRxContext() != null) {
            getRxContext().showModalLoading(msg, cancelable);
        }
    }

    @Override
    public void closeModalLoading() {
        if (getRxContext() != null) {
            getRxContext().closeModalLoading();
        }
    }
}
