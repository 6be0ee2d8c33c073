/*
 * Requests agreement entries from MainService and passes them to an AdPageView as pages. The
 * request is the same one the ad list presenter uses, but the result is filtered: pages are shown
 * only when the list is present and non-empty. mainService comes from onViewAttached, so
 * loadAgreement must be called after attachment.
 */
package com.fendatix.rainbow.presenter.agreement;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.rainbow.ad.AdPageView;

import java.util.HashMap;

public class AgreementPresenter extends RxBasePresenter<AdPageView> {
    private MainService mainService;
    public void loadAgreement(HashMap<String,Object> params){
        mainService.getAgreement(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object, AdModel>>(getView(),true) {
                    @Override
                    public void success(CommonListDataModel<Object, AdModel> o) {
                        this.onAgreementLoaded(o);
                    }
                    private void onAgreementLoaded(CommonListDataModel<Object, AdModel> model) {
                        super.success(model);
                        // A null or empty list means showAdPages is not called at all, so no empty
                        // page set is pushed to the view.
                        if (AgreementPresenter.this.isViewAttached() && model.list!=null && model.list.size()!=0) {
                            AgreementPresenter.this.getView().showAdPages(model);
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
