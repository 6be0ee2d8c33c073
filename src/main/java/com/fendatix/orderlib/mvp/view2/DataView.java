/*
 * View that receives either a raw CommonDataModel result or the Throwable of a failed request.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.RxBaseView;

public interface DataView extends RxBaseView{
    void showData(CommonDataModel model);

    void showError(Throwable e);
}
