/*
 * Fetches a page of billing detail records for a BillingDetailView. loadBillingDetails first shows
 * the loading state for a refresh or for a further page. On success it shows content, sets the
 * page's list and passes the page total to showErrorCode. On failure it reports the error with the
 * same refresh flag. mainService is obtained in onViewAttached and must be set before a load
 * starts.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.BillingDetailModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.BillingDetailView;

import java.util.HashMap;
import java.util.List;

public class BillingDetailPresenter extends RxBasePresenter<BillingDetailView> {

    private MainService mainService;

    public void loadBillingDetails(final boolean isRefresh, HashMap<String, Object> arg) {
        // getView() is called here without an attachment check, so the view must be attached when
        // loading starts.
        getView().showLoading(isRefresh);
        mainService.getBillingDetailList(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListPageDataModel<Object, BillingDetailModel>>(getView(), isRefresh) {
                    @Override
                    public void success(CommonListPageDataModel<Object, BillingDetailModel> result) {
                        super.success(result);
                        List<BillingDetailModel> resultList = result.list;
                        if (BillingDetailPresenter.this.isViewAttached()) {
                            BillingDetailPresenter.this.getView().showContent();
                            BillingDetailPresenter.this.getView().setData(resultList);
                            // The value sent to showErrorCode is pageInfo.total, the total count
                            // for the list, not a code.
                            BillingDetailPresenter.this.getView().showErrorCode(result.pageInfo.total);
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        if (BillingDetailPresenter.this.isViewAttached()) {
                            // isRefresh is passed through so the view receives the same flag that
                            // started this load.
                            BillingDetailPresenter.this.getView().showError(e, isRefresh);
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
