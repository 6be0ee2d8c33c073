/*
 * Drives an order list screen with two kinds of order, current and long orders, and runs the list,
 * cancel, vehicle-operation, billing, coupon, user-info and payment requests for it. Each public
 * method sends its parameter map through one MainService call and, on success, gives the model to
 * a matching OrderListView method. The mainService field is set only in onViewAttached, so every
 * request needs an attached view first. Each response handler calls the base subscriber's success
 * or error and then updates the view only if it is still attached. The two vehicle-operation
 * methods also route onNext and report errors through showCarError.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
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
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.OrderListView;

import java.util.HashMap;

/**
 * @use 订单列表
 */

public class OrderListPresenter extends RxBasePresenter<OrderListView> {
    
    /**
     * Null until onViewAttached runs for the first time, and looked up again on every later
     * attach.
     */
    private MainService mainService;
    
    public void loadCurrentOrders(HashMap<String, Object> map, boolean modal) {
        // When modal is true, a blocking loading indicator is shown before the request. When it is
        // false, no indicator is shown here, and the subscriber gets the view and true as on the
        // other calls.
        if (modal) {
            getView().showModalLoading();
        }
        // The whole response model goes to showOrders. The list and its second type parameter
        // (Object here) are passed on as they arrive.
        mainService.getCurrentOrderList(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonListDataModel<Object, CarOrderModel>>(getView(), true) {
            public void onCurrentOrdersLoaded(CommonListDataModel<Object, CarOrderModel> datas) {
                super.success(datas);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showOrders(datas);
                }
            }
            
            @Override
            public void success(CommonListDataModel<Object, CarOrderModel> datas) {
                onCurrentOrdersLoaded(datas);
            }
        });
    }
    
    public void loadLongOrders(HashMap<String, Object> map, boolean modal) {
        // Same modal rule as loadCurrentOrders, but the request goes to getLongOrderList and the
        // result to showLongOrders.
        if (modal) {
            getView().showModalLoading();
        }
        mainService.getLongOrderList(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonListDataModel<Object, LongCarOrderModel>>(getView(), true) {
            public void onLongOrdersLoaded(CommonListDataModel<Object, LongCarOrderModel> datas) {
                super.success(datas);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showLongOrders(datas);
                }
            }
            
            @Override
            public void success(CommonListDataModel<Object, LongCarOrderModel> datas) {
                onLongOrdersLoaded(datas);
            }
        });
    }
    
    public void cancelLongOrder(HashMap<String, Object> map) {
        // The cancelled long order comes back as a single model and is shown through
        // showLongOrder. The subscriber adds no error handling of its own.
        mainService.cancelLongOrder(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<LongCarOrderModel>>(getView(), true) {
            public void onLongOrderCancelled(CommonDataModel<LongCarOrderModel> data) {
                super.success(data);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showLongOrder(data);
                }
            }
            
            @Override
            public void success(CommonDataModel<LongCarOrderModel> data) {
                onLongOrderCancelled(data);
            }
        });
    }
    
    public void operateLongCar(HashMap<String, Object> map, String modality) {
        // The modality string and false are passed straight to showModalLoading before the request
        // starts. Unlike the modal check in the list loads, this call is unconditional and reads
        // getView() without checking attachment.
        getView().showModalLoading(modality, false);
        mainService.longCarOperation(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<LongCarOrderModel>>(getView(), true) {
            public void onLongCarOperationNext(CommonDataModel<LongCarOrderModel> data) {
                // Only calls the base onNext, so the data goes through the base subscriber's own
                // onNext handling unchanged.
                super.onNext(data);
            }
            
            public void onLongCarOperationSuccess(CommonDataModel<LongCarOrderModel> data) {
                super.success(data);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showLongOrderDetail(data);
                }
            }
            
            @Override
            public void error(Throwable e) {
                // The base error handling runs before the view gets the throwable, so both happen
                // when the view is attached, and only the base part when it is not.
                super.error(e);
                //操作车辆出错
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showCarError(e);
                }
            }
            
            @Override
            public void onNext(CommonDataModel<LongCarOrderModel> data) {
                onLongCarOperationNext(data);
            }
            
            @Override
            public void success(CommonDataModel<LongCarOrderModel> data) {
                onLongCarOperationSuccess(data);
            }
        });
    }
    
    public void cancelOrder(HashMap<String, Object> map) {
        // This is the current-order counterpart of cancelLongOrder. The returned CarOrderModel is
        // shown through showOrder.
        mainService.cancelOrder(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<CarOrderModel>>(getView(), true) {
            public void onOrderCancelled(CommonDataModel<CarOrderModel> data) {
                super.success(data);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showOrder(data);
                }
            }
    
            @Override
            public void success(CommonDataModel<CarOrderModel> datas) {
                onOrderCancelled(datas);
            }
        });
    }
    
    public void operateCar(HashMap<String, Object> map, String modality) {
        // This mirrors operateLongCar for current orders. The modality string drives the loading
        // indicator, the result goes to showOrderDetail, and failures go to showCarError.
        getView().showModalLoading(modality, false);
        mainService.carOperation(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<CarOrderModel>>(getView(), true) {
            public void onCarOperationNext(CommonDataModel<CarOrderModel> data) {
                super.onNext(data);
            }
    
            public void onCarOperationSuccess(CommonDataModel<CarOrderModel> data) {
                super.success(data);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showOrderDetail(data);
                }
            }
    
            @Override
            public void error(Throwable e) {
                super.error(e);
                //操作车辆出错
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showCarError(e);
                }
            }
            
            @Override
            public void onNext(CommonDataModel<CarOrderModel> data) {
                onCarOperationNext(data);
            }
            
            @Override
            public void success(CommonDataModel<CarOrderModel> data) {
                onCarOperationSuccess(data);
            }
        });
    }
    
    public void loadOrderBilling(HashMap<String, Object> map) {
        // Billing for a current order. A long order's billing uses loadLongOrderBilling and its
        // own model type.
        mainService.getOrderBilling(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<OrderBillingModel>>(getView(), false) {
            public void onBillingLoaded(CommonDataModel<OrderBillingModel> data) {
                super.success(data);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showBilling(data);
                }
            }
    
            @Override
            public void success(CommonDataModel<OrderBillingModel> data) {
                onBillingLoaded(data);
            }
        });
    }
    
    public void loadLongOrderBilling(HashMap<String, Object> map) {
        // The LongOrderBillingModel result goes to showLongBilling, and no error handling is added
        // beyond the base subscriber.
        mainService.getLongOrderBilling(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<LongOrderBillingModel>>(getView(), false) {
            public void onLongBillingLoaded(CommonDataModel<LongOrderBillingModel> data) {
                super.success(data);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showLongBilling(data);
                }
            }
    
            @Override
            public void success(CommonDataModel<LongOrderBillingModel> data) {
                onLongBillingLoaded(data);
            }
        });
    }
    
    public void loadUserInfo(HashMap<String, Object> map) {
        // The response carries a UserModel and a list of UserCompanyModel, and the whole model is
        // passed to showCompanies.
        mainService.getUserInfo(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonListDataModel<UserModel, UserCompanyModel>>(getView(), true) {
            public void onUserInfoLoaded(CommonListDataModel<UserModel, UserCompanyModel> data) {
                super.success(data);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showCompanies(data);
                }
            }
    
            @Override
            public void success(CommonListDataModel<UserModel, UserCompanyModel> data) {
                onUserInfoLoaded(data);
            }
        });
    }
    
    public void loadCouponList(HashMap<String, Object> map) {
        mainService.getCouponList(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonListDataModel<Object, CouponModel>>(getView(), false) {
            public void onCouponsLoaded(CommonListDataModel<Object, CouponModel> data) {
                super.success(data);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showCoupons(data);
                }
            }
    
            @Override
            public void error(Throwable e) {
                super.error(e);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showLongError(e);
                }
            }
    
            @Override
            public void success(CommonListDataModel<Object, CouponModel> datas) {
                onCouponsLoaded(datas);
            }
        });
    }
    
    public void payOrder(HashMap<String, Object> map) {
        // The modal loading indicator is shown before the payment request with no attached check,
        // so the view must be attached when this is called.
        getView().showModalLoading();
        mainService.payOrder(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<PayRequestModel>>(getView(), false) {
            public void onPayRequestLoaded(CommonDataModel<PayRequestModel> data) {
                super.success(data);
                if (OrderListPresenter.this.isViewAttached()) {
                    OrderListPresenter.this.getView().showPayRequest(data);
                }
            }
            
            @Override
            public void success(CommonDataModel<PayRequestModel> data) {
                onPayRequestLoaded(data);
            }
        });
    }
    
    @Override
    protected void onViewAttached() {
        // The base attach logic runs first, and then the service is fetched so that every request
        // method above can use it.
        super.onViewAttached();
        mainService = ManagerFactory.getFactory().getManager(MainService.class);
    }
}
