/*
 * Serves an InvoiceListView with the user's profile and a paged invoice list. loadUserInfo
 * forwards the user and company response to showUserList. loadInvoiceList shows loading first. On
 * success it shows content, sets the page list and passes pageInfo.total to showErrorCode; on
 * failure it hands the error and refresh flag to showError. The same getUserInfo request also
 * appears in ReturnPresenter and UserInfoPresenter, each delivering to its own view type.
 */
package com.fendatix.userlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.InvoiceListModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.InvoiceListView;

import java.util.HashMap;
import java.util.List;

public class InvoicePresenter extends RxBasePresenter<InvoiceListView> {

    /**
     * Null until onViewAttached runs; neither load method checks it.
     */
    private MainService mainService;

    public void loadUserInfo(HashMap<String, Object> arg) {
        mainService.getUserInfo(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListDataModel<UserModel, UserCompanyModel>>(getView(), true) {
                    @Override
                    public void success(CommonListDataModel<UserModel, UserCompanyModel> result) {
                        super.success(result);
                        if (InvoicePresenter.this.isViewAttached()) {
                            InvoicePresenter.this.getView().showUserList(result);
                        }
                    }
                });
    }


    public void loadInvoiceList(final boolean isRefresh, HashMap<String, Object> arg) {
        // Called without an attachment check, so loading must start while the view is attached.
        getView().showLoading(isRefresh);
        mainService.getInvoiceList(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListPageDataModel<Object, InvoiceListModel>>(getView(), isRefresh) {
                    @Override
                    public void success(CommonListPageDataModel<Object, InvoiceListModel> result) {
                        super.success(result);
                        // The list is read before the attachment check but only used inside it,
                        // and it is passed on exactly as the response holds it.
                        List<InvoiceListModel> resultList = result.list;
                        if (InvoicePresenter.this.isViewAttached()) {
                            InvoicePresenter.this.getView().showContent();
                            InvoicePresenter.this.getView().setData(resultList);
                            InvoicePresenter.this.getView().showErrorCode(result.pageInfo.total);
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        if (InvoicePresenter.this.isViewAttached()) {
                            // super.error runs first, so the subscriber's base handling still
                            // happens; after that the view gets the same throwable.
                            InvoicePresenter.this.getView().showError(e, isRefresh);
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
