/*
 * Callback through which a presenter delivers the charging pile data to its page.
 */
package com.fendatix.maplib.mvp.view;

import com.fendatix.base.model.MyChargingPileModel;
import com.fendatix.common.base.RxBaseView;

/**
 * 充电桩页：接收充电桩列表
 */
public interface ChargingPileView extends RxBaseView {

    void onGetChargingPileSuccess(MyChargingPileModel data);
}
