/*
 * Loads a page of long-term rental orders for a LongCarOrderView and reports a page count
 * alongside the list. The flow matches the history list: pullToRefresh goes to showLoading, to the
 * ResponseSubscriber and back with any error, and a null list becomes an empty one. The view gets
 * showCount, showContent and setData in that order. The count rules differ from the history list,
 * giving 0 when pageInfo is missing.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.LongCarOrderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 长租订单列表处理类
 */

public class LongOrderListPresenter extends RxBasePresenter<LongCarOrderView> {

    /**
     * 主请求服务
     */
    private MainService mainService;

    /**
     * 请求长租订单列表
     *
     * @param pullToRefresh 是否显示加载提示
     * @param data 参数
     */
    public void loadLongOrderList(boolean pullToRefresh, HashMap<String, Object> data) {
        getView().showLoading(pullToRefresh);
        mainService.getLongOrderList(data).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonListPageDataModel<Object, LongCarOrderModel>>(getView(), pullToRefresh) {
            @Override
            public void success(CommonListPageDataModel<Object, LongCarOrderModel> entity) {
                super.success(entity);
                // Defaults to an empty list, so setData is never given null.
                List<LongCarOrderModel> list = new ArrayList<>();
                if (entity.list != null) {
                    list = entity.list;
                }

                if (isViewAttached()) {
                    if (entity.pageInfo == null) {
                        getView().showCount(0);
                    } else {
                        int total = 0;
                        // A non-zero total is used as is. Otherwise count / size is integer
                        // division that drops the remainder, so count 25 with size 10 gives 2, and
                        // count 5 with size 10 gives 0.
                        if (entity.pageInfo.total == 0) {
                            total = entity.pageInfo.count / entity.pageInfo.size;
                        } else {
                            total = entity.pageInfo.total;
                        }
                        getView().showCount(total);
                    }
                    getView().showContent();
                    getView().setData(list);
                }
            }

            // pullToRefresh is passed on so the view can tell whether the failed load showed a
            // loading hint.
            @Override
            public void error(Throwable e) {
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
