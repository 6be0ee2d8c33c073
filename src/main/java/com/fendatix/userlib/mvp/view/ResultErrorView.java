/*
 * Pairs a callback for an untyped CommonDataModel result with a callback that receives a
 * Throwable.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.RxBaseView;

public interface ResultErrorView extends RxBaseView {

    void showResult(CommonDataModel dataModel);

    void showError(Throwable throwable);

}
