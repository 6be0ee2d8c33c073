/*
 * Receives a single CommonDataModel wrapping an InvoiceModel; unlike the list views it extends
 * RxBaseView, not RxLceeView.
 */
package com.fendatix.userlib.mvp.view;

import com.fendatix.base.model.InvoiceModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.common.base.RxBaseView;

public interface InvoiceView extends RxBaseView {

    void showInvoiceResult(CommonDataModel<InvoiceModel> invoiceModelCommonDataModel);

}
