/*
 * Requests agreement data through MainService for the web page and passes the result list to the
 * attached BaseWebView. The service is only looked up in onViewAttached, so getBaseProperty must
 * be called after the view is attached.
 */
package com.fendatix.weblib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.weblib.mvp.view.BaseWebView;

import java.util.HashMap;

/**
 * 基础H5 页面的服务
 */

public class BaseWebPresenter extends RxBasePresenter<BaseWebView> {
    private MainService mService;

    public void getBaseProperty(HashMap<String, Object> params) {
        mService.getAgreement(params)
                .compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object, AdModel>>(getView(), true) {
                    @Override
                    public void success(CommonListDataModel<Object, AdModel> listDataModel) {
                        super.success(listDataModel);
                        // The response can arrive after the view has detached, so the callback is
                        // skipped then.
                        if (isViewAttached()) {
                            getView().onGetPropertySuccess(listDataModel);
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
