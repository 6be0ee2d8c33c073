/*
 * Uploads evidence for an order and reports the outcome, data or error, to a DataView, using the
 * MainService fetched in onViewAttached.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.DataView;

import java.util.HashMap;

/**
 * 上报凭证
 */

public class EvidencePresenter extends RxBasePresenter<DataView> {
    private MainService mainService;

    public void submitEvidence(HashMap<String, Object> params) {
        // The modal loading hint is shown before the request starts. Like the request itself, this
        // needs an attached view, since mainService is only set once onViewAttached has run.
        getView().showModalLoading();
        mainService.getEvidence(params).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel>(getView(), true) {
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

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        mainService = ManagerFactory.getFactory().getManager(MainService.class);
    }
}
