/*
 * Loads the pieces of one order for a payment screen: its billing, the user's companies, the
 * coupon list, the order detail, and the payment request. Each public method passes the caller's
 * parameter map to one MainService call and hands the response model to the matching PayView
 * method. All of them use the mainService field, which is set only in onViewAttached, so a view
 * must be attached before any of them runs, or the call throws a NullPointerException. Each
 * response handler runs the base subscriber's success first, then shows the data only if a view is
 * still attached.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.PayRequestModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.PayView;

import java.util.HashMap;

public class OrderDetailPresenter2 extends RxBasePresenter<PayView> {
    
    /**
     * Set from ManagerFactory each time onViewAttached runs, and null before the first attach.
     */
    private MainService mainService;
    
    public void loadOrderBilling(HashMap<String, Object> map) {
        // The view given to the subscriber is read now, when the request is sent, not when the
        // response comes back.
        mainService.getOrderBilling(map).compose(new ResponseTransformer()).subscribe(new ResponseSubscriber<CommonDataModel<OrderBillingModel>>(getView(), false) {
            public void onBillingLoaded(CommonDataModel<OrderBillingModel> data) {
                super.success(data);
                // super.success has already run at this point, so the base handling happens even
                // if the screen detached while the request was pending; only the view update is
                // skipped.
                if (OrderDetailPresenter2.this.isViewAttached()) {
                    OrderDetailPresenter2.this.getView().showBilling(data);
                }
            }
    
            @Override
            public void success(CommonDataModel<OrderBillingModel> data) {
                // The override only forwards to onBillingLoaded, which holds the base call and the
                // view update.
                onBillingLoaded(data);
            }
        });
    }
    
    public void loadUserInfo(HashMap<String, Object> map) {
        mainService.getUserInfo(map).compose(new ResponseTransformer()).subscribe(new ResponseSubscriber<CommonListDataModel<UserModel, UserCompanyModel>>(getView(), true) {
            public void onUserInfoLoaded(CommonListDataModel<UserModel, UserCompanyModel> data) {
                super.success(data);
                if (OrderDetailPresenter2.this.isViewAttached()) {
                    OrderDetailPresenter2.this.getView().showCompanies(data);
                }
            }
            
            @Override
            public void success(CommonListDataModel<UserModel, UserCompanyModel> data) {
                onUserInfoLoaded(data);
            }
        });
    }
    
    public void loadCouponList(HashMap<String, Object> map) {
        mainService.getCouponList(map).compose(new ResponseTransformer()).subscribe(new ResponseSubscriber<CommonListDataModel<Object, CouponModel>>(getView(), false) {
            public void onCouponsLoaded(CommonListDataModel<Object, CouponModel> data) {
                super.success(data);
                if (OrderDetailPresenter2.this.isViewAttached()) {
                    OrderDetailPresenter2.this.getView().showCoupons(data);
                }
            }
            
            @Override
            public void error(Throwable e) {
                super.error(e);
                if (OrderDetailPresenter2.this.isViewAttached()) {
                    OrderDetailPresenter2.this.getView().showError(e);
                }
            }
            
            @Override
            public void success(CommonListDataModel<Object, CouponModel> datas) {
                onCouponsLoaded(datas);
            }
        });
    }
    
    public void payOrder(HashMap<String, Object> map) {
        // The modal loading indicator is shown on getView() before the request, with no attached
        // check, so payOrder must only be called while the view is attached.
        getView().showModalLoading();
        mainService.payOrder(map).compose(new ResponseTransformer()).subscribe(new ResponseSubscriber<CommonDataModel<PayRequestModel>>(getView(), false) {
            public void onPayRequestLoaded(CommonDataModel<PayRequestModel> data) {
                super.success(data);
                if (OrderDetailPresenter2.this.isViewAttached()) {
                    OrderDetailPresenter2.this.getView().showPayRequest(data);
                }
            }
            
            @Override
            public void success(CommonDataModel<PayRequestModel> data) {
                onPayRequestLoaded(data);
            }
        });
    }
    
    public void loadOrderDetail(HashMap<String, Object> map) {
        // The response is a single CarOrderModel and goes to showOrder.
        mainService.getOrderDetail2(map)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonDataModel<CarOrderModel>>(getView(), false) {
                    public void onOrderDetailLoaded(CommonDataModel<CarOrderModel> data) {
                        super.success(data);
                        if (OrderDetailPresenter2.this.isViewAttached()) {
                            OrderDetailPresenter2.this.getView().showOrder(data);
                        }
                    }
        
                    @Override
                    public void success(CommonDataModel<CarOrderModel> datas) {
                        onOrderDetailLoaded(datas);
                    }
                });
    }
    
    @Override
    protected void onViewAttached() {
        // The base attach step runs first, and only then is the service looked up, so the load
        // methods can be used from this point on.
        super.onViewAttached();
        mainService = ManagerFactory.getFactory().getManager(MainService.class);
    }
}
