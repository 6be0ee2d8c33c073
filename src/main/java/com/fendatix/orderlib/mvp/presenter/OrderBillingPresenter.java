/*
 * Fetches the current charges for a regular order or a long-term rental order and passes them to
 * an OrderBillingView, using the MainService fetched from ManagerFactory in onViewAttached. Both
 * requests give false as the ResponseSubscriber's second argument, while the evaluation, evidence
 * and long-term order presenters give true. Both leave failures to the base subscriber.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.LongOrderBillingModel;
import com.fendatix.base.model.OrderBillingModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.OrderBillingView;

import java.util.HashMap;

public class OrderBillingPresenter extends RxBasePresenter<OrderBillingView> {

    /**
     * 主请求服务
     */
    private MainService mainService;

    /**
     * 请求订单计费
     *
     * @param data 参数
     */
    public void loadOrderBilling(HashMap<String, Object> data) {
        // The regular request unwraps the model and passes only result.data to showBilling, which
        // can therefore receive null.
        mainService.getOrderBilling(data).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonDataModel<OrderBillingModel>>(getView(), false) {
                    @Override
                    public void success(CommonDataModel<OrderBillingModel> result) {
                        super.success(result);
                        if (isViewAttached()) {
                            getView().showBilling(result.data);
                        }
                    }
                });
    }

    /**
     * 请求长租计费
     *
     * @param data 参数
     */
    public void loadLongOrderBilling(HashMap<String, Object> data) {
        // The long-term request passes the whole wrapper, and showLongBilling reads data from it.
        mainService.getLongOrderBilling(data).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonDataModel<LongOrderBillingModel>>(getView(), false) {
                    @Override
                    public void success(CommonDataModel<LongOrderBillingModel> result) {
                        super.success(result);
                        //判断当前页面是否处于绑定状态，防止页面销毁引起的内存泄露
                        if (isViewAttached()) {
                            getView().showLongBilling(result);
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
