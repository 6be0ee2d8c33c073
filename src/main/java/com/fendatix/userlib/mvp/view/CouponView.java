package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.CouponModel;
import com.fendatix.base.model.NormalResponseModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.lcee.RxLceeView;

/**
 * Besides CouponModel content, takes an int error code and a NormalResponseModel result.
 */
public interface CouponView extends RxLceeView<CouponModel> {

    void showErrorCode(int resId);

    void showCouponResult(CommonDataModel<NormalResponseModel> responseModel);

}
