/*
 * Presenter that requests the outlet list from MainService and hands the parsed list to the
 * attached AddressSearchView.
 */
package com.fendatix.maplib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.OutletsModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.maplib.mvp.view.AddressSearchView;

import java.util.HashMap;

public class AddressSearchPresenter extends RxBasePresenter<AddressSearchView>{

    private MainService mService;

    /**
     * Needs onViewAttached to have run first, since mService is only assigned there. The result is
     * delivered only while a view is still attached, so a response that arrives after detach is
     * dropped.
     */
    public void getOutletsList(HashMap<String, Object> param) { // 网点列表 ;
        mService.getOutletsList(param).compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object, OutletsModel>>(getView(), true) {
                    @Override
                    public void success(CommonListDataModel<Object, OutletsModel> data) {
                        super.success(data);
                        if (isViewAttached()) {
                            getView().onGetOutletsSuccess(data);
                        }
                    }
                });

    }


    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        // Gets the service from the shared ManagerFactory each time a view attaches.
        mService = ManagerFactory.getFactory().getManager(MainService.class);
    }
}
