/*
 * View contract that receives an ad list response of AdModel items from its presenter.
 */
package com.fendatix.rainbow.view;

import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

public interface AdListView extends RxBaseView {

    void showAdList(CommonListDataModel<Object, AdModel> model);

}
