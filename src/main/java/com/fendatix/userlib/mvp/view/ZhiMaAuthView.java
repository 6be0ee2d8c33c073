/*
 * Target of ZhiMaAuthPresenter: showZhiMaAuthResult gets the getZhiMaAuthUrl reply and
 * showUserList gets the getUserInfo reply, both only while the view is still attached.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.ZhiMaAuthModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

public interface ZhiMaAuthView extends RxBaseView {

    void showZhiMaAuthResult(CommonDataModel<ZhiMaAuthModel> zhiMaAuthModelCommonDataModel);

    void showUserList(CommonListDataModel<UserModel, UserCompanyModel> model);

}
