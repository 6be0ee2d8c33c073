/*
 * Hosts fragments under a fixed title bar loaded from an XML layout. init looks up the bar, the
 * divider, the left icon and the title and right text views. It makes the left icon and the right
 * text forward taps to whichever BaseFragment is stored in baseFragment, then passes the launching
 * Intent to switchFragment. Subclasses fill in switchFragment and must set baseFragment for title
 * taps to reach a fragment; until then, taps do nothing.
 */
package com.fendatix.base.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;

import com.fendatix.base.R;
import com.fendatix.common.base.BaseFragment;

/**
 * Domain Knowledge(领域知识) for BaseTitleContentActivity
 * <p>
 * 在activity做固定Toolbar，标题栏点击事件转交给当前Fragment处理
 */
public abstract class BaseTitleContentActivity extends DkBaseSwipeBackActivity
        implements BaseContentView {
    public AppCompatTextView txtTitle;
    public AppCompatTextView txtRight;
    public View mTitleBar;
    public View mTitleDivider;
    /**
     * Static, so one value covers every instance; it is separate from the flag of the same name in
     * BaseContentActivity.
     */
    protected static boolean sIsSwipeBackEnabled;
    protected BaseFragment baseFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_common_title_content_layout;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        mTitleBar = findViewById(R.id.id_title_bar);
        mTitleDivider = findViewById(R.id.id_title_divider);

        AppCompatImageView imgLeft = (AppCompatImageView) findViewById(R.id.id_toolbar_left);
        imgLeft.setOnClickListener(v -> {
            // The null check keeps taps harmless before a fragment is assigned.
            if (baseFragment != null) {
                baseFragment.titleLeftClicked();
            }
        });
        txtTitle = (AppCompatTextView) findViewById(R.id.id_toolbar_title);
        txtRight = (AppCompatTextView) findViewById(R.id.id_toolbar_right);
        txtRight.setOnClickListener(v -> {
            if (baseFragment != null) {
                baseFragment.titleRightClicked();
            }
        });

        // Called last, so the title views and listeners exist before the subclass picks and shows
        // a fragment.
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
        getSupportFragmentManager()
                .beginTransaction()
                .replace(recId, fg)
                .commit();
    }

    @Override
    public void replaceFragment(Fragment fg) {
        // Relies on the XML layout containing a container with the id id_content.
        replaceFragment(R.id.id_content, fg);
    }
}
