/*
 * Billing view with two entry points: a short-order OrderBillingModel passed bare, and a
 * long-order billing passed inside CommonDataModel.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.LongOrderBillingModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.RxBaseView;

public interface OrderBillingView extends RxBaseView {
    void showBilling(OrderBillingModel billing);

    void showLongBilling(CommonDataModel<LongOrderBillingModel> billing);
}
