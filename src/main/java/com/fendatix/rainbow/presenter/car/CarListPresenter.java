/*
 * Fetches the car list from MainService and reports the list or its error to a CarListView. The
 * request's Disposable is kept so a caller can cancel it. It is registered in mSubscriptions when
 * the request starts and removed again when cancelled.
 */
package com.fendatix.rainbow.presenter.car;

import io.reactivex.disposables.Disposable;

import com.fendatix.base.data.MainService;
import com.fendatix.common.api.ManagerFactory;
import com.fendatix.common.api.ResponseTransformer;
import com.fendatix.common.base.RxBasePresenter;
import com.fendatix.rainbow.car.CarListView;

import java.util.HashMap;

public class CarListPresenter extends RxBasePresenter<CarListView> {

    private MainService mainService;
    /**
     * Holds the most recent loadCarList request; a second call replaces it, so cancelRequest then
     * disposes just the newer one.
     */
    private Disposable subscription;

    public void cancelRequest(){
        if(subscription!=null && !subscription.isDisposed()){
            subscription.dispose();
            mSubscriptions.remove(subscription);
        }
    }
    public void loadCarList(HashMap<String,Object> params){
        subscription= mainService.getCarList(params).compose(new ResponseTransformer<>())
                .subscribe(model -> {
                        if(isViewAttached()) getView().showCarList(model);

                },e ->{
                    if(isViewAttached()) {
                        getView().showError(e);
                    }
                });
        mSubscriptions.add(subscription);
    }


    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        mainService= ManagerFactory.getFactory().getManager(MainService.class);
    }
}
