package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.NormalResponseModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.lcee.RxLceeView;

/**
 * Besides CouponModel content, takes the highest page number and a NormalResponseModel result.
 */
public interface CouponView extends RxLceeView<CouponModel> {

    void showErrorCode(int maxPage);

    void showCouponResult(CommonDataModel<NormalResponseModel> responseModel);

}
