package com.fendatix.base.activity;

import com.fendatix.common.base.BasePresenter;
import com.fendatix.common.base.RxBaseView;

/**
 * Base activity of screens made of fragments that ask for runtime permissions.
 */
public abstract class DkBasePermissionFragmentActivity<V extends RxBaseView, P extends BasePresenter<V>>
        extends DkBasePermissionActivity<V, P> {
}
