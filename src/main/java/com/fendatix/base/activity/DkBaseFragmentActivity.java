package com.fendatix.base.activity;

import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseView;

/**
 * Base activity of screens made of fragments (through getSupportFragmentManager).
 */
public abstract class DkBaseFragmentActivity<V extends RxBaseView, P extends BasePresenter<V>>
        extends DkBaseActivity<V, P> {
}
