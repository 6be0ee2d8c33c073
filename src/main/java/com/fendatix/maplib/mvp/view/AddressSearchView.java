/*
 * Callback through which a presenter hands the address search page the outlets list it fetched.
 */
package com.fendatix.maplib.mvp.view;

import com.fendatix.base.model.OutletsModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

/**
 * 地址搜索页：接收网点列表
 */
public interface AddressSearchView extends RxBaseView {

    void onGetOutletsSuccess(CommonListDataModel<Object, OutletsModel> data);
}
