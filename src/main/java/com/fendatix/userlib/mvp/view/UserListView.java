/*
 * Receives two list replies: users typed with UserModel and UserCompanyModel, and a list of
 * GivenMoneyModel items typed with Object as its first type argument.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.GivenMoneyModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

public interface UserListView extends RxBaseView {

    void showUserList(CommonListDataModel<UserModel, UserCompanyModel> listDataModel);

    void showGivenMoneyList(CommonListDataModel<Object, GivenMoneyModel> listDataModel);

}
