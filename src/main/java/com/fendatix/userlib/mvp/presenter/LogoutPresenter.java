/*
 * Sends the logout request for a ResultErrorView and reports the outcome through showResult or
 * showError, in each case only while the view is attached. mainService is set in onViewAttached
 * and must exist before logOut is called.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.ResultErrorView;

import java.util.HashMap;

public class LogoutPresenter extends RxBasePresenter<ResultErrorView> {

    private MainService mainService;

    public void logOut(HashMap<String, Object> arg) {
        mainService.logOut(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonDataModel>(getView(), true) {
                    @Override
                    public void success(CommonDataModel result) {
                        super.success(result);
                        if (LogoutPresenter.this.isViewAttached()) {
                            LogoutPresenter.this.getView().showResult(result);
                        }
                    }

                    // super.error is never called here, so the base subscriber's error handler
                    // does not run. Only the view's showError sees the failure, and only while the
                    // view is attached.
                    @Override
                    public void error(Throwable e) {
                        if (LogoutPresenter.this.isViewAttached()) {
                            LogoutPresenter.this.getView().showError(e);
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
