/*
 * Backs the car ordering screens. Each load or submit method sends one MainService request with
 * the given parameter map and passes a successful result to the matching OrderView method,
 * checking again that the view is still attached because replies come asynchronously. Most
 * requests use a ResponseSubscriber whose success calls the base handler first; loadOutlets
 * instead keeps its Disposable so cancelRequest can stop it. mainService is set in onViewAttached,
 * and loadCityList also fetches it itself when it is still null. loadCityList stores cities in the
 * app-wide App list, not in the view.
 */
package com.fendatix.rainbow.presenter.car;

import android.util.Log;

import io.reactivex.disposables.Disposable;

import com.fendatix.base.data.MainService;
import com.fendatix.base.model.CarOrderModel;
import com.fendatix.base.model.CityModel;
import com.fendatix.base.model.LongCarOrderModel;
import com.fendatix.base.model.PriceModel;
import com.fendatix.base.model.SharingModel;
import com.fendatix.base.model.UserCompanyModel;
import com.fendatix.base.model.UserModel;
import com.fendatix.base.model.base.CommonDataModel;
import com.fendatix.base.model.base.CommonListDataModel;
import com.fendatix.base.subcriber.ResponseSubscriber;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.rainbow.app.App;
import com.fendatix.rainbow.car.OrderView;

import java.util.HashMap;

public class CarPresenter extends RxBasePresenter<OrderView> {
    private MainService mainService;
    /**
     * Tracks the latest loadOutlets request; the other methods do not store their subscriptions
     * here.
     */
    private Disposable subscription;

    /**
     * Disposes the tracked outlets request if it is still running and removes it from
     * mSubscriptions, where loadOutlets registered it.
     */
    public void cancelRequest(){
        if(subscription!=null && !subscription.isDisposed()){
            subscription.dispose();
            mSubscriptions.remove(subscription);
        }
    }
    public void loadOutlets(HashMap<String,Object> params){
        subscription= mainService.getOutletsList(params).compose(new ResponseTransformer<>())
                .subscribe(model -> {
                    if (isViewAttached()){
                        getView().showOutlets(model);
                    }

                },e ->{
                    
                });
        // A repeated call overwrites subscription but leaves both Disposables in mSubscriptions,
        // and cancelRequest can remove only the newest.
        mSubscriptions.add(subscription);
    }
    
    
    /**
     * loading decides whether a modal loader is shown first; with false, getView() is not touched
     * before the request.
     */
    public void loadCoupon(HashMap<String,Object> params,boolean loading){
        if(loading) {
            getView().showModalLoading();
        }
        mainService.getCoupon(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonDataModel<SharingModel>>(getView(),true) {
                    @Override
                    public void success(CommonDataModel<SharingModel> o) {
                        this.onCouponLoaded(o);
                    }
                    private void onCouponLoaded(CommonDataModel<SharingModel> model) {
                        super.success(model);
                        if (CarPresenter.this.isViewAttached()) {
                            CarPresenter.this.getView().showSharing(model);
                        }
                    }
                });
    }

    /**
     * Current orders and long orders (loadLongOrders) are fetched by separate calls and shown
     * through separate view methods, so either can be refreshed alone.
     */
    public void loadCurrentOrders(HashMap<String,Object> params){
        mainService.getCurrentOrderList(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object,CarOrderModel>>(getView(),true) {
                    @Override
                    public void success(CommonListDataModel<Object, CarOrderModel> o) {
                        this.onCurrentOrdersLoaded(o);
                    }
                    private void onCurrentOrdersLoaded(CommonListDataModel<Object, CarOrderModel> model) {
                        super.success(model);
                        if (CarPresenter.this.isViewAttached()) {
                            CarPresenter.this.getView().showOrderList(model);
                        }
                    }
                });
    }
    public void loadLongOrders(HashMap<String,Object> params){
        mainService.getLongOrderList(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object,LongCarOrderModel>>(getView(),true) {
                    @Override
                    public void success(CommonListDataModel<Object, LongCarOrderModel> o) {
                        this.onLongOrdersLoaded(o);
                    }
                    private void onLongOrdersLoaded(CommonListDataModel<Object, LongCarOrderModel> model) {
                        super.success(model);
                        if (CarPresenter.this.isViewAttached()) {
                            CarPresenter.this.getView().showLongOrderList(model);
                        }
                    }
                });
    }
    public void loadUserInfo(HashMap<String,Object> params){
        mainService.getUserInfo(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonListDataModel<UserModel, UserCompanyModel>>(getView(),true) {
                    @Override
                    public void success(CommonListDataModel<UserModel, UserCompanyModel> o) {
                        this.onUserInfoLoaded(o);
                    }
                    private void onUserInfoLoaded(CommonListDataModel<UserModel, UserCompanyModel> model) {
                        super.success(model);
                        if (CarPresenter.this.isViewAttached()) {
                            CarPresenter.this.getView().showUserList(model);
                        }
                    }

                    // User-info errors go to the base subscriber and are logged under the
                    // presenter's TAG; the view gets no showError call here.
                    @Override
                    public void error(Throwable e) {
                        super.error(e);
                        Log.e(CarPresenter.this.TAG,"error:" + e);
                    }
                });
    }
    public void submitOrder(HashMap<String,Object> params){
        // The loader is opened through getView() without an attachment check, so the view must be
        // attached when an order is submitted.
        getView().showModalLoading();
        mainService.orderSubmit(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonDataModel<CarOrderModel>>(getView(),true) {
                    @Override
                    public void success(CommonDataModel<CarOrderModel> o) {
                        this.onOrderSubmitted(o);
                    }
                    private void onOrderSubmitted(CommonDataModel<CarOrderModel> model) {
                        super.success(model);
                        if (CarPresenter.this.isViewAttached()) {
                            CarPresenter.this.getView().showOrder(model);
                        }
                    }
                });
    }
    public void loadCityList(HashMap<String,Object> params){
        // The lazy lookup lets this method run even before onViewAttached has assigned the
        // service.
        if(mainService==null){
            mainService= ManagerFactory.getFactory().getManager(MainService.class);
        }
        mainService.getCityList(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonListDataModel<Object, CityModel>>(getView(),true) {
                    @Override
                    public void success(CommonListDataModel<Object, CityModel> o) {
                        this.onCityListLoaded(o);
                    }
                    private void onCityListLoaded(CommonListDataModel<Object, CityModel> model) {
                        super.success(model);
                        // Cities are cached app-wide through App.setCityList, and only when the
                        // list is non-empty, so a null or empty reply leaves the stored list
                        // unchanged; no view method is called.
                        if(model!=null && model.list !=null && model.list.size()>0){
                            App.setCityList(model.list);
                        }
                    }
                });
    }

    public void loadPrice(HashMap<String,Object> params){
        mainService.getPrice(params).compose(new ResponseTransformer<>())
                .subscribe(new ResponseSubscriber<CommonDataModel<PriceModel>>(getView(),true) {
                    @Override
                    public void success(CommonDataModel<PriceModel> o) {
                        this.onPriceLoaded(o);
                    }
                    // The PriceModel reply is passed on to showPrice without being inspected.
                    private void onPriceLoaded(CommonDataModel<PriceModel> model) {
                        super.success(model);
                        if (CarPresenter.this.isViewAttached()) {
                            CarPresenter.this.getView().showPrice(model);
                        }
                    }
                });
    }

    /**
     * Fetches the shared MainService each time a view attaches.
     */
    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        mainService= ManagerFactory.getFactory().getManager(MainService.class);
    }


}
