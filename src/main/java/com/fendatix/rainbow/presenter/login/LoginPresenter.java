/*
 * Handles SMS login in two steps: sendSmsCode asks MainService to send a code, then loginBySmsCode
 * logs in with it. Each step opens a modal loader first and reports to the LoginView. Both use
 * ResponseSubscriber, calling its base success before touching the view, and skip the view update
 * if the view has detached. mainService is set in onViewAttached, so both steps require an
 * attached view.
 */
package com.fendatix.rainbow.presenter.login;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.LoginModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.rainbow.login2.LoginView;

import java.util.HashMap;

/**
 * 短信登录展示层，根据逻辑进行相应的业务处理
 */

public class LoginPresenter extends RxBasePresenter<LoginView>{
    private MainService mainService;
    public void sendSmsCode(HashMap<String,Object> params){
        getView().showModalLoading();
        mainService.getSmsCode(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonDataModel>(getView(),true) {
                    @Override
                    public void success(CommonDataModel o) {
                        this.onSmsCodeSent(o);
                    }
                    private void onSmsCodeSent(CommonDataModel model) {
                        super.success(model);
                        if(LoginPresenter.this.isViewAttached()) {
                            LoginPresenter.this.getView().showLoginData(model);
                        }

                    }
                });
    }
    public void loginBySmsCode(HashMap<String,Object> params){
        getView().showModalLoading();
        mainService.loginBySmsCode(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonDataModel<LoginModel>>(getView(),true) {
                    @Override
                    public void success(CommonDataModel<LoginModel> o) {
                        this.onLoggedIn(o);
                    }
                    private void onLoggedIn(CommonDataModel<LoginModel> model) {
                        super.success(model);
                        if(LoginPresenter.this.isViewAttached()) {
                            // Unlike sendSmsCode, only model.data (the LoginModel) is handed to
                            // the view, so a reply with null data reaches showLogin as null.
                            LoginPresenter.this.getView().showLogin(model.data);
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
