/*
 * Serves a UserInfoView with the user's profile and a deposit-return submission. loadUserInfo
 * sends the user and company response to showUserList. submitDepositReturn sends the return
 * response to showResult. Both skip the view when it has detached, and both depend on mainService
 * being fetched in onViewAttached first.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.UserInfoView;

import java.util.HashMap;

public class ReturnPresenter extends RxBasePresenter<UserInfoView> {

    private MainService mainService;

    /**
     * The same getUserInfo request as in InvoicePresenter and UserInfoPresenter, delivered here to
     * a UserInfoView.
     */
    public void loadUserInfo(HashMap<String, Object> arg) {
        mainService.getUserInfo(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListDataModel<UserModel, UserCompanyModel>>(getView(), true) {
                    @Override
                    public void success(CommonListDataModel<UserModel, UserCompanyModel> result) {
                        super.success(result);
                        if (ReturnPresenter.this.isViewAttached()) {
                            ReturnPresenter.this.getView().showUserList(result);
                        }
                    }
                });
    }

    /**
     * Neither the response body nor any failure is checked here. Errors reach only
     * ResponseSubscriber's own handling.
     */
    public void submitDepositReturn(HashMap<String, Object> arg) {
        mainService.depositReturn(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonDataModel>(getView(), true) {
                    @Override
                    public void success(CommonDataModel result) {
                        super.success(result);
                        if (ReturnPresenter.this.isViewAttached()) {
                            ReturnPresenter.this.getView().showResult(result);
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
