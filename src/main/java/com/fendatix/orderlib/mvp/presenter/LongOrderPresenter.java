/*
 * Backs the long-term rental order screen. It loads agreement documents, the unit price, the list
 * of available cars and the tenant's companies, submits the order, and sends each result to a
 * matching OrderMultiView method. All requests use the MainService fetched in onViewAttached, so
 * the view must be attached before any of them is called. The extra flags first, filter and create
 * are not read by the presenter; they are only forwarded to the view with the response.
 */
package com.fendatix.orderlib.mvp.presenter;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.AdModel;
import com.fendatix.base.model.LongCarModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.LongPriceModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.model.base.CommonListPageDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.orderlib.mvp.view2.OrderMultiView;

import java.util.HashMap;

/**
 * 租期下单的数据处理类
 */

public class LongOrderPresenter extends RxBasePresenter<OrderMultiView> {

    /**
     * 主请求服务
     */
    private MainService mainService;

    private io.reactivex.disposables.Disposable disposable;

    /**
     * 请求协议文档列表
     *
     * @param data 参数
     */
    public void loadAgreement(HashMap<String, Object> data) {
        // Only success is handled, and the agreement list goes to showAds.
        mainService.getAgreement(data).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonListDataModel<Object, AdModel>>(getView(), true) {
            @Override
            public void success(CommonListDataModel<Object, AdModel> entity) {
                super.success(entity);
                if (isViewAttached()) {
                    getView().showAds(entity);
                }
            }
        });
    }

    /**
     * 请求长租单价
     *
     * @param data 参数
     */
    public void loadLongOrderPrice(HashMap<String, Object> data, boolean first, boolean filter) {
        // first and filter are captured by the subscriber and forwarded unchanged to showPrice
        // along with the response.
        mainService.getLongOrderPrice(data).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<LongPriceModel>>(getView(), true) {
            @Override
            public void success(CommonDataModel<LongPriceModel> entity) {
                super.success(entity);
                if (isViewAttached()) {
                    getView().showPrice(entity, first, filter);
                }
            }
        });
    }

    /**
     * 请求长租车辆列表
     *
     * @param data 参数
     */
    public void loadLongCarList(HashMap<String, Object> data) {
        // This is the only request in this class with an error override: the failure goes to
        // showError after the base handling, and on success the whole page model goes to
        // showCarPage.
        mainService.getLongOrderCarList(data).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonListPageDataModel<Object, LongCarModel>>(getView(), true) {
            @Override
            public void success(CommonListPageDataModel<Object, LongCarModel> entity) {
                super.success(entity);
                getView().showCarPage(entity);
            }

            @Override
            public void error(Throwable e) {
                super.error(e);
                getView().showError(e);
            }
        });
    }

    /**
     * 提交长租订单信息
     *
     * @param data 参数
     */
    public void submitLongOrder(HashMap<String, Object> data) {
        // A modal loading hint is shown before the order is sent. The result goes to showOrder
        // only while the view is attached, and failures stay with the base ResponseSubscriber.
        getView().showModalLoading();
        mainService.longOrderSubmit(data).compose(new ResponseTransformer<>()).subscribe(new ResponseSubscriber<CommonDataModel<LongCarOrderModel>>(getView(), true) {
            @Override
            public void success(CommonDataModel<LongCarOrderModel> entity) {
                super.success(entity);
                if (isViewAttached()) {
                    getView().showOrder(entity);
                }
            }
        });
    }

    /**
     * 请求租户下的公司列表
     *
     * @param data 参数
     */
    public void loadUserInfo(HashMap<String, Object> data, boolean create) {
        // create is forwarded unchanged to showCompanies together with the user and company list.
        mainService.getUserInfo(data).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonListDataModel<UserModel, UserCompanyModel>>(getView(), true) {
                    @Override
                    public void success(CommonListDataModel<UserModel, UserCompanyModel> entity) {
                        super.success(entity);
                        //判断当前页面是否处于绑定状态，防止页面销毁引起的内存泄露
                        if (isViewAttached()) {
                            getView().showCompanies(entity, create);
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
