/*
 * Renders MsgModel via RxLceeView, takes an int via showErrorCode, and receives an untyped
 * CommonDataModel through showMsgResult.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.MsgModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.lcee.RxLceeView;

public interface MsgView extends RxLceeView<MsgModel> {

    void showErrorCode(int viewByErrorCode);

    void showMsgResult(CommonDataModel dataModel);

}
