/*
 * Requests a ZhiMaAuthModel from MainService.getZhiMaAuthUrl and the user list from getUserInfo,
 * and passes each reply to the matching ZhiMaAuthView method. Both calls go through
 * ResponseTransformer and a ResponseSubscriber whose success override casts the payload to its
 * concrete model type before forwarding it. Neither call shows a modal loader. The service is
 * assigned in onViewAttached, so the view must be attached before either call.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.ZhiMaAuthModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.ZhiMaAuthView;

import java.util.HashMap;

public class ZhiMaAuthPresenter extends RxBasePresenter<ZhiMaAuthView> {

    /**
     * Null until onViewAttached runs.
     */
    private MainService service;

    public void getZhiMaAuthUrl(HashMap<String, Object> map) {
        service.getZhiMaAuthUrl(map)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber(getView(), true) {
                    public void handleResult(CommonDataModel<ZhiMaAuthModel> model) {
                        super.success(model);
                        // Guards against a reply that lands after the view has detached.
                        if (ZhiMaAuthPresenter.this.isViewAttached())
                            ZhiMaAuthPresenter.this.getView().showZhiMaAuthResult(model);
                    }

                    @Override
                    public void success(Object model) {
                        // Only the raw CommonDataModel type is checked at runtime; the
                        // ZhiMaAuthModel type argument is not.
                        handleResult((CommonDataModel<ZhiMaAuthModel>) model);
                    }
                });
    }

    /**
     * Same request and handling as UserInfoPresenter2.getUserInfo, but the result goes to a
     * ZhiMaAuthView.
     */
    public void getUserInfo(HashMap<String, Object> map) {
        service.getUserInfo(map)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber(getView(), true) {
                    public void handleListResult(CommonListDataModel<UserModel, UserCompanyModel> model) {
                        super.success(model);
                        if (ZhiMaAuthPresenter.this.isViewAttached())
                            ZhiMaAuthPresenter.this.getView().showUserList(model);
                    }

                    @Override
                    public void success(Object dataModel) {
                        handleListResult((CommonListDataModel<UserModel, UserCompanyModel>) dataModel);
                    }
                });
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        service = ManagerFactory.getFactory().getManager(MainService.class);
    }

}
