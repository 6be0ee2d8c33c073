/*
 * Renders BillingDetailModel through the RxLceeView callbacks and also accepts an int via
 * showErrorCode.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.BillingDetailModel;
import com.fendatix.common.base.lcee.RxLceeView;

public interface BillingDetailView extends RxLceeView<BillingDetailModel> {

    void showErrorCode(int viewByErrorCode);

}
