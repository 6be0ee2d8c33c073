/*
 * Carries the same showResult and showUserList signatures as UserCenterView but without
 * showAdList, so a screen can take user data and update results alone.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

public interface UserInfoView extends RxBaseView {

    void showResult(CommonDataModel dataModel);

    void showUserList(CommonListDataModel<UserModel, UserCompanyModel> listDataModel);

}
