/*
 * Presenter that loads the return-area data for ReturnCarAreaFragment and reports success or
 * failure back through ReturnCarAreaView.
 */
package com.fendatix.maplib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.LatLngModel;
import com.fendatix.base.model.ReturnCarAreaModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.maplib.mvp.view.ReturnCarAreaView;

import java.util.HashMap;

public class ReturnCarAreaPresenter extends RxBasePresenter<ReturnCarAreaView> {

    private MainService mService;

    public void getReturnCarArea(HashMap<String, Object> map) {
        // Shows a modal loader before the request. getView is called here without an attach check,
        // so this must run while a view is attached, and onViewAttached must already have set
        // mService.
        getView().showModalLoading();
        mService.getReturnCarArea(map).compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListDataModel<LatLngModel, ReturnCarAreaModel>>(getView(), true) {
                    // Both callbacks call super first and then forward only if the view is still
                    // attached, so a screen closed during the request gets no callback.
                    @Override
                    public void error(Throwable throwable) {
                        super.error(throwable);
                        if (isViewAttached()) {
                            getView().onGetReturnCarAreaError(throwable);
                        }
                    }

                    @Override
                    public void success(CommonListDataModel<LatLngModel, ReturnCarAreaModel> data) {
                        super.success(data);
                        if (isViewAttached()) {
                            getView().onGetReturnCarAreaSuccess(data);
                        }
                    }
                });
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        mService = ManagerFactory.getFactory().getManager(MainService.class);
    }
}
