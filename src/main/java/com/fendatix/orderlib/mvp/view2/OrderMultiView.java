/*
 * Callbacks for a screen whose results arrive independently: LongPriceModel, AdModel list, company
 * list, LongCarOrderModel and a paged LongCarModel list.
 */
package com.fendatix.orderlib.mvp.view2;

import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.LongCarModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.LongPriceModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.common.base.RxBaseView;

/**
 * Description: 实现多个请求的时候使用非lce接口
 */

public interface OrderMultiView extends RxBaseView {

    /**
     * empty and loadMore come from the caller next to the data; this interface gives them no
     * further meaning.
     */
    void showPrice(CommonDataModel<LongPriceModel> data, boolean empty, boolean loadMore);

    void showAds(CommonListDataModel<Object, AdModel> data);

    void showCompanies(CommonListDataModel<UserModel, UserCompanyModel> data, boolean loadMore);

    void showOrder(CommonDataModel<LongCarOrderModel> data);

    void showCarPage(CommonListPageDataModel<Object, LongCarModel> data);

    void showError(Throwable e);
}
