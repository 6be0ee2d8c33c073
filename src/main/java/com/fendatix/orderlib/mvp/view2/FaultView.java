/*
 * View fed three ways: a FaultModel list wrapped in CommonListDataModel with an Object header, an
 * untyped CommonDataModel result, or a request failure.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.FaultModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

public interface FaultView extends RxBaseView{
    void showFaults(CommonListDataModel<Object,FaultModel> faultModelCommonListDataModel);

    void showData(CommonDataModel model);

    void showError(Throwable e);
}
