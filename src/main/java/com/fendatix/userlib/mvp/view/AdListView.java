/*
 * Screen contract for receiving a CommonListDataModel of AdModel items, the same shape
 * UserCenterView.showAdList takes.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

public interface AdListView extends RxBaseView {

    void showAdList(CommonListDataModel<Object, AdModel> adModelCommonListDataModel);

}
