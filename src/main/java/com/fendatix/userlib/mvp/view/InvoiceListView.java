/*
 * Renders InvoiceListModel through RxLceeView, takes an int via showErrorCode, and receives the
 * same user list type that UserInfoPresenter2 and ZhiMaAuthPresenter deliver.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.InvoiceListModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.lcee.RxLceeView;

public interface InvoiceListView extends RxLceeView<InvoiceListModel> {

    void showErrorCode(int viewByErrorCode);

    void showUserList(CommonListDataModel<UserModel, UserCompanyModel> listDataModel);

}
