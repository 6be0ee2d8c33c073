/*
 * Backs ReturnDetailFragment with two requests: loading the refund progress and cancelling the
 * refund. Progress responses go to showReturnResult and cancellation responses go to showResult,
 * each only while the view is attached. Neither request overrides error, so failures stay with
 * ResponseSubscriber. mainService comes from onViewAttached, so the fragment's initial load relies
 * on the presenter being attached first.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.ReturnModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.ReturnView;

import java.util.HashMap;

public class ReturnDetailPresenter extends RxBasePresenter<ReturnView> {

    private MainService mainService;

    /**
     * The success response is passed on without inspection. The fragment's showResult then
     * finishes the host activity with RESULT_OK.
     */
    public void cancelReturn(HashMap<String, Object> arg) {
        mainService.cancelReturn(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonDataModel>(getView(), true) {
                    @Override
                    public void success(CommonDataModel result) {
                        super.success(result);
                        if (ReturnDetailPresenter.this.isViewAttached()) {
                            ReturnDetailPresenter.this.getView().showResult(result);
                        }
                    }
                });
    }

    /**
     * Called from the fragment's initData. The whole CommonDataModel wrapper is passed on, and the
     * fragment reads its data field.
     */
    public void loadReturnProgress(HashMap<String, Object> arg) {
        mainService.getReturnProgress(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonDataModel<ReturnModel>>(getView(), true) {
                    @Override
                    public void success(CommonDataModel<ReturnModel> result) {
                        super.success(result);
                        if (ReturnDetailPresenter.this.isViewAttached()) {
                            ReturnDetailPresenter.this.getView().showReturnResult(result);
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
