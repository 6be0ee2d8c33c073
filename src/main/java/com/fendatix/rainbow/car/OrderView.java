/*
 * Car order screen contract through which a presenter hands each fetched result to the view.
 * Single order, sharing and price results arrive inside CommonDataModel, and lists of users,
 * outlets and orders arrive inside CommonListDataModel.
 */
package com.fendatix.rainbow.car;

import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.OutletsModel;
import com.fendatix.base.model.PriceModel;
import com.fendatix.base.model.SharingModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.common.base.RxBaseView;

/**
 * 车辆页面View接口
 */

public interface OrderView extends RxBaseView{

    void showOrder(CommonDataModel<CarOrderModel> model);

    /**
     * Takes the same user-by-company list shape as UserView.showUserList.
     */
    void showUserList(CommonListDataModel<UserModel,UserCompanyModel> model);

    void showSharing(CommonDataModel<SharingModel> model);

    /**
     * The first type argument is Object, as in the two order-list callbacks below.
     */
    void showOutlets(CommonListDataModel<Object, OutletsModel> model);

    void showPrice(CommonDataModel<PriceModel> model);

    /**
     * 显示车辆订单
     *
     * @param model
     */
    void showOrderList(CommonListDataModel<Object, CarOrderModel> model);


    /**
     * 显示车长订单
     *
     * @param model
     */
    void showLongOrderList(CommonListDataModel<Object, LongCarOrderModel> model);


}
