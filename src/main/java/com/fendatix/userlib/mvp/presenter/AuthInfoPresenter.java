/*
 * Sends a map of auth fields to MainService and hands the server's reply to the attached AuthView.
 * The service is looked up only in onViewAttached, so submitAuthInfo must run after attach. Each
 * call shows a modal loader, sends the request through ResponseTransformer and delivers the reply
 * through a ResponseSubscriber.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.AuthView;

import java.util.HashMap;

public class AuthInfoPresenter extends RxBasePresenter<AuthView> {

    /**
     * Null until onViewAttached assigns it from the ManagerFactory.
     */
    private MainService service;

    public void submitAuthInfo(HashMap<String, Object> map) {
        getView().showModalLoading();
        service.submitAuthInfo(map)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber(getView(), true) {
                    public void handleResult(CommonDataModel model) {
                        // super.success runs ResponseSubscriber's own success, not the override
                        // below, so calling it here does not loop back into handleResult.
                        super.success(model);
                        // The reply can arrive after the view has detached, so the view call is
                        // skipped unless it is still attached.
                        if (AuthInfoPresenter.this.isViewAttached())
                            AuthInfoPresenter.this.getView().showAuthResult(model);
                    }

                    @Override
                    public void success(Object dataModel) {
                        handleResult((CommonDataModel) dataModel);
                    }
                });
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        service = ManagerFactory.getFactory().getManager(MainService.class);
    }

}
