/*
 * Drives a UserCenterView with three MainService calls: getUserInfo feeds showUserList,
 * updateUserInfo feeds showResult, and getAgreement feeds showAdList. Each request is composed
 * with ResponseTransformer and subscribed with a ResponseSubscriber whose success override casts
 * the payload and forwards it to a typed handler. Only updateUserInfo shows a modal loader before
 * sending. The service field is set in onViewAttached, so the view must be attached before any
 * request is made.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.UserCenterView;

import java.util.HashMap;

public class UserInfoPresenter2 extends RxBasePresenter<UserCenterView> {

    /**
     * Shared by all three requests; null before onViewAttached runs.
     */
    private MainService service;

    public void getUserInfo(HashMap<String, Object> map) {
        service.getUserInfo(map)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber(getView(), true) {
                    public void handleListResult(CommonListDataModel<UserModel, UserCompanyModel> model) {
                        // super.success reaches ResponseSubscriber's own success, not the override
                        // below, so this call does not recurse.
                        super.success(model);
                        if (UserInfoPresenter2.this.isViewAttached())
                            UserInfoPresenter2.this.getView().showUserList(model);
                    }

                    @Override
                    public void success(Object dataModel) {
                        // Only the raw CommonListDataModel type is checked at runtime, so a
                        // payload with other element types would fail only where the view reads
                        // the items.
                        handleListResult((CommonListDataModel<UserModel, UserCompanyModel>) dataModel);
                    }
                });
    }

    public void updateUserInfo(HashMap<String, Object> map) {
        getView().showModalLoading();
        service.updateUserInfo(map)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber(getView(), true) {
                    public void handleResult(CommonDataModel model) {
                        super.success(model);
                        // Skips the view when the response lands after the view has detached.
                        if (UserInfoPresenter2.this.isViewAttached())
                            UserInfoPresenter2.this.getView().showResult(model);
                    }

                    @Override
                    public void success(Object dataModel) {
                        handleResult((CommonDataModel) dataModel);
                    }
                });
    }

    public void getAgreement(HashMap<String, Object> map) {
        service.getAgreement(map)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber(getView(), true) {
                    // The agreement reply is shown through the ad list callback, typed as
                    // CommonListDataModel<Object, AdModel>.
                    public void handleAdList(CommonListDataModel<Object, AdModel> model) {
                        super.success(model);
                        if (UserInfoPresenter2.this.isViewAttached())
                            UserInfoPresenter2.this.getView().showAdList(model);
                    }

                    @Override
                    public void success(Object dataModel) {
                        handleAdList((CommonListDataModel<Object, AdModel>) dataModel);
                    }
                });
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        // Runs on each attach and fetches the service again from the ManagerFactory.
        service = ManagerFactory.getFactory().getManager(MainService.class);
    }

}
