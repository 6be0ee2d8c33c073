/*
 * Sends an order evaluation and loads the fault entries for the evaluation dialog, passing each
 * result to a FaultView. Both requests use the MainService that onViewAttached fetches from
 * ManagerFactory, so they need the view to be attached first. Each response goes through a
 * ResponseTransformer into a ResponseSubscriber, whose base success or error runs before the view
 * is touched, and the view is touched only while it is still attached.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.FaultModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.FaultView;

import java.util.HashMap;

/**
 * 订单模块，评价弹窗 -- presenter
 */

public class EvaluatePresenter extends RxBasePresenter<FaultView> {

    /**
     * Stays null until onViewAttached runs, and every request method dereferences it.
     */
    private MainService mainService;

    public void submitEvaluate(HashMap<String, Object> data) {
        mainService.submitEvaluate(data).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel>(getView(), true) {
            @Override
            public void success(CommonDataModel entity) {
                super.success(entity);
                if (isViewAttached()) {
                    getView().showData(entity);
                }
            }

            @Override
            public void error(Throwable e) {
                super.error(e);
                if (isViewAttached()) {
                    getView().showError(e);
                }
            }
        });
    }

    /**
     * Only success is overridden here, so a failed fault-list request is left to the base
     * ResponseSubscriber and the view gets no showError call.
     */
    public void loadFaultList(HashMap<String, Object> map) {
        mainService.getFaultList(map).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object, FaultModel>>(getView(), true) {
                    @Override
                    public void success(CommonListDataModel<Object, FaultModel> entity) {
                        super.success(entity);
                        if (isViewAttached()) {
                            getView().showFaults(entity);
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
