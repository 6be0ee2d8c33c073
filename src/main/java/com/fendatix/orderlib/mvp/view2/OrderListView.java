/*
 * View shared by the order list and the flows that follow it: order lists, single orders and
 * details, billing, coupons, companies and a pay request, each with a short-order and a long-order
 * variant where both exist.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.LongOrderBillingModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.PayRequestModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

/**
 * Failures are split by order kind, so showCarError and showLongError are the only error
 * callbacks, and neither is tied to a particular request.
 */
public interface OrderListView extends RxBaseView {

    void showLongOrders(CommonListDataModel<Object, LongCarOrderModel> longOrders);

    void showOrders(CommonListDataModel<Object, CarOrderModel> orders);

    void showCarError(Throwable e);

    void showLongError(Throwable e);

    void showOrder(CommonDataModel<CarOrderModel> data);

    void showLongOrder(CommonDataModel<LongCarOrderModel> data);

    void showBilling(CommonDataModel<OrderBillingModel> data);

    /**
     * showOrderDetail and showOrder take the same CarOrderModel wrapper, so the callback that is
     * called tells the view which request produced the data.
     */
    void showOrderDetail(CommonDataModel<CarOrderModel> data);

    void showLongOrderDetail(CommonDataModel<LongCarOrderModel> data);

    void showCoupons(CommonListDataModel<Object, CouponModel> data);

    void showCompanies(CommonListDataModel<UserModel, UserCompanyModel> data);

    void showLongBilling(CommonDataModel<LongOrderBillingModel> data);

    void showPayRequest(CommonDataModel<PayRequestModel> data);
}
