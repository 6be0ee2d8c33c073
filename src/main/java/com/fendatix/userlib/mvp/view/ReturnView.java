/*
 * Receives a CommonDataModel typed with ReturnModel through showReturnResult and an untyped
 * CommonDataModel through showResult.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.ReturnModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.RxBaseView;

public interface ReturnView extends RxBaseView {

    void showReturnResult(CommonDataModel<ReturnModel> returnModel);

    void showResult(CommonDataModel dataModel);
}
