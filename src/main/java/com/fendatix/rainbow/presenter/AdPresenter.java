/*
 * Loads advertisement entries through the MainService agreement request and hands the list to the
 * attached AdListView. The service is looked up in onViewAttached, so loadAgreement needs the view
 * to be attached first. On success the base subscriber handles the result before the presenter
 * checks attachment and shows the list.
 */
package com.fendatix.rainbow.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.rainbow.view.AdListView;

import java.util.HashMap;

/**
 * 广告列表展示层，根据逻辑进行相应的业务处理
 */

public class AdPresenter extends RxBasePresenter<AdListView> {
    /**
     * Null until onViewAttached assigns it from the ManagerFactory.
     */
    private MainService mainService;
    public void loadAgreement(HashMap<String,Object> params){
        //获取到数据层对象，并进行逻辑处理
        mainService.getAgreement(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object, AdModel>>(getView(),true) {
                    @Override
                    public void success(CommonListDataModel<Object, AdModel> o) {
                        this.onAgreementLoaded(o);
                    }
                    // The reply arrives asynchronously, so attachment is checked again because the
                    // view may have detached in the meantime.
                    private void onAgreementLoaded(CommonListDataModel<Object, AdModel> model) {
                        super.success(model);
                        if (AdPresenter.this.isViewAttached()) {
                            AdPresenter.this.getView().showAdList(model);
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
