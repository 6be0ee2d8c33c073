/*
 * Base for loading, content and error screens whose contentView is a SwipeRefreshLayout, with the
 * subclass's view placed into a NestedScrollView inside it. After the parent init, the spinner is
 * tinted and this activity listens for pulls. A pull or autoRefresh calls loadData(true), while
 * the first load and error-view taps call loadData(false). showContent and showError both stop the
 * spinner, so it stops whichever way a load ends, as long as one of them is called.
 */
package com.fendatix.base.activity;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.fendatix.base.R;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.common.base.lce.RxLceActivity;
import com.fendatix.common.base.lce.RxLceView;

/**
 * loading for this:绑定common_lce_swipe_refresh_content_wrap布局方式的BaseActivity
 */
public abstract class RxLceSwipeRefreshActivity<M,
        V extends RxLceView<M>,
        P extends RxBasePresenter<V>>
        extends
        RxLceActivity<SwipeRefreshLayout,
                M, V, P>
        implements SwipeRefreshLayout.OnRefreshListener,
        RxLceView<M> {

    /**
     * Set in dynamicAddView only when getLceContentView returns a view; otherwise it stays null.
     */
    protected NestedScrollView lceContent;

    @CallSuper
    @Override
    protected void init(Bundle savedInstanceState) {
        // Must come first, because the next two steps dereference contentView and need it already
        // set.
        super.init(savedInstanceState);
        setContentView();
        initListener();
    }

    private void initListener() {
        contentView.setOnRefreshListener(this);
    }

    private void setContentView() {
        // Resolves the colour resource to a colour value, since setColorSchemeColors takes
        // colours, not resource ids.
        contentView.setColorSchemeColors(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void onRefresh() {
        // true marks a pull-to-refresh load, unlike the first load and error retry, which pass
        // false.
        loadData(true);
    }

    public abstract View getLceContentView();

    @Override
    public void dynamicAddView() {
        View lceContentView = getLceContentView();
        if (lceContentView != null) {
            // The scroll view inside the refresh layout receives the content; it accepts only one
            // child, so this must run once.
            lceContent = (NestedScrollView) findViewById(R.id.nestedScrollView);
            lceContent.addView(lceContentView);
        }
    }

    protected void autoRefresh() {
        // Setting refreshing this way only shows the spinner and does not call onRefresh, so
        // onRefresh is called here to start the load.
        contentView.setRefreshing(true);
        onRefresh();
    }

    public void firstLoad() {
        // Does not show the refresh spinner; use autoRefresh for a load that shows it.
        loadData(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_lce_swipe_refresh_content_wrap;
    }

    @Override
    public void onErrorViewClicked() {
        loadData(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void showContent() {
        super.showContent();
        // Stops the spinner that a pull or autoRefresh started.
        contentView.setRefreshing(false);
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        super.showError(e, pullToRefresh);
        contentView.setRefreshing(false);
    }

    public boolean isRefreshing() {
        // Reflects the spinner state, which showContent and showError reset to false.
        return contentView.isRefreshing();
    }
}
