/*
 * Base for loading, content and error screens whose content area is a NestedScrollView from the
 * common_lce_simple_content_wrap layout. Subclasses supply their view through getLceContentView.
 * dynamicAddView puts that view into the scroll view and stores the scroll view in contentView.
 * The first load and a tap on the error view both call loadData(false); the lifecycle and show
 * overrides only delegate to the parent.
 */
package com.fendatix.base.activity;

import android.support.v4.widget.NestedScrollView;
import android.view.View;

import com.fendatix.base.R;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.common.base.lce.RxLceActivity;
import com.fendatix.common.base.lce.RxLceView;

/**
 * loading for this:绑定common_lce_simple_content_wrap布局方式的BaseActivity
 */
public abstract class RxLceSimpleActivity<M,
        V extends RxLceView<M>,
        P extends RxBasePresenter<V>>
        extends
        RxLceActivity<NestedScrollView,
                M, V, P>
        implements RxLceView<M> {

    /**
     * Returning null leaves the scroll view empty and contentView unassigned by this class.
     */
    public abstract View getLceContentView();

    @Override
    public void dynamicAddView() {
        View lceContentView = getLceContentView();
        if (lceContentView != null) {
            contentView = (NestedScrollView) findViewById(R.id.contentView);
            // A NestedScrollView accepts only one direct child and throws on a second, so this
            // must run once.
            contentView.addView(lceContentView);
        }
    }

    public void firstLoad() {
        // false, unlike the true passed on a pull in the swipe-refresh variant.
        loadData(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.common_lce_simple_content_wrap;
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
    }

    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        super.showError(e, pullToRefresh);
    }
}
