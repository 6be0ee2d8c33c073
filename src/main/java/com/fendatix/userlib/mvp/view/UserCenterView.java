/*
 * Target of UserInfoPresenter2: showUserList receives getUserInfo replies, showResult receives
 * updateUserInfo replies, and showAdList receives getAgreement replies, each only while the view
 * is still attached.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

public interface UserCenterView extends RxBaseView {

    void showResult(CommonDataModel dataModel);

    void showAdList(CommonListDataModel<Object, AdModel> adModelCommonListDataModel);

    void showUserList(CommonListDataModel<UserModel, UserCompanyModel> listDataModel);
}
