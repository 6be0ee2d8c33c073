/*
 * Login screen contract that receives either a parsed LoginModel or a raw, untyped CommonDataModel
 * response.
 */
package com.fendatix.rainbow.login2;

import com.fendatix.base.model.LoginModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.RxBaseView;

/**
 * 登录View接口
 */

public interface LoginView extends RxBaseView {

    void showLogin(LoginModel model);

    void showLoginData(CommonDataModel model);

}
