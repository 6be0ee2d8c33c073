/*
 * Renders PeccancyModel via RxLceeView and accepts an int through showErrorCode.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.PeccancyModel;
import com.fendatix.common.base.lcee.RxLceeView;

public interface PeccancyView extends RxLceeView<PeccancyModel> {

    void showErrorCode(int maxPage);

}
