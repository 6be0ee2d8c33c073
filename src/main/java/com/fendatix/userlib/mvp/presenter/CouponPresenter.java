/*
 * Drives a CouponView through two requests: redeeming a coupon and listing coupons.
 * submitCouponExchange forwards the exchange response to showCouponResult. loadCouponList shows
 * the loading state, then on success reports whether any coupons came back, shows content and sets
 * the list. Both requests need mainService, which onViewAttached supplies. Neither subscriber
 * overrides error, so failures go only to ResponseSubscriber's own handling.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.NormalResponseModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.CouponView;

import java.util.HashMap;

public class CouponPresenter extends RxBasePresenter<CouponView> {

    /**
     * Null until onViewAttached; both request methods use it directly.
     */
    private MainService mainService;

    public void submitCouponExchange(HashMap<String, Object> arg) {
        mainService.couponExchange(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonDataModel<NormalResponseModel>>(getView(), false) {
                    @Override
                    public void success(CommonDataModel<NormalResponseModel> result) {
                        super.success(result);
                        if (CouponPresenter.this.isViewAttached()) {
                            CouponPresenter.this.getView().showCouponResult(result);
                        }
                    }
                });
    }

    public void loadCouponList(final boolean isRefresh, HashMap<String, Object> arg) {
        // The loading state is shown before the request, and the same refresh flag goes to both
        // the view and the subscriber.
        getView().showLoading(isRefresh);
        mainService.getCouponList(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object, CouponModel>>(getView(), isRefresh) {
                    @Override
                    public void success(CommonListDataModel<Object, CouponModel> result) {
                        super.success(result);
                        if (CouponPresenter.this.isViewAttached()) {
                            // Only a 1 or 0 flag is sent, not the count. For example, three
                            // coupons give 1 and an empty list gives 0.
                            if (result.list.size() > 0) {
                                CouponPresenter.this.getView().showErrorCode(1);//have some ticket
                            } else {
                                CouponPresenter.this.getView().showErrorCode(0);
                            }
                            CouponPresenter.this.getView().showContent();
                            CouponPresenter.this.getView().setData(result.list);
                        }
                    }
                });
    }


    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        mainService = ManagerFactory.getFactory().getManager(MainService.class);
    }

}
