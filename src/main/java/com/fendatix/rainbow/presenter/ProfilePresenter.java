/*
 * Drives the user profile screen: loadUserInfo fetches user and company data, and authZhima sends
 * an authorization callback, both through MainService and both opening a modal loader first.
 * Results and errors go to the UserView only while it is still attached. mainService is assigned
 * in onViewAttached, and both methods call getView() before the request without an attachment
 * check, so each needs an attached view.
 */
package com.fendatix.rainbow.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.rainbow.view.UserView;

import java.util.HashMap;

public class ProfilePresenter extends RxBasePresenter<UserView>{

    private MainService mainService;
    public void loadUserInfo(HashMap<String,Object> params){
        getView().showModalLoading("请稍候...",false);
        mainService.getUserInfo(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonListDataModel<UserModel, UserCompanyModel>>(getView(),true) {
                    @Override
                    public void success(CommonListDataModel<UserModel, UserCompanyModel> o) {
                        onUserInfoLoaded(o);
                    }

                    private void onUserInfoLoaded(CommonListDataModel<UserModel, UserCompanyModel> model) {
                        super.success(model);
                        if (ProfilePresenter.this.isViewAttached()) {
                            ProfilePresenter.this.getView().showUserList(model);
                        }
                    }

                    // Errors go to the base subscriber first, then to showError if the view is
                    // still attached.
                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        if(ProfilePresenter.this.isViewAttached()){
                            ProfilePresenter.this.getView().showError(e);
                        }
                    }

                });
    }
    public void authZhima(HashMap<String,Object> params){
        getView().showModalLoading("请稍候...",false);
        // Plain lambdas are used here instead of ResponseSubscriber, so the loader is closed by
        // hand in both the success and the error branch.
        mainService.zhiMaAuthCallback(params).compose(new ResponseTransformer<>()).subscribe(model->
        {
            if(isViewAttached()) {
                getView().closeModalLoading();
                getView().showData(model);
            }
        },e ->
        {
            if(isViewAttached()) {
                getView().closeModalLoading();
                // A failed authorization is reported through showDeleteError, not showError.
                getView().showDeleteError(e);
            }
        });

    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        mainService= ManagerFactory.getFactory().getManager(MainService.class);
    }


}
