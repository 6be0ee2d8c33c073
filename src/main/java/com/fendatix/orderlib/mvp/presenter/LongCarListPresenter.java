/*
 * Loads a page of long-term rental cars for a LongCarView. It shows the content and the list, plus
 * the total count when the response has pageInfo.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.LongCarModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.LongCarView;

import java.util.HashMap;
import java.util.List;

/**
 * 长租车辆列表数据处理
 */

public class LongCarListPresenter extends RxBasePresenter<LongCarView> {

    private MainService mainService;

    /**
     * 请求长租车辆列表
     *
     * @param pullToRefresh 是否显示加载提示
     * @param map  参数
     */
    public void loadLongCarList(boolean pullToRefresh, HashMap<String, Object> map) {
        // The loading hint appears only when pullToRefresh is true, and the same flag is given to
        // the subscriber.
        getView().showLoading(pullToRefresh);
        // Only success is overridden, so failed requests are left to the base ResponseSubscriber.
        mainService.getLongOrderCarList(map).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonListPageDataModel<Object, LongCarModel>>(getView(), pullToRefresh) {
            @Override
            public void success(CommonListPageDataModel<Object, LongCarModel> entity) {
                super.success(entity);
                // The list goes to setData exactly as received from the response.
                List<LongCarModel> list = entity.list;

                if (isViewAttached()) {
                    getView().showContent();
                    getView().setData(list);
                    // Without pageInfo, showCount is not called. When pageInfo is present, its
                    // total is passed directly, even when it is 0.
                    if (entity.pageInfo != null) {
                        getView().showCount(entity.pageInfo.total);
                    }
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
