/*
 * Submits invoice details and passes the server's InvoiceModel response to the InvoiceView through
 * showInvoiceResult, but only while the view is still attached. The service is fetched in
 * onViewAttached, so submitInvoice must not run before the view attaches.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.InvoiceModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.InvoiceView;

import java.util.HashMap;

public class InvoiceSubmitPresenter extends RxBasePresenter<InvoiceView> {

    /**
     * Null until onViewAttached; submitInvoice dereferences it directly.
     */
    private MainService mainService;

    public void submitInvoice(HashMap<String, Object> arg) {
        mainService.invoiceSubmit(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonDataModel<InvoiceModel>>(getView(), false) {
                    @Override
                    public void success(CommonDataModel<InvoiceModel> result) {
                        super.success(result);
                        if (InvoiceSubmitPresenter.this.isViewAttached()) {
                            InvoiceSubmitPresenter.this.getView().showInvoiceResult(result);
                        }
                    }
                });
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        mainService = ManagerFactory.getFactory().getManager(MainService.class);
    }
}
