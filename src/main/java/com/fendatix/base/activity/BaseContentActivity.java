/*
 * Hosts fragments in a single FrameLayout built in code with the id id_content, with no XML
 * layout. init runs the parent setup, then passes the launching Intent to switchFragment, which
 * subclasses override to pick a fragment and hand it to replaceFragment. The swipe-back answer
 * comes from a static flag, so one value covers every instance.
 */
package com.fendatix.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.FrameLayout;

import com.fendatix.base.R;
import com.fendatix.common.base.BaseFragment;

/**
 * Domain Knowledge(领域知识) for BaseContentActivity
 * <p>
 * 此activity只新开Fragment，其余由Fragment控制
 */
public abstract class BaseContentActivity extends DkBaseSwipeBackActivity
        implements BaseContentView {
    protected static boolean sIsSwipeBackEnabled;
    protected BaseFragment baseFragment;

    @Override
    protected View getLayoutView() {
        FrameLayout rootView = new FrameLayout(this);
        // The id lets replaceFragment(Fragment) target this frame.
        rootView.setId(R.id.id_content);
        return rootView;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Runs after super.init, so the parent's swipe-back setup is done before the first
        // fragment is placed.
        switchFragment(getIntent());
    }

    @Override
    public void switchFragment(Intent target) {
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return sIsSwipeBackEnabled;
    }

    @Override
    public void replaceFragment(int recId, Fragment fg) {
        // commit schedules the replace; it does not run it at once.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(recId, fg)
                .commit();
    }

    @Override
    public void replaceFragment(Fragment fg) {
        replaceFragment(R.id.id_content, fg);
    }
}
