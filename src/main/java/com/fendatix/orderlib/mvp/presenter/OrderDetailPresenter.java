/*
 * Loads the detail of a regular order or of a long-term rental order for a CarOrderDetailView,
 * each through its own MainService request and view method. The service is looked up in
 * onViewAttached, so both loads need an attached view, and each passes false as the
 * ResponseSubscriber's second argument. Only success is overridden, so failures are left to the
 * base subscriber, and the view is updated only while attached.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.CarOrderDetailModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.CarOrderDetailView;

import java.util.HashMap;

/**
 * 订单详情处理类
 */

public class OrderDetailPresenter extends RxBasePresenter<CarOrderDetailView> {

    /**
     * 主请求服务
     */
    private MainService mainService;

    /**
     * 请求订单详情
     *
     * @param data 参数
     */
    public void loadOrderDetail(HashMap<String, Object> data) {
        mainService.getOrderDetail(data).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<CarOrderDetailModel>>(getView(), false) {
            @Override
            public void success(CommonDataModel<CarOrderDetailModel> entity) {
                super.success(entity);
                //判断当前页面是否处于绑定状态，防止页面销毁引起的内存泄露
                if (isViewAttached()) {
                    getView().showOrderDetail(entity);
                }
            }
        });
    }

    /**
     * 请求长租订单详情
     *
     * @param data 参数
     */
    public void loadLongOrderDetail(HashMap<String, Object> data) {
        // Unlike loadOrderDetail, the response here is a LongCarOrderModel wrapper and goes to
        // showLongOrder.
        mainService.getLongOrderDetail(data).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<LongCarOrderModel>>(getView(), false) {
            @Override
            public void success(CommonDataModel<LongCarOrderModel> result) {
                super.success(result);
                if (isViewAttached()) {
                    getView().showLongOrder(result);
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
