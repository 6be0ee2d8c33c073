/*
 * Loads agreement content for an AdListView and hands the response, typed as a list of AdModel, to
 * showAdList. The service is looked up in onViewAttached, so calling loadAgreement before the view
 * is attached would dereference a null mainService.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.AdListView;

import java.util.HashMap;

public class AgreementPresenter extends RxBasePresenter<AdListView> {

    /**
     * Null until onViewAttached runs; loadAgreement dereferences it without a check.
     */
    private MainService mainService;

    public void loadAgreement(HashMap<String, Object> arg) {
        mainService.getAgreement(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object, AdModel>>(getView(), true) {
                    @Override
                    public void success(CommonListDataModel<Object, AdModel> result) {
                        super.success(result);
                        // The response may come back after the view has gone, so the view is only
                        // touched while it is attached.
                        if (AgreementPresenter.this.isViewAttached()) {
                            AgreementPresenter.this.getView().showAdList(result);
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
