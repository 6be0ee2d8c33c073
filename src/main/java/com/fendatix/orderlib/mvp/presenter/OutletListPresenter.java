/*
 * Loads a list of outlets for a NextOutletView: loadLatestOutlets sends the caller's map to
 * MainService and passes the returned list model to showOutlets. The mainService field is set only
 * when a view attaches, so loading before that fails. The result reaches the view only if it is
 * still attached when the response arrives.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.NextOutletModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.NextOutletView;

import java.util.HashMap;

public class OutletListPresenter extends RxBasePresenter<NextOutletView>{
    
    private MainService mainService;
    
    public void loadLatestOutlets(HashMap<String, Object> map) {
        mainService.getLatestOutletsList(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonListDataModel<Object, NextOutletModel>>(getView(), true) {
            public void onOutletsLoaded(CommonListDataModel<Object, NextOutletModel> data) {
                // The base success handling runs even if the view has detached; only showOutlets
                // is skipped in that case.
                super.success(data);
                if (OutletListPresenter.this.isViewAttached()) {
                    OutletListPresenter.this.getView().showOutlets(data);
                }
            }
    
            @Override
            public void success(CommonListDataModel<Object, NextOutletModel> data) {
                onOutletsLoaded(data);
            }
        });
    }
    
    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        // The service is looked up again on each attach, after the base attach step has run.
        mainService = ManagerFactory.getFactory().getManager(MainService.class);
    }
}
