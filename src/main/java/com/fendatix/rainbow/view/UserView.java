/*
 * User screen contract: a presenter delivers an untyped data response and a user list grouped by
 * company model. General failures and delete failures come through separate error callbacks.
 */
package com.fendatix.rainbow.view;

import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

public interface UserView extends RxBaseView{

    void showData(CommonDataModel model);

    void showUserList(CommonListDataModel<UserModel,UserCompanyModel> model);

    void showError(Throwable t);

    /**
     * Delete failures arrive here rather than through showError.
     */
    void showDeleteError(Throwable e);
}
