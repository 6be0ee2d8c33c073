/*
 * Payment screen callbacks: the CarOrderModel being paid, its OrderBillingModel, coupons, the
 * user's companies and the PayRequestModel that starts payment.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.PayRequestModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

/**
 * showError is the only failure callback here.
 */
public interface PayView extends RxBaseView{
    void showError(Throwable e);

    void showOrder(CommonDataModel<CarOrderModel> data);

    void showBilling(CommonDataModel<OrderBillingModel> data);

    void showCoupons(CommonListDataModel<Object, CouponModel> data);

    void showCompanies(CommonListDataModel<UserModel, UserCompanyModel> data);

    void showPayRequest(CommonDataModel<PayRequestModel> data);
}
