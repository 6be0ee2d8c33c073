/*
 * Receives the untyped CommonDataModel reply that AuthInfoPresenter gets from submitAuthInfo.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.RxBaseView;

public interface AuthView extends RxBaseView {

    void showAuthResult(CommonDataModel authModelCommonDataModel);

}
