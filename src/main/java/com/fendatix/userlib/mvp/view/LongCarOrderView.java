/*
 * Renders LongCarOrderModel through the RxLceeView callbacks and also accepts an int via
 * showErrorCode.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.common.base.lcee.RxLceeView;

public interface LongCarOrderView extends RxLceeView<LongCarOrderModel> {

    void showErrorCode(int viewByErrorCode);

}
