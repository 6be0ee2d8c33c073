/*
 * Loads one page of history orders for a CarOrderView and reports a page count alongside the list.
 * The pullToRefresh flag goes to showLoading, to the ResponseSubscriber and back to the view with
 * any error. On success, a null list becomes an empty one and the count comes from pageInfo, with
 * a computed fallback. The view then gets showCount, showContent and setData in that order.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.CarOrderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 常规和分时租赁滴历史订单列表处理类
 */

public class HistoryOrderListPresenter extends RxBasePresenter<CarOrderView> {

    /**
     * 主请求服务
     */
    private MainService mainService;

    /**
     * 请求历史订单记录
     *
     * @param pullToRefresh 是否显示加载提示框
     * @param data 参数
     */
    public void loadHistoryOrderList(boolean pullToRefresh, HashMap<String, Object> data) {
        getView().showLoading(pullToRefresh);
        mainService.getHistoryOrderList(data).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonListPageDataModel<Object, CarOrderModel>>(getView(), pullToRefresh) {
            @Override
            public void success(CommonListPageDataModel<Object, CarOrderModel> result) {
                super.success(result);
                // Starts as an empty list, so setData is never given null, even when the response
                // carries no list.
                List<CarOrderModel> list = new ArrayList<>();
                if (result.list != null) {
                    list = result.list;
                }

                if (isViewAttached()) {
                    // A missing pageInfo reports a count of 1. When total is 0, the count is count
                    // / size rounded up (at least 1), e.g. count 25 and size 10 give 3.
                    if (result.pageInfo == null) {
                        getView().showCount(1);
                    } else {
                        int total = 0;
                        // A non-zero total is used as is, and only a zero total falls back to
                        // counting. With count 0 and size 10, (0 + 9) / 10 is 0, and Math.max
                        // lifts it to 1.
                        if (result.pageInfo.total == 0) {
                            total = Math.max(1, (result.pageInfo.count + result.pageInfo.size - 1) / result.pageInfo.size);
                        } else {
                            total = result.pageInfo.total;
                        }
                        getView().showCount(total);
                    }
                    getView().showContent();
                    getView().setData(list);
                }
            }

            @Override
            public void error(Throwable e) {
                // pullToRefresh is passed on so the view can tell whether the failed load showed a
                // loading hint.
                super.error(e);
                if (isViewAttached()) {
                    getView().showError(e, pullToRefresh);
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
