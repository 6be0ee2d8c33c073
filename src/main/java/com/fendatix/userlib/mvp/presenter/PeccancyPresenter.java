/*
 * Loads a paged list of PeccancyModel records into a PeccancyView. The load shows the loading
 * state first. On success it logs the response, shows content and sets a list that is never null,
 * then reports pageInfo.total, or 0 when pageInfo is absent, through showErrorCode. On failure it
 * forwards the error with the refresh flag. mainService is fetched in onViewAttached.
 */
package com.fendatix.userlib.mvp.presenter;

import android.util.Log;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.PeccancyModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.userlib.mvp.view.PeccancyView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PeccancyPresenter extends RxBasePresenter<PeccancyView> {

    /**
     * Null until onViewAttached runs; loadPeccancyList uses it without a check.
     */
    private MainService mainService;

    public void loadPeccancyList(final boolean isRefresh, HashMap<String, Object> arg) {
        getView().showLoading(isRefresh);
        mainService.getPeccancyList(arg)
                .compose(new ResponseTransformer())
                .subscribe(new ResponseSubscriber<CommonListPageDataModel<Object, PeccancyModel>>(getView(), isRefresh) {
                    @Override
                    public void success(CommonListPageDataModel<Object, PeccancyModel> result) {
                        super.success(result);
                        // Logs the whole response and its list at error level through the
                        // presenter's TAG on every successful load.
                        Log.e(PeccancyPresenter.this.TAG, "success:" + result.toString() + String.valueOf(result.list));
                        // Falls back to an empty list, so setData never receives null.
                        List<PeccancyModel> resultList = new ArrayList<>();
                        if (result.list != null) {
                            resultList =result.list;
                        }
                        if (PeccancyPresenter.this.isViewAttached()) {
                            PeccancyPresenter.this.getView().showContent();
                            PeccancyPresenter.this.getView().setData(resultList);
                            // Here the number is reported after setData, while MsgPresenter
                            // reports it before showing content.
                            if (result.pageInfo == null) {
                                PeccancyPresenter.this.getView().showErrorCode(0);
                            } else {
                                PeccancyPresenter.this.getView().showErrorCode(result.pageInfo.total);
                            }
                        }
                    }

                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        if (PeccancyPresenter.this.isViewAttached()) {
                            // The same refresh flag that started the load is handed back with the
                            // error.
                            PeccancyPresenter.this.getView().showError(e, isRefresh);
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
