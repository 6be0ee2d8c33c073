/*
 * View that receives one CommonListDataModel of NextOutletModel entries and declares no error
 * callback of its own.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.NextOutletModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

public interface NextOutletView extends RxBaseView{
    void showOutlets(CommonListDataModel<Object,NextOutletModel> model);
}
